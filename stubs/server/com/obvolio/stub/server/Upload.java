// Stand-in back-end: Qiniu-style upload token and form upload (multipart token/key/file), and file downloads.
package com.obvolio.stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static com.obvolio.stub.server.Routes.map;

class Upload {
    static final String ACCESS_KEY = "stub-access-key", SECRET_KEY = "stub-secret-key", BUCKET = "obvolio";

    /** Upload token "accessKey:urlsafeBase64(hmacSha1(policy)):urlsafeBase64(policy)", valid one hour. */
    static String token() throws Exception {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", BUCKET);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = b64(policy.toString().getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + b64(sign(encoded)) + ":" + encoded;
    }

    private static byte[] sign(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    /** Checks the token's signature and deadline; returns null when valid, else the error. */
    static String check(String token) {
        try {
            String[] p = token == null ? new String[0] : token.split(":");
            if (p.length != 3 || !p[1].equals(b64(sign(p[2])))) return "bad token";
            JsonObject policy = com.google.gson.JsonParser.parseString(
                    new String(Base64.getUrlDecoder().decode(p[2]), StandardCharsets.UTF_8)).getAsJsonObject();
            return policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000 ? "expired token" : null;
        } catch (Exception e) {
            return "bad token";
        }
    }

    /** The form upload: stores `file` under `key` (or its hash), answers {"key","hash","fname","url"}; Fail(401/400) otherwise. */
    static String formUpload(State state, String contentType, byte[] body) throws Exception {
        String boundary = "--" + contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        Map<String, byte[]> parts = new HashMap<>();
        String fileName = null;
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            String name = head.replaceFirst("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            String content = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            if (head.contains("filename=\"")) fileName = head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
        }
        String err = check(parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null);
        byte[] file = parts.get("file");
        if (err != null) throw new Fail(401, err);
        if (file == null) throw new Fail(400, "no file");
        return store(state, parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : null, file, fileName);
    }

    private static String store(State state, String key, byte[] file, String fileName) throws Exception {
        // Qiniu's hash is its etag: URL-safe Base64 of a leading marker byte plus a SHA-1, worked
        // block by block for files over 4 MB. This stub instead uses plain SHA-1 Base64 with the
        // padding stripped, so its hashes never match Qiniu's for the same bytes.
        String hash = b64(MessageDigest.getInstance("SHA-1").digest(file)).replace("=", "");
        if (key == null) key = hash;
        synchronized (state) {
            state.files.put(key, file);
        }
        // Qiniu's default form-upload reply carries only hash and key. This stub also adds fname
        // and url.
        return StubServer.GSON.toJson(map("key", key, "hash", hash, "fname", fileName == null ? key : fileName, "url", state.url(key)));
    }

    /** Blocks of resumable uploads (files above the SDK's 4 MB put threshold), by ctx. */
    private static final Map<String, java.io.ByteArrayOutputStream> BLOCKS = new HashMap<>();

    /**
     * The resumable API: POST mkblk/{size} and bput/{ctx}/{offset} take chunks (answering ctx, crc32, offset),
     * mkfile/{size}[/key/{b64}]… joins the blocks listed in the body; header Authorization "UpToken {token}".
     */
    static String resumable(State state, String path, String auth, byte[] body) throws Exception {
        String err = check(auth == null ? null : auth.replaceFirst("^UpToken ", ""));
        if (err != null) throw new Fail(401, err);
        String[] p = path.split("/");
        if (p[0].equals("mkfile")) {
            java.io.ByteArrayOutputStream file = new java.io.ByteArrayOutputStream();
            String key = null;
            synchronized (BLOCKS) {
                for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
                    if (!BLOCKS.containsKey(ctx)) throw new Fail(701, "unknown ctx");
                    BLOCKS.remove(ctx).writeTo(file);
                }
            }
            for (int i = 2; i + 1 < p.length; i += 2) if (p[i].equals("key")) key = new String(Base64.getUrlDecoder().decode(p[i + 1]), StandardCharsets.UTF_8);
            if (file.size() != Long.parseLong(p[1])) throw new Fail(400, "size mismatch");
            return store(state, key, file.toByteArray(), null);
        }
        // The size in mkblk/{size} is ignored here, while Qiniu takes it as the declared length of
        // the block. Blocks therefore grow with every bput, and their size is never checked
        // against it.
        String ctx = p[0].equals("mkblk") ? Long.toHexString(System.nanoTime()) + Integer.toHexString(body.length) : p[1];
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(body);
        int offset;
        synchronized (BLOCKS) {
            java.io.ByteArrayOutputStream block = p[0].equals("mkblk") ? new java.io.ByteArrayOutputStream() : BLOCKS.get(ctx);
            if (block == null) throw new Fail(701, "unknown ctx");
            block.write(body);
            BLOCKS.put(ctx, block);
            offset = block.size();
        }
        // Qiniu answers with a non-empty checksum for the chunk, but this stub always sends an
        // empty string.
        return StubServer.GSON.toJson(map("ctx", ctx, "checksum", "", "crc32", crc.getValue(), "offset", offset));
    }

    /** GET of a stored file by key (or by the last path segment, whatever host path the app puts before it); Range for media. */
    static void download(State state, HttpExchange ex, String path) throws IOException {
        String key = path;
        byte[] f;
        synchronized (state) {
            f = state.files.get(key);
            if (f == null) f = state.files.get(key.substring(key.lastIndexOf('/') + 1));
        }
        if (f == null) {
            StubServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = java.net.URLConnection.guessContentTypeFromName(key);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d*-\\d*") && !range.equals("bytes=-")) {
            String[] r = range.substring(6).split("-", -1);
            int from = r[0].isEmpty() ? Math.max(0, f.length - Integer.parseInt(r[1])) : Integer.parseInt(r[0]);
            int to = r[0].isEmpty() || r[1].isEmpty() ? f.length - 1 : Math.min(f.length - 1, Integer.parseInt(r[1]));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + f.length);
            StubServer.send(ex, 206, type == null ? "application/octet-stream" : type, java.util.Arrays.copyOfRange(f, from, to + 1));
            return;
        }
        StubServer.send(ex, 200, type == null ? "application/octet-stream" : type, f);
    }
}
