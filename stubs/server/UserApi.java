/* Replacement server (stubs/): accounts, sign-in, verify codes and the push device id. */
package server;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserApi {

    /** The verify code last made for each phone. */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public static String newCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        return code;
    }

    static void register(final ReplacementServer s) {
        // an SMS code for the phone; the reply carries only the flag
        s.openApi("/yla/comm/verify.html", call -> {
            newCode(call.required("mobile"));
            return null;
        });
        // sign-in with phone and password: uid, utoken and the user
        s.openApi("/yla/user/register.html", call -> {
            ReplacementServer.Account a = s.findByPhone(call.required("mobile"));
            if (a == null || !a.password.equals(call.required("password"))) {
                throw new ReplacementServer.Refusal("403", "手机号或密码错误");
            }
            JSONObject result = new JSONObject(true);
            result.put("uid", a.uid);
            result.put("utoken", s.issueToken(a));
            result.put("user", a.user);
            return result;
        });
        s.api("/yla/user/set-deviced.html", call -> {
            s.accounts.get(call.uid).deviced = call.required("udeviced");
            return null;
        });
    }
}
