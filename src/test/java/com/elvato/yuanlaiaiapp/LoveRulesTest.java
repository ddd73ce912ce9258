/*
 * Calls the app's Volley request layer directly against Backend's server and checks the reply
 * codes of the confession and guessing endpoints. confession() builds a round: it signs every
 * participant in, shares once as the confessor, confesses, and then leaves the receiver signed in.
 * post() sends one form POST and blocks until the reply arrives, and code() reduces a reply to "T"
 * or its err_code. The account signed in at each call decides whose request it is, so the order of
 * the signIn calls matters.
 */
package com.elvato.yuanlaiaiapp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.elvato.yuanlaiaiapp.model.volley.InterfaceUrl;
import com.elvato.yuanlaiaiapp.model.volley.RequestHelper;
import com.elvato.yuanlaiaiapp.model.volley.VolleyQueueController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;

/** The server's rules that the confession and guess screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class LoveRulesTest {

    /** confessor shares once and confesses to receiver; others join the round; returns the lid (receiver signed in). */
    static String confession(String confessor, String receiver, String... others) throws Exception {
        // Each extra participant is signed in once before the confession, so their accounts exist
        // when the round is built.
        for (String o : others) {
            Backend.signIn(o, "pw");
        }
        ReplacementServer.Account to = Backend.signIn(receiver, "pw");
        Backend.signIn(confessor, "pw");
        // A share must come before a confession; without one the confession is refused, as the 415
        // case below shows.
        post(InterfaceUrl.SQUARE_EXPRESS_SHARE, "shareType", "qq");
        JSONObject data = new JSONObject();
        data.put("touid", to.uid);
        data.put("touphone", receiver);
        data.put("isflag", "0");
        data.put("realName", "张三");
        String lid = post(InterfaceUrl.SQUARE_EXPRESS_DO, "data", data.toJSONString()).getString("result");
        // Signing the receiver in again switches the session, so the caller goes on acting as the
        // receiver.
        Backend.signIn(receiver, "pw");
        return lid;
    }

    static JSONObject post(String url, String... kv) throws Exception {
        // A one-element array lets the lambda hand back the reply; it stays null until the
        // listener runs.
        final String[] reply = new String[1];
        Map<String, String> params = new HashMap<>();
        // kv is read as key, value pairs; an odd length throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        VolleyQueueController.getInstance(RuntimeEnvironment.getApplication()).getRuquestQueue().add(new RequestHelper()
                .PostRequest(url, params, (Response.Listener<String>) s -> reply[0] = s, null));
        Backend.await(() -> reply[0] != null);
        return JSONObject.parseObject(reply[0]);
    }

    /**
     * Scans the server's loves table in order and returns the first row with that lid, or null
     * when none matches.
     */
    static JSONObject love(String lid) {
        for (JSONObject l : Backend.SERVER.table("loves")) {
            if (lid.equals(l.getString("lid"))) {
                return l;
            }
        }
        return null;
    }

    static String code(String url, String... kv) throws Exception {
        JSONObject reply = post(url, kv);
        // Any flag other than T yields err_code, which is null if the reply carries none.
        return "T".equals(reply.getString("flag")) ? "T" : reply.getString("err_code");
    }

    static String data(String touid, String realName) {
        JSONObject data = new JSONObject();
        data.put("touid", touid);
        data.put("isflag", "0");
        data.put("realName", realName);
        return data.toJSONString();
    }

    @Test
    public void confessionsNeedAShareARealNameAndOneOpenAtATime() throws Exception {
        ReplacementServer.Account to = Backend.signIn("13900001201", "pw");
        Backend.signIn("13900001200", "pw");
        // Confessing before any share is refused with 415.
        assertEquals("415", code(InterfaceUrl.SQUARE_EXPRESS_DO, "data", data(to.uid, "周八")));
        assertEquals("T", code(InterfaceUrl.SQUARE_EXPRESS_SHARE, "shareType", "qzone"));
        // A blank real name is rejected with 400, even after sharing.
        assertEquals("400", code(InterfaceUrl.SQUARE_EXPRESS_DO, "data", data(to.uid, " ")));
        assertEquals("T", code(InterfaceUrl.SQUARE_EXPRESS_DO, "data", data(to.uid, "周八")));
        // A second confession while the first is still open gets 409.
        assertEquals("409", code(InterfaceUrl.SQUARE_EXPRESS_DO, "data", data(to.uid, "周八")));
    }

    @Test
    public void aRoundIsOnlyTheReceiversAndAPaidOrderReopensItOnce() throws Exception {
        String lid = confession("13900001301", "13900001300", "13900001302", "13900001303");
        assertEquals("403", code(InterfaceUrl.MESSAGE_EXPRESS_RESULT, "lid", lid, "status", "5"));
        JSONArray cards = post(InterfaceUrl.MESSAGE_EXPRESS_RADOM_LIST, "lid", lid).getJSONObject("result").getJSONArray("list");
        // Ordering a payment before the cards are turned is refused with 409.
        assertEquals("409", code(InterfaceUrl.EXPRESS_PAY, "lid", lid));
        // Every card but the last is turned with type F; the last, turned with type T, then gets
        // 410.
        for (int i = 0; i < cards.size() - 1; i++) {
            assertEquals("T", code(InterfaceUrl.MESSAGE_EXPRESS_QUERY, "lid", lid, "pid", cards.getJSONObject(i).getString("pid"), "type", "F"));
        }
        assertEquals("410", code(InterfaceUrl.MESSAGE_EXPRESS_QUERY, "lid", lid, "pid", cards.getJSONObject(cards.size() - 1).getString("pid"), "type", "T"));
        // Without a paid order, reopening the round gives 402.
        assertEquals("402", code(InterfaceUrl.ALIPAY_SUCCESS, "lid", lid));
        String order = post(InterfaceUrl.EXPRESS_PAY, "lid", lid).getString("result");
        // Pulls the value of out_trade_no from the order string; if the key is missing, replaceAll
        // leaves the whole string unchanged.
        String tradeNo = order.replaceAll(".*out_trade_no=([^&]*).*", "$1");
        server.LoveApi.markPaid(Backend.SERVER, tradeNo);
        Backend.signIn("13900001302", "pw");
        // Another participant cannot use the receiver's paid order and gets 403.
        assertEquals("403", code(InterfaceUrl.ALIPAY_SUCCESS, "lid", lid));
        Backend.signIn("13900001300", "pw");
        assertEquals("T", code(InterfaceUrl.ALIPAY_SUCCESS, "lid", lid));
        // The payment reopens the round only once; a second call gets 402 again.
        assertEquals("402", code(InterfaceUrl.ALIPAY_SUCCESS, "lid", lid));
        // The reopened round deals as many cards as the first deal did.
        assertEquals(cards.size(), post(InterfaceUrl.MESSAGE_EXPRESS_RADOM_LIST, "lid", lid).getJSONObject("result").getJSONArray("list").size());
    }
}
