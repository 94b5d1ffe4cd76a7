// Stand-in back-end: work-bench endpoints (attendance, work items, staff, wages and rewards, work logs, business data).
package com.obvolio.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.obvolio.stub.server.Routes.map;
import static com.obvolio.stub.server.Routes.page;
import static com.obvolio.stub.server.WorkState.money;
import static com.obvolio.stub.server.WorkState.num;

class WorkRoutes {
    static void register(Routes r, State s) {
        WorkState w = s.work;
        attendance(r, s, w);
        works(r, s, w);
        staff(r, s, w);
        wages(r, s, w);
        workLogs(r, s, w);
        data(r, w);
        Approvals.register(r, s, w);
        Projects.register(r, s, w);
    }

    static Map<String, Object> user(State s, State.User u) {
        return map("id", u.id, "name", u.name, "avatar", s.url(u.avatar), "phone", u.phone);
    }

    /** Staff who work here (interns and employed; not left, not customers). */
    static boolean staff(State.User u) {
        return u.staffType == 1 || u.staffType == 2;
    }

    /** Whether u sits in department / position id (or in a position of department id). */
    static boolean under(State s, State.User u, int id) {
        State.Dept d = s.dept(u.deptId);
        return u.deptId == id || u.posId == id || d != null && d.pid == id;
    }

    /** "2021-3-5" → "2021-03-05". */
    static String day(String d) {
        String[] p = d.trim().split("-");
        return p.length < 3 ? d.trim() : String.format("%s-%02d-%02d", p[0], Integer.parseInt(p[1]), Integer.parseInt(p[2].trim()));
    }

