/* Replacement server (stubs/): square posts, likes, replies, reports and friend requests from a square. */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Tables: "square" (YlaSquare rows), "likes" (YlaLikes), "replies" (YlaReply), "tipoffs"
 * (YlaTipoff), "notices" (YlaNotice: likes and replies on someone's post), and the shared
 * "friends". A post is sent as a YlaSquareVo for the caller: the poster's name, sex and head
 * (left out of an anonymous post), the pictures or video as ImgUrl, the named likes, the count of
 * anonymous likes, whether the caller liked it, and the replies oldest first.
 */
public class SquareApi {

    /** Posts of a user's square per page. */
    static final int PAGE = 10;
    private static final AtomicLong ids = new AtomicLong(1);

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static String newId(String prefix) {
        return prefix + ids.getAndIncrement();
    }

    static void register(final ReplacementServer s) {
        s.api("/yla/square/issue.html", call -> publish(s, call.uid, call.data()));
        s.api("/yla/square/p.html", call -> {
            ReplacementServer.Account owner = s.accounts.get(call.required("ouid"));
            if (owner == null) {
                throw new ReplacementServer.Refusal("404", "用户不存在");
            }
            int pageNo = Math.max(1, Integer.parseInt(call.required("pageNo")));
            List<JSONObject> mine = new ArrayList<>();
            synchronized (s.table("square")) {
                for (JSONObject p : s.table("square")) {
                    // 别人看不到我的匿名动态
                    if (p.getString("uid").equals(owner.uid)
                            && (owner.uid.equals(call.uid) || p.getIntValue("sendUnknown") == 0)) {
                        mine.add(0, p);
                    }
                }
            }
            JSONArray list = new JSONArray();
            for (int i = (pageNo - 1) * PAGE; i < Math.min(mine.size(), pageNo * PAGE); i++) {
                list.add(view(s, mine.get(i), call.uid));
            }
            JSONObject result = new JSONObject(true);
            result.put("user", owner.user);
            result.put("list", list);
            result.put("isf", relation(s, call.uid, owner.uid));
            return result;
        });
        s.api("/yla/square/d.html", call -> {
            JSONArray one = new JSONArray();
            one.add(view(s, post(s, call.required("sqid")), call.uid));
            return one;
        });
        s.api("/yla/square/del.html", call -> {
            JSONObject p = post(s, call.required("sqid"));
            if (!p.getString("uid").equals(call.uid)) {
                throw new ReplacementServer.Refusal("403", "只能删除自己的动态");
            }
            s.table("square").remove(p);
            s.table("likes").removeIf(l -> l.getString("sqid").equals(p.getString("sqid")));
            s.table("replies").removeIf(r -> r.getString("sqid").equals(p.getString("sqid")));
            return null;
        });
        s.api("/yla/likes/add.html", call -> {
            JSONObject data = call.data();
            JSONObject p = post(s, data.getString("sqid"));
            int unknown = data.getIntValue("isunknown");
            for (JSONObject l : likes(s, p)) {
                if (l.getString("uid").equals(call.uid) && l.getIntValue("isunknown") == unknown) {
                    throw new ReplacementServer.Refusal("409", unknown == 1 ? "已经匿名赞过了" : "已经赞过了");
                }
            }
            JSONObject user = s.accounts.get(call.uid).user;
            JSONObject like = new JSONObject(true);
            like.put("sqid", p.getString("sqid"));
            like.put("uid", call.uid);
            like.put("unickName", user.getString("unickName"));
            like.put("isunknown", unknown);
            if (unknown == 1) {
                like.put("unnickName", anonymousName(user, data.getString("unnickName")));
            }
            like.put("createTimeLong", System.currentTimeMillis());
            like.put("createTimeStr", now());
            s.table("likes").add(like);
            notice(s, p, call.uid, unknown == 1, 1, "赞了您");
            return named(likes(s, p));
        });
        s.api("/yla/likes/cancel.html", call -> {
            JSONObject p = post(s, call.required("sqid"));
            if (!s.table("likes").removeIf(l -> l.getString("sqid").equals(p.getString("sqid"))
                    && l.getString("uid").equals(call.uid) && l.getIntValue("isunknown") == 0)) {
                throw new ReplacementServer.Refusal("404", "还没有赞过");
            }
            return named(likes(s, p));
        });
        s.api("/yla/reply/add.html", call -> {
            JSONObject data = call.data();
            JSONObject p = post(s, data.getString("sqid"));
            String text = data.getString("rtxt");
            if (text == null || text.trim().isEmpty()) {
                throw new ReplacementServer.Refusal("400", "回复内容不能为空");
            }
            JSONObject user = s.accounts.get(call.uid).user;
            int unknown = data.getIntValue("isunknown");
            JSONObject reply = new JSONObject(true);
            reply.put("rid", newId("r"));
            reply.put("sqid", p.getString("sqid"));
            reply.put("rtxt", text);
            reply.put("uid", call.uid);
            reply.put("isunknown", unknown);
            reply.put("nickName", unknown == 1 ? anonymousName(user, data.getString("nickName")) : user.getString("unickName"));
            reply.put("prid", "");
            reply.put("pisunknown", 0);
            String prid = data.getString("prid");
            if (prid != null && !prid.isEmpty()) {
                JSONObject parent = find(s.table("replies"), "rid", prid, "该回复已删除");
                reply.put("prid", prid);
                reply.put("puid", parent.getString("uid"));
                reply.put("pnickName", parent.getString("nickName"));
                reply.put("pisunknown", parent.getIntValue("isunknown"));
            }
            reply.put("replyTimeLong", System.currentTimeMillis());
            reply.put("replyTimeStr", now());
            s.table("replies").add(reply);
            notice(s, p, call.uid, unknown == 1, 2, text);
            return reply;
        });
        s.api("/yla/reply/del.html", call -> {
            JSONObject r = find(s.table("replies"), "rid", call.required("rid"), "该回复已删除");
            if (!r.getString("uid").equals(call.uid)) {
                throw new ReplacementServer.Refusal("403", "只能删除自己的回复");
            }
            s.table("replies").remove(r);
            return null;
        });
        s.api("/yla/tipoff/add.html", call -> {
            JSONObject data = call.data();
            JSONObject p = post(s, data.getString("objId"));
            JSONObject tip = new JSONObject(true);
            tip.put("tfid", newId("t"));
            tip.put("objId", p.getString("sqid"));
            tip.put("objType", data.getString("objType"));
            tip.put("tuid", data.getString("tuid"));
            tip.put("uid", call.uid);
            tip.put("tstatus", 0);
            tip.put("tipTimeLong", System.currentTimeMillis());
            tip.put("tipTimeStr", now());
            s.table("tipoffs").add(tip);
            return null;
        });
        s.api("/yla/friend/add.html", call -> {
            String fuid = call.required("fuid");
            if (!s.accounts.containsKey(fuid) || fuid.equals(call.uid)) {
                throw new ReplacementServer.Refusal("400", "不能添加该用户");
            }
            if (relation(s, call.uid, fuid) != 0) {
                throw new ReplacementServer.Refusal("409", "已经是好友或已发送过请求");
            }
            JSONObject f = new JSONObject(true);
            f.put("fid", newId("f"));
            f.put("uid", call.uid);
            f.put("fuid", fuid);
            f.put("remarkName", "");
            f.put("status", 0);
            f.put("createTimeLong", System.currentTimeMillis());
            f.put("createTimeStr", now());
            s.table("friends").add(f);
            return f;
        });
    }

    /** Publishes a YlaSquare of the user: 1 text, 2 pictures (spicUrl: JSON of ImgUrl[]), 3 video (svideoUrl: JSON of ImgUrl). */
    static JSONObject publish(ReplacementServer s, String uid, JSONObject data) throws ReplacementServer.Refusal {
        JSONObject user = s.accounts.get(uid).user;
        int stype = data.getIntValue("stype");
        String text = data.getString("squareTxt");
        if (stype == 1 && (text == null || text.trim().isEmpty())
                || stype == 2 && JSON.parseArray(data.getString("spicUrl")) == null
                || stype == 3 && JSON.parseObject(data.getString("svideoUrl")) == null
                || stype < 1 || stype > 3) {
            throw new ReplacementServer.Refusal("400", "内容不能为空");
        }
        JSONObject p = new JSONObject(true);
        p.put("sqid", newId("sq"));
        p.put("squareTxt", text == null ? "" : text);
        p.put("stype", stype);
        p.put("spicUrl", stype == 2 ? data.getString("spicUrl") : null);
        p.put("spicNum", stype == 2 ? JSON.parseArray(data.getString("spicUrl")).size() : 0);
        p.put("svideoUrl", stype == 3 ? data.getString("svideoUrl") : null);
        p.put("uid", uid);
        int unknown = data.getIntValue("sendUnknown");
        p.put("sendUnknown", unknown);
        p.put("unnickName", unknown == 1 ? anonymousName(user, data.getString("unnickName")) : null);
        p.put("schoolId", data.containsKey("schoolId") ? data.getInteger("schoolId") : user.getInteger("uschoolId"));
        p.put("schoolStr", data.containsKey("schoolStr") ? data.getString("schoolStr") : user.getString("uschoolStr"));
        p.put("sqstatus", 0);
        p.put("createTimeLong", System.currentTimeMillis());
        p.put("createTimeStr", now());
        s.table("square").add(p);
        return p;
    }

    /** The user's anonymous nickname: the one given, else the stored one, else a plain one. */
    static String anonymousName(JSONObject user, String given) {
        if (given != null && !given.isEmpty()) {
            return given;
        }
        String stored = user.getString("unnickName");
        return stored == null || stored.isEmpty() ? "匿名用户" : stored;
    }

    /** 0 not friends, 1 friends, 2 my own square or a request waiting. */
    static int relation(ReplacementServer s, String me, String other) {
        if (other.equals(me)) {
            return 2;
        }
        synchronized (s.table("friends")) {
            for (JSONObject f : s.table("friends")) {
                if (f.getString("uid").equals(me) && f.getString("fuid").equals(other)
                        || f.getString("uid").equals(other) && f.getString("fuid").equals(me)) {
                    return f.getIntValue("status") == 1 ? 1 : 2;
                }
            }
        }
        return 0;
    }

    static JSONObject find(List<JSONObject> table, String key, String value, String missing) throws ReplacementServer.Refusal {
        synchronized (table) {
            for (JSONObject row : table) {
                if (row.getString(key).equals(value)) {
                    return row;
                }
            }
        }
        throw new ReplacementServer.Refusal("404", missing);
    }

    static JSONObject post(ReplacementServer s, String sqid) throws ReplacementServer.Refusal {
        return find(s.table("square"), "sqid", String.valueOf(sqid), "该动态已删除");
    }

    static List<JSONObject> likes(ReplacementServer s, JSONObject p) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (s.table("likes")) {
            for (JSONObject l : s.table("likes")) {
                if (l.getString("sqid").equals(p.getString("sqid"))) {
                    out.add(l);
                }
            }
        }
        return out;
    }

    static JSONArray named(List<JSONObject> likes) {
        JSONArray out = new JSONArray();
        for (JSONObject l : likes) {
            if (l.getIntValue("isunknown") == 0) {
                out.add(l);
            }
        }
        return out;
    }

    /** The post as a YlaSquareVo for the viewer. */
    static JSONObject view(ReplacementServer s, JSONObject p, String viewer) {
        JSONObject v = new JSONObject(true);
        v.putAll(p);
        JSONObject user = s.accounts.get(p.getString("uid")).user;
        v.put("usex", user.getString("usex") == null ? "男" : user.getString("usex"));
        v.put("isloves", user.getIntValue("isloves"));
        if (p.getIntValue("sendUnknown") == 0) {
            v.put("unickName", user.getString("unickName"));
            v.put("upicUrl", user.getString("upicUrl"));
            JSONObject head = JSON.parseObject(user.getString("upicUrl"));
            v.put("picUrl", head == null ? new JSONObject() : head);
        }
        v.put("listPicUrl", p.getIntValue("stype") == 2 ? JSON.parseArray(p.getString("spicUrl")) : new JSONArray());
        v.put("videoUrl", p.getIntValue("stype") == 3 ? JSON.parseObject(p.getString("svideoUrl")) : new JSONObject());
        List<JSONObject> likes = likes(s, p);
        JSONArray named = named(likes);
        v.put("listLikes", named);
        v.put("slikesNum", likes.size());
        v.put("unlikesNum", likes.size() - named.size());
        int liked = 0;
        for (Object l : named) {
            liked |= ((JSONObject) l).getString("uid").equals(viewer) ? 1 : 0;
        }
        v.put("islikes", liked);
        JSONArray replies = new JSONArray();
        synchronized (s.table("replies")) {
            for (JSONObject r : s.table("replies")) {
                if (r.getString("sqid").equals(p.getString("sqid"))) {
                    replies.add(r);
                }
            }
        }
        v.put("listReply", replies);
        v.put("sreplyNum", replies.size());
        return v;
    }

    /** A notice to the post's owner about someone else's like (opertype 1) or reply (2), with the post's cover. */
    static void notice(ReplacementServer s, JSONObject p, String from, boolean anonymous, int opertype, String text) {
        if (p.getString("uid").equals(from)) {
            return;
        }
        JSONObject user = s.accounts.get(from).user;
        JSONObject n = new JSONObject(true);
        n.put("id", ids.getAndIncrement());
        n.put("objId", p.getString("sqid"));
        n.put("objType", "s");
        n.put("uid", p.getString("uid"));
        n.put("nuid", from);
        n.put("nickName", anonymous ? anonymousName(user, null) : user.getString("unickName"));
        JSONObject head = anonymous ? null : JSON.parseObject(user.getString("upicUrl"));
        n.put("upicUrl", head == null ? "" : head.getString("s_url"));
        n.put("noticeTxt", text);
        n.put("opertype", opertype);
        n.put("nstatus", 0);
        JSONArray pics = p.getIntValue("stype") == 2 ? JSON.parseArray(p.getString("spicUrl")) : null;
        JSONObject cover = p.getIntValue("stype") == 3 ? JSON.parseObject(p.getString("svideoUrl"))
                : pics != null && !pics.isEmpty() ? pics.getJSONObject(0) : null;
        n.put("coverurl", cover == null ? "" : cover.getString("s_url"));
        n.put("coverTxt", p.getString("squareTxt"));
        n.put("ispic", cover == null ? 0 : 1);
        n.put("createTimeLong", System.currentTimeMillis());
        n.put("createTimeStr", now());
        s.table("notices").add(n);
    }
}
