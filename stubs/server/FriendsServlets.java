/* Replacement server (stubs/): the friend circle and the secret circle: feeds, comments, likes, forwards and profiles. */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The older servlets of com.elvato.friends, plain-text JSON replies. Posts (table "friendposts"): id,
 * type ("0" friend circle, "1" secret), phone (author), content, colorCode, image, x, y, keyword,
 * time, likes and forwards (phones), comments ({id, postId, phone, content, replyTo, time}).
 * Interactions on a user's posts (table "friendhudong"): type, owner, phone, kind, postId, read.
 */
public class FriendsServlets {
    static final int PAGE = 10;
    private static int nextId = 1;

    static void register(final ReplacementServer s) {
        // 一页动态：type，page（从 0 起）
        s.servlet("selectCircle_servlet", call -> {
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject p : posts(s)) {
                if (p.getString("type").equals(call.required("type"))) all.add(0, p);
            }
            int from = Integer.parseInt(call.required("page")) * PAGE;
            JSONArray out = new JSONArray();
            for (int i = from; i < Math.min(all.size(), from + PAGE); i++) out.add(item(s, all.get(i)));
            return out.toJSONString();
        });
        // 未读互动数：telnumber，type
        s.servlet("selectHudongCount_servlet", call -> {
            int n = 0;
            for (JSONObject h : s.table("friendhudong")) {
                if (h.getString("owner").equals(call.required("telnumber"))
                        && h.getString("type").equals(call.required("type")) && !h.getBooleanValue("read")) n++;
            }
            return String.valueOf(n);
        });
        // 一页评论：id（动态），page
        s.servlet("SelectComments_servlet", call -> {
            JSONArray comments = post(s, call).getJSONArray("comments");
            int from = Integer.parseInt(call.required("page")) * PAGE;
            JSONArray out = new JSONArray();
            for (int i = from; i < Math.min(comments.size(), from + PAGE); i++) {
                out.add(record(s, comments.getJSONObject(i)));
            }
            return out.toJSONString();
        });
        // 评论或回复：id，telnumber，content，reply（回复的昵称，可空）
        s.servlet("Shangchuancomments_servlet", call -> {
            JSONObject p = post(s, call);
            JSONObject c = new JSONObject(true);
            c.put("id", String.valueOf(nextId++));
            c.put("postId", p.getString("id"));
            c.put("phone", call.required("telnumber"));
            c.put("content", call.required("content"));
            c.put("replyTo", call.param("reply"));
            c.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            p.getJSONArray("comments").add(c);
            interaction(s, p, call.required("telnumber"), "comment");
            return record(s, c).toJSONString();
        });
        // 删除自己的评论：commentid，telnumber
        s.servlet("deletepersonalcomment_servlet", call -> {
            for (JSONObject p : posts(s)) {
                JSONArray comments = p.getJSONArray("comments");
                for (int i = 0; i < comments.size(); i++) {
                    JSONObject c = comments.getJSONObject(i);
                    if (c.getString("id").equals(call.required("commentid"))) {
                        if (!c.getString("phone").equals(call.required("telnumber"))) {
                            throw new ReplacementServer.Refusal("403", "只能删除自己的评论");
                        }
                        comments.remove(i);
                        return "ok";
                    }
                }
            }
            throw new ReplacementServer.Refusal("404", "没有这条评论");
        });
        // 赞或取消赞：id，telnumber；回答现在的点赞数
        s.servlet("dianzan_servlet", call -> {
            JSONObject p = post(s, call);
            String me = call.required("telnumber");
            if (!p.getJSONArray("likes").remove(me)) {
                p.getJSONArray("likes").add(me);
                interaction(s, p, me, "like");
            }
            return String.valueOf(p.getJSONArray("likes").size());
        });
        // 转发：id，telnumber；回答现在的转发数
        s.servlet("zhuanfa_servlet", call -> {
            JSONObject p = post(s, call);
            p.getJSONArray("forwards").add(call.required("telnumber"));
            interaction(s, p, call.required("telnumber"), "forward");
            return String.valueOf(p.getJSONArray("forwards").size());
        });
        // 点赞人、转发人（what = likes | forwards）：id，what → 记录列表（昵称、头像）
        s.servlet("selectPeople_servlet", call -> {
            JSONArray out = new JSONArray();
            for (Object phone : post(s, call).getJSONArray(call.required("what").equals("likes") ? "likes" : "forwards")) {
                JSONObject r = new JSONObject(true);
                r.put("phone", phone);
                out.add(record(s, r));
            }
            return out.toJSONString();
        });
        // 发布：telnumber，type，content，colorCode，x，y，keyword 与图片文件
        s.servlet("publishFriends_servlet", call -> {
            if (call.files.isEmpty()) throw new ReplacementServer.Refusal("400", "缺少图片");
            String image = "post" + nextId + "_" + call.files.get(0).fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            s.keepImage(new ReplacementServer.Part(image, call.files.get(0).data));
            account(s, call.required("telnumber"));
            return addPost(s, call.required("type"), call.required("telnumber"), call.required("content"),
                    call.required("colorCode"), image, Integer.parseInt(call.required("x")), Integer.parseInt(call.required("y")),
                    call.param("keyword")).getString("id");
        });
        // 个人页头部：telnumber → 状态|年龄|身高|名字|体重|uid（聊天用户名）
        s.servlet("selectSecretpersonal_servlet", call -> {
            ReplacementServer.Account a = account(s, call.required("telnumber"));
            List<String> out = new ArrayList<>();
            for (String key : INFO) out.add(a.profile.getString(key) == null ? "" : a.profile.getString(key));
            out.add(a.uid);
            return String.join("|", out);
        });
        // 设定：telnumber 与五项
        s.servlet("updateSecretpersonal_servlet", call -> {
            ReplacementServer.Account a = account(s, call.required("telnumber"));
            for (String key : INFO) a.profile.put(key, call.param(key) == null ? "" : call.param(key));
            return "ok";
        });
        // 头像文件名
        s.servlet("selectSecretHead_servlet", call -> {
            String head = account(s, call.required("telnumber")).profile.getString("headpic");
            return head == null ? "" : head;
        });
        // 某人某圈的动态：telnumber，type（缺省 1 秘密）
        s.servlet("personalSecret_servlet", call -> {
            String type = call.param("type") == null ? "1" : call.param("type");
            JSONArray out = new JSONArray();
            for (JSONObject p : posts(s)) {
                if (p.getString("type").equals(type) && p.getString("phone").equals(call.required("telnumber"))) out.add(0, item(s, p));
            }
            return out.toJSONString();
        });
        // 删除自己的动态：id，telnumber
        s.servlet("deletepersonalfriends_servlet", call -> {
            JSONObject p = post(s, call);
            if (!p.getString("phone").equals(call.required("telnumber"))) {
                throw new ReplacementServer.Refusal("403", "只能删除自己的动态");
            }
            posts(s).remove(p);
            s.table("friendhudong").removeIf(h -> h.getString("postId").equals(p.getString("id")));
            return "ok";
        });
        // 互动页：我的有未读互动的动态：telnumber，type
        s.servlet("selectHudong_servlet", call -> {
            JSONArray out = new JSONArray();
            for (JSONObject p : posts(s)) {
                for (JSONObject h : s.table("friendhudong")) {
                    if (h.getString("postId").equals(p.getString("id")) && h.getString("owner").equals(call.required("telnumber"))
                            && h.getString("type").equals(call.required("type")) && !h.getBooleanValue("read")) {
                        out.add(0, item(s, p));
                        break;
                    }
                }
            }
            return out.toJSONString();
        });
        // 清空互动：telnumber，type
        s.servlet("clearHudong_servlet", call -> {
            for (JSONObject h : s.table("friendhudong")) {
                if (h.getString("owner").equals(call.required("telnumber")) && h.getString("type").equals(call.required("type"))) {
                    h.put("read", true);
                }
            }
            return "ok";
        });
    }

    static final String[] INFO = {"state", "age", "height", "nickname", "weight"};

    static ReplacementServer.Account account(ReplacementServer s, String phone) throws ReplacementServer.Refusal {
        ReplacementServer.Account a = s.findByPhone(phone);
        if (a == null) throw new ReplacementServer.Refusal("404", "没有这个用户");
        return a;
    }

    public static List<JSONObject> posts(ReplacementServer s) {
        return s.table("friendposts");
    }

    static JSONObject post(ReplacementServer s, ReplacementServer.Call call) throws ReplacementServer.Refusal {
        String id = call.required("id");
        for (JSONObject p : posts(s)) {
            if (p.getString("id").equals(id)) return p;
        }
        throw new ReplacementServer.Refusal("404", "没有这条动态");
    }

    /** Adds a post; the compose screens and tests call it. */
    public static JSONObject addPost(ReplacementServer s, String type, String phone, String content, String colorCode,
                              String image, int x, int y, String keyword) {
        JSONObject p = new JSONObject(true);
        p.put("id", String.valueOf(nextId++));
        p.put("type", type);
        p.put("phone", phone);
        p.put("content", content);
        p.put("colorCode", colorCode);
        p.put("image", image);
        p.put("x", x);
        p.put("y", y);
        p.put("keyword", keyword);
        p.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        p.put("likes", new JSONArray());
        p.put("forwards", new JSONArray());
        p.put("comments", new JSONArray());
        posts(s).add(p);
        return p;
    }

    /** A post as the app's FriendCircleItem: contents[0] is the author's record. */
    static JSONObject item(ReplacementServer s, JSONObject p) {
        JSONObject it = new JSONObject(true);
        it.put("id", p.getString("id"));
        JSONObject r = record(s, p);
        r.put("postId", p.getString("id"));
        JSONArray contents = new JSONArray();
        contents.add(r);
        it.put("contents", contents);
        it.put("likes", p.getJSONArray("likes"));
        it.put("forwardCount", p.getJSONArray("forwards").size());
        JSONArray comments = new JSONArray();
        for (Object c : p.getJSONArray("comments")) comments.add(record(s, (JSONObject) c));
        it.put("comments", comments);
        return it;
    }

    /** A post, comment or person as the app's FriendCircleComment, with the author's nickname and head picture. */
    static JSONObject record(ReplacementServer s, JSONObject row) {
        JSONObject r = new JSONObject(true);
        r.putAll(row);
        r.remove("likes");
        r.remove("forwards");
        r.remove("comments");
        ReplacementServer.Account a = s.findByPhone(row.getString("phone"));
        r.put("nickname", a == null ? row.getString("phone") : a.profile.getString("nickname"));
        r.put("avatar", a == null || a.profile.getString("headpic") == null ? "" : a.profile.getString("headpic"));
        return r;
    }

    static void interaction(ReplacementServer s, JSONObject p, String phone, String kind) {
        if (p.getString("phone").equals(phone)) return;
        JSONObject h = new JSONObject(true);
        h.put("type", p.getString("type"));
        h.put("owner", p.getString("phone"));
        h.put("phone", phone);
        h.put("kind", kind);
        h.put("postId", p.getString("id"));
        h.put("read", false);
        s.table("friendhudong").add(h);
    }
}
