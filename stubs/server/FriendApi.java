/* Replacement server (stubs/): the /yla API's friends list, user search and friend requests. */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.util.HanziToPinyin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class FriendApi {

    static void register(final ReplacementServer s) {
        // status 1: my friends (either side of the row), A-Z by firstEN; status 0: requests sent to me
        s.api("/yla/friend/list.html", call -> {
            int status = Integer.parseInt(call.required("status"));
            List<JSONObject> friends = s.table("friends");
            List<JSONObject> out = new ArrayList<>();
            synchronized (friends) {
                for (JSONObject row : friends) {
                    boolean mine = call.uid.equals(row.getString("fuid")) || status == 1 && call.uid.equals(row.getString("uid"));
                    if (row.getIntValue("status") == status && mine) {
                        out.add(view(s, row, call.uid));
                    }
                }
            }
            if (status == 1) {
                out.sort(Comparator.comparing((JSONObject f) -> "#".equals(f.getString("firstEN")) ? "[" : f.getString("firstEN"))
                        .thenComparing(f -> f.getString("nickName")));
            }
            return out;
        });
        // accept the request fid that was sent to me: we become friends; the reply is the new friend
        s.api("/yla/friend/reviced.html", call -> {
            String fid = call.required("fid");
            List<JSONObject> friends = s.table("friends");
            synchronized (friends) {
                for (JSONObject row : friends) {
                    if (fid.equals(row.getString("fid")) && call.uid.equals(row.getString("fuid")) && row.getIntValue("status") == 0) {
                        row.put("status", 1);
                        return view(s, row, call.uid);
                    }
                }
            }
            throw new ReplacementServer.Refusal("404", "好友请求不存在");
        });
        // users whose phone or nickname holds the text
        s.api("/yla/user/search.html", call -> {
            String text = call.required("param").trim();
            List<JSONObject> out = new ArrayList<>();
            for (ReplacementServer.Account a : s.accounts.values()) {
                String nick = a.user.getString("unickName");
                if (a.phone.contains(text) || nick != null && nick.contains(text)) {
                    out.add(a.user);
                }
            }
            return out;
        });
    }

    /** A friends row as YlaFriendsVo seen by me: uid is me, fuid the other user, with the other's picture, nickname and initial. */
    private static JSONObject view(ReplacementServer s, JSONObject row, String me) {
        String other = me.equals(row.getString("uid")) ? row.getString("fuid") : row.getString("uid");
        JSONObject user = s.accounts.get(other).user;
        String nick = user.getString("unickName");
        String pic = user.getString("upicUrl");
        if (pic != null && pic.startsWith("{")) {
            pic = JSON.parseObject(pic).getString("s_url");
        }
        List<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(nick);
        String letter = tokens.isEmpty() ? "#" : tokens.get(0).target.substring(0, 1).toUpperCase();
        JSONObject vo = new JSONObject(true);
        vo.put("fid", row.getString("fid"));
        vo.put("uid", me);
        vo.put("fuid", other);
        vo.put("status", row.getIntValue("status"));
        vo.put("remarkName", row.getString("remarkName"));
        vo.put("createTimeLong", row.getLongValue("createTimeLong"));
        vo.put("createTimeStr", row.getString("createTimeStr"));
        vo.put("upic", pic == null ? "" : pic);
        vo.put("nickName", nick);
        vo.put("firstEN", letter.charAt(0) >= 'A' && letter.charAt(0) <= 'Z' ? letter : "#");
        return vo;
    }
}
