// Stand-in back-end: the REST routing table (path -> handler) and shared answer helpers.
package com.obvolio.stub.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Routes {
    public interface Handler {
        /** Returns the envelope's data (Maps, Lists, beans, strings) or throws Fail. */
        Object handle(Req r) throws Exception;
    }

    final Map<String, Handler> posts = new HashMap<>();
    final Map<String, Handler> gets = new HashMap<>();
    final Set<String> open = new HashSet<>();

    public void post(String path, Handler h) {
        posts.put(path, h);
    }

    public void get(String path, Handler h) {
        gets.put(path, h);
    }

    /** A POST that works without a valid token (login, SMS, captcha). */
    public void publicPost(String path, Handler h) {
        post(path, h);
        open.add(path);
    }

    /** Paged list (page from 1; last_page >= 1). */
    public static Map<String, Object> page(List<?> all, int page, int size) {
        if (size <= 0) size = 20;
        if (page <= 0) page = 1;
        int from = Math.min(all.size(), (page - 1) * size), to = Math.min(all.size(), from + size);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("total", all.size());
        m.put("per_page", size);
        m.put("current_page", page);
        m.put("last_page", Math.max(1, (all.size() + size - 1) / size));
        m.put("data", all.subList(from, to));
        return m;
    }

    /** Short map literal: map("id", 1, "name", "x"). */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
