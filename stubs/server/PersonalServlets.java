/* Replacement server (stubs/): the older servlets' profile pages, album, secret persona and shared photos. */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Every call names the account by its phone ("telnumber"). Kept in Account.profile: the profile
 * fields below (headpic: a file name served under /images/), "photos" (the album: file names under
 * /images/), and "secret" (the secret-circle persona: SECRET fields); remarks are the
 * couple area's addremarks_servlet. Shared photos go to table "sharedphotos" (telnumber, type: pengyouquan or secret,
 * content, image: file name under /images/, time).
 */
public class PersonalServlets {

    static final String[] FIELDS = {"nickname", "individualitysignature", "datingpurpose", "height", "weight", "state",
            "emotionalstate", "highschool", "hobby", "sex", "age", "star", "birth", "showlocation", "showphonetype"};
    static final String[] SECRET = {"nickname", "datingpurpose", "height", "weight", "emotionalstate"};

    static void register(final ReplacementServer s) {
        // the profile with its head photo and album: JSON
        s.servlet("selectpersonalinformation_servlet", call -> {
            ReplacementServer.Account a = account(s, call);
            JSONObject reply = fields(a.profile, FIELDS);
            reply.put("headpic", a.profile.getString("headpic") == null ? "" : a.profile.getString("headpic"));
            reply.put("photos", list(a.profile, "photos"));
            return reply.toJSONString();
        });
        s.servlet("updatepersonalinformation_servlet", call -> {
            put(account(s, call).profile, FIELDS, call);
            return "success";
        });
        // the head photo: replies its file name
        s.servlet("uploadheadpic_servlet", call -> {
            ReplacementServer.Account a = account(s, call);
            String name = image(s, call, a);
            a.profile.put("headpic", name);
            return name;
        });
        // one album photo: replies its file name
        s.servlet("uploadphoto_servlet", call -> {
            ReplacementServer.Account a = account(s, call);
            String name = image(s, call, a);
            list(a.profile, "photos").add(name);
            return name;
        });
        s.servlet("selectsecretinformation_servlet", call -> {
            JSONObject secret = secret(account(s, call));
            JSONObject reply = fields(secret, SECRET);
            reply.put("headpic", secret.getString("headpic") == null ? "" : secret.getString("headpic"));
            return reply.toJSONString();
        });
        // the persona's fields and, when a file comes with them, its head photo
        s.servlet("updatesecretinformation_servlet", call -> {
            ReplacementServer.Account a = account(s, call);
            JSONObject secret = secret(a);
            put(secret, SECRET, call);
            if (!call.files.isEmpty()) {
                secret.put("headpic", image(s, call, a));
            }
            return "success";
        });
        // a photo with its text, to the friend circle (pengyouquan) or the secret circle (secret)
        s.servlet("sharephoto_servlet", call -> {
            ReplacementServer.Account a = account(s, call);
            String type = call.required("type");
            if (!type.equals("pengyouquan") && !type.equals("secret")) {
                throw new ReplacementServer.Refusal("400", "type 只能是 pengyouquan 或 secret");
            }
            JSONObject row = new JSONObject(true);
            row.put("telnumber", a.phone);
            row.put("type", type);
            row.put("content", call.required("content"));
            row.put("image", image(s, call, a));
            row.put("time", System.currentTimeMillis());
            s.table("sharedphotos").add(row);
            return "success";
        });
    }

    private static ReplacementServer.Account account(ReplacementServer s, ReplacementServer.Call call) throws ReplacementServer.Refusal {
        ReplacementServer.Account a = s.findByPhone(call.required("telnumber"));
        if (a == null) {
            throw new ReplacementServer.Refusal("404", "用户不存在");
        }
        return a;
    }

    /** the given fields, "" for those never set */
    private static JSONObject fields(JSONObject from, String[] names) {
        JSONObject reply = new JSONObject(true);
        for (String f : names) {
            reply.put(f, from.getString(f) == null ? "" : from.getString(f));
        }
        return reply;
    }

    /** the fields the call sends */
    private static void put(JSONObject to, String[] names, ReplacementServer.Call call) {
        for (String f : names) {
            if (call.param(f) != null) {
                to.put(f, call.param(f));
            }
        }
    }

    private static JSONArray list(JSONObject profile, String key) {
        JSONArray list = profile.getJSONArray(key);
        if (list == null) {
            list = new JSONArray();
            profile.put(key, list);
        }
        return list;
    }

    private static JSONObject secret(ReplacementServer.Account a) {
        JSONObject secret = a.profile.getJSONObject("secret");
        if (secret == null) {
            secret = new JSONObject(true);
            a.profile.put("secret", secret);
        }
        return secret;
    }

    /** keeps the call's file under /images/ with a name of its own and returns that name */
    private static String image(ReplacementServer s, ReplacementServer.Call call, ReplacementServer.Account a) throws ReplacementServer.Refusal {
        if (call.files.isEmpty()) {
            throw new ReplacementServer.Refusal("400", "没有收到文件");
        }
        ReplacementServer.Part p = call.files.get(0);
        String name = a.phone + "_" + System.nanoTime() + "_" + p.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        s.keepImage(new ReplacementServer.Part(name, p.data));
        return name;
    }
}