    static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim());
    }

    static String clock() {
        return new SimpleDateFormat("HH:mm").format(new java.util.Date());
    }

    // ---- 考勤 ----

    static Map<String, Object> punch(State s, WorkState.Punch p) {
        State.User u = s.user(p.uid);
        return map("id", p.id, "is_zao", 2, "avatar", s.url(u.avatar), "name", u.name, "position_name", s.positionName(u),
                "start_time", p.startTime, "start_num", p.startNum, "start_address", p.startAddress, "start_desc", p.startDesc,
                "start_reply", p.startReply, "end_time", p.endTime, "end_num", p.endNum, "end_address", p.endAddress,
                "end_desc", p.endDesc, "end_reply", p.endReply);
    }

    /** The counters of a set of records (strings, as the screens read them with getString). */
    static Map<String, Object> counters(List<WorkState.Punch> ps) {
        int normal = 0, late = 0, early = 0, card = 0;
        for (WorkState.Punch p : ps) {
            if (p.startNum == 0 && p.endNum == 0) normal++;
            if (p.startNum > 0) late++;
            if (p.endNum > 0) early++;
            if (p.card) card++;
        }
        return map("normal", "" + normal, "late", "" + late, "early", "" + early, "card", "" + card);
    }

    private static void attendance(Routes r, State s, WorkState w) {
        r.get("attendance/get_attendance", q -> {
            WorkState.Punch p = w.punch(q.me().id, State.today());
            return p == null ? new ArrayList<>() : punch(s, p);
        });
        r.post("attendance/get_day_attendance", q -> {
            WorkState.Punch p = w.punch(q.me().id, day(q.need("times", "请选择日期")));
            return p == null ? new ArrayList<>() : punch(s, p);
        });
        r.post("attendance/start_attendance", q -> {
            if (w.punch(q.me().id, State.today()) != null) throw new Fail("今天已打过上班卡");
            WorkState.Punch p = new WorkState.Punch();
            p.id = s.nextId();
            p.uid = q.me().id;
            p.date = State.today();
            p.startTime = clock();
            p.startNum = Math.max(0, minutes(p.startTime) - WorkState.WORK_START);
            p.startAddress = q.str("address") == null ? "" : q.str("address");
            p.startDesc = q.str("desc") == null ? "" : q.str("desc");
            w.punches.add(p);
            return "";
        });
        r.post("attendance/end_attendance", q -> {
            WorkState.Punch p = w.punch(q.me().id, State.today());
            if (p == null) throw new Fail("请先打上班卡");
            p.endTime = clock();
            p.endNum = Math.max(0, WorkState.WORK_END - minutes(p.endTime));
            p.endAddress = q.str("address") == null ? "" : q.str("address");
            p.endDesc = q.str("desc") == null ? "" : q.str("desc");
            return "";
        });
        r.post("attendance/attendance_list", q -> {
            int uid = q.integer("uid") > 0 ? q.integer("uid") : q.me().id;
            String[] range = q.need("dates", "请选择日期").split("\\s+-\\s+|~");
            String from = day(range[0]), to = day(range[range.length - 1]);
            List<WorkState.Punch> mine = new ArrayList<>();
            for (WorkState.Punch p : w.punches)
                if (p.uid == uid && p.date.compareTo(from) >= 0 && p.date.compareTo(to) <= 0) mine.add(p);
            mine.sort(Comparator.comparing((WorkState.Punch p) -> p.date).reversed());
            List<Object> days = new ArrayList<>();
            for (int i = 0; i < mine.size(); i++) {
                List<Object> one = new ArrayList<>();
                one.add(punch(s, mine.get(i)));
                days.add(map("date", mine.get(i).date, "datas", one));
            }
            Map<String, Object> out = counters(mine);
            out.put("data", days);
            return out;
        });
        r.post("attendance/attendance_lists", q -> {
            String date = q.str("date") == null || q.str("date").isEmpty() ? State.today() : day(q.str("date"));
            List<WorkState.Punch> that = new ArrayList<>();
            for (WorkState.Punch p : w.punches) if (p.date.equals(date)) that.add(p);
            that.sort(Comparator.comparing(p -> p.startTime));
            List<Object> rows = new ArrayList<>();
            for (WorkState.Punch p : that) rows.add(punch(s, p));
            Map<String, Object> out = page(rows, q.integer("page", 1), q.integer("size", 30));
            out.putAll(counters(that));
            return out;
        });
        r.post("attendance/change_attendance", q -> {
            for (WorkState.Punch p : w.punches) {
                if (p.id != q.integer("aid")) continue;
                String desc = q.str("desc") == null ? "" : q.str("desc");
                if (q.integer("status") == 2) {
                    p.endNum = q.integer("mins");
                    p.endReply = desc;
                } else {
                    p.startNum = q.integer("mins");
                    p.startReply = desc;
                }
                p.card = true;
                return "";
            }
            throw new Fail("考勤记录不存在");
        });
    }

    // ---- 工作安排与审核 ----

    static WorkState.Work work(WorkState w, int id) throws Fail {
        for (WorkState.Work x : w.works) if (x.id == id) return x;
        throw new Fail("工作不存在");
    }

    /** Stores one task per renwu item for uid. */
    static void addWorks(State s, WorkState w, int uid, int projectId, Iterable<JsonElement> renwu) throws Fail {
        for (JsonElement e : renwu) {
            JsonObject o = e.getAsJsonObject();
            WorkState.Work x = new WorkState.Work();
            x.id = s.nextId();
            x.uid = uid;
            x.projectId = o.has("project_id") ? o.get("project_id").getAsInt() : projectId;
            if (!o.has("content") || !o.has("end_date")) throw new Fail("请填写工作内容和日期");
            x.content = o.get("content").getAsString();
            x.date = day(o.get("end_date").getAsString());
            List<String> t = new ArrayList<>();
            if (o.has("times")) for (JsonElement h : o.getAsJsonArray("times")) t.add(h.getAsString());
            x.start = t.isEmpty() ? "09:00" : t.get(0);
            x.end = t.size() < 2 ? "18:00" : t.get(1);
            w.works.add(x);
        }
    }

    private static void works(Routes r, State s, WorkState w) {
        r.post("home/addwork", q -> {
            int uid = q.integer("user_id") > 0 ? q.integer("user_id") : q.me().id;
            if (s.user(uid) == null) throw new Fail("员工不存在");
            addWorks(s, w, uid, 0, q.arr("renwu"));
            return "";
        });
        r.post("home/mobile_today_work", q -> {
            String date = q.str("date") == null ? State.today() : day(q.str("date"));
            Map<Integer, List<Object>> byUser = new LinkedHashMap<>();
            byUser.put(q.me().id, new ArrayList<>());
            for (WorkState.Work x : w.works) {
                if (!x.date.equals(date)) continue;
                String title = "日常工作";
                for (WorkState.Project p : w.projects) if (p.id == x.projectId) title = p.name;
                byUser.computeIfAbsent(x.uid, k -> new ArrayList<>()).add(map("id", x.id, "name", title,
                        "content", x.start + "-" + x.end + " " + x.content, "type", x.type, "status", x.status));
            }
            List<Object> out = new ArrayList<>();
            for (Map.Entry<Integer, List<Object>> e : byUser.entrySet()) {
                if (e.getValue().isEmpty()) continue;
                State.User u = s.user(e.getKey());
                out.add(map("avatar", s.url(u.avatar), "name", u.name, "is_self", u.id == q.me().id ? 1 : 0, "data", e.getValue()));
            }
            return out;
        });
        r.post("home/biginwork", q -> {
            WorkState.Work x = work(w, q.integer("labor_id"));
            if (x.uid != q.me().id) throw new Fail("你不能开始这个工作");
            if (x.type != 0) throw new Fail("工作已开始");
            x.type = 1;
            return "";
        });
        r.post("home/endwork", q -> {
            WorkState.Work x = work(w, q.integer("labor_id"));
            if (x.uid != q.me().id) throw new Fail("你不能结束这个工作");
            if (x.type != 1) throw new Fail("工作未开始");
            x.type = 2;
            x.ended = State.now();
            return "";
        });
        r.post("home/auditwork", q -> {
            WorkState.Work x = work(w, q.integer("labor_id"));
            if (x.uid == q.me().id) throw new Fail("不能审核自己的工作");
            if (x.type != 2) throw new Fail("工作未完成");
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                long late = (f.parse(x.ended).getTime() - f.parse(x.date + " " + x.end).getTime()) / 60000;
                x.status = late > 0 ? 2 : late < -60 ? 3 : 1;
            } catch (ParseException e) {
                x.status = 1;
            }
            x.type = 3;
            return "";
        });
    }

    // ---- 组织架构与员工 ----

    private static void staff(Routes r, State s, WorkState w) {
        r.post("common/sj_lists", q -> {
            List<Object> out = new ArrayList<>();
            for (State.Dept d : s.depts) {
                if (d.pid != 0) continue;
                List<Object> pos = new ArrayList<>();
                for (State.Dept p : s.depts) {
                    if (p.pid != d.id) continue;
                    List<Object> people = new ArrayList<>();
                    for (State.User u : s.users) if (staff(u) && u.posId == p.id) people.add(map("label", u.name, "value", u.id));
                    pos.add(map("id", p.id, "name", p.name, "children", people));
                }
                out.add(map("id", d.id, "name", d.name, "children", pos));
            }
            return out;
        });
        r.post("common/mobile_lists", q -> {
            List<Object> out = new ArrayList<>();
            for (State.Dept d : s.depts) {
                if (d.pid != q.integer("pid")) continue;
                List<Object> kids = new ArrayList<>();
                for (State.Dept p : s.depts) if (p.pid == d.id) kids.add(map("id", p.id, "name", p.name, "children", new ArrayList<>()));
                out.add(map("id", d.id, "name", d.name, "children", kids));
            }
            return out;
        });
        r.post("department/department_list", q -> {
            List<Object> out = new ArrayList<>();
            for (State.Dept d : s.depts) {
                if (d.pid != q.integer("pid")) continue;
                List<Object> kids = new ArrayList<>();
                for (State.Dept p : s.depts) if (p.pid == d.id) kids.add(map("value", p.id, "label", p.name));
                out.add(map("value", d.id, "label", d.name, "children", kids));
            }
            return map("data", out);
        });
        r.post("politics/add_staff", q -> {
            String name = q.need("name", "请输入姓名"), phone = q.need("phone", "请输入手机号");
            if (s.userByPhone(phone) != null) throw new Fail("该手机号已存在");
            List<Integer> depos = q.ints("depos");
            State.Dept at = depos.isEmpty() ? null : s.dept(depos.get(depos.size() - 1));
            if (at == null) throw new Fail("请选择部门职位");
            State.User u = new State.User();
            for (State.User x : s.users) u.id = Math.max(u.id, x.id);
            u.id++;
            u.name = name;
            u.phone = phone;
            u.password = phone.length() > 6 ? phone.substring(phone.length() - 6) : phone;
            u.number = String.format("E%03d", u.id);
            u.deptId = at.pid == 0 ? at.id : at.pid;
            u.posId = at.pid == 0 ? 0 : at.id;
            u.salary = money(num(q.str("salary")));
            u.joinTime = q.str("join_time") == null ? State.today() : q.str("join_time");
            u.internshipTime = q.str("internship_time") == null ? "" : q.str("internship_time");
            u.staffType = u.internshipTime.isEmpty() ? 2 : 1;
            s.users.add(u);
            return "";
        });
        r.post("politics/staff_list", q -> {
            List<Integer> path = q.ints("serch_id");
            List<Object> rows = new ArrayList<>();
            for (State.User u : s.users)
                if (staff(u) && (path.isEmpty() || under(s, u, path.get(path.size() - 1)))) rows.add(user(s, u));
            return page(rows, q.integer("page", 1), q.integer("size", 20));
        });
        r.post("politics/staff_detail", q -> {
            State.User u = s.user(q.integer("id"));
            if (u == null) throw new Fail("员工不存在");
            return map("id", u.id, "avatar", s.url(u.avatar), "name", u.name, "number", u.number, "department_name", s.departmentName(u),
                    "position_name", s.positionName(u), "phone", u.phone, "salary", u.salary, "type", u.staffType,
                    "internship_time", u.internshipTime, "join_time", u.joinTime);
        });
    }

    // ---- 奖惩与工资 ----

    static WorkState.Wage wage(WorkState w, int id) throws Fail {
        for (WorkState.Wage x : w.wages) if (x.id == id) return x;
        throw new Fail("工资单不存在");
    }

    /** The staff member a picker path [level 1, level 2, staff] names, or 0. */
    static int last(List<Integer> path) {
        return path.isEmpty() ? 0 : path.get(path.size() - 1);
    }

    private static void wages(Routes r, State s, WorkState w) {
        r.post("reward/addreword", q -> {
            int type = q.integer("type");
            if (s.user(q.integer("user_id")) == null) throw new Fail("请选择员工");
            if (type < 1 || type >= WorkState.REWARD_TYPES.length) throw new Fail("请选择奖惩类型");
            if (q.num("num") <= 0) throw new Fail("请输入金额");
            WorkState.Reward x = new WorkState.Reward();
            x.id = s.nextId();
            x.uid = q.integer("user_id");
            x.type = type;
            x.projectId = q.integer("project_id");
            x.num = q.num("num");
            x.month = WorkState.month(q.str("yx_time"));
            x.info = q.str("info") == null ? "" : q.str("info");
            w.rewards.add(0, x);
            return "";
        });
        r.post("reward/rewordlist", q -> {
            String month = q.str("time") == null || q.str("time").isEmpty() ? null : WorkState.month(q.str("time"));
            List<Integer> chose = q.ints("chose");
            List<Object> rows = new ArrayList<>();
            for (WorkState.Reward x : w.rewards) {
                int jc = x.type == 3 || x.type == 5 ? 2 : 1;
                if (jc != q.integer("type", 1) || month != null && !x.month.equals(month) || !chose.isEmpty() && !chose.contains(x.uid)) continue;
                State.User u = s.user(x.uid);
                rows.add(map("id", x.id, "avatar", s.url(u.avatar), "username", u.name, "position_name", s.positionName(u), "info", x.info,
                        "jc", jc, "title", WorkState.REWARD_TYPES[x.type], "num", money(x.num), "atime", x.atime));
            }
            return page(rows, q.integer("page", 1), q.integer("limit", 15));
        });
        r.post("reward/delreword", q -> {
            if (!w.rewards.removeIf(x -> x.id == q.integer("id"))) throw new Fail("记录不存在");
            return "";
        });
        r.post("wage/makewage", q -> {
            String month = WorkState.month(q.str("date"));
            int uid = last(q.ints("user_id"));
            int made = 0;
            for (State.User u : s.users) {
                if (!staff(u) || uid > 0 && u.id != uid) continue;
                WorkState.Wage x = null;
                for (WorkState.Wage y : w.wages) if (y.uid == u.id && y.month.equals(month)) x = y;
                if (x != null && x.type == 2) continue;
                if (x == null) {
                    x = new WorkState.Wage();
                    x.id = s.nextId();
                    x.uid = u.id;
                    x.month = month;
                    w.wages.add(x);
                }
                x.type = 0;
                made++;
            }
            if (made == 0) throw new Fail("没有可生成的工资");
            return "";
        });
        r.post("wage/caiwuwagelist", q -> {
            String month = WorkState.month(q.str("time"));
            int uid = last(q.ints("user_id"));
            List<Object> rows = new ArrayList<>();
            for (WorkState.Wage x : w.wages) {
                if (!x.month.equals(month) || uid > 0 && x.uid != uid) continue;
                Map<String, Object> m = w.wage(x);
                rows.add(map("id", x.id, "avatar", m.get("avatar"), "username", m.get("username"), "position_name", m.get("position_name"),
                        "all_num", m.get("all_num"), "type", x.type));
            }
            return page(rows, q.integer("page", 1), q.integer("size", 30));
        });
        r.post("wage/cxmakewage", q -> {
            WorkState.Wage x = wage(w, q.integer("wage_id"));
            if (x.type == 2) throw new Fail("工资已发放");
            x.type = 1;
            return "";
        });
        r.post("wage/surefafang", q -> {
            WorkState.Wage x = wage(w, q.integer("wage_id"));
            if (x.type == 2) throw new Fail("工资已发放");
            x.issued = w.wage(x);
            x.type = 2;
            w.record(2, "工资", x.issued.get("username") + " " + x.month + "工资", (String) x.issued.get("all_num"), State.now(), "");
            return "";
        });
        r.post("wage/caiwuwagedetail", q -> w.wage(wage(w, q.integer("id"))));
        r.post("wage/mobilewagelist", q -> {
            int uid = q.integer("user_id") > 0 ? q.integer("user_id") : q.me().id;
            String month = WorkState.month(q.str("time"));
            for (WorkState.Wage x : w.wages) if (x.uid == uid && x.month.equals(month)) return w.wage(x);
            return new LinkedHashMap<>();
        });
    }

    // ---- 工作日志 ----

    static WorkState.WorkLog workLog(WorkState w, int id) throws Fail {
        for (WorkState.WorkLog x : w.logs) if (x.id == id) return x;
        throw new Fail("日志不存在");
    }

    private static void workLogs(Routes r, State s, WorkState w) {
        r.post("worklog/addworklog", q -> {
            WorkState.WorkLog x = new WorkState.WorkLog();
            x.id = s.nextId();
            x.uid = q.me().id;
            x.content = q.need("content", "请输入日志内容");
            for (JsonElement e : q.arr("imgs")) x.imgs.add(e.getAsJsonObject().get("url").getAsString());
            w.logs.add(0, x);
            return "";
        });
        r.post("worklog/worklog", q -> {
            String month = q.str("date") == null || q.str("date").isEmpty() ? null : WorkState.month(q.str("date"));
            int at = last(q.ints("user_id"));
            List<Object> rows = new ArrayList<>();
            for (WorkState.WorkLog x : w.logs) {
                State.User u = s.user(x.uid);
                if (month != null && !x.atime.startsWith(month) || at > 0 && !under(s, u, at)) continue;
                List<Object> imgs = new ArrayList<>(), comments = new ArrayList<>();
                for (String i : x.imgs) imgs.add(map("url", i));
                for (Object[] c : x.comments) comments.add(map("username", w.name((Integer) c[0]), "content", c[1]));
                rows.add(map("id", x.id, "avatar", s.url(u.avatar), "username", u.name, "sex", u.sex, "position_name", s.positionName(u),
                        "atime", x.atime, "content", x.content, "comment_num", x.comments.size(), "zan_num", x.likes.size(),
                        "is_zan", x.likes.contains(q.me().id) ? 1 : 0, "imgs", imgs, "comment", comments));
            }
            return page(rows, q.integer("page", 1), q.integer("limit", 10));
        });
        r.post("worklog/dianzan", q -> {
            WorkState.WorkLog x = workLog(w, q.integer("log_id"));
            if (!x.likes.remove(q.me().id)) x.likes.add(q.me().id);
            return "";
        });
        r.post("worklog/addcomment", q -> {
            workLog(w, q.integer("log_id")).comments.add(new Object[]{q.me().id, q.need("content", "请输入评论内容")});
            return "";
        });
    }

    // ---- 财务与数据中心 ----

    static double sum(WorkState w, int type, String prefix) {
        double t = 0;
        for (WorkState.Money m : w.money) if (m.type == type && m.createTime.startsWith(prefix)) t += num(m.price);
        return t;
    }

    /** The newest record of a type, or an empty one. */
    static WorkState.Money latest(WorkState w, int type) {
        WorkState.Money out = new WorkState.Money();
        out.price = out.cause = out.createTime = "";
        for (WorkState.Money m : w.money) if (m.type == type && m.createTime.compareTo(out.createTime) >= 0) out = m;
        return out;
    }

    private static void data(Routes r, WorkState w) {
        r.post("common/financial_lists", q -> {
            List<Object> out = new ArrayList<>();
            for (WorkState.Category c : w.categories)
                if (q.integer("type") == 0 || c.kind == q.integer("type")) out.add(map("id", c.id, "name", c.name));
            return out;
        });
        r.post("financial/financial_lists", q -> {
            List<WorkState.Money> all = new ArrayList<>(w.money);
            all.sort(Comparator.comparing((WorkState.Money m) -> m.createTime).reversed());
            List<Object> rows = new ArrayList<>();
            for (WorkState.Money m : all)
                rows.add(map("name", m.name, "cause", m.cause, "create_time", m.createTime, "price", m.price, "type", m.type));
            return page(rows, q.integer("page", 1), q.integer("size", 30));
        });
        r.post("politics/data_tong", q -> {
            Calendar c = Calendar.getInstance();
            String month = WorkState.month(c);
            c.add(Calendar.MONTH, -1);
            String last = WorkState.month(c);
            double before = 0, cash = 0, got = 0, wait = 0;
            for (WorkState.Money m : w.money) if (m.createTime.compareTo(month) < 0) before += (m.type == 1 ? 1 : -1) * num(m.price);
            List<Object> waiting = new ArrayList<>();
            for (WorkState.Project p : w.projects) {
                if (p.type != 2 && p.type != 4) continue;
                cash += num(p.cash);
                got += num(p.yishou);
                double left = num(p.cash) - num(p.yishou);
                wait += left;
                if (left > 0) waiting.add(map("name", p.name, "money", money(left)));
            }
            WorkState.Money in = latest(w, 1), out = latest(w, 2);
            return map("income_money", money(sum(w, 1, month)), "pay_money", money(sum(w, 2, month)),
                    "all_money", money(sum(w, 1, "") - sum(w, 2, "")), "last_month", money(before),
                    "project_rate", String.format("%.1f", cash == 0 ? 0 : got * 100 / cash), "wait_pay", money(wait), "wait_project", waiting,
                    "income_info_price", in.price, "income_info_cause", in.cause, "income_info_change_time", in.createTime,
                    "pay_price", out.price, "pay_cause", out.cause, "pay_change_time", out.createTime,
                    "last_income_money", money(sum(w, 1, last)), "last_pay_money", money(sum(w, 2, last)), "project_name", in.project);
        });
        r.post("politics/project_curve", q -> {
            Calendar c = Calendar.getInstance();
            String month = WorkState.month(c);
            List<Object> days = new ArrayList<>(), values = new ArrayList<>();
            for (int d = 1; d <= c.get(Calendar.DAY_OF_MONTH); d++) {
                String dd = String.format("%02d", d);
                double t = 0;
                for (WorkState.Money m : w.money)
                    if (m.type == 1 && !m.project.isEmpty() && m.createTime.startsWith(month + "-" + dd)) t += num(m.price);
                days.add(dd);
                values.add(t);
            }
            return map("qux", map("xAxis", map("data", days), "series", WorkState.list(map("data", values))));
        });
        r.post("politics/project_list", q -> {
            String month = WorkState.month((String) null);
            List<Object> rows = new ArrayList<>();
            for (WorkState.Money m : w.money)
                if (m.type == 1 && !m.project.isEmpty() && m.createTime.startsWith(month))
                    rows.add(0, map("name", m.project, "price", m.price, "create_time", m.createTime, "desc", m.cause));
            return page(rows, q.integer("page", 1), q.integer("size", 20));
        });
    }
}
