/* Replacement server (stubs/): the profile of the /yla API: modify, schools and anonymous nicknames. */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

/**
 * Table "schools": YlaSchool rows (schoolId, schoolName, createName). The anonymous nicknames come
 * from a pool of adjective and animal pairs.
 */
public class ProfileApi {

    /** The profile fields a user may change through /yla/user/modify.html. */
    static final List<String> EDITABLE = Arrays.asList("unickName", "unnickName", "ubirthdayStr", "uschoolStr",
            "uschoolId", "upicUrl", "usex", "ufrom", "isloves", "uqq", "uwx");
    static final String[] ADJECTIVES = {"安静的", "害羞的", "勇敢的", "快乐的", "迷路的", "爱笑的", "认真的", "调皮的"};
    static final String[] ANIMALS = {"小鹿", "松鼠", "海豚", "企鹅", "兔子", "熊猫", "狐狸", "猫头鹰"};
    private static final SecureRandom random = new SecureRandom();

    static void register(final ReplacementServer s) {
        s.api("/yla/user/modify.html", call -> {
            JSONObject user = s.accounts.get(call.uid).user;
            JSONObject data = call.data();
            for (String key : EDITABLE) {
                if (data.containsKey(key)) {
                    user.put(key, data.get(key));
                }
            }
            user.put("updateTimeLong", System.currentTimeMillis());
            user.put("updateTimeStr", SquareApi.now());
            if ("N".equals(call.param("type"))) {
                // 资料填完后发一条默认的广场动态
                JSONObject first = new JSONObject();
                first.put("stype", 1);
                first.put("sendUnknown", 0);
                first.put("squareTxt", "大家好，我是" + user.getString("unickName") + "，新来的，请多关照！");
                SquareApi.publish(s, call.uid, first);
            }
            return user;
        });
        s.api("/yla/school/add.html", call -> {
            String name = call.required("schoolName").trim();
            List<JSONObject> schools = s.table("schools");
            synchronized (schools) {
                for (JSONObject school : schools) {
                    if (school.getString("schoolName").equals(name)) {
                        throw new ReplacementServer.Refusal("409", "该学校已存在");
                    }
                }
                JSONObject school = new JSONObject(true);
                school.put("schoolId", schools.size() + 1);
                school.put("schoolName", name);
                school.put("createName", call.param("createName"));
                schools.add(school);
                return school.getIntValue("schoolId");
            }
        });
        s.api("/yla/school/search.html", call -> {
            String keyword = call.required("schoolName").trim();
            JSONArray found = new JSONArray();
            synchronized (s.table("schools")) {
                for (JSONObject school : s.table("schools")) {
                    if (school.getString("schoolName").contains(keyword)) {
                        found.add(school);
                    }
                }
            }
            return found;
        });
        s.api("/yla/user/unnick.html", call -> {
            JSONObject user = s.accounts.get(call.uid).user;
            String name;
            do {
                name = ADJECTIVES[random.nextInt(ADJECTIVES.length)] + ANIMALS[random.nextInt(ANIMALS.length)];
            } while (name.equals(user.getString("unnickName")));
            user.put("unnickName", name);
            return user;
        });
    }
}
