// Stand-in back-end: work-bench state (attendance, work items, approvals, projects, rewards, wages, work logs, finance).
package com.obvolio.stub.server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.obvolio.stub.server.Routes.map;

public class WorkState {
    /** Work hours the attendance is measured against. */
    static final int WORK_START = 9 * 60, WORK_END = 18 * 60;
    /** Deduction per late arrival or early leave, in yuan. */
    static final double ATTENDANCE_FINE = 50;
    static final String[] REWARD_TYPES = {"", "奖金", "提成", "罚款", "积分奖励", "积分处罚"};
    static final String[] CATEGORIES = {"", "费用报销", "请假", "加班", "用章", "招聘", "项目签约", "项目回款", "调休", "项目完成"};

    /** One user's attendance on one day. */
    public static class Punch {
        public int id, uid, startNum, endNum;
        public boolean card;
        public String date, startTime = "", startAddress = "", startDesc = "", startReply = "",
                endTime = "", endAddress = "", endDesc = "", endReply = "";
    }

    /** A calendar / divide-work task: type 0 to start, 1 started, 2 ended, 3 audited; status 1 normal, 2 overtime, 3 early. */
    public static class Work {
        public int id, uid, projectId, type, status;
        public String date, start, end, content, ended = "";
    }

    public static class Step {
        public int uid, status, type;
        public String content = "";
    }

    /** An approval moving along its approvers; type 0 pending, 1 passed, 2 refused. */
    public static class Approval {
        public int id, category, uid, projectId, type;
        public String typename = "", createTime = State.now();
        public Object info;
        public List<Step> steps = new ArrayList<>();
        public List<Integer> cc = new ArrayList<>();
        /** What the pass side effect applies (sign data, cash, reimbursement rows). */
        public Map<String, Object> extra = new LinkedHashMap<>();
    }

    public static class ProjectFile {
        public int id, type;
        public String title, url;
    }

    public static class ProjectNotice {
        public int id, type;
        public List<Integer> receivers;
        public String title, content, createTime = State.now();
    }

    /** type 1 signing, 2 ongoing, 3 given up, 4 finished. */
    public static class Project {
        public int id, type = 1, zanting, isQian, sell, pm;
        public String name, xiansuo, cash = "0.00", yishou = "0.00", dingjin = "0.00", qianyueTime = "", endTime = "",
                finishTime = "", createTime = State.now(), updateTime = State.now();
        public Map<String, Object> hetong;
        public List<Integer> members = new ArrayList<>(), customers = new ArrayList<>();
        public List<ProjectFile> files = new ArrayList<>();
        public List<Map<String, Object>> receipts = new ArrayList<>();
        public List<ProjectNotice> notices = new ArrayList<>();
        /** day -> log entries {name, content, imgs}, newest day first. */
        public Map<String, List<Object>> logs = new LinkedHashMap<>();
    }

    public static class Reward {
        public int id, uid, type, projectId;
        public double num;
        public String month, info, atime = State.now();
    }

    /** A generated wage; type 0 generated, 1 ready, 2 issued (then frozen). */
    public static class Wage {
        public int id, uid, type;
        public String month;
        public Map<String, Object> issued;
    }

    public static class WorkLog {
        public int id, uid;
        public String content, atime = State.now();
        public List<String> imgs = new ArrayList<>();
        public Set<Integer> likes = new HashSet<>();
        public List<Object[]> comments = new ArrayList<>();
    }

    /** A finance category: kind 1 income, 2 expense. */
    public static class Category {
        public int id, kind;
        public String name;
    }

    /** A finance record (type 1 income, 2 expense); project names the project for project income. */
    public static class Money {
        public int type;
        public String name, cause, price, createTime = State.now(), project = "";
    }

    final State s;
    public final List<Punch> punches = new ArrayList<>();
    public final List<Work> works = new ArrayList<>();
    public final List<Approval> approvals = new ArrayList<>();
    public final List<Project> projects = new ArrayList<>();
    public final List<Reward> rewards = new ArrayList<>();
    public final List<Wage> wages = new ArrayList<>();
    public final List<WorkLog> logs = new ArrayList<>();
    public final List<Category> categories = new ArrayList<>();
    public final List<Money> money = new ArrayList<>();
    /** Project clue sources (线索来源) by id; 0 = own development. */
    public final Map<Integer, String> clues = new LinkedHashMap<>();

    WorkState(State s) {
        this.s = s;
    }

    /** Called once after the core seed (users, departments exist). */
    void seed() {
        String[] cats = {"1 项目回款", "1 定金", "1 其他收入", "2 差旅费", "2 办公用品", "2 餐饮费", "2 交通费", "2 工资"};
        for (String c : cats) {
            Category x = new Category();
            x.id = s.nextId();
            x.kind = Integer.parseInt(c.substring(0, 1));
            x.name = c.substring(2);
            categories.add(x);
        }
        String[] clue = {"自主开发", "网络推广", "客户介绍", "展会"};
        for (int i = 0; i < clue.length; i++) clues.put(i, clue[i]);
        Calendar c = Calendar.getInstance();
        String thisMonth = month(c), lastMonth;
        c.add(Calendar.MONTH, -1);
        lastMonth = month(c);
        record(1, "其他收入", "注册资本金", "200000.00", lastMonth + "-01 10:00", "");
        record(2, "办公用品", "办公桌椅采购", "3600.00", lastMonth + "-12 15:30", "");
        record(2, "差旅费", "客户拜访差旅", "1280.50", thisMonth + "-01 09:30", "");
        // 用章、调休 have no creating screen: one pending example each, 李四 asking 张三.
        Approval seal = approval(2, 4, "合同章", map("info", "签订采购合同"), java.util.Collections.singletonList(1), new ArrayList<>());
        seal.createTime = thisMonth + "-01 10:00";
        String day = State.today();
        approval(2, 8, "", map("before_times", list(day, "09:00"), "after_times", list(day, "18:00"), "info", "周末加班调休"),
                java.util.Collections.singletonList(1), new ArrayList<>());
    }

