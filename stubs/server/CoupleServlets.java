/*
 * Replacement server (stubs/): the couple space: remarks and shops.
 * Tables: "remarks" {telnumber, friendsPhone, remarks}, one row per account and friend;
 * "shops" {shopname, shoppic: a file name under /images/, shopurl: the shop's page}.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CoupleServlets {

    static void register(final ReplacementServer s) {
        // Saves the remark the account gives a friend and replies with it.
        s.servlet("addremarks_servlet", call -> {
            String own = call.required("telnumber");
            String friend = call.required("friendsPhone");
            String remarks = call.required("remarks");
            if (s.findByPhone(own) == null || s.findByPhone(friend) == null) {
                throw new ReplacementServer.Refusal("404", "用户不存在");
            }
            List<JSONObject> rows = s.table("remarks");
            synchronized (rows) {
                JSONObject row = null;
                for (JSONObject r : rows) {
                    if (own.equals(r.getString("telnumber")) && friend.equals(r.getString("friendsPhone"))) {
                        row = r;
                    }
                }
                if (row == null) {
                    row = new JSONObject(true);
                    row.put("telnumber", own);
                    row.put("friendsPhone", friend);
                    rows.add(row);
                }
                row.put("remarks", remarks);
            }
            return remarks;
        });
        // The recommended shops: the first three rows, as a JSON array.
        s.servlet("selectshops_servlet", call -> {
            List<JSONObject> rows = s.table("shops");
            synchronized (rows) {
                return JSON.toJSONString(new ArrayList<>(rows.subList(0, Math.min(3, rows.size()))));
            }
        });
    }
}
