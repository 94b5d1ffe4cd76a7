// Stand-in back-end for the app: REST (JDK HttpServer), Qiniu-style form upload, file downloads and the chat socket.
package com.obvolio.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final State state = new State();
    private final Routes routes = new Routes();
    private HttpServer http;
    private ChatSocket chat;

    public static StubServer start(int httpPort, int socketPort) throws IOException {
        StubServer s = new StubServer();
        InetAddress lo = InetAddress.getLoopbackAddress();
        s.http = HttpServer.create(new InetSocketAddress(lo, httpPort), 50);
        s.http.createContext("/", s::serve);
        s.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        }));
        s.state.baseUrl = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/";
        s.chat = new ChatSocket(s.state, socketPort);
        s.state.chat = s.chat;
        CoreRoutes.register(s.routes, s.state);
        WorkRoutes.register(s.routes, s.state);
        s.http.start();
        return s;
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int socketPort() {
        return chat.port();
    }

    public String baseUrl() {
        return state.baseUrl;
    }

    public State state() {
        return state;
    }

    public void stop() {
        http.stop(0);
        chat.close();
    }

    /** Runs on its own: java ... StubServer [httpPort [socketPort]] (defaults 8080, 12138). */
    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? Integer.parseInt(args[1]) : 12138);
        System.out.println("REST and files " + s.baseUrl() + "  chat socket 127.0.0.1:" + s.socketPort()
                + "  (log in with 13800000001 / 123456)");
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String method = ex.getRequestMethod();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            boolean resumable = path.matches("(mkblk|bput|mkfile)/.*");
            if ("POST".equals(method) && (resumable || type != null && type.startsWith("multipart/form-data"))) {
                ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
                byte[] body = readAll(ex.getRequestBody());
                try {
                    json(ex, resumable ? Upload.resumable(state, path, ex.getRequestHeaders().getFirst("Authorization"), body)
                            : Upload.formUpload(state, type, body));
                } catch (Fail f) {
                    send(ex, f.code, "application/json", GSON.toJson(Routes.map("error", f.getMessage())).getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Routes.Handler h = ("GET".equals(method) ? routes.gets : routes.posts).get(path);
            if (h == null) {
                if ("GET".equals(method) || "HEAD".equals(method)) Upload.download(state, ex, path);
                else send(ex, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
                return;
            }
            json(ex, GSON.toJson(call(ex, path, h)));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> call(HttpExchange ex, String path, Routes.Handler h) throws IOException {
        String raw = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        JsonElement parsed = raw.isEmpty() ? null : JsonParser.parseString(raw);
        JsonObject body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        Map<String, String> query = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) for (String kv : q.split("&")) {
            String[] p = kv.split("=", 2);
            query.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
        }
        String token = ex.getRequestHeaders().getFirst("token");
        Map<String, Object> out = new HashMap<>();
        synchronized (state) {
            State.User user = state.userByToken(token);
            if (user == null && !routes.open.contains(path)) return Routes.map("code", 999, "msg", "登录已失效，请重新登录");
            try {
                Object data = h.handle(new Req(path, body, query, token, user));
                out = Routes.map("code", 1, "msg", "ok", "data", data == null ? "" : data);
            } catch (Fail f) {
                out = Routes.map("code", f.code, "msg", f.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                out = Routes.map("code", 0, "msg", "服务器错误：" + e);
            }
        }
        return out;
    }

    private static void json(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 || "HEAD".equals(ex.getRequestMethod()) ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            if (!"HEAD".equals(ex.getRequestMethod())) o.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }
}