    static List<Object> list(Object... xs) {
        List<Object> l = new ArrayList<>();
        for (Object x : xs) l.add(x);
        return l;
    }

    static String month(Calendar c) {
        return String.format("%d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
    }

    /** Normalises "2021-3", "2021-03" or "2021-03-05" to "2021-03"; null/blank to this month. */
    static String month(String m) {
        if (m == null || m.trim().isEmpty()) return month(Calendar.getInstance());
        String[] p = m.trim().split("-");
        return p.length < 2 ? m.trim() : String.format("%s-%02d", p[0], Integer.parseInt(p[1]));
    }

    static String money(double d) {
        return String.format("%.2f", d);
    }

    static double num(String s) {
        try {
            return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    Money record(int type, String name, String cause, String price, String time, String project) {
        Money m = new Money();
        m.type = type;
        m.name = name;
        m.cause = cause;
        m.price = price;
        m.createTime = time;
        m.project = project;
        money.add(m);
        return m;
    }

    Category category(int id, int kind) {
        for (Category c : categories) if (c.id == id) return c;
        for (Category c : categories) if (c.kind == kind) return c;
        return null;
    }

    Project project(int id) throws Fail {
        for (Project p : projects) if (p.id == id) return p;
        throw new Fail("项目不存在");
    }

    String name(int uid) {
        State.User u = s.user(uid);
        return u == null ? "" : u.name;
    }

    void log(Project p, State.User by, String content, List<Object> imgs) {
        List<Object> day = p.logs.remove(State.today());
        if (day == null) day = new ArrayList<>();
        day.add(0, map("name", by == null ? "系统" : by.name, "content", content, "imgs", imgs == null ? new ArrayList<>() : imgs));
        Map<String, List<Object>> all = new LinkedHashMap<>();
        all.put(State.today(), day);
        all.putAll(p.logs);
        p.logs.clear();
        p.logs.putAll(all);
        p.updateTime = State.now();
    }

    /** A new approval: steps from approvers in order (the first one active), cc list, pending. */
    Approval approval(int uid, int category, String typename, Object info, List<Integer> approvers, List<Integer> cc) {
        Approval a = new Approval();
        a.id = s.nextId();
        a.uid = uid;
        a.category = category;
        a.typename = typename == null ? "" : typename;
        a.info = info;
        for (int i = 0; i < approvers.size(); i++) {
            Step st = new Step();
            st.uid = approvers.get(i);
            st.status = i == 0 ? 1 : 0;
            a.steps.add(st);
        }
        a.cc.addAll(cc);
        approvals.add(0, a);
        if (!a.steps.isEmpty() && s.chat != null) s.systemNotice(a.steps.get(0).uid, "审批提醒", name(uid) + "的" + CATEGORIES[category] + "待您审批", null);
        return a;
    }

    Punch punch(int uid, String date) {
        for (Punch p : punches) if (p.uid == uid && p.date.equals(date)) return p;
        return null;
    }

    /** The wage of uid for month, live from salary, rewards and attendance (or as frozen when issued). */
    Map<String, Object> wage(Wage w) {
        if (w.issued != null) return w.issued;
        State.User u = s.user(w.uid);
        double salary = num(u.salary), security = salary * 0.08, fund = salary * 0.07, total = salary - security - fund;
        List<Object> income = new ArrayList<>(), deduct = new ArrayList<>();
        for (int t = 1; t < REWARD_TYPES.length; t++) {
            List<Object> rows = new ArrayList<>();
            double sum = 0;
            for (Reward r : rewards) {
                if (r.uid != w.uid || r.type != t || !r.month.equals(w.month)) continue;
                double n = t == 3 || t == 5 ? -r.num : r.num;
                rows.add(map("id", r.id, "info", r.info, "num", money(n)));
                sum += n;
            }
            if (t <= 3) total += sum;
            if (!rows.isEmpty()) income.add(map("name", REWARD_TYPES[t], "num", money(sum), "data", rows));
        }
        int days = 0;
        List<Object> late = new ArrayList<>(), early = new ArrayList<>();
        for (Punch p : punches) {
            if (p.uid != w.uid || !p.date.startsWith(w.month)) continue;
            days++;
            if (p.startNum > 0) late.add(map("id", p.id, "info", p.date + " 迟到" + p.startNum + "分钟", "num", money(-ATTENDANCE_FINE)));
            if (p.endNum > 0) early.add(map("id", p.id, "info", p.date + " 早退" + p.endNum + "分钟", "num", money(-ATTENDANCE_FINE)));
        }
        if (!late.isEmpty()) deduct.add(map("name", "迟到", "num", money(-ATTENDANCE_FINE * late.size()), "data", late));
        if (!early.isEmpty()) deduct.add(map("name", "早退", "num", money(-ATTENDANCE_FINE * early.size()), "data", early));
        total -= ATTENDANCE_FINE * (late.size() + early.size());
        return map("id", w.id, "avatar", s.url(u.avatar), "username", u.name, "position_name", s.positionName(u),
                "all_num", money(total), "salary", money(salary), "security", money(security), "fund", money(fund),
                "worker_num", String.valueOf(days), "xunhuan", income, "xunhuan1", deduct);
    }
}
