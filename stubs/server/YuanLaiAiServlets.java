/* Replacement server (stubs/): 缘来爱: unread counts, friends, confessions, guesses, choices, rankings and the love-password board. */
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Confessions ("yla_confessions": from, to, toName, time) are made by phone number; a guess
 * ("yla_choices": kind, from, target, choice, right, answer) answers one grid cell:
 * kind "loveme" guesses who confessed to me, kind "ilove" asks whether the one I chose has guessed me.
 */
public class YuanLaiAiServlets {

    static void register(final ReplacementServer s) {
        final List<JSONObject> confessions = s.table("yla_confessions");
        final List<JSONObject> choices = s.table("yla_choices");
        registerBoard(s);
        registerFlowers(s);

        // 表白：phones和names以逗号连接，一一对应
        s.servlet("biaobai_servlet", call -> {
            String from = call.required("telnumber");
            String[] phones = call.required("phones").split(",");
            String[] names = call.required("names").split(",", -1);
            if (phones.length != names.length) {
                throw new ReplacementServer.Refusal("400", "phones/names");
            }
            for (int i = 0; i < phones.length; i++) {
                JSONObject row = new JSONObject(true);
                row.put("from", from);
                row.put("to", phones[i]);
                row.put("toName", names[i]);
                row.put("time", System.currentTimeMillis());
                confessions.add(row);
            }
            return "1";
        });

        // 向我表白、我还没有猜中的人数
        s.servlet("selectUnread_servlet", call -> {
            String me = call.required("telnumber");
            int count = 0;
            for (JSONObject c : snapshot(confessions)) {
                if (me.equals(c.getString("to")) && find(choices, "loveme", me, null, c.getString("from"), true) == null) {
                    count++;
                }
            }
            return String.valueOf(count);
        });

        // 我的好友，每行：昵称|电话|头像文件
        s.servlet("selectFriends_servlet", call -> {
            ReplacementServer.Account me = s.findByPhone(call.required("telnumber"));
            StringBuilder sb = new StringBuilder();
            for (JSONObject f : snapshot(s.table("friends"))) {
                if (me == null || f.getIntValue("status") != 1) {
                    continue;
                }
                String other = me.uid.equals(f.getString("uid")) ? f.getString("fuid")
                        : me.uid.equals(f.getString("fuid")) ? f.getString("uid") : null;
                ReplacementServer.Account a = other == null ? null : s.accounts.get(other);
                if (a != null) {
                    sb.append(sb.length() > 0 ? "\n" : "").append(nickname(a)).append('|').append(a.phone)
                            .append('|').append(a.profile.getString("headpic") == null ? "" : a.profile.getString("headpic"));
                }
            }
            return sb.toString();
        });

        // 九宫格的主角：我最近表白的人 / 最近向我表白的人，名字|电话；没有时为空
        s.servlet("selectIlove_servlet", call -> {
            JSONObject c = latest(confessions, "from", call.required("telnumber"));
            return c == null ? "" : c.getString("toName") + "|" + c.getString("to");
        });
        s.servlet("selectLoveme_servlet", call -> {
            JSONObject c = latest(confessions, "to", call.required("telnumber"));
            if (c == null) {
                return "";
            }
            ReplacementServer.Account a = s.findByPhone(c.getString("from"));
            return (a == null ? c.getString("from") : nickname(a)) + "|" + c.getString("from");
        });

        // 记下一格的选择并算出答案
        s.servlet("choice_servlet", call -> {
            String kind = call.required("kind");
            String me = call.required("telnumber");
            String chosen = call.required("choice");
            JSONObject row = new JSONObject(true);
            row.put("kind", kind);
            row.put("from", me);
            row.put("target", call.required("biaobaitel"));
            row.put("choice", chosen);
            if ("loveme".equals(kind)) {
                boolean right = false;
                for (JSONObject c : snapshot(confessions)) {
                    right |= chosen.equals(c.getString("from")) && me.equals(c.getString("to"));
                }
                row.put("right", right);
                row.put("answer", right ? "猜对了，Ta喜欢你" : "猜错了，不是Ta");
            } else if ("ilove".equals(kind)) {
                boolean guessed = find(choices, "loveme", chosen, null, me, true) != null;
                row.put("right", guessed);
                row.put("answer", guessed ? "Ta猜中了你的心意" : "Ta还没有猜中你");
            } else {
                throw new ReplacementServer.Refusal("400", "kind");
            }
            choices.add(row);
            return "1";
        });

        // 这一格最近的答案，还没有时为空
        s.servlet("answer_servlet", call -> {
            JSONObject c = find(choices, null, call.required("telnumber"), call.required("biaobaitel"), null, null);
            return c == null ? "" : c.getString("answer");
        });
    }

    /** The love-password board: levels passed by phone ("yla_love_password": phone, level). */
    static final int FREE_LEVELS = 10;
    static final int LEVELS = 45;

    /**
     * VIP by phone ("yla_vip": phone). Nothing here sells VIP: the billing side answers unpaid
     * unless a row was put there from outside (a test's own call).
     */
    static boolean vip(ReplacementServer s, String phone) {
        for (JSONObject row : snapshot(s.table("yla_vip"))) {
            if (phone.equals(row.getString("phone"))) {
                return true;
            }
        }
        return false;
    }

