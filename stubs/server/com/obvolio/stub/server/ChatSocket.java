// Stand-in back-end: the chat socket (frames "hhtc://" + JSON + "://hhtc"; bind, relay, offline queue, kick).
package com.obvolio.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.obvolio.stub.server.Routes.map;

public class ChatSocket {
    static final String HEAD = "hhtc://", END = "://hhtc";
    private final State state;
    private final ServerSocket server;
    /** user id -> its bound connection. */
    private final Map<Integer, Conn> online = new HashMap<>();

    class Conn {
        final Socket sock;
        final OutputStream out;
        int uid;
        String token;

        Conn(Socket sock) throws IOException {
            this.sock = sock;
            this.out = sock.getOutputStream();
        }

        /** One whole frame per write. */
        synchronized void send(Object frame) {
            try {
                out.write((HEAD + StubServer.GSON.toJson(frame) + END).getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                sock.close();
            } catch (IOException ignored) {
            }
        }
    }

    ChatSocket(State state, int port) throws IOException {
        this.state = state;
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Conn c = new Conn(server.accept());
                    daemon(() -> serve(c));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    int port() {
        return server.getLocalPort();
    }

    void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        synchronized (state) {
            for (Conn c : online.values()) c.close();
            online.clear();
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stub-chat");
        t.setDaemon(true);
        t.start();
    }

    /** Sends a DataBean to the user's bound connection; false if the user is offline. Caller holds the state lock. */
    boolean deliver(int userId, Object dataBean) {
        Conn c = online.get(userId);
        if (c == null) return false;
        c.send(map("type", 2, "data", Arrays.asList(dataBean)));
        return true;
    }

    private void serve(Conn c) {
        c.send(map("type", 1));
        byte[] end = END.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            c.sock.setSoTimeout(90_000);
            InputStream in = c.sock.getInputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
                byte[] all = buf.toByteArray();
                int from = 0;
                for (int i = indexOf(all, end, 0); i >= 0; i = indexOf(all, end, from)) {
                    String frame = new String(all, from, i - from, StandardCharsets.UTF_8);
                    from = i + end.length;
                    int h = frame.indexOf(HEAD);
                    try {
                        if (h >= 0) receive(c, frame.substring(h + HEAD.length()));
                    } catch (RuntimeException e) {
                        System.out.println("[stub-server] bad chat frame ignored: " + frame + " (" + e + ")");
                    }
                }
                buf.reset();
                buf.write(all, from, all.length - from);
            }
        } catch (IOException ignored) {
        } finally {
            synchronized (state) {
                if (online.get(c.uid) == c) online.remove(c.uid);
            }
            c.close();
        }
    }

    private static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = from; i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Client frame {"token":…,"user_id":…,"body":{"type":0 heartbeat | 1 bind | 2 message, …}}. */
    private void receive(Conn c, String json) {
        JsonObject env = JsonParser.parseString(json).getAsJsonObject();
        JsonObject body = env.has("body") && env.get("body").isJsonObject() ? env.getAsJsonObject("body") : env;
        int type = body.has("type") ? body.get("type").getAsInt() : -1;
        synchronized (state) {
            if (type == 1) {
                bind(c, env.has("token") && !env.get("token").isJsonNull() ? env.get("token").getAsString() : null);
            } else if (c.uid == 0 || state.userByToken(c.token) == null) {
                c.send(map("type", 1));
            } else if (type == 0) {
                c.send(map("type", 2, "data", new ArrayList<>()));
            } else if (type == 2) {
                relay(state.user(c.uid), body);
            }
        }
    }

    private void bind(Conn c, String token) {
        State.User u = state.userByToken(token);
        if (u == null) {
            c.send(map("type", 3));
            c.close();
            return;
        }
        Conn old = online.put(u.id, c);
        if (old != null && old != c) {
            old.send(map("type", 3));
            old.close();
        }
        c.uid = u.id;
        c.token = token;
        List<Object> queued = state.offline.remove(u.id);
        if (queued != null) c.send(map("type", 2, "data", queued));
    }

    /** Relays a client message: one-to-one to `to`, group to the other members; calls (msgType 5) only to who is online. */
    private void relay(State.User from, JsonObject body) {
        int isTeam = body.has("is_team") ? body.get("is_team").getAsInt() : 0;
        int to = body.has("to") ? body.get("to").getAsInt() : 0;
        int msgType = body.has("msgType") ? body.get("msgType").getAsInt() : 1;
        State.Group g = isTeam == 0 ? null : state.group(to);
        List<Integer> targets = new ArrayList<>();
        if (g == null) {
            if (isTeam == 0 && state.user(to) != null) targets.add(to);
        } else if (g.members.contains(from.id)) {
            targets.addAll(msgType == 5 && state.calls.containsKey(g.id) ? state.calls.get(g.id) : g.members);
            targets.retainAll(g.members);
            if (msgType != 5) {
                JsonObject file = body.has("fileInfo") && body.get("fileInfo").isJsonObject() ? body.getAsJsonObject("fileInfo") : null;
                int fileType = file != null && file.has("fileType") ? file.get("fileType").getAsInt() : 4;
                g.lastUser = from.name;
                g.lastMsg = msgType == 1 && body.has("msg") ? body.get("msg").getAsString() : msgType == 3
                        ? new String[]{"[文件]", "[图片]", "[视频]", "[语音]", "[文件]"}[Math.min(4, Math.max(0, fileType))]
                        : msgType == 4 ? "[图文消息]" : "[通知消息]";
            }
        }
        targets.remove((Integer) from.id);
        for (int uid : targets) {
            JsonObject bean = state.bean(from, uid, g, msgType, body);
            if (msgType == 5) deliver(uid, bean);
            else state.push(uid, bean);
        }
        JsonObject av = body.has("avinfo") && body.get("avinfo").isJsonObject() ? body.getAsJsonObject("avinfo") : null;
        if (g != null && msgType == 5 && av != null && av.has("status") && av.get("status").getAsInt() == 4 && state.calls.containsKey(g.id))
            state.calls.get(g.id).remove((Integer) from.id);
    }
}
