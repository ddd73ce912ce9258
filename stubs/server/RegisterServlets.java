/* Replacement server (stubs/): registration: the phone check, the SMS code and the new account. */
package server;

import com.alibaba.fastjson.JSONObject;

public class RegisterServlets {

    static void register(final ReplacementServer s) {
        // step 1: a free phone gets a new code (the reply); a registered one gets "registered"
        s.servlet("telnumber_servlet", call -> {
            String phone = call.required("telnumber");
            return s.findByPhone(phone) != null ? "registered" : UserApi.newCode(phone);
        });
        // step 2: a new code for the phone, replacing the last one
        s.servlet("verify_servlet", call -> UserApi.newCode(call.required("telnumber")));
        // final step: the account of a phone that was sent a code (the reply is its uid, its chat user);
        // sign-in then takes phone and password
        s.servlet("register_servlet", call -> {
            String phone = call.required("telnumber");
            if (!UserApi.codes.containsKey(phone)) {
                throw new ReplacementServer.Refusal("403", "请先获取验证码");
            }
            ReplacementServer.Account a = s.createAccount(phone, call.required("password"));
            UserApi.codes.remove(phone);
            String sex = call.required("sex");
            a.user.put("unickName", call.required("nickname"));
            a.user.put("usex", "nv".equals(sex) ? "女" : "男");
            a.user.put("ubirthdayStr", call.required("birthday"));
            a.profile.put("nickname", call.required("nickname"));
            a.profile.put("sex", sex);
            a.profile.put("birthday", call.required("birthday"));
            return a.uid;
        });
        // the phone book of a new user: kept; the reply lists the uids of the numbers that have accounts, one a line
        s.servlet("uploadphone_servlet", call -> {
            String me = call.required("telnumber");
            StringBuilder found = new StringBuilder();
            for (String phone : call.required("phones").split(",")) {
                JSONObject row = new JSONObject(true);
                row.put("telnumber", me);
                row.put("phone", phone);
                s.table("phonebook").add(row);
                ReplacementServer.Account friend = s.findByPhone(phone);
                if (!phone.equals(me) && friend != null) {
                    found.append(friend.uid).append('\n');
                }
            }
            return found.toString();
        });
    }
}
