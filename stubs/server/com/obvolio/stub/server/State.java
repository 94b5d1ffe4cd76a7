// Stand-in back-end: the in-memory state (guard every access with synchronized (state)) and its seed company.
package com.obvolio.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import static com.obvolio.stub.server.Routes.map;

public class State {
    public static class User {
        public int id, sex, deptId, posId, staffType = 2;
        public String phone, password, unionid, name, avatar = "", number, salary = "0", joinTime = "", internshipTime = "";
        /** UserListBody types (1 project, 2 leave, 3 overtime/补卡, 4 financial) this user may approve. */
        public Set<Integer> rights = new HashSet<>();
    }

    /** A department (pid 0) or a position (pid = its department). */
    public static class Dept {
        public int id, pid;
        public String name;
    }

    public static class Friend {
        public String bz = "";
        public int source = 1;
    }

    public static class FriendReq {
        public int id, from, to, source, state = 1;
        public long time = System.currentTimeMillis();
    }

    public static class Group {
        public int id, owner;
        public String name, lastUser = "", lastMsg = "";
        public List<Integer> members = new ArrayList<>();
        public List<GroupNotice> notices = new ArrayList<>();
    }

    public static class GroupNotice {
        public int id, uid;
        public String time, content;
    }

    public static class Notice {
        public int id;
        public String title, createTime, desc, content;
    }

    public static class Doc {
        public int id, categoryId, authorId;
        public String title, content, atime;
    }

    public static class DocType {
        public int id;
        public String name;
    }

    /** Base URL of this server ("http://127.0.0.1:PORT/"), for the URLs it hands out. */
    public String baseUrl = "http://127.0.0.1/";
    public ChatSocket chat;
    private int nextId = 100;

    public final List<User> users = new ArrayList<>();
    public final List<Dept> depts = new ArrayList<>();
    /** token -> user id. */
    public final Map<String, Integer> sessions = new HashMap<>();
    /** user id -> (friend id -> this user's side of the friendship). */
    public final Map<Integer, Map<Integer, Friend>> friends = new HashMap<>();
    public final List<FriendReq> friendReqs = new ArrayList<>();
    public final List<Group> groups = new ArrayList<>();
    /** group id -> user ids in its current call. */
    public final Map<Integer, List<Integer>> calls = new HashMap<>();
    /** phone -> the correct img_ids of the last captcha challenge. */
    public final Map<String, Set<String>> captcha = new HashMap<>();
    /** "phone:sendtype" -> SMS code. */
    public final Map<String, String> sms = new HashMap<>();
    /** user id -> chat DataBeans waiting for the user's next bind. */
    public final Map<Integer, List<Object>> offline = new HashMap<>();
    /** Stored files by key (uploads and seed images), served at baseUrl + key. */
    public final Map<String, byte[]> files = new HashMap<>();
    public final List<Map<String, Object>> menus = new ArrayList<>();
    public final List<Notice> notices = new ArrayList<>();
    public final List<Doc> docs = new ArrayList<>();
    public final List<DocType> docTypes = new ArrayList<>();
    public final WorkState work = new WorkState(this);

    public State() {
        seed();
        work.seed();
    }

