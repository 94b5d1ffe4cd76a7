package com.obvolio.company.project;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvolio.company.project.ui.LaunchActivity;
import com.obvolio.stub.server.State;
import com.obvolio.stub.server.StubServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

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
        // as a device has its notification sound (and plays the media it is given): the message sound, ring tones, voice
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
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

    /** Another user's chat client over a plain socket: binds with a session of its own, keeps the messages it is sent, sends body frames. */
    public static final class Peer implements AutoCloseable {
        public final State.User user;
        public final String token;
        public final List<JsonObject> got = new CopyOnWriteArrayList<>();
        /** Set once the server has asked for the bind (already sent). */
        public volatile boolean bound;
        private final Socket sock;

        public Peer(String phone) throws IOException {
            State state = server().state();
            synchronized (state) {
                user = state.userByPhone(phone);
                token = state.login(user);
            }
            sock = new Socket("127.0.0.1", server().socketPort());
            Thread t = new Thread(this::read);
            t.setDaemon(true);
            t.start();
            send("{\"type\":1}");
        }

        private void read() {
            StringBuilder buf = new StringBuilder();
            byte[] b = new byte[8192];
            try (InputStream in = sock.getInputStream()) {
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.append(new String(b, 0, n, StandardCharsets.UTF_8));
                    for (int i; (i = buf.indexOf("://hhtc")) >= 0; buf.delete(0, i + 7)) {
                        JsonObject f = JsonParser.parseString(buf.substring(buf.indexOf("hhtc://") + 7, i)).getAsJsonObject();
                        if (f.get("type").getAsInt() == 1) bound = true;
                        else if (f.has("data")) f.getAsJsonArray("data").forEach(e -> got.add(e.getAsJsonObject()));
                    }
                }
            } catch (Exception ignored) {
            }
        }

        /** Waits until the messages this user was sent hold every part. */
        public void waitFor(String... parts) {
            idleUntil(() -> {
                String all = got.toString();
                for (String p : parts) if (!all.contains(p)) return false;
                return true;
            });
        }

        /** Sends {"token","user_id","body"} with this JSON body. */
        public synchronized void send(String body) throws IOException {
            OutputStream out = sock.getOutputStream();
            out.write(("hhtc://{\"token\":\"" + token + "\",\"user_id\":" + user.id + ",\"body\":" + body + "}://hhtc").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        @Override
        public void close() throws IOException {
            sock.close();
        }
    }
}
