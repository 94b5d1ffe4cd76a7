// Stand-in back-end: approvals (leave, overtime, recruit, reimbursement, project sign/receipt/finish) and their chain of approvers.
package com.obvolio.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.obvolio.stub.server.Routes.map;
import static com.obvolio.stub.server.WorkState.money;
import static com.obvolio.stub.server.WorkState.num;

class Approvals {
    static void register(Routes r, State s, WorkState w) {
        r.post("approval/typelist", q -> {
            List<Object> out = new ArrayList<>();
            for (int i = 1; i < WorkState.CATEGORIES.length; i++) out.add(map("id", i, "name", WorkState.CATEGORIES[i]));
            return out;
        });
        r.post("approval/addqingjia", q -> {
            List<String> t = times(q);
            create(w, q, 2, q.need("type", "请选择请假类型"), map("stime", t.get(0), "etime", t.get(1), "info", text(q, "info")));
            return "";
        });
        r.post("approval/addjiaban", q -> {
            List<String> t = times(q);
            String hours = q.need("time", "请填写加班时长").replaceAll("[^0-9.]", "");
            create(w, q, 3, "", map("stime", t.get(0), "etime", t.get(1), "info", text(q, "info"), "time", hours));
            return "";
        });
        r.post("approval/addzhaoping", q -> {
            if (q.integer("need_num") <= 0) throw new Fail("请填写招聘人数");
            create(w, q, 5, q.need("type", "请填写招聘岗位"),
                    map("need_num", q.integer("need_num"), "xuqiu", text(q, "xuqiu"), "dtime", text(q, "dtime")));
            return "";
        });
        r.post("approval/addbaoxiao", q -> {
            List<Object> rows = new ArrayList<>();
            for (JsonElement e : q.arr("mingxi")) {
                JsonObject m = e.getAsJsonObject();
                List<Object> imgs = new ArrayList<>();
                if (m.has("imgs")) for (JsonElement i : m.getAsJsonArray("imgs")) imgs.add(map("url", i.getAsJsonObject().get("url").getAsString()));
                rows.add(map("cash", money(num(str(m, "cash"))), "xiaofei_time", str(m, "xiaofei_time"), "content", str(m, "content"), "imgs", imgs));
            }
            if (rows.isEmpty()) throw new Fail("请添加报销明细");
            create(w, q, 1, q.need("type", "请选择报销类型"), rows);
            return "";
        });
        r.post("approval/approvallist", q -> {
            int me = q.me().id, tab = q.integer("type", 1);
            List<Object> rows = new ArrayList<>();
            for (WorkState.Approval a : w.approvals) {
                boolean pending = false;
                int mine = 0; // my own decision: 1 agreed, 2 refused or sent back
                for (WorkState.Step st : a.steps) {
                    pending |= st.uid == me && st.status == 1 && a.type == 0;
                    if (st.uid == me && st.type != 0) mine = st.type;
                }
                if (tab == 1 && a.uid == me || tab == 2 && pending || tab == 3 && mine != 0 || tab == 4 && a.cc.contains(me)) {
                    Map<String, Object> row = row(s, a);
                    // the done tab shows what I decided, not where the whole application stands
                    if (tab == 3) row.put("type", mine);
                    rows.add(row);
                }
            }
            return Routes.page(rows, q.integer("page", 1), q.integer("limit", 15));
        });
        r.post("approval/passapproval", q -> {
            WorkState.Approval a = approval(w, q.integer("id"));
            int i = active(a, q.me().id);
            WorkState.Step st = a.steps.get(i);
            st.status = 2;
            st.type = 1;
            st.content = text(q, "content");
            if (i + 1 < a.steps.size()) {
                WorkState.Step next = a.steps.get(i + 1);
                next.status = 1;
                next.type = 0;
                next.content = "";
                s.systemNotice(next.uid, "审批提醒", w.name(a.uid) + "的" + WorkState.CATEGORIES[a.category] + "待您审批", null);
                return "";
            }
            a.type = 1;
            passed(s, w, a, q);
            s.systemNotice(a.uid, "审批结果", "您的" + WorkState.CATEGORIES[a.category] + "已通过", null);
            return "";
        });
        r.post("approval/refuseapproval", q -> {
            WorkState.Approval a = approval(w, q.integer("id"));
            int i = active(a, q.me().id);
            WorkState.Step st = a.steps.get(i);
            String content = q.need("content", "请填写审批意见");
            boolean back = q.integer("type", 1) == 2;
            if (back && i == 0) throw new Fail("已是第一级审批，不能退回");
            st.type = 2;
            st.content = content;
            if (back) {
                st.status = 3;
                WorkState.Step prev = a.steps.get(i - 1);
                prev.status = 1;
                prev.type = 0;
                return "";
            }
            st.status = 2;
            a.type = 2;
            if (a.category == 6) w.project(a.projectId).isQian = 0;
            s.systemNotice(a.uid, "审批结果", "您的" + WorkState.CATEGORIES[a.category] + "已被拒绝", null);
            return "";
        });
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static String text(Req q, String k) {
        return q.str(k) == null ? "" : q.str(k);
    }

    static List<String> times(Req q) throws Fail {
        List<String> t = new ArrayList<>();
        for (JsonElement e : q.arr("times")) t.add(e.getAsString());
        if (t.size() < 2 || t.get(0).isEmpty() || t.get(1).isEmpty()) throw new Fail("请选择开始和结束时间");
        if (t.get(0).compareTo(t.get(1)) > 0) throw new Fail("结束时间不能早于开始时间");
        return t;
    }

    /** Creates an approval of the current user from the body's shenpi_id / chaosong_id. */
    static WorkState.Approval create(WorkState w, Req q, int category, String typename, Object info) throws Fail {
        List<Integer> approvers = q.ints("shenpi_id");
        if (approvers.isEmpty()) throw new Fail("请选择审批人");
        for (Integer id : approvers) if (w.s.user(id) == null) throw new Fail("审批人不存在");
        return w.approval(q.me().id, category, typename, info, approvers, q.ints("chaosong_id"));
    }

    static WorkState.Approval approval(WorkState w, int id) throws Fail {
        for (WorkState.Approval a : w.approvals) if (a.id == id) return a;
        throw new Fail("审批不存在");
    }

    /** Index of uid's active step; fails when it is not uid's turn. */
    static int active(WorkState.Approval a, int uid) throws Fail {
        for (int i = 0; a.type == 0 && i < a.steps.size(); i++) if (a.steps.get(i).status == 1 && a.steps.get(i).uid == uid) return i;
        throw new Fail("当前不是您审批");
    }

    static Map<String, Object> row(State s, WorkState.Approval a) {
        State.User u = s.user(a.uid);
        List<Object> steps = new ArrayList<>();
        for (int i = 0; i < a.steps.size(); i++) {
            WorkState.Step st = a.steps.get(i);
            steps.add(map("name", s.user(st.uid).name, "content", st.content, "status", st.status, "type", st.type, "user_id", st.uid,
                    // the app reads is_first of the first step to hide "back to the previous step"
                    "is_first", i == 0 && st.status == 1 ? 1 : 0));
        }
        return map("approver_id", a.id, "category_id", a.category, "username", u.name, "typename", a.typename, "type", a.type,
                "create_time", a.createTime, "department_name", s.departmentName(u), "otherdata", map("shenpi", steps, "info", a.info));
    }

    /** The side effects of an approval that passed its last approver. */
    @SuppressWarnings("unchecked")
    static void passed(State s, WorkState w, WorkState.Approval a, Req q) throws Fail {
        State.User me = q.me();
        Map<String, Object> x = a.extra;
        if (a.category == 1) {
            WorkState.Category c = w.category(q.integer("cate_id"), 2);
            for (Object o : (List<Object>) a.info) {
                Map<String, Object> m = (Map<String, Object>) o;
                w.record(2, c.name, w.name(a.uid) + "报销：" + m.get("content"), (String) m.get("cash"), State.now(), "");
            }
        } else if (a.category == 6) {
            WorkState.Project p = w.project(a.projectId);
            p.type = 2;
            p.isQian = 1;
            if (q.integer("project_manager_id") > 0) p.pm = q.integer("project_manager_id");
            p.members = q.ints("other_id");
            p.name = (String) x.get("name");
            p.cash = (String) x.get("cash");
            p.dingjin = (String) x.get("dingjin");
            p.qianyueTime = (String) x.get("qianyue_time");
            p.endTime = (String) x.get("end_time");
            p.hetong = (Map<String, Object>) x.get("hetong");
            for (Map<String, Object> f : (List<Map<String, Object>>) x.get("other_pdf")) Projects.addFile(s, p, 1, f);
            if (num(p.dingjin) > 0) receipt(w, p, "定金", p.dingjin, p.qianyueTime, "签约定金");
            w.log(p, me, "项目签约通过，项目经理：" + w.name(p.pm), null);
        } else if (a.category == 7) {
            WorkState.Project p = w.project(a.projectId);
            WorkState.Category c = w.category(q.integer("cate_id"), 1);
            receipt(w, p, c.name, (String) x.get("cash"), (String) x.get("date"), (String) x.get("content"));
            w.log(p, me, "回款" + x.get("cash") + "元", null);
        } else if (a.category == 9) {
            WorkState.Project p = w.project(a.projectId);
            p.type = 4;
            p.finishTime = (String) x.get("end_time");
            w.log(p, me, "项目完工", null);
        }
    }

    /** A payment received on a project: contract row, received total and a finance income record. */
    static void receipt(WorkState w, WorkState.Project p, String category, String cash, String date, String desc) {
        p.receipts.add(map("cate_name", category, "price", money(num(cash)), "crate_time", date));
        p.yishou = money(num(p.yishou) + num(cash));
        w.record(1, category, p.name + (desc == null || desc.isEmpty() ? "" : "：" + desc), money(num(cash)), State.now(), p.name);
    }
}