    static void registerBoard(final ReplacementServer s) {
        final List<JSONObject> boards = s.table("yla_love_password");

        // 关卡状态：已解锁关数|是否VIP
        s.servlet("lovePassword_servlet", call -> {
            String phone = call.required("telnumber");
            JSONObject board = latest(boards, "phone", phone);
            return (board == null ? 0 : board.getIntValue("level")) + "|" + (vip(s, phone) ? 1 : 0);
        });

        // 解锁下一关；VIP关要先开通VIP
        s.servlet("passLevel_servlet", call -> {
            String phone = call.required("telnumber");
            int level = Integer.parseInt(call.required("level"));
            synchronized (boards) {
                JSONObject board = latest(boards, "phone", phone);
                int passed = board == null ? 0 : board.getIntValue("level");
                if (level <= passed) {
                    return "已解锁";
                }
                if (level != passed + 1 || level > LEVELS) {
                    return "请先解锁前一关";
                }
                if (level > FREE_LEVELS && !vip(s, phone)) {
                    return "开通VIP后才能解锁";
                }
                if (board == null) {
                    board = new JSONObject(true);
                    board.put("phone", phone);
                    boards.add(board);
                }
                board.put("level", level);
                return "解锁成功";
            }
        });
    }

    /** Flowers ("yla_flowers": from, to, time) and their rankings by scope: all, year, day. */
    static void registerFlowers(final ReplacementServer s) {
        final List<JSONObject> flowers = s.table("yla_flowers");

        // 送花
        s.servlet("sendFlower_servlet", call -> {
            JSONObject row = new JSONObject(true);
            row.put("from", call.required("telnumber"));
            row.put("to", call.required("to"));
            row.put("time", System.currentTimeMillis());
            flowers.add(row);
            return "送花成功";
        });

        // 一页花榜，每行：名次|昵称|电话|头像文件|花数；花多的在前，同数按电话
        s.servlet("flowerRanking_servlet", call -> {
            String scope = call.required("scope");
            int page = Integer.parseInt(call.required("page"));
            int size = Integer.parseInt(call.required("size"));
            java.util.Calendar since = java.util.Calendar.getInstance();
            since.set(java.util.Calendar.HOUR_OF_DAY, 0);
            since.set(java.util.Calendar.MINUTE, 0);
            since.set(java.util.Calendar.SECOND, 0);
            since.set(java.util.Calendar.MILLISECOND, 0);
            if ("year".equals(scope)) {
                since.set(java.util.Calendar.DAY_OF_YEAR, 1);
            } else if ("all".equals(scope)) {
                since.setTimeInMillis(0);
            } else if (!"day".equals(scope)) {
                throw new ReplacementServer.Refusal("400", "scope");
            }
            final java.util.Map<String, Integer> counts = new java.util.HashMap<>();
            for (JSONObject f : snapshot(flowers)) {
                if (f.getLongValue("time") >= since.getTimeInMillis()) {
                    counts.merge(f.getString("to"), 1, Integer::sum);
                }
            }
            List<String> ranked = new ArrayList<>(counts.keySet());
            ranked.sort((a, b) -> counts.get(a).equals(counts.get(b)) ? a.compareTo(b) : counts.get(b) - counts.get(a));
            StringBuilder sb = new StringBuilder();
            for (int i = (page - 1) * size; i < Math.min(ranked.size(), page * size); i++) {
                String phone = ranked.get(i);
                ReplacementServer.Account a = s.findByPhone(phone);
                String head = a == null || a.profile.getString("headpic") == null ? "" : a.profile.getString("headpic");
                sb.append(sb.length() > 0 ? "\n" : "").append(i + 1).append('|').append(a == null ? phone : nickname(a))
                        .append('|').append(phone).append('|').append(head).append('|').append(counts.get(phone));
            }
            return sb.toString();
        });
    }

    static String nickname(ReplacementServer.Account a) {
        String n = a.profile.getString("nickname");
        return n == null || n.isEmpty() ? a.phone : n;
    }

    static List<JSONObject> snapshot(List<JSONObject> table) {
        synchronized (table) {
            return new ArrayList<>(table);
        }
    }

    static JSONObject latest(List<JSONObject> table, String key, String value) {
        JSONObject found = null;
        for (JSONObject row : snapshot(table)) {
            if (value.equals(row.getString(key))) {
                found = row;
            }
        }
        return found;
    }

    /** The latest choice that matches every given (non-null) field. */
    static JSONObject find(List<JSONObject> choices, String kind, String from, String target, String choice, Boolean right) {
        JSONObject found = null;
        for (JSONObject c : snapshot(choices)) {
            if ((kind == null || kind.equals(c.getString("kind"))) && from.equals(c.getString("from"))
                    && (target == null || target.equals(c.getString("target")))
                    && (choice == null || choice.equals(c.getString("choice")))
                    && (right == null || right.equals(c.getBoolean("right")))) {
                found = c;
            }
        }
        return found;
    }
}
