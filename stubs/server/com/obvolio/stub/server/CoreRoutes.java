// Stand-in back-end: login/SMS/captcha, users and menus, friends, groups, calls, company notices, documents, upload config.
package com.obvolio.stub.server;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import static com.obvolio.stub.server.Routes.map;
import static com.obvolio.stub.server.Routes.page;

class CoreRoutes {
    static final String TRTC_APPID = "1400000001";
    private static final Random RANDOM = new Random();

    static void register(Routes r, State s) {
        login(r, s);
        users(r, s);
        friends(r, s);
        groups(r, s);
        calls(r, s);
        notices(r, s);
    }

    static Map<String, Object> loginBean(State s, State.User u) {
        return map("token", s.login(u), "user_id", u.id, "name", u.name, "avatar", s.url(u.avatar), "sex", u.sex, "number", u.number);
    }

    static Map<String, Object> contact(State s, State.User u) {
        return map("id", u.id, "name", u.name, "avatar", s.url(u.avatar), "phone", u.phone);
    }

    static State.User user(State s, int id) throws Fail {
        State.User u = s.user(id);
        if (u == null) throw new Fail("用户不存在");
        return u;
    }

    private static void login(Routes r, State s) {
        r.publicPost("login/phonelogin", q -> {
            State.User u = s.userByPhone(q.need("phone", "请输入手机号"));
            if (u == null || !u.password.equals(q.str("password"))) throw new Fail("手机号或密码错误");
            if (u.staffType == 3) throw new Fail("该账号已离职");
            return loginBean(s, u);
        });
        r.publicPost("login/authlogin", q -> {
            // The union id is built by prefixing the authorization code, with no call to WeChat's
            // OAuth service, which would exchange a one-time code for the user's real union id;
            // here the same code always yields the same union id, and a code can be reused.
            String unionid = "wx-" + q.need("code", "授权失败");
            for (State.User u : s.users) if (unionid.equals(u.unionid)) return loginBean(s, u);
            return map("token", "", "unionid", unionid);
        });
        r.publicPost("web/get_rand_imgs", q -> {
            String phone = q.need("phone", "请输入手机号");
            String[] names = {"红色", "绿色", "蓝色", "黄色"};
            Color[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
            int want = RANDOM.nextInt(4);
            Set<String> right = new TreeSet<>();
            List<Object> imgs = new ArrayList<>();
            for (int i = 0; i < 8; i++) {
                int c = i == 0 ? want : RANDOM.nextInt(4), id = s.nextId();
                if (c == want) right.add(String.valueOf(id));
                imgs.add(map("img_id", id, "img", s.url(s.image("captcha_" + id + ".png", colors[c]))));
            }
            Collections.shuffle(imgs, RANDOM);
            s.captcha.put(phone, right);
            System.out.println("[stub-server] captcha for " + phone + ": " + right);
            return map("type_name", "请选择所有的" + names[want], "imgs", imgs);
        });
        r.publicPost("login/send_sms", q -> {
            String phone = q.need("phone", "请输入手机号");
            Set<String> right = s.captcha.remove(phone);
            Set<String> picked = new TreeSet<>();
            for (Integer i : q.ints("types")) picked.add(String.valueOf(i));
            if (right == null || !right.equals(picked)) throw new Fail("图形验证码错误，请重新选择");
            // The six-digit code is only printed to the server console on the next lines and no
            // text message is sent, whereas a real SMS endpoint delivers the code to the phone;
            // the code is stored under "phone:sendtype", so "login/reg" only accepts one requested
            // with sendtype 3.
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            s.sms.put(phone + ":" + q.integer("sendtype"), code);
            System.out.println("[stub-server] SMS code for " + phone + " (sendtype " + q.integer("sendtype") + "): " + code);
            return "";
        });
        r.publicPost("login/reg", q -> {
            String phone = q.need("phone", "请输入手机号"), unionid = q.need("unionid", "请先微信授权");
            String code = s.sms.get(phone + ":3");
            if (code == null || !code.equals(q.str("code"))) throw new Fail("短信验证码错误");
            s.sms.remove(phone + ":3");
            State.User u = s.userByPhone(phone);
            if (u == null) {
                u = new State.User();
                u.id = s.users.size() + 1;
                u.phone = phone;
                u.password = phone.substring(Math.max(0, phone.length() - 6));
                u.name = "用户" + phone.substring(Math.max(0, phone.length() - 4));
                u.number = String.format("E%03d", u.id);
                u.staffType = 4;
                s.users.add(u);
            }
            for (State.User o : s.users) if (unionid.equals(o.unionid)) o.unionid = null;
            u.unionid = unionid;
            return loginBean(s, u);
        });
        r.post("common/get_config", q -> Upload.token());
    }

    private static void users(Routes r, State s) {
        r.post("message/get_user_info", q -> {
            State.User me = q.me(), u = user(s, q.integer("id"));
            Map<Integer, State.Friend> mine = s.friends.get(me.id);
            State.Friend f = mine == null ? null : mine.get(u.id);
            return map("id", u.id, "name", u.name, "avatar", s.url(u.avatar), "sex", u.sex, "bz", f == null ? "" : f.bz,
                    "position_name", s.positionName(u), "source", u.id == me.id ? 1 : f == null ? 0 : f.source,
                    "number", u.number, "phone", u.phone);
        });
        r.post("home/editname", q -> {
            q.me().name = q.need("name", "请输入姓名");
            return "";
        });
        r.post("home/editsex", q -> {
            int sex = q.integer("type", -1);
            if (sex < 0 || sex > 2) throw new Fail("性别错误");
            q.me().sex = sex;
            return "";
        });
        r.post("home/editavatar", q -> {
            q.me().avatar = q.need("avatar", "请上传头像");
            return "";
        });
        r.post("user/userlist", q -> {
            int type = q.integer("type");
            List<Object> all = new ArrayList<>(), auth = new ArrayList<>();
            for (State.User u : s.users) {
                if (u.staffType > 2) continue;
                all.add(map("id", u.id, "text", u.name));
                if (type == 0 || u.rights.contains(type)) auth.add(map("id", u.id, "text", u.name));
            }
            return map("all_data", all, "auth_data", auth);
        });
        r.post("message/search_user", q -> {
            String c = q.need("cont", "请输入搜索内容");
            for (State.User u : s.users) if (c.equals(u.phone) || c.equals(u.number) || c.equals(u.name)) return contact(s, u);
            throw new Fail("用户不存在");
        });
        r.post("common/get_phone_menus", q -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> sec : s.menus) {
                List<Object> list = new ArrayList<>();
                for (Object o : (List<?>) sec.get("list")) {
                    Map<?, ?> t = (Map<?, ?>) o;
                    list.add(map("icon", s.url((String) t.get("icon")), "title", t.get("title"), "path", t.get("path")));
                }
                out.add(map("title", sec.get("title"), "list", list));
            }
            return out;
        });
    }

    private static void friends(Routes r, State s) {
        r.post("message/friend_list", q -> {
            State.User me = q.me();
            List<Object> out = new ArrayList<>();
            if (q.integer("is_qun") == 1) {
                for (State.Group g : s.groups)
                    if (g.members.contains(me.id))
                        out.add(map("gid", g.id, "gname", g.name, "is_top", 0, "last_user", g.lastUser, "last_msg", g.lastMsg));
                return out;
            }
            Map<Integer, State.Friend> mine = s.friends.get(me.id);
            if (mine != null) for (Map.Entry<Integer, State.Friend> e : mine.entrySet()) {
                State.User u = s.user(e.getKey());
                Map<String, Object> c = contact(s, u);
                if (!e.getValue().bz.isEmpty()) c.put("name", e.getValue().bz);
                out.add(c);
            }
            return out;
        });
        r.post("message/get_wati_friend", q -> {
            State.User me = q.me();
            List<Object> out = new ArrayList<>();
            long week = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
            for (State.FriendReq f : s.friendReqs) {
                if (f.to != me.id) continue;
                if (f.state == 1 && f.time < week) f.state = 4;
                Map<String, Object> c = contact(s, s.user(f.from));
                c.put("id", f.id);
                c.put("uid", f.from);
                c.put("type", f.state);
                out.add(0, c);
            }
            return out;
        });
        r.post("message/add_friend", q -> {
            State.User me = q.me(), u = user(s, q.integer("yid"));
            if (u.id == me.id) throw new Fail("不能添加自己为好友");
            if (s.isFriend(me.id, u.id)) throw new Fail("对方已经是你的好友");
            State.FriendReq f = null;
            for (State.FriendReq x : s.friendReqs) if (x.from == me.id && x.to == u.id && x.state == 1) f = x;
            if (f == null) {
                f = new State.FriendReq();
                f.id = s.nextId();
                f.from = me.id;
                f.to = u.id;
                s.friendReqs.add(f);
            }
            f.source = q.integer("status", 4);
            f.time = System.currentTimeMillis();
            s.systemNotice(u.id, me, "好友申请", me.name + "请求添加你为好友", "");
            return "";
        });
        r.post("message/make_friend", q -> {
            State.User me = q.me();
            State.FriendReq f = null;
            for (State.FriendReq x : s.friendReqs) if (x.id == q.integer("id") && x.to == me.id) f = x;
            if (f == null) throw new Fail("好友申请不存在");
            if (f.state != 1) throw new Fail("该申请已处理或已过期");
            if (q.integer("status") != 1) {
                f.state = 3;
                return "";
            }
            f.state = 2;
            s.befriend(me.id, f.from, f.source);
            String remark = q.str("remark");
            if (remark != null && !remark.trim().isEmpty()) s.friends.get(me.id).get(f.from).bz = remark.trim();
            for (State.FriendReq x : s.friendReqs) if (x.from == me.id && x.to == f.from && x.state == 1) x.state = 2;
            return "";
        });
        r.post("message/del_friend", q -> {
            State.User me = q.me();
            int id = q.integer("id");
            if (!s.isFriend(me.id, id)) throw new Fail("对方不是你的好友");
            s.friends.get(me.id).remove(id);
            s.friends.get(id).remove(me.id);
            return "";
        });
        r.post("message/update_friend_desc", q -> {
            State.User me = q.me();
            int id = q.integer("id");
            if (!s.isFriend(me.id, id)) throw new Fail("对方不是你的好友");
            String bz = q.str("bz");
            s.friends.get(me.id).get(id).bz = bz == null ? "" : bz.trim();
            return "";
        });
    }

    static State.Group group(State s, int id) throws Fail {
        State.Group g = s.group(id);
        if (g == null) throw new Fail("群聊不存在");
        return g;
    }

    static State.Group memberGroup(State s, Req q, String idName) throws Fail {
        State.Group g = group(s, q.integer(idName));
        if (!g.members.contains(q.me().id)) throw new Fail("你不在该群聊中");
        return g;
    }

    static String names(State s, List<Integer> ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) b.append(b.length() == 0 ? "" : "、").append(s.user(id).name);
        return b.toString();
    }

    /** Users of ids that exist and are not yet in g, in order. */
    static List<Integer> newMembers(State s, State.Group g, List<Integer> ids) {
        List<Integer> out = new ArrayList<>();
        for (int id : ids) if (s.user(id) != null && !g.members.contains(id) && !out.contains(id)) out.add(id);
        return out;
    }

    private static void groups(Routes r, State s) {
        r.post("message/create_qun", q -> {
            State.User me = q.me();
            State.Group g = new State.Group();
            g.members.add(me.id);
            List<Integer> added = newMembers(s, g, q.ints("ids"));
            if (added.isEmpty()) throw new Fail("请选择群成员");
            g.members.addAll(added);
            g.id = s.nextId();
            g.owner = me.id;
            String name = q.str("name");
            g.name = name == null || name.trim().isEmpty() ? names(s, g.members) : name.trim();
            s.groups.add(g);
            s.groupNotice(me, g, 8, me.name + "邀请" + names(s, added) + "加入了群聊", g.members);
            return g.id;
        });
        r.post("message/get_group_peo", q -> {
            State.Group g = group(s, q.integer("group_id"));
            List<Object> out = new ArrayList<>();
            for (int id : g.members) {
                Map<String, Object> c = contact(s, s.user(id));
                c.put("is_owner", id == g.owner ? 1 : 0);
                out.add(c);
            }
            return out;
        });
        r.post("message/add_qun_user", q -> {
            State.Group g = memberGroup(s, q, "id");
            List<Integer> added = newMembers(s, g, q.ints("yid"));
            if (added.isEmpty()) throw new Fail("请选择要邀请的人");
            g.members.addAll(added);
            s.groupNotice(q.me(), g, 8, q.me().name + "邀请" + names(s, added) + "加入了群聊", g.members);
            return "";
        });
        r.post("message/del_qun_peo", q -> {
            State.Group g = memberGroup(s, q, "id");
            if (g.owner != q.me().id) throw new Fail("只有群主可以移除成员");
            List<Integer> gone = new ArrayList<>();
            for (int id : q.ints("ids")) if (id != g.owner && g.members.contains(id) && !gone.contains(id)) gone.add(id);
            if (gone.isEmpty()) throw new Fail("请选择要移除的成员");
            g.members.removeAll(gone);
            s.groupNotice(q.me(), g, 9, q.me().name + "将" + names(s, gone) + "移出了群聊", g.members);
            s.groupNotice(null, g, 10, "你已被移出群聊“" + g.name + "”", gone);
            return "";
        });
        r.post("message/get_group_name", q -> group(s, q.integer("id")).name);
        r.post("message/update_qun_name", q -> {
            State.Group g = memberGroup(s, q, "id");
            g.name = q.need("name", "请输入群名称");
            s.groupNotice(q.me(), g, 7, q.me().name + "修改群名为" + g.name, g.members);
            return "";
        });
        r.post("message/out_qun", q -> {
            State.Group g = memberGroup(s, q, "id");
            State.User me = q.me();
            g.members.remove((Integer) me.id);
            if (g.members.isEmpty()) {
                s.groups.remove(g);
                return "";
            }
            if (g.owner == me.id) g.owner = g.members.get(0);
            s.groupNotice(me, g, 9, me.name + "退出了群聊", g.members);
            return "";
        });
        r.post("message/scan_code_add", q -> {
            State.Group g = group(s, q.integer("id"));
            State.User me = q.me();
            if (g.members.contains(me.id)) return "";
            g.members.add(me.id);
            s.groupNotice(me, g, 8, me.name + "通过扫描二维码加入了群聊", g.members);
            return "";
        });
        r.post("message/qun_notice_list", q -> {
            State.Group g = memberGroup(s, q, "id");
            List<Object> out = new ArrayList<>();
            for (State.GroupNotice n : g.notices)
                out.add(0, map("id", n.id, "atime", s.user(n.uid).name + " " + n.time, "content", n.content));
            return out;
        });
        r.post("message/add_qun_notice", q -> {
            State.Group g = memberGroup(s, q, "id");
            State.GroupNotice n = new State.GroupNotice();
            n.id = s.nextId();
            n.uid = q.me().id;
            n.time = State.now();
            n.content = q.need("content", "请输入公告内容");
            g.notices.add(n);
            return "";
        });
        r.post("message/del_qun_notice", q -> {
            State.Group g = memberGroup(s, q, "id");
            for (State.GroupNotice n : g.notices) {
                if (n.id != q.integer("gid")) continue;
                if (n.uid != q.me().id && g.owner != q.me().id) throw new Fail("只有群主或发布人可以删除公告");
                g.notices.remove(n);
                return "";
            }
            throw new Fail("公告不存在");
        });
        r.post("message/get_msg", q -> {
            List<Object> queued = s.offline.get(q.me().id);
            return queued == null ? new ArrayList<>() : new ArrayList<>(queued);
        });
    }

    /** A stand-in TRTC userSig for uid in room (no media server checks it). */
    static String sign(int uid, int room) {
        return "stub-sig-" + uid + "-" + room;
    }

    private static void calls(Routes r, State s) {
        r.post("message/call_user", q -> {
            State.User me = q.me(), u = user(s, q.integer("sid"));
            if (u.id == me.id) throw new Fail("不能呼叫自己");
            int type = q.integer("type", 2), room = s.nextId();
            Map<String, Object> av = map("type", type, "status", 1, "appid", TRTC_APPID, "sign", sign(u.id, room), "room_id", room);
            s.chat.deliver(u.id, s.bean(me, u.id, null, 5, StubServer.GSON.toJsonTree(map("avinfo", av)).getAsJsonObject()));
            return map("appid", TRTC_APPID, "sign", sign(me.id, room), "room_id", room);
        });
        r.post("message/call_qun", q -> {
            State.Group g = memberGroup(s, q, "qid");
            State.User me = q.me();
            List<Integer> in = new ArrayList<>();
            in.add(me.id);
            for (int id : q.ints("sid")) if (g.members.contains(id) && !in.contains(id)) in.add(id);
            if (in.size() < 2) throw new Fail("请选择通话成员");
            int type = q.integer("type", 2), room = s.nextId();
            s.calls.put(g.id, in);
            StringBuilder ids = new StringBuilder();
            for (int id : in) ids.append(ids.length() == 0 ? "" : ",").append(id);
            for (int id : in) {
                if (id == me.id) continue;
                Map<String, Object> av = map("type", type, "status", 1, "appid", TRTC_APPID, "sign", sign(id, room),
                        "room_id", room, "peoNum", in.size(), "userIds", ids.toString());
                s.chat.deliver(id, s.bean(me, id, g, 5, StubServer.GSON.toJsonTree(map("avinfo", av)).getAsJsonObject()));
            }
            return map("appid", TRTC_APPID, "sign", sign(me.id, room), "room_id", room);
        });
    }

    private static void notices(Routes r, State s) {
        r.post("notice/notice_list", q -> {
            List<Object> all = new ArrayList<>();
            for (State.Notice n : s.notices) all.add(map("id", n.id, "title", n.title, "create_time", n.createTime, "desc", n.desc));
            return page(all, q.integer("page", 1), q.integer("size", 15));
        });
        r.post("notice/notice_detail", q -> {
            for (State.Notice n : s.notices)
                if (n.id == q.integer("id")) return map("id", n.id, "title", n.title, "create_time", n.createTime, "content", n.content);
            throw new Fail("公告不存在");
        });
        r.post("data/typelist", q -> {
            List<Object> out = new ArrayList<>();
            for (State.DocType t : s.docTypes) out.add(map("id", t.id, "name", t.name));
            return out;
        });
        r.post("data/addtype", q -> {
            String name = q.need("name", "请输入分类名称");
            for (State.DocType t : s.docTypes) if (t.name.equals(name)) throw new Fail("分类已存在");
            State.DocType t = new State.DocType();
            t.id = s.nextId();
            t.name = name;
            s.docTypes.add(t);
            return "";
        });
        r.post("data/adddata", q -> {
            int cat = q.integer("category_id");
            Set<Integer> cats = new HashSet<>();
            for (State.DocType t : s.docTypes) cats.add(t.id);
            if (!cats.contains(cat)) throw new Fail("请选择分类");
            State.Doc d = new State.Doc();
            d.id = s.nextId();
            d.categoryId = cat;
            d.title = q.need("title", "请输入标题");
            d.content = q.need("content", "请输入内容");
            d.authorId = q.me().id;
            d.atime = State.now();
            s.docs.add(0, d);
            return "";
        });
        r.post("data/datalist", q -> {
            int cat = q.integer("category_id");
            String title = q.str("title");
            List<Object> all = new ArrayList<>();
            for (State.Doc d : s.docs) {
                if (cat != 0 && d.categoryId != cat || title != null && !d.title.contains(title)) continue;
                State.User a = s.user(d.authorId);
                all.add(map("id", d.id, "title", d.title, "name", a.name, "atime", d.atime, "content", d.content, "avatar", s.url(a.avatar)));
            }
            return page(all, q.integer("page", 1), q.integer("limit", 20));
        });
    }
}
