package com.obvolio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Drives the stand-in server's work-bench endpoints over HTTP. */
public class WorkRoutesTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start(0, 0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject call(String method, String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("token", token);
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(StubServer.readAll(c.getInputStream()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The data of a successful POST. */
    private JsonElement ok(String path, String token, String body) throws Exception {
        JsonObject r = call("POST", path, token, body);
        assertEquals(r.toString(), 1, r.get("code").getAsInt());
        return r.get("data");
    }

    private String login(String phone) throws Exception {
        return ok("login/phonelogin", "", "{\"phone\":\"" + phone + "\",\"password\":\"123456\"}").getAsJsonObject().get("token").getAsString();
    }

    private JsonArray approvals(String token, int tab) throws Exception {
        return ok("approval/approvallist", token, "{\"page\":1,\"limit\":15,\"type\":" + tab + "}").getAsJsonObject().getAsJsonArray("data");
    }

    @Test
    public void leaveMovesAlongItsApprovers() throws Exception {
        String li = login("13800000002"), sun = login("13800000005"), zhang = login("13800000001");
        ok("approval/addqingjia", li, "{\"category_id\":2,\"type\":\"事假\",\"shenpi_id\":[5,1],\"chaosong_id\":[3],"
                + "\"times\":[\"2026-01-05 09:00\",\"2026-01-05 18:00\"],\"info\":\"家中有事\"}");
        JsonObject row = approvals(sun, 2).get(0).getAsJsonObject();
        assertEquals("事假", row.get("typename").getAsString());
        assertEquals("2026-01-05 09:00", row.getAsJsonObject("otherdata").getAsJsonObject("info").get("stime").getAsString());
        int id = row.get("approver_id").getAsInt();
        assertTrue(!approvals(zhang, 2).toString().contains("\"approver_id\":" + id + ","));
        assertEquals(0, call("POST", "approval/passapproval", zhang, "{\"id\":" + id + "}").get("code").getAsInt());
        ok("approval/passapproval", sun, "{\"id\":" + id + ",\"content\":\"同意\"}");
        assertEquals(0, approvals(li, 1).get(0).getAsJsonObject().get("type").getAsInt());
        ok("approval/passapproval", zhang, "{\"id\":" + id + ",\"content\":\"同意\"}");
        JsonObject mine = approvals(li, 1).get(0).getAsJsonObject();
        assertEquals(1, mine.get("type").getAsInt());
        assertEquals(2, mine.getAsJsonObject("otherdata").getAsJsonArray("shenpi").get(1).getAsJsonObject().get("status").getAsInt());
        assertEquals(id, approvals(login("13800000003"), 4).get(0).getAsJsonObject().get("approver_id").getAsInt());
    }

    @Test
    public void clockInShowsInAttendance() throws Exception {
        String li = login("13800000002");
        assertEquals("[]", call("GET", "attendance/get_attendance", li, null).get("data").toString());
        ok("attendance/start_attendance", li, "{\"desc\":\"\",\"address\":\"公司\"}");
        assertEquals(0, call("POST", "attendance/start_attendance", li, "{\"address\":\"公司\"}").get("code").getAsInt());
        JsonObject today = call("GET", "attendance/get_attendance", li, null).getAsJsonObject("data");
        assertEquals(2, today.get("is_zao").getAsInt());
        assertEquals("公司", today.get("start_address").getAsString());
        String day = State.today();
        JsonObject list = ok("attendance/attendance_list", li, "{\"uid\":0,\"dates\":\"" + day + " - " + day + "\"}").getAsJsonObject();
        JsonObject punch = list.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("datas").get(0).getAsJsonObject();
        assertEquals(today.get("start_time"), punch.get("start_time"));
        assertEquals("李四", punch.get("name").getAsString());
        assertTrue(list.get("normal").getAsJsonPrimitive().isString());
    }

    @Test
    public void rewardShowsInWage() throws Exception {
        String zhang = login("13800000001"), wang = login("13800000003");
        String month = WorkState.month((String) null);
        ok("reward/addreword", zhang, "{\"user_id\":3,\"type\":1,\"project_id\":0,\"num\":500.0,\"yx_time\":\"" + month + "\",\"info\":\"季度优秀\"}");
        assertEquals("季度优秀", ok("reward/rewordlist", zhang, "{\"page\":1,\"limit\":15,\"chose\":[],\"time\":\"" + month + "\",\"type\":1}")
                .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().get("info").getAsString());
        assertEquals(0, ok("wage/mobilewagelist", wang, "{\"user_id\":3,\"time\":\"" + month + "\"}").getAsJsonObject().size());
        ok("wage/makewage", zhang, "{\"date\":\"" + month + "\",\"user_id\":[0,0,3]}");
        JsonObject wage = ok("wage/mobilewagelist", wang, "{\"user_id\":3,\"time\":\"" + month + "\"}").getAsJsonObject();
        assertEquals("9000.00", wage.get("salary").getAsString());
        assertEquals("8150.00", wage.get("all_num").getAsString());  // 9000 - 8% - 7% + 500
        assertEquals("奖金", wage.getAsJsonArray("xunhuan").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void signedProjectGoesOngoingAndReceiptsCount() throws Exception {
        String li = login("13800000002"), zhang = login("13800000001");
        ok("project/addproceject", li, "{\"name\":\"官网改版\",\"pdf\":[],\"xiansuo_id\":1}");
        int pid = ok("project/projectlist", li, "{\"page\":1,\"limit\":15,\"type\":1}").getAsJsonObject().getAsJsonArray("data")
                .get(0).getAsJsonObject().get("id").getAsInt();
        ok("project/qianyueproject", li, "{\"project_id\":" + pid + ",\"name\":\"官网改版\",\"project_cash\":\"10000\",\"dingjin_cash\":\"2000\","
                + "\"qianyue_time\":\"2026-01-01\",\"end_time\":\"2026-06-30\",\"other_pdf\":[],\"shenpi_id\":[1],\"chaosong_id\":[]}");
        ok("approval/passapproval", zhang, "{\"id\":" + approvals(zhang, 2).get(0).getAsJsonObject().get("approver_id").getAsInt()
                + ",\"project_manager_id\":2,\"other_id\":[3],\"cate_id\":0}");
        ok("project/projectshoukuan", li, "{\"project_id\":" + pid + ",\"cash\":\"3000\",\"date\":\"2026-02-01\",\"content\":\"首期\","
                + "\"shenpi_id\":[1],\"chaosong_id\":[]}");
        ok("approval/passapproval", zhang, "{\"id\":" + approvals(zhang, 2).get(0).getAsJsonObject().get("approver_id").getAsInt() + ",\"cate_id\":0}");
        JsonObject detail = ok("project/projectinfo", li, "{\"project_id\":\"" + pid + "\"}").getAsJsonObject().getAsJsonObject("data");
        assertEquals(2, detail.get("type").getAsInt());
        assertEquals(1, detail.get("is_project_manager").getAsInt());
        assertEquals("5000.00", detail.get("yishou_cash").getAsString());
        JsonObject data = ok("politics/data_tong", zhang, null).getAsJsonObject();
        assertEquals("5000.00", data.get("wait_pay").getAsString());
    }
}
