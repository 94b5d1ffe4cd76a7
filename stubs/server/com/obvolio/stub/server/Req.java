// Stand-in back-end: one parsed request (JSON body, query, the token's user).
package com.obvolio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Req {
    public final String path;
    public final JsonObject body;
    public final Map<String, String> query;
    public final String token;
    /** The token's user, null if none (only on public paths). */
    public final State.User user;

    Req(String path, JsonObject body, Map<String, String> query, String token, State.User user) {
        this.path = path;
        this.body = body;
        this.query = query;
        this.token = token;
        this.user = user;
    }

    private JsonElement el(String name) {
        JsonElement e = body.get(name);
        if (e == null || e.isJsonNull()) {
            String q = query.get(name);
            return q == null ? null : new com.google.gson.JsonPrimitive(q);
        }
        return e;
    }

    public boolean has(String name) {
        return el(name) != null;
    }

    /** String value or null; numbers come back as written ("12"). */
    public String str(String name) {
        JsonElement e = el(name);
        if (e == null) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** String value, failing with msg when missing or blank. */
    public String need(String name, String msg) throws Fail {
        String s = str(name);
        if (s == null || s.trim().isEmpty()) throw new Fail(msg);
        return s.trim();
    }

    public int integer(String name) {
        return integer(name, 0);
    }

    public int integer(String name, int def) {
        String s = str(name);
        if (s == null || s.trim().isEmpty()) return def;
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public double num(String name) {
        String s = str(name);
        try {
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** An array of numbers (or a "1,2,3" string) as ints; empty if missing. */
    public List<Integer> ints(String name) {
        List<Integer> out = new ArrayList<>();
        JsonElement e = el(name);
        if (e == null) return out;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x.isJsonPrimitive() && !x.getAsString().isEmpty()) out.add((int) Double.parseDouble(x.getAsString()));
            }
        } else {
            for (String s : e.getAsString().split("[,-]")) {
                if (!s.trim().isEmpty()) out.add((int) Double.parseDouble(s.trim()));
            }
        }
        return out;
    }

    public JsonArray arr(String name) {
        JsonElement e = body.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    public JsonObject obj(String name) {
        JsonElement e = body.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The current user; the core has already refused unknown tokens on non-public paths. */
    public State.User me() throws Fail {
        if (user == null) throw new Fail(999, "请重新登录");
        return user;
    }
}
