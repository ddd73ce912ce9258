package com.elvato.yuanlaiaiapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.elvato.yuanlaiaiapp.model.YLASharedPref;
import com.elvato.yuanlaiaiapp.model.volley.InterfaceUrl;
import com.elvato.yuanlaiaiapp.model.volley.RequestHelper;
import com.elvato.yuanlaiaiapp.model.volley.VolleyQueueController;
import com.elvato.yuanlaiaiapp.view.message.GuessActivity;
import com.elvato.yuanlaiaiapp.view.message.GuessFailedActivity;
import com.elvato.yuanlaiaiapp.view.message.GuessSuccessActivity;
import com.elvato.yuanlaiaiapp.view.message.MyLoversActivity;
import com.elvato.yuanlaiaiapp.view.widget.guessview.SwipeFlingAdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoveGuessTest {

    /** confessor shares once and confesses to receiver; others join the round; returns the lid (receiver signed in). */
    static String confession(String confessor, String receiver, String... others) throws Exception {
        for (String o : others) {
            Backend.signIn(o, "pw");
        }
        ReplacementServer.Account to = Backend.signIn(receiver, "pw");
        Backend.signIn(confessor, "pw");
        post(InterfaceUrl.SQUARE_EXPRESS_SHARE, "shareType", "qq");
        JSONObject data = new JSONObject();
        data.put("touid", to.uid);
        data.put("touphone", receiver);
        data.put("isflag", "0");
        data.put("realName", "张三");
        String lid = post(InterfaceUrl.SQUARE_EXPRESS_DO, "data", data.toJSONString()).getString("result");
        Backend.signIn(receiver, "pw");
        return lid;
    }

    static JSONObject post(String url, String... kv) throws Exception {
        final String[] reply = new String[1];
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        VolleyQueueController.getInstance(RuntimeEnvironment.getApplication()).getRuquestQueue().add(new RequestHelper()
                .PostRequest(url, params, (Response.Listener<String>) s -> reply[0] = s, null));
        Backend.await(() -> reply[0] != null);
        return JSONObject.parseObject(reply[0]);
    }

    static JSONObject love(String lid) {
        for (JSONObject l : Backend.SERVER.table("loves")) {
            if (lid.equals(l.getString("lid"))) {
                return l;
            }
        }
        return null;
    }

    static GuessActivity guess(String lid) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String uinfo = post(InterfaceUrl.MESSAGE_EXPRESS_RADOM_LIST, "lid", lid).getString("result");
        return Robolectric.buildActivity(GuessActivity.class, new Intent().putExtra("uinfo", uinfo).putExtra("lid", lid)
                .putExtra("bitmap", png.toByteArray()).putExtra("guessme", true)).setup().get();
    }

    /** Swipes the top card through its own button and lets the fling animation end. */
    static void swipe(GuessActivity a, boolean right) {
        a.findViewById(right ? R.id.right : R.id.left).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void aRoundRunsOutWithWrongGuessesSharpeningThePhoto() throws Exception {
        String lid = confession("13900000101", "13900000102", "13900000103", "13900000104", "13900000105");
        YLASharedPref.getInstance().setIsFirstGuess(true); // first use
        GuessActivity a = guess(lid);
        assertEquals(View.VISIBLE, a.findViewById(R.id.guess_viewpager).getVisibility());
        SwipeFlingAdapterView frame = a.findViewById(R.id.frame);
        JSONArray cards = love(lid).getJSONArray("cards");
        assertEquals(cards.size(), frame.getAdapter().getCount());
        assertEquals(cards.getJSONObject(0).getString("nickName"), ((TextView) frame.getSelectedView().findViewById(R.id.card_name)).getText());
        boolean sharpened = false;
        for (int i = 0; i < cards.size() - 1; i++) {
            boolean confessor = "T".equals(cards.getJSONObject(i).getString("istrue"));
            swipe(a, !confessor);
            final int posted = i + 1;
            Backend.await(() -> love(lid).getJSONArray("guessed").size() == posted);
            if (!confessor && !sharpened) {
                sharpened = true;
                assertEquals("不是TA", ShadowToast.getTextOfLatestToast());
                assertEquals("清晰度：2%", ((TextView) frame.getSelectedView().findViewById(R.id.blur_num)).getText().toString());
            }
        }
        assertTrue(sharpened);
        swipe(a, true);
        Intent failed = next(a);
        assertEquals(GuessFailedActivity.class.getName(), failed.getComponent().getClassName());
        assertTrue(failed.getBooleanExtra("guessMe", false));
        assertTrue(a.isFinishing());
        // the guide showed once only
        assertEquals(View.GONE, guess(lid).findViewById(R.id.guess_viewpager).getVisibility());
    }

    @Test
    public void aRightSwipeOnTheConfessorOpensTheSuccessScreen() throws Exception {
        String lid = confession("13900000201", "13900000202", "13900000203", "13900000204");
        GuessActivity a = guess(lid);
        JSONArray cards = love(lid).getJSONArray("cards");
        int i = 0;
        while (!"T".equals(cards.getJSONObject(i).getString("istrue"))) {
            swipe(a, false);
            i++;
        }
        swipe(a, true);
        Intent success = next(a);
        assertEquals(GuessSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(cards.getJSONObject(i).getString("uid"), JSONObject.parseObject(success.getStringExtra("ginfo")).getString("uid"));
        assertEquals("猜对了", ShadowToast.getTextOfLatestToast());
        final int posted = i + 1;
        Backend.await(() -> love(lid).getJSONArray("guessed").size() == posted && love(lid).getBooleanValue("right"));
    }
}
