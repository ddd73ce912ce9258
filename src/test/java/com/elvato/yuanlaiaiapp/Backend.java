/*
 * Keeps one ReplacementServer for all tests and starts it on port 0, so the system picks a free
 * port. Its URL is published in the yla.server property and a shutdown hook stops it. await polls
 * a condition while running the main looper, and signIn logs in through the app's own Volley
 * queue, then stores uid and token in YLASharedPref.
 */
package com.elvato.yuanlaiaiapp;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.elvato.yuanlaiaiapp.model.YLASharedPref;
import com.elvato.yuanlaiaiapp.model.volley.InterfaceUrl;
import com.elvato.yuanlaiaiapp.model.volley.RequestHelper;
import com.elvato.yuanlaiaiapp.model.volley.VolleyQueueController;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import server.ReplacementServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The replacement server for the tests: started once, on a free loopback port, before the app reads its setting. */
public final class Backend {

    /**
     * The property is set only when this field initialises, the first time Backend is used.
     */
    public static final ReplacementServer SERVER = start();

    private static ReplacementServer start() {
        try {
            ReplacementServer s = new ReplacementServer().start(0);
            System.setProperty("yla.server", s.url());
            Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first delivers replies posted to the main looper, and the 10 ms sleep lets
            // background threads move on between checks.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // After 10 s the assertion fails the test with "timed out" rather than looping
            // forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Makes an account (or takes the one of that phone) and signs in through the API as the app does, keeping uid and token. */
    public static ReplacementServer.Account signIn(String phone, String password) throws Exception {
        ReplacementServer.Account a = SERVER.findByPhone(phone);
        // An account that already exists is reused with its stored password, so the password
        // argument only matters for new accounts.
        if (a == null) {
            a = SERVER.createAccount(phone, password);
        }
        // A one-element array lets the lambda hand the reply back; the null error listener leaves
        // it null on failure, so await times out.
        final JSONObject[] reply = new JSONObject[1];
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("password", a.password);
        VolleyQueueController.getInstance(RuntimeEnvironment.getApplication()).getRuquestQueue().add(new RequestHelper()
                .PostRequest(InterfaceUrl.LOGIN_URL, params, (Response.Listener<String>) s -> reply[0] = JSONObject.parseObject(s), null));
        await(() -> reply[0] != null);
        // The reply must carry result.uid and result.utoken, or this throws.
        JSONObject result = reply[0].getJSONObject("result");
        YLASharedPref.getInstance().setUid(result.getString("uid"));
        YLASharedPref.getInstance().setToken(result.getString("utoken"));
        return a;
    }
}
