// Stand-in back-end: the chat socket (frames "hhtc://" + JSON + "://hhtc"; bind, relay, offline queue, kick).
package com.obvolio.stub.server;

import com.google.gson.JsonElement;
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
                    if (h >= 0) receive(c, frame.substring(h + HEAD.length()));
                }
                buf.reset();
                buf.write(all, from, all.length - from);
            }
        } catch (Exception e) {
            if (!(e instanceof IOException)) e.printStackTrace();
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

    /** uinfo of the sender as the recipient sees it (remarks = the recipient's remark for the sender). */
    JsonObject uinfo(State.User from, int to) {
        Map<Integer, State.Friend> fs = state.friends.get(to);
        State.Friend f = fs == null ? null : fs.get(from.id);
        JsonObject o = new JsonObject();
        o.addProperty("id", from.id);
        o.addProperty("sid", from.id);
        o.addProperty("name", from.name);
        o.addProperty("avatar", state.url(from.avatar));
        o.addProperty("remarks", f == null || f.bz.isEmpty() ? from.name : f.bz);
        return o;
    }

    static JsonObject teamInfo(State.Group g) {
        JsonObject o = new JsonObject();
        o.addProperty("teamID", g.id);
        o.addProperty("name", g.name);
        o.addProperty("teamNo", g.members.size());
        return o;
    }

    /** A DataBean from `from` (null = system) for user `to`, copying the given fields of src. */
    JsonObject bean(State.User from, int to, State.Group g, int msgType, JsonObject src) {
        JsonObject o = new JsonObject();
        o.addProperty("is_team", g == null ? 0 : 1);
        o.addProperty("msgType", msgType);
        o.addProperty("timestamp", System.currentTimeMillis() / 1000);
        for (String k : new String[]{"msg", "fileInfo", "graphic", "avinfo", "systemInfo"}) {
            JsonElement e = src == null ? null : src.get(k);
            if (e != null && !e.isJsonNull()) o.add(k, e.deepCopy());
        }
        if (from != null) o.add("uinfo", uinfo(from, to));
        if (g != null) o.add("teamInfo", teamInfo(g));
        return o;
    }

    /** Group notice (msgType 7–10) from `from` to the given members. */
    void groupNotice(State.User from, State.Group g, int msgType, String msg, List<Integer> to) {
        JsonObject src = new JsonObject();
        src.addProperty("msg", msg);
        for (int uid : to) if (from == null || uid != from.id) state.push(uid, bean(from, uid, g, msgType, src));
    }

    private void relay(State.User from, JsonObject body) {
        int isTeam = body.has("is_team") ? body.get("is_team").getAsInt() : 0;
        int to = body.has("to") ? body.get("to").getAsInt() : 0;
        int msgType = body.has("msgType") ? body.get("msgType").getAsInt() : 1;
        if (isTeam == 0) {
            if (state.user(to) != null && to != from.id) state.push(to, bean(from, to, null, msgType, body));
            return;
        }
        State.Group g = state.group(to);
        if (g == null || !g.members.contains(from.id)) return;
        List<Integer> targets = msgType == 5 && state.calls.containsKey(g.id) ? state.calls.get(g.id) : g.members;
        for (int uid : targets) if (uid != from.id && g.members.contains(uid)) state.push(uid, bean(from, uid, g, msgType, body));
        if (msgType != 5) {
            g.lastUser = from.name;
            g.lastMsg = msgType == 1 || msgType == 2 ? body.get("msg").getAsString()
                    : msgType == 3 ? "[文件]" : msgType == 4 ? "[图文]" : "";
        }
    }
}
