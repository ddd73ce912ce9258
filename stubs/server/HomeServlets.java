/* Replacement server (stubs/): the home screen: the head photo name, the nickname, the version descriptor and the update file. */
package server;

import java.nio.charset.StandardCharsets;

public class HomeServlets {

    static void register(final ReplacementServer s) {
        // the file name of the user's head photo under /images/, or an empty reply
        s.servlet("selectheadpicname_servlet", call -> {
            ReplacementServer.Account a = s.findByPhone(call.required("user_telnumber"));
            return a == null ? "" : a.profile.getString("headpic") == null ? "" : a.profile.getString("headpic");
        });
        s.servlet("selectnickname_servlet", call -> {
            ReplacementServer.Account a = s.findByPhone(call.required("user_telnumber"));
            return a == null ? "" : a.profile.getString("nickname");
        });
    }

    /** Publishes a release: the version descriptor /sys/v/v.xml and its file /sys/v/yuanlaiai.apk. */
    public static void release(ReplacementServer s, int version, String name, String description, byte[] apk) {
        s.publish("sys/v/yuanlaiai.apk", apk);
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<update>\n  <version>" + version + "</version>\n  <name>" + name
                + "</name>\n  <url>" + s.urlOrEmpty() + "/sys/v/yuanlaiai.apk</url>\n  <description>" + description + "</description>\n</update>\n";
        s.publish("sys/v/v.xml", xml.getBytes(StandardCharsets.UTF_8));
    }
}
