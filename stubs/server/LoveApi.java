/*
 * Replacement server (stubs/): confessions, the share gate, the guess game and its payments, lovers.
 * Tables: "loves" (lid, uid: who confessed, touid, realName, status 0-7, the guess round: cards,
 * guessed pids, right, closed), "shares", "love_orders" (tradeNo, prepayId, uid, lid, kind, paid,
 * used), "mylove" (mlid, lid, uid, luid, mstatus 1 together / 0 dissolved) and "notices" (uid: whose
 * notice, objType G: a confession to me / M: news of my confession, objId: lid, nstatus 0 unread).
 * A missed round (status 6, or no card left to guess) stays closed until a paid order resets it; an
 * order is paid only by markPaid, which stands for the payment provider's notice (tests call it).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class LoveApi {

    /** Most cards in a guess round (the last one is never guessed: swiping it ends the round). */
    static final int ROUND = 30;
    static final String PRICE = "1.00";
    /** The customer-service account's phone. */
    static final String SERVICE = "4000000000";
    private static final AtomicInteger ids = new AtomicInteger(1);
    private static final Random random = new Random();

    static void register(final ReplacementServer s) {
        // contacts I may confess to: my friends, with my open confession to each (lid, status)
        s.api("/yla/love/before_love.html", call -> {
            List<JSONObject> list = new ArrayList<>();
            synchronized (s.table("friends")) {
                for (JSONObject f : s.table("friends")) {
                    if (f.getIntValue("status") != 1 || !(call.uid.equals(f.getString("uid")) || call.uid.equals(f.getString("fuid")))) {
                        continue;
                    }
                    String other = call.uid.equals(f.getString("uid")) ? f.getString("fuid") : f.getString("uid");
                    JSONObject love = openLove(s, call.uid, other);
                    list.add(vo(s, love, s.accounts.get(other), 1, love == null ? -1 : love.getIntValue("status")));
                }
            }
            list.sort((a, b) -> ("#".equals(a.getString("firstEN")) ? "[" : a.getString("firstEN") + a.getString("nickName"))
                    .compareTo("#".equals(b.getString("firstEN")) ? "[" : b.getString("firstEN") + b.getString("nickName")));
            return list;
        });
        s.api("/yla/love/add.html", call -> confess(s, call.uid, call.data()).getString("lid"));
        // a share to QQ or QZone lifts the gate; a pending confession sent along then goes through
        s.api("/yla/share/add.html", call -> {
            String type = call.required("shareType");
            if (!"qq".equals(type) && !"qzone".equals(type)) {
                throw new ReplacementServer.Refusal("400", "分享类型错误");
            }
            JSONObject share = new JSONObject(true);
            share.put("uid", call.uid);
            share.put("shareType", type);
            share.put("shareTimeLong", System.currentTimeMillis());
            s.table("shares").add(share);
            return call.param("data") == null ? null : confess(s, call.uid, call.data()).getString("lid");
        });
        // confessions to me / mine, ten a page, newest first
        s.api("/yla/love/guess.html", call -> page(s, call, "touid", "uid", 2));
        s.api("/yla/love/mylove.html", call -> page(s, call, "uid", "touid", 1));

        s.api("/yla/gp/before_guess.html", call -> {
            JSONObject love = mine(s, call);
            synchronized (love) {
                if (love.getJSONArray("cards") == null) {
                    deal(s, love);
                }
                JSONArray cards = love.getJSONArray("cards");
                List<Object> left = new ArrayList<>();
                if (!closed(love)) {
                    for (Object c : cards) {
                        if (!love.getJSONArray("guessed").contains(((JSONObject) c).getIntValue("pid"))) {
                            left.add(c);
                        }
                    }
                }
                JSONObject result = new JSONObject(true);
                result.put("list", left);
                result.put("upic", pic(s.accounts.get(love.getString("uid"))));
                result.put("count", cards.size());
                result.put("position", love.getJSONArray("guessed").size() + 1);
                return result;
            }
        });
        s.api("/yla/gp/guess.html", call -> {
            JSONObject love = mine(s, call);
            int pid = Integer.parseInt(call.required("pid"));
            synchronized (love) {
                JSONArray cards = love.getJSONArray("cards");
                if (cards == null || closed(love)) {
                    throw new ReplacementServer.Refusal("410", "本轮已错过");
                }
                for (int i = 0; i < cards.size() - 1; i++) {
                    JSONObject c = cards.getJSONObject(i);
                    if (c.getIntValue("pid") == pid && !love.getJSONArray("guessed").contains(pid)) {
                        love.getJSONArray("guessed").add(pid);
                        if ("T".equals(call.required("type")) && "T".equals(c.getString("istrue"))) {
                            love.put("right", true);
                        }
                        return null;
                    }
                }
                throw new ReplacementServer.Refusal("400", "该人选不在本轮中");
            }
        });
        // my answer to a confession: 1 confess back (realName), 2 ignore, 4 think, 5 lovers, 6 missed
        s.api("/yla/gp/isure.html", call -> {
            JSONObject love = mine(s, call);
            int status = Integer.parseInt(call.required("status"));
            synchronized (love) {
                if (status == 6) {
                    love.put("closed", true);
                } else if (status != 1 && status != 2 && status != 4 && status != 5 || !love.getBooleanValue("right")) {
                    throw new ReplacementServer.Refusal("403", "还没有猜中TA");
                } else if (love.getIntValue("status") == 5 || love.getIntValue("status") == 7) {
                    throw new ReplacementServer.Refusal("409", "已处理，不可再操作");
                }
                if (status == 1) {
                    love.put("backName", call.required("realName"));
                }
                if (status == 5) {
                    JSONObject pair = new JSONObject(true);
                    pair.put("mlid", String.valueOf(ids.getAndIncrement()));
                    pair.put("lid", love.getString("lid"));
                    pair.put("uid", love.getString("touid"));
                    pair.put("luid", love.getString("uid"));
                    pair.put("mstatus", 1);
                    pair.put("uniteTimeLong", System.currentTimeMillis());
                    s.table("mylove").add(pair);
                }
                love.put("status", status);
            }
            notice(s, love.getString("uid"), love.getString("touid"), "M", love.getString("lid"), "你的表白有了新进展");
            return null;
        });
        s.api("/yla/comm/pay/mpay.html", call -> {
            JSONObject result = new JSONObject(true);
            result.put("key", "很遗憾，你错过了TA\\n支付" + PRICE + "元，再猜一次");
            return result;
        });
        s.api("/yla/pay/alipay/create_alipay.html", call -> {
            JSONObject order = order(s, call, "ali");
            // This order string carries no sign or sign_type field, unlike the order string that
            // Alipay's app payment expects, which the merchant signs with its private key.
            return "app_id=yla&method=alipay.trade.app.pay&out_trade_no=" + order.getString("tradeNo")
                    + "&total_amount=" + PRICE + "&subject=" + "再猜一次";
        });
        s.api("/yla/pay/wxpay/create_wxpay.html", call -> {
            JSONObject order = order(s, call, "wx");
            JSONObject uniform = new JSONObject(true);
            uniform.put("appid", "yla");
            uniform.put("partnerid", "yla");
            uniform.put("prepayid", order.getString("prepayId"));
            uniform.put("noncestr", Long.toHexString(random.nextLong()));
            uniform.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            uniform.put("package", "Sign=WXPay");
            // The sign here is the hex hash code of this JSON text, unlike WeChat Pay, whose app
            // payment sign is an MD5 or HMAC-SHA256 digest of the sorted parameters joined with
            // the merchant key.
            uniform.put("sign", Integer.toHexString(uniform.toJSONString().hashCode()));
            JSONObject result = new JSONObject(true);
            result.put("uniform_str", uniform.toJSONString());
            result.put("trade_no", order.getString("tradeNo"));
            return result;
        });
        // after Alipay: the paid order of this round reopens it
        s.api("/yla/gp/reset.html", call -> {
            JSONObject love = mine(s, call);
            reopen(s, love, paidOrder(s, call.uid, "lid", love.getString("lid")));
            return null;
        });
        // after WeChat Pay: the order's trade number
        s.api("/yla/pay/wxpay/app_notify.html", call -> {
            JSONObject order = paidOrder(s, call.uid, "tradeNo", call.required("tradeNo"));
            reopen(s, find(s, "loves", "lid", order.getString("lid")), order);
            return null;
        });

        s.api("/yla/mylove/list.html", call -> {
            List<JSONObject> list = new ArrayList<>();
            synchronized (s.table("mylove")) {
                for (JSONObject p : s.table("mylove")) {
                    if (p.getIntValue("mstatus") == 1 && (call.uid.equals(p.getString("uid")) || call.uid.equals(p.getString("luid")))) {
                        String other = call.uid.equals(p.getString("uid")) ? p.getString("luid") : p.getString("uid");
                        JSONObject vo = new JSONObject(true);
                        vo.putAll(p);
                        vo.put("uid", call.uid);
                        vo.put("luid", other);
                        vo.put("uniteTimeStr", time(p.getLongValue("uniteTimeLong")));
                        vo.put("removeTimeStr", "");
                        vo.put("upic", pic(s.accounts.get(call.uid)));
                        vo.put("nickName", name(s.accounts.get(call.uid)));
                        vo.put("lupic", pic(s.accounts.get(other)));
                        vo.put("lnickName", name(s.accounts.get(other)));
                        list.add(vo);
                    }
                }
            }
            return list;
        });
        s.api("/yla/mylove/remove.html", call -> {
            JSONObject pair = find(s, "mylove", "mlid", call.required("mlid"));
            if (pair.getIntValue("mstatus") != 1 || !(call.uid.equals(pair.getString("uid")) || call.uid.equals(pair.getString("luid")))) {
                throw new ReplacementServer.Refusal("404", "关系不存在");
            }
            pair.put("mstatus", 0);
            pair.put("removeTimeLong", System.currentTimeMillis());
            find(s, "loves", "lid", pair.getString("lid")).put("status", 7);
            return null;
        });
        // the account that serves a key: K/activity is the campaign page's customer service
        s.api("/yla/regular/search.html", call -> {
            JSONObject data = call.data();
            if (!"K".equals(data.getString("regularType")) || !"activity".equals(data.getString("regularKey"))) {
                throw new ReplacementServer.Refusal("404", "没有对应的服务");
            }
            synchronized (LoveApi.class) {
                ReplacementServer.Account service = s.findByPhone(SERVICE);
                if (service == null) {
                    service = s.createAccount(SERVICE, Long.toHexString(random.nextLong()));
                    service.user.put("unickName", "源来爱客服");
                }
                return service.uid;
            }
        });
        // another user as a YlaFriendsVo; remarkName and status come from a friendship, if any
        s.api("/yla/friend/get.html", call -> {
            ReplacementServer.Account other = s.accounts.get(call.required("fuid"));
            if (other == null) {
                throw new ReplacementServer.Refusal("404", "用户不存在");
            }
            JSONObject vo = new JSONObject(true);
            vo.put("fuid", other.uid);
            vo.put("uid", call.uid);
            vo.put("remarkName", "");
            vo.put("status", -1);
            synchronized (s.table("friends")) {
                for (JSONObject f : s.table("friends")) {
                    if (call.uid.equals(f.getString("uid")) && other.uid.equals(f.getString("fuid"))
                            || other.uid.equals(f.getString("uid")) && call.uid.equals(f.getString("fuid"))) {
                        vo.put("fid", f.getString("fid"));
                        vo.put("status", f.getIntValue("status"));
                        vo.put("createTimeLong", f.getLongValue("createTimeLong"));
                        vo.put("createTimeStr", f.getString("createTimeStr"));
                        if (call.uid.equals(f.getString("uid")) && f.getString("remarkName") != null) {
                            vo.put("remarkName", f.getString("remarkName"));
                        }
                    }
                }
            }
            vo.put("upic", pic(other));
            vo.put("nickName", name(other));
            vo.put("firstEN", firstEN(name(other)));
            return vo;
        });
        s.api("/yla/notice/read.html", call -> {
            int n = 0;
            synchronized (s.table("notices")) {
                for (JSONObject no : s.table("notices")) {
                    if (call.uid.equals(no.getString("uid")) && call.required("objType").equals(no.getString("objType")) && no.getIntValue("nstatus") == 0) {
                        no.put("nstatus", 1);
                        no.put("readTimeLong", System.currentTimeMillis());
                        n++;
                    }
                }
            }
            return n;
        });
    }

    /** Stands for the payment provider's notice that the order was paid; only tests call it. */
    public static void markPaid(ReplacementServer s, String tradeNo) throws ReplacementServer.Refusal {
        find(s, "love_orders", "tradeNo", tradeNo).put("paid", true);
    }

    private static JSONObject confess(ReplacementServer s, String uid, JSONObject data) throws ReplacementServer.Refusal {
        String realName = data.getString("realName");
        if (realName == null || realName.trim().isEmpty()) {
            throw new ReplacementServer.Refusal("400", "真实姓名不能为空");
        }
        ReplacementServer.Account to = s.accounts.get(String.valueOf(data.getString("touid")));
        if (to == null && data.getString("touphone") != null) {
            to = s.findByPhone(data.getString("touphone"));
        }
        if (to == null || to.uid.equals(uid)) {
            throw new ReplacementServer.Refusal("404", "表白对象不存在");
        }
        boolean shared = false;
        synchronized (s.table("shares")) {
            for (JSONObject sh : s.table("shares")) {
                shared |= uid.equals(sh.getString("uid"));
            }
        }
        if (!shared) {
            throw new ReplacementServer.Refusal("415", "分享后才能表白");
        }
        synchronized (s.table("loves")) {
            if (openLove(s, uid, to.uid) != null) {
                throw new ReplacementServer.Refusal("409", "已向TA表白过");
            }
            JSONObject love = new JSONObject(true);
            love.put("lid", String.valueOf(ids.getAndIncrement()));
            love.put("uid", uid);
            love.put("touid", to.uid);
            love.put("realName", realName.trim());
            love.put("status", 0);
            love.put("loveTimeLong", System.currentTimeMillis());
            s.table("loves").add(love);
            notice(s, to.uid, uid, "G", love.getString("lid"), "有人向你表白了");
            return love;
        }
    }

    /** My confession to other that is still open (not missed, not dissolved), or null. */
    private static JSONObject openLove(ReplacementServer s, String uid, String other) {
        synchronized (s.table("loves")) {
            for (JSONObject l : s.table("loves")) {
                if (uid.equals(l.getString("uid")) && other.equals(l.getString("touid"))
                        && l.getIntValue("status") != 6 && l.getIntValue("status") != 7) {
                    return l;
                }
            }
        }
        return null;
    }

    /** The confession to the caller named by lid. */
    private static JSONObject mine(ReplacementServer s, ReplacementServer.Call call) throws ReplacementServer.Refusal {
        JSONObject love = find(s, "loves", "lid", call.required("lid"));
        if (!call.uid.equals(love.getString("touid"))) {
            throw new ReplacementServer.Refusal("403", "这不是给你的表白");
        }
        return love;
    }

    private static boolean closed(JSONObject love) {
        return love.getBooleanValue("closed") || love.getIntValue("status") == 6
                || love.getJSONArray("guessed").size() >= love.getJSONArray("cards").size() - 1;
    }

    /** A new round: the confessor among up to ROUND-1 other users, never on the last card. */
    private static void deal(ReplacementServer s, JSONObject love) {
        List<ReplacementServer.Account> others = new ArrayList<>();
        for (ReplacementServer.Account a : s.accounts.values()) {
            if (!a.uid.equals(love.getString("uid")) && !a.uid.equals(love.getString("touid")) && !SERVICE.equals(a.phone)) {
                others.add(a);
            }
        }
        Collections.shuffle(others, random);
        others = new ArrayList<>(others.subList(0, Math.min(others.size(), ROUND - 1)));
        others.add(random.nextInt(Math.max(others.size(), 1)), s.accounts.get(love.getString("uid")));
        JSONArray cards = new JSONArray();
        for (ReplacementServer.Account a : others) {
            JSONObject c = new JSONObject(true);
            c.put("pid", ids.getAndIncrement());
            c.put("uid", a.uid);
            c.put("cellPhone", a.phone);
            c.put("upic", pic(a));
            c.put("nickName", name(a));
            c.put("sort", cards.size() + 1);
            c.put("pos", cards.size());
            c.put("lid", love.getString("lid"));
            c.put("istrue", a.uid.equals(love.getString("uid")) ? "T" : "F");
            cards.add(c);
        }
        love.put("cards", cards);
        love.put("guessed", new JSONArray());
        love.put("right", false);
        love.put("closed", false);
    }

    /** The caller's unpaid order for a missed round (one is kept per round and kind). */
    private static JSONObject order(ReplacementServer s, ReplacementServer.Call call, String kind) throws ReplacementServer.Refusal {
        JSONObject love = mine(s, call);
        synchronized (love) {
            if (love.getJSONArray("cards") == null || !closed(love)) {
                throw new ReplacementServer.Refusal("409", "本轮还没有错过，无需支付");
            }
        }
        synchronized (s.table("love_orders")) {
            for (JSONObject o : s.table("love_orders")) {
                if (o.getString("lid").equals(love.getString("lid")) && kind.equals(o.getString("kind")) && !o.getBooleanValue("used")) {
                    return o;
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("tradeNo", "YLA" + System.currentTimeMillis() + ids.getAndIncrement());
            o.put("prepayId", "wx" + Long.toHexString(random.nextLong() & Long.MAX_VALUE));
            o.put("uid", call.uid);
            o.put("lid", love.getString("lid"));
            o.put("kind", kind);
            o.put("paid", false);
            o.put("used", false);
            s.table("love_orders").add(o);
            return o;
        }
    }

    private static JSONObject paidOrder(ReplacementServer s, String uid, String key, String value) throws ReplacementServer.Refusal {
        synchronized (s.table("love_orders")) {
            for (JSONObject o : s.table("love_orders")) {
                if (value.equals(o.getString(key)) && uid.equals(o.getString("uid")) && o.getBooleanValue("paid") && !o.getBooleanValue("used")) {
                    return o;
                }
            }
        }
        throw new ReplacementServer.Refusal("402", "支付未完成");
    }

    private static void reopen(ReplacementServer s, JSONObject love, JSONObject order) {
        synchronized (love) {
            order.put("used", true);
            love.put("status", 0);
            deal(s, love);
        }
    }

    private static List<JSONObject> page(ReplacementServer s, ReplacementServer.Call call, String me, String other, int flag) {
        List<JSONObject> rows = new ArrayList<>();
        synchronized (s.table("loves")) {
            for (JSONObject l : s.table("loves")) {
                if (call.uid.equals(l.getString(me))) {
                    rows.add(0, vo(s, l, s.accounts.get(l.getString(other)), flag, l.getIntValue("status")));
                }
            }
        }
        int pageNo = call.param("pageNo") == null ? 1 : Math.max(1, Integer.parseInt(call.param("pageNo")));
        return rows.subList(Math.min(rows.size(), (pageNo - 1) * 10), Math.min(rows.size(), pageNo * 10));
    }

    /** A YlaLoveVo: the other person of the confession, its lid and status. */
    private static JSONObject vo(ReplacementServer s, JSONObject love, ReplacementServer.Account other, int flag, int status) {
        JSONObject vo = new JSONObject(true);
        vo.put("nickName", name(other));
        vo.put("upic", pic(other));
        vo.put("cellPhone", other.phone);
        vo.put("flag", flag);
        vo.put("uid", other.uid);
        vo.put("firstEN", firstEN(name(other)));
        vo.put("status", status);
        vo.put("lid", love == null ? "" : love.getString("lid"));
        vo.put("loveTimeStr", love == null ? "" : time(love.getLongValue("loveTimeLong")));
        return vo;
    }

    private static void notice(ReplacementServer s, String uid, String nuid, String objType, String lid, String text) {
        JSONObject n = new JSONObject(true);
        n.put("id", ids.getAndIncrement());
        n.put("uid", uid);
        n.put("nuid", nuid);
        n.put("objType", objType);
        n.put("objId", lid);
        n.put("noticeTxt", text);
        n.put("nstatus", 0);
        n.put("createTimeLong", System.currentTimeMillis());
        s.table("notices").add(n);
    }

    static JSONObject find(ReplacementServer s, String table, String key, String value) throws ReplacementServer.Refusal {
        synchronized (s.table(table)) {
            for (JSONObject row : s.table(table)) {
                if (value.equals(row.getString(key))) {
                    return row;
                }
            }
        }
        throw new ReplacementServer.Refusal("404", "记录不存在");
    }

    static String name(ReplacementServer.Account a) {
        String n = a.user.getString("unickName");
        return n == null ? a.phone : n;
    }

    /** The small picture of the user's upicUrl (an ImgUrl JSON string), or null (no picture: the app shows its default). */
    static String pic(ReplacementServer.Account a) {
        String u = a.user.getString("upicUrl");
        if (u == null || u.trim().isEmpty()) {
            return null;
        }
        return u.trim().startsWith("{") ? JSON.parseObject(u).getString("s_url") : u;
    }

    static String firstEN(String name) {
        if (name == null || name.isEmpty()) {
            return "#";
        }
        char c = name.charAt(0);
        String[] py = PinyinHelper.toHanyuPinyinStringArray(c);
        if (py != null && py.length > 0) {
            c = py[0].charAt(0);
        }
        c = Character.toUpperCase(c);
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }
}
