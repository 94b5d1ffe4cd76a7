// Stand-in back-end: projects (list, detail, files, contract, members, logs, divided work, sign/finish/receipt approvals, 通知函).
package com.obvolio.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.obvolio.stub.server.Routes.map;
import static com.obvolio.stub.server.WorkState.money;
import static com.obvolio.stub.server.WorkState.num;

class Projects {
    static void register(Routes r, State s, WorkState w) {
        r.post("project/projectlist", q -> {
            List<Object> rows = new ArrayList<>();
            for (WorkState.Project p : w.projects) if (p.type == q.integer("type", 1)) rows.add(row(s, w, p, q.me()));
            return Routes.page(rows, q.integer("page", 1), q.integer("limit", 15));
        });
        r.post("home/projectlist", q -> {
            int me = q.me().id;
            List<Object> out = new ArrayList<>();
            for (WorkState.Project p : w.projects)
                if (p.type <= 2 && (q.me().rights.contains(1) || p.sell == me || p.pm == me || p.members.contains(me)))
                    out.add(map("id", p.id, "name", p.name));
            return out;
        });
        r.post("project/addproceject", q -> {
            WorkState.Project p = new WorkState.Project();
            p.id = s.nextId();
            p.name = q.need("name", "请输入项目名称");
            p.sell = q.me().id;
            p.xiansuo = w.clues.getOrDefault(q.integer("xiansuo_id"), w.clues.get(0));
            for (State.User u : s.users) if (u.staffType == 4) p.customers.add(u.id);
            for (JsonElement e : q.arr("pdf")) addFile(s, p, 1, file(e.getAsJsonObject()));
            w.projects.add(0, p);
            w.log(p, q.me(), "创建了项目", null);
            return "";
        });
        r.post("project/projectinfo", q -> {
            WorkState.Project p = project(w, q);
            State.User me = q.me();
            List<Object> customers = new ArrayList<>();
            for (int id : p.customers) customers.add(WorkRoutes.user(s, s.user(id)));
            return map("data", map("name", p.name, "project_manager", p.pm, "project_cash", p.cash, "yishou_cash", p.yishou,
                    "qianyue_time", p.qianyueTime, "end_time", p.endTime, "shengyu", left(p, false), "is_sell", p.sell == me.id ? 1 : 0,
                    "is_project_manager", p.pm == me.id ? 1 : 0, "is_member", p.members.contains(me.id) ? 1 : 0,
                    "pro_name", w.name(p.pm), "sell_name", w.name(p.sell), "sell_manager", p.sell, "is_zanting", p.zanting, "type", p.type),
                    "baba_id", customers);
        });
        r.post("project/projectdetail", q -> {
            WorkState.Project p = project(w, q);
            List<Object> pdf = new ArrayList<>(), imgs = new ArrayList<>();
            for (WorkState.ProjectFile f : p.files) (f.type == 2 ? imgs : pdf).add(map("id", f.id, "title", f.title, "url", f.url));
            return map("data", WorkState.list(WorkState.list("项目名称", p.name), WorkState.list("项目经理", w.name(p.pm)),
                    WorkState.list("销售经理", w.name(p.sell)), WorkState.list("线索来源", p.xiansuo), WorkState.list("创建时间", p.createTime),
                    WorkState.list("签约时间", p.qianyueTime), WorkState.list("完成时间", p.finishTime)), "pdf", pdf, "imgs", imgs);
        });
        r.post("project/projecthetong", q -> {
            WorkState.Project p = project(w, q);
            return map("project_cash", p.cash, "yishou_cash", p.yishou, "hetong", p.hetong, "data", p.receipts);
        });
        r.post("project/projectuser", q -> {
            WorkState.Project p = project(w, q);
            List<Object> out = new ArrayList<>();
            group(s, out, "项目经理", p.pm == 0 ? new ArrayList<>() : WorkState.list(p.pm));
            group(s, out, "销售经理", WorkState.list(p.sell));
            group(s, out, "项目成员", new ArrayList<>(p.members));
            return out;
        });
        r.post("project/projectlog", q -> {
            WorkState.Project p = project(w, q);
            return p.logs.isEmpty() ? new ArrayList<>() : p.logs;
        });
        r.post("project/projectmingxi", q -> {
            WorkState.Project p = w.project(q.integer("project_id"));
            List<Object> rows = new ArrayList<>();
            for (WorkState.Work x : w.works)
                if (x.projectId == p.id && (q.integer("user_id") == 0 || x.uid == q.integer("user_id")))
                    rows.add(map("end_date", x.date, "content", w.name(x.uid) + "：" + x.content, "times", WorkState.list(x.start, x.end),
                            "type", Math.min(x.type, 2)));
            return Routes.page(rows, q.integer("page", 1), q.integer("limit", 15));
        });
        r.post("project/addprojectmingxi", q -> {
            WorkState.Project p = w.project(q.integer("project_id"));
            if (p.pm != q.me().id) throw new Fail("只有项目经理可以分配工作");
            int uid = WorkRoutes.last(q.ints("user_id"));
            if (s.user(uid) == null) throw new Fail("请选择员工");
            WorkRoutes.addWorks(s, w, uid, p.id, q.arr("renwu"));
            w.log(p, q.me(), "给" + w.name(uid) + "分配了工作", null);
            return "";
        });
        r.post("project/addfujia", q -> {
            WorkState.Project p = w.project(q.integer("project_id"));
            int type = q.integer("type", 1);
            Map<String, Object> f = addFile(s, p, type, map("title", q.need("title", "请选择文件"), "url", q.need("url", "请选择文件")));
            w.log(p, q.me(), type == 2 ? "上传了图片" : "上传了附件 " + f.get("title"), type == 2 ? WorkState.list(map("url", f.get("url"))) : null);
            return f;
        });
        r.post("project/deletefujia", q -> {
            List<Integer> ids = q.ints("id");
            for (WorkState.Project p : w.projects) p.files.removeIf(f -> ids.contains(f.id));
            return "";
        });
        r.post("project/fangqipro", q -> move(w, q, 1, 3, "放弃了项目"));
        r.post("project/chongqipro", q -> move(w, q, 3, 1, "重启了项目"));
        r.post("project/zantingpro", q -> pause(w, q, 1, "暂停了项目"));
        r.post("project/goonpro", q -> pause(w, q, 0, "继续了项目"));
        r.post("project/qianyueproject", q -> {
            WorkState.Project p = w.project(q.integer("project_id"));
            if (p.type != 1 || p.isQian == 1) throw new Fail("项目不在待签约状态");
            if (p.sell != q.me().id) throw new Fail("只有销售经理可以签约");
            String cash = money(num(q.need("project_cash", "请输入项目金额")));
            Map<String, Object> hetong = q.obj("hetong").has("url") ? file(q.obj("hetong")) : null;
            List<Object> other = new ArrayList<>();
            for (JsonElement e : q.arr("other_pdf")) other.add(file(e.getAsJsonObject()));
            String name = q.str("name") == null || q.str("name").isEmpty() ? p.name : q.str("name");
            WorkState.Approval a = Approvals.create(w, q, 6, "", map("project_name", name, "project_cash", cash,
                    "dingjin_cansh", money(num(q.str("dingjin_cash"))),
                    "hetong", map("url", hetong == null ? "" : hetong.get("url"), "name", hetong == null ? "" : hetong.get("title"))));
            a.projectId = p.id;
            a.extra.putAll(map("name", name, "cash", cash, "dingjin", money(num(q.str("dingjin_cash"))),
                    "qianyue_time", Approvals.text(q, "qianyue_time"), "end_time", Approvals.text(q, "end_time"), "hetong", hetong, "other_pdf", other));
            p.isQian = 1;
            w.log(p, q.me(), "提交了签约审批", null);
            return "";
        });
        r.post("project/projectwangong", q -> {
            WorkState.Project p = w.project(q.integer("project_id"));
            if (p.type != 2) throw new Fail("项目不在进行中");
            if (p.pm != q.me().id) throw new Fail("只有项目经理可以申请完工");
            String end = q.need("end_time", "请选择完成时间");
            WorkState.Approval a = Approvals.create(w, q, 9, "", map("project_name", p.name, "end_time", end));
            a.projectId = p.id;
            a.extra.put("end_time", end);
            w.log(p, q.me(), "提交了完工审批", null);
            return "";
        });
        r.post("project/projectshoukuan", q -> {
            WorkState.Project p = w.project(q.integer("project_id"));
            if (p.type != 2 && p.type != 4) throw new Fail("项目未签约");
            if (num(q.str("cash")) <= 0) throw new Fail("请输入回款金额");
            String cash = money(num(q.str("cash"))), date = q.need("date", "请选择收款时间"), content = Approvals.text(q, "content");
            WorkState.Approval a = Approvals.create(w, q, 7, "", map("project_name", p.name, "price", cash, "shou_time", date, "desc", content));
            a.projectId = p.id;
            a.extra.putAll(map("cash", cash, "date", date, "content", content));
            w.log(p, q.me(), "提交了回款审批 " + cash + "元", null);
            return "";
        });
        r.post("project/projectjiafang", q -> {
            List<Object> out = new ArrayList<>();
            for (int id : project(w, q).customers) out.add(map("value", id, "label", w.name(id)));
            return out;
        });
        r.post("project/tongzhihanlist", q -> {
            List<Object> out = new ArrayList<>();
            for (WorkState.ProjectNotice n : project(w, q).notices) {
                List<String> names = new ArrayList<>();
                for (int id : n.receivers) names.add(w.name(id));
                out.add(map("id", n.id, "title", n.title, "receive_name", String.join("、", names), "create_time", n.createTime, "type", n.type));
            }
            return out;
        });
        r.post("project/addtongzhihan", q -> {
            WorkState.Project p = w.project(q.integer("project_id"));
            WorkState.ProjectNotice n = new WorkState.ProjectNotice();
            n.id = s.nextId();
            n.title = q.need("title", "请输入标题");
            n.content = q.need("content", "请输入内容");
            n.receivers = q.ints("receive_id");
            if (n.receivers.isEmpty()) throw new Fail("请选择接收人");
            n.type = q.integer("is_shenhe") == 1 ? 0 : 1;
            p.notices.add(0, n);
            for (int id : n.receivers) s.systemNotice(id, "项目通知函", p.name + "：" + n.title, null);
            w.log(p, q.me(), "发送了通知函 " + n.title, null);
            return "";
        });
        r.post("project/tongzhihandetail", q -> {
            for (WorkState.Project p : w.projects)
                for (WorkState.ProjectNotice n : p.notices)
                    if (n.id == q.integer("han_id")) return map("title", n.title, "create_time", n.createTime, "content", n.content);
            throw new Fail("通知函不存在");
        });
        r.post("project/fxaddowner", q -> {
            WorkState.Project p = w.project(q.integer("project_id"));
            List<Integer> to = q.me().staffType == 4 ? p.customers : p.members;
            if (!to.contains(q.me().id) && p.sell != q.me().id && p.pm != q.me().id) to.add(q.me().id);
            return "";
        });
    }

