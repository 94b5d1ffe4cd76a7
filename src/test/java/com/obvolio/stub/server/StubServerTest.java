package com.obvolio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Drives the stand-in server over HTTP and the chat socket. */
public class StubServerTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start(0, 0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private HttpURLConnection open(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        if (token != null) c.setRequestProperty("token", token);
        return c;
    }

    private JsonObject post(String path, String token, String body) throws Exception {
        HttpURLConnection c = open(path, token);
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        return JsonParser.parseString(new String(StubServer.readAll(c.getInputStream()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private String login(String phone) throws Exception {
        JsonObject r = post("login/phonelogin", null, "{\"phone\":\"" + phone + "\",\"password\":\"123456\"}");
        assertEquals(1, r.get("code").getAsInt());
        return r.getAsJsonObject("data").get("token").getAsString();
    }

    @Test
    public void loginSessionAndCaptcha() throws Exception {
        assertEquals(0, post("login/phonelogin", null, "{\"phone\":\"13800000001\",\"password\":\"bad\"}").get("code").getAsInt());
        assertEquals(999, post("message/friend_list", "nope", "{\"is_qun\":0}").get("code").getAsInt());
        String t = login("13800000001");
        assertEquals("李四", post("message/get_user_info", t, "{\"id\":2}").getAsJsonObject("data").get("name").getAsString());
        // WeChat sign-in: not bound → unionid; bind by captcha + SMS; then the same code logs in.
        String unionid = post("login/authlogin", null, "{\"code\":\"c1\"}").getAsJsonObject("data").get("unionid").getAsString();
        post("web/get_rand_imgs", null, "{\"phone\":\"13900000009\"}");
        assertEquals(0, post("login/send_sms", null, "{\"phone\":\"13900000009\",\"sendtype\":3,\"types\":[\"1\"]}").get("code").getAsInt());
        post("web/get_rand_imgs", null, "{\"phone\":\"13900000009\"}");
        String types = server.state().captcha.get("13900000009").toString().replace("[", "[\"").replace("]", "\"]").replace(", ", "\",\"");
        assertEquals(1, post("login/send_sms", null, "{\"phone\":\"13900000009\",\"sendtype\":3,\"types\":" + types + "}").get("code").getAsInt());
        String code = server.state().sms.get("13900000009:3");
        assertEquals(0, post("login/reg", null, "{\"phone\":\"13900000009\",\"unionid\":\"" + unionid + "\",\"code\":\"x\"}").get("code").getAsInt());
        assertEquals(1, post("login/reg", null, "{\"phone\":\"13900000009\",\"unionid\":\"" + unionid + "\",\"code\":\"" + code + "\"}").get("code").getAsInt());
        assertTrue(post("login/authlogin", null, "{\"code\":\"c1\"}").getAsJsonObject("data").get("token").getAsString().length() > 0);
    }

    @Test
    public void friendRequestAccepted() throws Exception {
        String a = login("13800000001"), b = login("13800000005");
        assertEquals(1, post("message/add_friend", a, "{\"yid\":5,\"status\":4}").get("code").getAsInt());
        JsonObject req = post("message/get_wati_friend", b, "").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(1, req.get("type").getAsInt());
        post("message/make_friend", b, "{\"id\":" + req.get("id").getAsInt() + ",\"status\":1}");
        assertTrue(post("message/friend_list", a, "{\"is_qun\":0}").get("data").toString().contains("孙七"));
        assertEquals(0, post("message/add_friend", a, "{\"yid\":5,\"status\":4}").get("code").getAsInt());
    }

    /** A socket client bound as the user of token. */
    private static class Client {
        final Socket s;

        Client(StubServer server, String token) throws Exception {
            s = new Socket("127.0.0.1", server.socketPort());
            assertEquals(1, read().get("type").getAsInt());
            send("{\"token\":\"" + token + "\",\"body\":{\"type\":1}}");
        }

        void send(String json) throws Exception {
            s.getOutputStream().write(("hhtc://" + json + "://hhtc").getBytes(StandardCharsets.UTF_8));
        }

        JsonObject read() throws Exception {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            InputStream in = s.getInputStream();
            s.setSoTimeout(5000);
            while (!b.toString("UTF-8").endsWith("://hhtc")) b.write(in.read());
            String f = b.toString("UTF-8");
            return JsonParser.parseString(f.substring(7, f.length() - 7)).getAsJsonObject();
        }

        JsonObject message() throws Exception {
            JsonObject f = read();
            assertEquals(2, f.get("type").getAsInt());
            return f.getAsJsonArray("data").get(0).getAsJsonObject();
        }
    }

    @Test
    public void socketRelayQueueAndGroups() throws Exception {
        String a = login("13800000001"), b = login("13800000002");
        Client ca = new Client(server, a), cb = new Client(server, b);
        ca.send("{\"token\":\"" + a + "\",\"body\":{\"type\":2,\"is_team\":0,\"to\":2,\"msgType\":1,\"msg\":\"你好\"}}");
        JsonObject m = cb.message();
        assertEquals("你好", m.get("msg").getAsString());
        assertEquals(1, m.getAsJsonObject("uinfo").get("id").getAsInt());
        // user 3 is offline: queued until it binds
        ca.send("{\"token\":\"" + a + "\",\"body\":{\"type\":2,\"is_team\":0,\"to\":3,\"msgType\":1,\"msg\":\"在吗\"}}");
        JsonObject g = post("message/create_qun", a, "{\"ids\":[2,3],\"name\":\"项目群\"}");
        int gid = g.get("data").getAsInt();
        assertEquals(8, cb.message().get("msgType").getAsInt());
        ca.send("{\"token\":\"" + a + "\",\"body\":{\"type\":2,\"is_team\":1,\"to\":" + gid + ",\"msgType\":1,\"msg\":\"大家好\"}}");
        assertEquals(gid, cb.message().getAsJsonObject("teamInfo").get("teamID").getAsInt());
        Client cc = new Client(server, login("13800000003"));
        JsonArray queued = cc.read().getAsJsonArray("data");
        assertEquals(3, queued.size());
        assertEquals("在吗", queued.get(0).getAsJsonObject().get("msg").getAsString());
        assertTrue(post("message/friend_list", b, "{\"is_qun\":1}").get("data").toString().contains("大家好"));
        // removing a member: the others get 9, the removed one 10
        post("message/del_qun_peo", a, "{\"id\":" + gid + ",\"ids\":[3]}");
        assertEquals(9, cb.message().get("msgType").getAsInt());
        assertEquals(10, cc.message().get("msgType").getAsInt());
        // a second connection of the same user kicks the first with type 3
        Client cb2 = new Client(server, b);
        assertEquals(3, cb.read().get("type").getAsInt());
        ca.send("{\"token\":\"" + a + "\",\"body\":{\"type\":0}}");
        assertEquals(0, ca.read().getAsJsonArray("data").size());
        post("message/call_user", a, "{\"sid\":2,\"type\":2}");
        assertEquals(1, cb2.message().getAsJsonObject("avinfo").get("status").getAsInt());
    }

    @Test
    public void uploadThenDownload() throws Exception {
        String token = post("common/get_config", login("13800000002"), "").get("data").getAsString();
        byte[] file = "voice data".getBytes(StandardCharsets.UTF_8);
        HttpURLConnection c = open("", null);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        OutputStream o = c.getOutputStream();
        for (String[] f : new String[][]{{"token", token}, {"key", "a.amr"}}) {
            o.write(("--XyZ\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        o.write("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.amr\"\r\n\r\n".getBytes(StandardCharsets.UTF_8));
        o.write(file);
        o.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        String key = JsonParser.parseString(new String(StubServer.readAll(c.getInputStream()), StandardCharsets.UTF_8))
                .getAsJsonObject().get("key").getAsString();
        HttpURLConnection d = open(key, null);
        d.setRequestProperty("Range", "bytes=6-");
        assertEquals(206, d.getResponseCode());
        assertArrayEquals(Arrays.copyOfRange(file, 6, file.length), StubServer.readAll(d.getInputStream()));
        assertArrayEquals(file, StubServer.readAll(open(key, null).getInputStream()));
    }
}