    public synchronized int nextId() {
        return ++nextId;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public User user(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    public User userByPhone(String phone) {
        for (User u : users) if (u.phone.equals(phone)) return u;
        return null;
    }

    public User userByToken(String token) {
        Integer id = token == null ? null : sessions.get(token);
        return id == null ? null : user(id);
    }

    public Dept dept(int id) {
        for (Dept d : depts) if (d.id == id) return d;
        return null;
    }

    public String positionName(User u) {
        Dept p = dept(u.posId);
        return p == null ? "" : p.name;
    }

    public String departmentName(User u) {
        Dept d = dept(u.deptId);
        return d == null ? "" : d.name;
    }

    public Group group(int id) {
        for (Group g : groups) if (g.id == id) return g;
        return null;
    }

    public boolean isFriend(int a, int b) {
        return friends.containsKey(a) && friends.get(a).containsKey(b);
    }

    public void befriend(int a, int b, int source) {
        Friend fa = new Friend(), fb = new Friend();
        fa.source = fb.source = source;
        friends.computeIfAbsent(a, k -> new LinkedHashMap<>()).putIfAbsent(b, fa);
        friends.computeIfAbsent(b, k -> new LinkedHashMap<>()).putIfAbsent(a, fb);
    }

    /** Creates a session for u; an older token of u dies (its socket gets type 3 when the new one binds). */
    public String login(User u) {
        sessions.values().removeIf(id -> id == u.id);
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u.id);
        return token;
    }

    /** Sends one chat DataBean (socket type 2) to user, or queues it until the user binds. */
    public void push(int userId, Object dataBean) {
        if (chat == null || !chat.deliver(userId, dataBean))
            offline.computeIfAbsent(userId, k -> new ArrayList<>()).add(dataBean);
    }

    /** A msgType 6 system notice from no one in particular (uinfo id 0 "系统通知"). */
    public void systemNotice(int userId, String title, String describe, String other) {
        systemNotice(userId, null, title, describe, other);
    }

    /** A msgType 6 system notice (e.g. a new approval or friend request), shown in the conversation with `from` (null: 系统通知). */
    public void systemNotice(int userId, User from, String title, String describe, String other) {
        JsonObject info = new JsonObject(), src = new JsonObject();
        info.addProperty("title", title);
        info.addProperty("describe", describe);
        info.addProperty("other", other == null ? "" : other);
        src.addProperty("msg", title);
        src.add("systemInfo", info);
        push(userId, bean(from, userId, null, 6, src));
    }

    /** uinfo of the sender as the recipient sees it (remarks = the recipient's remark for the sender). */
    public JsonObject uinfo(User from, int to) {
        Map<Integer, Friend> fs = friends.get(to);
        Friend f = fs == null ? null : fs.get(from.id);
        JsonObject o = new JsonObject();
        o.addProperty("id", from.id);
        o.addProperty("sid", from.id);
        o.addProperty("name", from.name);
        o.addProperty("avatar", url(from.avatar));
        o.addProperty("remarks", f == null || f.bz.isEmpty() ? from.name : f.bz);
        return o;
    }

    public static JsonObject teamInfo(Group g) {
        JsonObject o = new JsonObject();
        o.addProperty("teamID", g.id);
        o.addProperty("name", g.name);
        o.addProperty("teamNo", g.members.size());
        return o;
    }

    /** A DataBean from `from` (null = system) for user `to`, copying the given fields of src. */
    public JsonObject bean(User from, int to, Group g, int msgType, JsonObject src) {
        JsonObject o = new JsonObject();
        o.addProperty("is_team", g == null ? 0 : 1);
        o.addProperty("msgType", msgType);
        o.addProperty("timestamp", System.currentTimeMillis() / 1000);
        for (String k : new String[]{"msg", "fileInfo", "graphic", "avinfo", "systemInfo"}) {
            JsonElement e = src == null ? null : src.get(k);
            if (e != null && !e.isJsonNull()) o.add(k, e.deepCopy());
        }
        if (from != null) o.add("uinfo", uinfo(from, to));
        else if (g == null) o.add("uinfo", StubServer.GSON.toJsonTree(map("id", 0, "sid", 0, "name", "系统通知", "avatar", "", "remarks", "系统通知")));
        if (g != null) o.add("teamInfo", teamInfo(g));
        return o;
    }

    /** Group notice (msgType 7–10) from `from` to the given members. */
    public void groupNotice(User from, Group g, int msgType, String msg, List<Integer> to) {
        JsonObject src = new JsonObject();
        src.addProperty("msg", msg);
        for (int uid : to) if (from == null || uid != from.id) push(uid, bean(from, uid, g, msgType, src));
    }

    /** Public URL of a stored file key (full URLs pass through). */
    public String url(String key) {
        return key == null || key.isEmpty() || key.startsWith("http") ? (key == null ? "" : key) : baseUrl + key;
    }

    /** Stores a small solid PNG under key and returns the key (see url). */
    public String image(String key, Color c) {
        try {
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) img.setRGB(x, y, c.getRGB());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            files.put(key, out.toByteArray());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return key;
    }

    private Dept addDept(int pid, String name) {
        Dept d = new Dept();
        d.id = nextId();
        d.pid = pid;
        d.name = name;
        depts.add(d);
        return d;
    }

    private User addUser(String name, String phone, Dept pos, String salary, int sex, Integer... rights) {
        User u = new User();
        u.id = users.size() + 1;
        u.name = name;
        u.phone = phone;
        u.password = "123456";
        u.number = String.format("E%03d", u.id);
        u.posId = pos.id;
        u.deptId = pos.pid;
        u.salary = salary;
        u.sex = sex;
        u.joinTime = "2020-03-01";
        u.avatar = image("avatar" + u.id + ".png", Color.getHSBColor(u.id / 7f, 0.5f, 0.9f));
        for (Integer r : rights) u.rights.add(r);
        users.add(u);
        return u;
    }

    /** One company: departments and positions, staff (password 123456), the work-bench menu, notices, doc types. */
    private void seed() {
        Dept boss = addDept(0, "总经办"), tech = addDept(0, "技术部"), money = addDept(0, "财务部"), hr = addDept(0, "人事部");
        Dept ceo = addDept(boss.id, "总经理"), dev = addDept(tech.id, "开发工程师"), qa = addDept(tech.id, "测试工程师"),
                acc = addDept(money.id, "会计"), hrp = addDept(hr.id, "人事专员");
        addUser("张三", "13800000001", ceo, "20000", 1, 1, 2, 3, 4);
        addUser("李四", "13800000002", dev, "12000", 1, 1);
        addUser("王五", "13800000003", qa, "9000", 2);
        addUser("赵六", "13800000004", acc, "8000", 2, 4);
        addUser("孙七", "13800000005", hrp, "7000", 1, 2, 3);
        User c = addUser("周八", "13800000006", hrp, "0", 1);
        c.staffType = 4;
        c.deptId = c.posId = 0;
        for (int a = 1; a <= 4; a++) for (int b = a + 1; b <= 4; b++) befriend(a, b, 1);
        Group g = new Group();
        g.id = nextId();
        g.name = "技术部群";
        g.owner = 1;
        g.members.add(1);
        g.members.add(2);
        g.members.add(3);
        groups.add(g);

        String[][] tiles = {{"我的", "WorkClock 打卡", "WorkLog 工作日志", "Wage 我的工资", "Rewards 奖惩记录", "Notice 公司公告"},
                {"审批", "Approval 我的审批", "Apply 我的申请", "Leave 请假", "Overtime 加班", "Cost 报销", "Seal 用章", "Recruit 招聘"},
                {"管理", "Project 项目", "WorkRewards 工作审核", "Staff 员工管理", "Data 业务统计", "CheckWork 考勤记录",
                        "FundFlow 资金流水", "Payroll 工资发放", "AddReward 添加奖惩"}};
        for (String[] sec : tiles) {
            List<Object> list = new ArrayList<>();
            for (int i = 1; i < sec.length; i++) {
                String[] t = sec[i].split(" ");
                list.add(map("icon", image("menu_" + t[0] + ".png", Color.getHSBColor(i / 9f, 0.6f, 0.8f)), "title", t[1], "path", t[0]));
            }
            menus.add(map("title", sec[0], "list", list));
        }
        String[][] ns = {{"关于国庆放假的通知", "10月1日至7日放假，8日正常上班。"}, {"年度体检安排", "本月20日起分批体检，请留意部门安排。"},
                {"办公室搬迁通知", "下周五起搬至新办公楼3层。"}};
        for (String[] n : ns) {
            Notice x = new Notice();
            x.id = nextId();
            x.title = n[0];
            x.desc = n[1];
            x.content = "<p>" + n[1] + "</p>";
            x.createTime = today();
            notices.add(0, x);
        }
        for (String t : new String[]{"规章制度", "技术文档", "模板"}) {
            DocType d = new DocType();
            d.id = nextId();
            d.name = t;
            docTypes.add(d);
        }
        Doc d = new Doc();
        d.id = nextId();
        d.categoryId = docTypes.get(0).id;
        d.authorId = 1;
        d.title = "员工手册";
        d.content = "<h3>考勤</h3><p>上班时间 09:00-18:00，迟到早退按制度扣款。</p>";
        d.atime = now();
        docs.add(d);
    }
}