    static WorkState.Project project(WorkState w, Req q) throws Fail {
        return w.project(q.integer("project_id"));
    }

    static Map<String, Object> file(JsonObject o) {
        return map("title", Approvals.str(o, "title"), "url", Approvals.str(o, "url"));
    }

    static Map<String, Object> addFile(State s, WorkState.Project p, int type, Map<String, Object> f) {
        WorkState.ProjectFile x = new WorkState.ProjectFile();
        x.id = s.nextId();
        x.type = type;
        x.title = (String) f.get("title");
        x.url = (String) f.get("url");
        p.files.add(x);
        return map("id", x.id, "title", x.title, "url", x.url);
    }

    static void group(State s, List<Object> out, String title, List<Object> ids) {
        List<Object> kids = new ArrayList<>();
        for (Object id : ids) kids.add(map("title", s.user((Integer) id).name, "user_id", id));
        if (!kids.isEmpty()) out.add(map("title", title, "children", kids));
    }

    /** Remaining time: "剩余N天" in lists, the bare day count in the detail of an ongoing project. */
    static String left(WorkState.Project p, boolean list) {
        if (p.zanting == 1) return "暂停中";
        if (p.type != 2) return p.type == 1 ? "待签约" : p.type == 3 ? "已放弃" : "已完成";
        long days = 0;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            if (!p.endTime.isEmpty()) days = (f.parse(p.endTime.split(" ")[0]).getTime() - f.parse(State.today()).getTime()) / 86400000L;
        } catch (ParseException e) {
            days = 0;
        }
        return list ? (days < 0 ? "已超期" + -days + "天" : "剩余" + days + "天") : String.valueOf(days);
    }

    static Map<String, Object> row(State s, WorkState w, WorkState.Project p, State.User me) {
        List<Object> members = new ArrayList<>();
        for (int id : p.members) members.add(map("name", w.name(id), "avatar", s.url(s.user(id).avatar)));
        String log = "";
        for (List<Object> day : p.logs.values()) {
            log = (String) ((Map<?, ?>) day.get(0)).get("content");
            break;
        }
        return map("id", p.id, "name", p.name, "sell_name", w.name(p.sell), "pro_name", w.name(p.pm), "xiansuo", p.xiansuo, "type", p.type,
                "sell_manager", p.sell, "jinqi_time", p.updateTime, "update_time", p.updateTime, "project_manager", p.pm, "log", log,
                "shengyu", left(p, true), "isQian", p.isQian, "is_sell", p.sell == me.id ? 1 : 0, "is_project_manager", p.pm == me.id ? 1 : 0,
                "is_member", p.members.contains(me.id) ? 1 : 0, "is_zanting", p.zanting, "member", members);
    }

    static Object move(WorkState w, Req q, int from, int to, String what) throws Fail {
        WorkState.Project p = project(w, q);
        if (p.type != from) throw new Fail("项目状态已变化");
        if (p.sell != q.me().id) throw new Fail("只有销售经理可以操作");
        p.type = to;
        p.isQian = 0;
        w.log(p, q.me(), what, null);
        return "";
    }

    static Object pause(WorkState w, Req q, int zanting, String what) throws Fail {
        WorkState.Project p = project(w, q);
        if (p.type != 2) throw new Fail("项目不在进行中");
        if (p.pm != q.me().id) throw new Fail("只有项目经理可以操作");
        p.zanting = zanting;
        w.log(p, q.me(), what, null);
        return "";
    }
}
