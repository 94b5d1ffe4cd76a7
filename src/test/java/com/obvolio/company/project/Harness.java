package com.obvolio.company.project;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.obvolio.company.project.ui.LaunchActivity;
import com.obvolio.stub.server.State;
import com.obvolio.stub.server.StubServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the tests and the start: the stand-in server (one per test JVM, the app's settings
 * pointing at it), a stored login, and running the main looper while requests are answered.
 */
public final class Harness {
    private static StubServer server;

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0, 0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("obvolio.server", server.baseUrl());
            System.setProperty("obvolio.socket.host", "127.0.0.1");
            System.setProperty("obvolio.socket.port", String.valueOf(server.socketPort()));
            System.setProperty("obvolio.upload", "127.0.0.1:" + server.httpPort());
        }
        return server;
    }

    /**
     * Stores the session a login answer stores (the keys of LoginActivity.loginWX) for the user with
     * this phone, in place of whatever was stored: SPUtils keeps its preferences across tests.
     */
    public static State.User login(String phone) {
        State state = server().state();
        synchronized (state) {
            State.User u = state.userByPhone(phone);
            SPUtils.getInstance().clear();
            SPUtils.getInstance().put("token", state.login(u));
            SPUtils.getInstance().put("user_id", u.id);
            SPUtils.getInstance().put("name", u.name);
            SPUtils.getInstance().put("avatar", state.url(u.avatar));
            SPUtils.getInstance().put("sex", u.sex);
            SPUtils.getInstance().put("number", u.number);
            SPUtils.getInstance().put("isLogin", true);
            return u;
        }
    }

    /** Runs the main looper, 50 ms of clock at a time, until done holds (answers come from io threads). */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts the app the way its launcher does, every permission granted as a user answers the prompt; returns once the launch screen is done. */
    public static LaunchActivity launch() throws Exception {
        server();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        idleUntil(launch::isFinishing);
        return launch;
    }

    /** Creates and shows the screen the app started last (Robolectric only records the intent). */
    @SuppressWarnings("unchecked")
    public static Activity next() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
