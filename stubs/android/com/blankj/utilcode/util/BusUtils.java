// Stand-in for utilcode's BusUtils, whose bus needs a Gradle plugin Maven lacks: register(obj) finds
// obj's @BusUtils.Bus methods by reflection; post(tag[, arg]) calls them on the main thread.
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BusUtils {

    private static final Map<Object, List<Method>> BUSES = new LinkedHashMap<>();

    private BusUtils() {
    }

    public static void register(Object bus) {
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = bus.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Bus.class) && m.getParameterTypes().length <= 1) {
                    m.setAccessible(true);
                    methods.add(m);
                }
            }
        }
        synchronized (BUSES) {
            BUSES.put(bus, methods);
        }
    }

    public static void unregister(Object bus) {
        synchronized (BUSES) {
            BUSES.remove(bus);
        }
    }

    public static void post(String tag) {
        post(tag, null);
    }

    public static void post(String tag, Object arg) {
        // Off the main thread the methods run later, on the main thread. In utilcode each method's
        // threadMode picks its thread, and the default, POSTING, runs it on the posting thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(tag, arg);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> deliver(tag, arg));
        }
    }

    private static void deliver(String tag, Object arg) {
        List<Map.Entry<Object, List<Method>>> buses;
        synchronized (BUSES) {
            buses = new ArrayList<>(BUSES.entrySet());
        }
        for (Map.Entry<Object, List<Method>> e : buses) {
            for (Method m : e.getValue()) {
                if (!m.getAnnotation(Bus.class).tag().equals(tag)) continue;
                try {
                    if (m.getParameterTypes().length == 0) m.invoke(e.getKey());
                    else m.invoke(e.getKey(), arg);
                } catch (InvocationTargetException ex) {
                    Throwable cause = ex.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface Bus {
        String tag();
    }
}
