/*
 * Robolectric tests that drive the guessing side of a confession end to end against the local
 * Backend: a round of card swipes, the success screen's answers, paid retries after a missed
 * round, the confessions-to-me list and the lovers list. The static helpers build each screen with
 * the same extras the app passes, swipe cards, switch the network off and on, and repoint an
 * InterfaceUrl address for a block of steps. Server state is read and changed through
 * LoveRulesTest (confession, love, post) and Backend.SERVER tables. Replies arrive asynchronously,
 * so checks that depend on the server poll with Backend.await. Each test uses its own range of
 * phone numbers, which keeps its confessions apart from the others.
 */
package com.elvato.yuanlaiaiapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import com.alipay.sdk.app.PayTask;
import com.elvato.yuanlaiaiapp.view.message.GuessMeExpressActivity;
import com.elvato.yuanlaiaiapp.view.square.MySquareActivity;
import com.elvato.yuanlaiaiapp.wxapi.WXPayEntryActivity;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric runner supplies Android framework shadows, so activities, dialogs, toasts and
 * the main looper run on the JVM and can be inspected.
 */
@RunWith(RobolectricTestRunner.class)
public class LoveGuessTest {

    /**
     * Opens a guess round for a confession the way the app does. It posts the random-list request
     * for lid and passes its raw "result" string as uinfo. It also passes a 40x40 PNG as the
     * bitmap extra and sets guessme to true. setup() runs create, start and resume, so the views
     * exist on return. Every call asks the server to deal cards again.
     */
    static GuessActivity guess(String lid) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect; only the encoded bytes
        // matter for the extra.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String uinfo = LoveRulesTest.post(InterfaceUrl.MESSAGE_EXPRESS_RADOM_LIST, "lid", lid).getString("result");
        return Robolectric.buildActivity(GuessActivity.class, new Intent().putExtra("uinfo", uinfo).putExtra("lid", lid)
                .putExtra("bitmap", png.toByteArray()).putExtra("guessme", true)).setup().get();
    }

    /** Swipes the top card through its own button and lets the fling animation end. */
    static void swipe(GuessActivity a, boolean right) {
        // Clicks the card's left or right button instead of faking a fling gesture. Idling the
        // paused main looper for a second lets the animation end and the top card be removed
        // before the next assertion runs.
        a.findViewById(right ? R.id.right : R.id.left).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each started activity can be read
     * only once, and a later call returns the next one or null.
     */
    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Scrolls to the last row, which brings the footer in (the footer itself takes no selection). */
    static void scrollToEnd(ListView list) throws Exception {
        // The adapter count includes the load-more footer, so count - 2 is the last data row. For
        // example, 10 rows plus a footer gives a count of 11, and the selection lands on index 9.
        list.setSelection(list.getCount() - 2);
        SquareTest.scrollToEnd(list);
    }

    /** Takes the network away (null) or gives it back. */
    static void network(NetworkInfo info) {
        // A null NetworkInfo leaves the ConnectivityManager with no active network. Passing back
        // the value from online() restores the earlier state.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /**
     * Captures the current active network so a test can restore it after calling network(null).
     */
    static NetworkInfo online() {
        return ((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    /**
     * A block of test steps that may throw checked exceptions, which Runnable would not allow;
     * at() runs it.
     */
    interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps while InterfaceUrl's named address points at url, then puts it back. */
    static void at(String address, String url, Steps steps) throws Exception {
        // The field is read before it is overwritten. The finally block puts it back even when an
        // assertion inside the steps fails, so later requests in the same test go to the real
        // address again.
        String kept = ReflectionHelpers.getStaticField(InterfaceUrl.class, address);
        ReflectionHelpers.setStaticField(InterfaceUrl.class, address, url);
        try {
            steps.run();
        } finally {
            ReflectionHelpers.setStaticField(InterfaceUrl.class, address, kept);
        }
    }

    /**
     * A full round in which every guess is wrong: it checks the first-use guide, the card order,
     * the sharpening after the first miss, the failure screen at the end, and that the guide does
     * not return.
     */
    @Test
    public void aRoundRunsOutWithWrongGuessesSharpeningThePhoto() throws Exception {
        String lid = LoveRulesTest.confession("13900000101", "13900000102", "13900000103", "13900000104", "13900000105");
        // With the first-guess flag set, the guide pager must be visible. The second guess(lid) at
        // the end shows that opening the screen cleared the flag.
        YLASharedPref.getInstance().setIsFirstGuess(true); // first use
        GuessActivity a = guess(lid);
        assertEquals(View.VISIBLE, a.findViewById(R.id.guess_viewpager).getVisibility());
        SwipeFlingAdapterView frame = a.findViewById(R.id.frame);
        JSONArray cards = LoveRulesTest.love(lid).getJSONArray("cards");
        assertEquals(cards.size(), frame.getAdapter().getCount());
        assertEquals(cards.getJSONObject(0).getString("nickName"), ((TextView) frame.getSelectedView().findViewById(R.id.card_name)).getText());
        boolean sharpened = false;
        // Stops one card short; the last card is swiped separately below, and that swipe ends the
        // round.
        for (int i = 0; i < cards.size() - 1; i++) {
            boolean confessor = "T".equals(cards.getJSONObject(i).getString("istrue"));
            // Always swipes the wrong way: right on a card that is not the confessor, left on the
            // confessor. Every swipe therefore counts as a miss.
            swipe(a, !confessor);
            final int posted = i + 1;
            // Waits until the server has stored one guess per swipe. After the third swipe (i =
            // 2), for example, guessed must hold 3 entries.
            Backend.await(() -> LoveRulesTest.love(lid).getJSONArray("guessed").size() == posted);
            // Checked only once, on the first wrong right-swipe: the miss toast appears and the
            // next card's clarity label reads 2%.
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
        // The failure screen is started with the key guessMe (capital M), while the guess screen
        // uses guessme.
        assertTrue(failed.getBooleanExtra("guessMe", false));
        assertTrue(a.isFinishing());
        // the guide showed once only
        assertEquals(View.GONE, guess(lid).findViewById(R.id.guess_viewpager).getVisibility());
    }

    /**
     * Swipes left past every non-confessor until the confessor card, then swipes right on it.
     */
    @Test
    public void aRightSwipeOnTheConfessorOpensTheSuccessScreen() throws Exception {
        String lid = LoveRulesTest.confession("13900000201", "13900000202", "13900000203", "13900000204");
        GuessActivity a = guess(lid);
        JSONArray cards = LoveRulesTest.love(lid).getJSONArray("cards");
        int i = 0;
        while (!"T".equals(cards.getJSONObject(i).getString("istrue"))) {
            swipe(a, false);
            i++;
        }
        swipe(a, true);
        Intent success = next(a);
        assertEquals(GuessSuccessActivity.class.getName(), success.getComponent().getClassName());
        // The success screen receives the confessor's card as JSON in ginfo, and its uid must
        // match card i.
        assertEquals(cards.getJSONObject(i).getString("uid"), JSONObject.parseObject(success.getStringExtra("ginfo")).getString("uid"));
        assertEquals("猜对了", ShadowToast.getTextOfLatestToast());
        // The server must hold i left swipes plus the final right one, which is i + 1 guesses, and
        // the record's right flag must be set.
        final int posted = i + 1;
        Backend.await(() -> LoveRulesTest.love(lid).getJSONArray("guessed").size() == posted && LoveRulesTest.love(lid).getBooleanValue("right"));
    }
    /** The receiver guesses the confessor right through the API; returns that card. */
    static JSONObject guessedRight(String lid) throws Exception {
        LoveRulesTest.post(InterfaceUrl.MESSAGE_EXPRESS_RADOM_LIST, "lid", lid);
        for (Object c : LoveRulesTest.love(lid).getJSONArray("cards")) {
            if ("T".equals(((JSONObject) c).getString("istrue"))) {
                assertEquals("T", LoveRulesTest.post(InterfaceUrl.MESSAGE_EXPRESS_QUERY, "lid", lid, "pid", ((JSONObject) c).getString("pid"), "type", "T").getString("flag"));
                return (JSONObject) c;
            }
        }
        return null;
    }

    /**
     * Builds the success screen directly from a right guess made through the API. The guessme
     * extra selects the receiver's layout.
     */
    static GuessSuccessActivity success(String lid, boolean guessme) throws Exception {
        return Robolectric.buildActivity(GuessSuccessActivity.class, new Intent()
                .putExtra("ginfo", guessedRight(lid).toJSONString()).putExtra("guessme", guessme)).setup().get();
    }

    /**
     * Clicks the sure button of the most recent dialog. The success screen and the lovers list
     * both ask for this confirmation.
     */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.set_dialog_clearcache_sure).performClick();
    }

    /**
     * The first part uses the guessme layout, where the think button is hidden and answering opens
     * a name dialog. The second part runs each of the other three answers on a separate
     * confession, because each answer closes its confession.
     */
    @Test
    public void theSuccessScreenRecordsEachAnswer() throws Exception {
        String back = LoveRulesTest.confession("13900000301", "13900000300", "13900000309");
        GuessSuccessActivity a = success(back, true);
        assertEquals(View.GONE, a.findViewById(R.id.guesssuccess_think).getVisibility());
        a.findViewById(R.id.guesssuccess_receive).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.express_ease_content_edit)).setText("");
        name.findViewById(R.id.express_ease_content_sure).performClick();
        // An empty name is rejected locally with a toast and the dialog stays open; the test fills
        // in a name and clicks again.
        assertEquals("真实姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) name.findViewById(R.id.express_ease_content_edit)).setText("李四");
        name.findViewById(R.id.express_ease_content_sure).performClick();
        // Sending a name sets status 1 and finishes the screen. The name is stored as backName on
        // the server and as the last express name in shared preferences.
        Backend.await(() -> LoveRulesTest.love(back).getIntValue("status") == 1 && a.isFinishing());
        assertEquals("李四", LoveRulesTest.love(back).getString("backName"));
        assertEquals("李四", YLASharedPref.getInstance().getLastExpressName());

        String[] lids = {LoveRulesTest.confession("13900000302", "13900000300"), LoveRulesTest.confession("13900000303", "13900000300"), LoveRulesTest.confession("13900000304", "13900000300")};
        int[] ids = {R.id.guesssuccess_nosee, R.id.guesssuccess_think, R.id.guesssuccess_receive};
        // Pairs by index with ids: nosee gives 2, think gives 4, receive gives 5. Only receive (5)
        // goes on to open the lovers list.
        int[] statuses = {2, 4, 5};
        for (int i = 0; i < 3; i++) {
            GuessSuccessActivity s = success(lids[i], false);
            s.findViewById(ids[i]).performClick();
            confirm();
            final String lid = lids[i];
            final int status = statuses[i];
            Backend.await(() -> LoveRulesTest.love(lid).getIntValue("status") == status && s.isFinishing());
            if (status == 5) {
                assertEquals(MyLoversActivity.class.getName(), next(s).getComponent().getClassName());
            }
        }
    }

    /**
     * Writes a blank 32x32 PNG with desktop ImageIO and uploads it through the app's own multipart
     * request and Volley queue. Returns the reply's result field, which callers store as a user's
     * upicUrl. No error listener is passed, so a failed upload leaves await polling without a
     * reply.
     */
    static String photo() throws Exception {
        java.io.File f = java.io.File.createTempFile("head", ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
        // A one-element array lets the listener lambda store the reply, since a captured local
        // variable must be effectively final.
        final String[] reply = new String[1];
        VolleyQueueController.getInstance(RuntimeEnvironment.getApplication()).getRuquestQueue().add(new RequestHelper().singleMultipartRequest(
                InterfaceUrl.UPLOAD_IMG_SINGLE_URL, (Response.Listener<String>) s -> reply[0] = s, null, "inputStream", f, new HashMap<String, String>()));
        Backend.await(() -> reply[0] != null);
        return JSONObject.parseObject(reply[0]).getString("result");
    }

    /**
     * Returns the chosen field (tradeNo or prepayId) of the first love_orders row with this lid
     * and payment kind ("ali" or "wx"). Returns null when no such order has been created yet.
     */
    static String tradeNo(String lid, String kind, String key) {
        for (JSONObject o : Backend.SERVER.table("love_orders")) {
            if (lid.equals(o.getString("lid")) && kind.equals(o.getString("kind"))) {
                return o.getString(key);
            }
        }
        return null;
    }

    /**
     * Opens the payment chooser from the failure screen, then clicks the given method button in
     * the chooser dialog.
     */
    static void pay(Activity a, int button) {
        a.findViewById(R.id.guessfailed_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /**
     * The first attempts fail while the orders are unpaid, and the round stays closed. After an
     * Alipay order, and later a WeChat order, is marked paid, the same steps open a new round.
     */
    @Test
    public void aMissedRoundStaysClosedUntilAPaymentIsMade() throws Exception {
        String lid = LoveRulesTest.confession("13900000401", "13900000402", "13900000403", "13900000404");
        // Signs in the confessor only to give them an uploaded photo, then signs in as the
        // receiver, who owns the session for the rest of the test.
        Backend.signIn("13900000401", "pw");
        Backend.SERVER.findByPhone("13900000401").user.put("upicUrl", photo());
        Backend.signIn("13900000402", "pw");
        LoveRulesTest.post(InterfaceUrl.MESSAGE_EXPRESS_RADOM_LIST, "lid", lid);
        GuessFailedActivity f = Robolectric.buildActivity(GuessFailedActivity.class, new Intent().putExtra("lid", lid).putExtra("guessMe", true)).setup().get();
        // The failure screen moves the confession to status 6 and shows the retry prompt in its
        // head text.
        Backend.await(() -> LoveRulesTest.love(lid).getIntValue("status") == 6 && ((TextView) f.findViewById(R.id.guessfailed_head)).getText().toString().contains("再猜一次"));

        pay(f, R.id.popwindow_pay_ali);
        Backend.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The unpaid Alipay order is refused with error code 402, both in the app and when asked
        // directly.
        assertEquals("402", LoveRulesTest.post(InterfaceUrl.ALIPAY_SUCCESS, "lid", lid).getString("err_code"));
        pay(f, R.id.popwindow_pay_wx);
        Backend.await(f::isFinishing);
        Intent wx = next(f);
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        // WeChat Pay finishes the failure screen and hands over to WXPayEntryActivity. Built from
        // that intent, it reports failure because the order is still unpaid.
        Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup();
        assertEquals("支付失败，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals("402", LoveRulesTest.post(InterfaceUrl.EXPRESS_PAY_WX_ONRESPONSE, "tradeNo", tradeNo(lid, "wx", "tradeNo")).getString("err_code"));
        // The random list returns no cards while the round is unpaid.
        assertEquals(0, LoveRulesTest.post(InterfaceUrl.MESSAGE_EXPRESS_RADOM_LIST, "lid", lid).getJSONObject("result").getJSONArray("list").size());

        String paid = tradeNo(lid, "ali", "tradeNo");
        // Marks the Alipay order paid both on the server and in PayTask; the client and the server
        // must both see it as paid.
        server.LoveApi.markPaid(Backend.SERVER, paid);
        PayTask.markPaid(paid);
        GuessFailedActivity again = Robolectric.buildActivity(GuessFailedActivity.class, new Intent().putExtra("lid", lid).putExtra("guessMe", true)).setup().get();
        Backend.await(() -> LoveRulesTest.love(lid).getIntValue("status") == 6);
        pay(again, R.id.popwindow_pay_ali);
        Backend.await(() -> shadowOf(again).peekNextStartedActivity() != null);
        Intent round = next(again);
        assertEquals(GuessActivity.class.getName(), round.getComponent().getClassName());
        assertTrue(round.getBooleanExtra("guessme", false));
        // A paid retry starts a fresh round with more than one card and resets the status to 0.
        assertTrue(JSONObject.parseObject(round.getStringExtra("uinfo")).getJSONArray("list").size() > 1);
        assertEquals(0, LoveRulesTest.love(lid).getIntValue("status"));

        // missed again: WeChat Pay, once the test marks it paid, opens the next round
        JSONArray cards = LoveRulesTest.love(lid).getJSONArray("cards");
        // Answers every card but the last with F through the API, so the round is missed again
        // before the third failure screen opens.
        for (int i = 0; i < cards.size() - 1; i++) {
            LoveRulesTest.post(InterfaceUrl.MESSAGE_EXPRESS_QUERY, "lid", lid, "pid", cards.getJSONObject(i).getString("pid"), "type", "F");
        }
        GuessFailedActivity third = Robolectric.buildActivity(GuessFailedActivity.class, new Intent().putExtra("lid", lid).putExtra("guessMe", true)).setup().get();
        server.LoveApi.markPaid(Backend.SERVER, tradeNo(lid, "wx", "tradeNo"));
        // The WeChat side is keyed by prepayId, while the server order is keyed by tradeNo.
        com.tencent.mm.sdk.openapi.WXAPIFactory.markPaid(tradeNo(lid, "wx", "prepayId"));
        pay(third, R.id.popwindow_pay_wx);
        Backend.await(third::isFinishing);
        WXPayEntryActivity paidWx = Robolectric.buildActivity(WXPayEntryActivity.class, next(third)).setup().get();
        Backend.await(() -> shadowOf(paidWx).peekNextStartedActivity() != null);
        Intent nextRound = next(paidWx);
        assertEquals(GuessActivity.class.getName(), nextRound.getComponent().getClassName());
        assertTrue(nextRound.getBooleanExtra("guessme", false));
        // The new round starts with no stored guesses.
        assertEquals(0, LoveRulesTest.love(lid).getJSONArray("guessed").size());
    }

    @Test
    public void confessionsToMeOpenByStatusAndTheirNoticesAreRead() throws Exception {
        for (int i = 10; i < 17; i++) {
            // Adds seven older confessions to the receiver; for example, i = 10 gives the number
            // 13900000510. With the four below there are 11, one more than the first page shows.
            LoveRulesTest.confession("139000005" + i, "13900000500");
        }
        String fresh = LoveRulesTest.confession("13900000501", "13900000500", "13900000509");
        Backend.SERVER.findByPhone("13900000501").user.put("upicUrl", photo());
        String[] lids = {LoveRulesTest.confession("13900000502", "13900000500"), LoveRulesTest.confession("13900000503", "13900000500"), LoveRulesTest.confession("13900000504", "13900000500")};
        int[] statuses = {6, 4, 5};
        for (int i = 0; i < 3; i++) {
            // Sets the three confessions to missed (6), thinking (4) and lovers (5) on the records
            // that love() returns, so each row opens a different screen.
            LoveRulesTest.love(lids[i]).put("status", statuses[i]);
        }
        ActivityController<GuessMeExpressActivity> c = Robolectric.buildActivity(GuessMeExpressActivity.class).setup();
        GuessMeExpressActivity a = c.get();
        ListView list = a.findViewById(R.id.guessmeexpress_list);
        // The adapter count includes the footer, so 10 rows plus one footer make a full first
        // page.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + list.getFooterViewsCount());
        assertFalse(list.getAdapter().isEnabled(10)); // ListView passes no tap to the load-more footer
        // page 2 comes after a try offline and one the server fails
        NetworkInfo on = online();
        // Scrolls once offline and once against a path the server does not serve. Neither attempt
        // may add rows, and the failed request must take its loading dialog down.
        network(null);
        scrollToEnd(list);
        network(on);
        at("MESSAGE_EXPRESS_OTHER", Backend.SERVER.url() + "/gone", () -> {
            scrollToEnd(list);
            Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        });
        scrollToEnd(list);
        // Only the third, normal scroll loads page 2, which holds the eleventh confession.
        Backend.await(() -> list.getAdapter().getCount() == 11 + list.getFooterViewsCount());
        // Loading the list must mark the receiver's notices of object type G as read (nstatus 1).
        for (JSONObject n : Backend.SERVER.table("notices")) {
            if (Backend.SERVER.findByPhone("13900000500").uid.equals(n.getString("uid")) && "G".equals(n.getString("objType"))) {
                Backend.await(() -> n.getIntValue("nstatus") == 1);
            }
        }
        // a tap offline or on a failing server takes its spinner down
        network(null);
        // An offline tap must not leave a loading dialog showing.
        shadowOf(list).performItemClick(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        network(on);
        at("MESSAGE_EXPRESS_RADOM_LIST", Backend.SERVER.url() + "/gone", () -> {
            shadowOf(list).performItemClick(0);
            Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        });
        // newest first: 504 (lovers), 503 (thinking), 502 (missed), 501 (to guess)
        String[] opens = {MyLoversActivity.class.getName(), GuessSuccessActivity.class.getName(), GuessFailedActivity.class.getName(), GuessActivity.class.getName()};
        // Rows are newest first, so row 0 is 504 and row 3 is 501. The flag check covers the
        // failure screen (guessMe) and the guess screen (guessme), which use different keys.
        for (int i = 0; i < 4; i++) {
            shadowOf(list).performItemClick(i);
            Backend.await(() -> shadowOf(a).peekNextStartedActivity() != null);
            Intent opened = next(a);
            assertEquals(opens[i], opened.getComponent().getClassName());
            if (i >= 2) {
                assertTrue(opened.getBooleanExtra(i == 2 ? "guessMe" : "guessme", false));
            }
        }
        assertEquals(fresh, LoveRulesTest.love(fresh).getString("lid"));
        // back on the screen: page 1 again, then page 2
        c.pause().resume();
        Backend.await(() -> list.getAdapter().getCount() == 10 + list.getFooterViewsCount());
        scrollToEnd(list);
        Backend.await(() -> list.getAdapter().getCount() == 11 + list.getFooterViewsCount());
    }

    /**
     * A right guess followed by a status-5 result makes the pair lovers. The test then checks the
     * list, the tap to the square, an offline refresh and the dissolve.
     */
    @Test
    public void myLoversListOpensTheirSquareAndARelationCanBeDissolved() throws Exception {
        String lid = LoveRulesTest.confession("13900000601", "13900000600", "13900000609");
        guessedRight(lid);
        assertEquals("T", LoveRulesTest.post(InterfaceUrl.MESSAGE_EXPRESS_RESULT, "lid", lid, "status", "5").getString("flag"));
        ActivityController<MyLoversActivity> c = Robolectric.buildActivity(MyLoversActivity.class).setup();
        MyLoversActivity a = c.get();
        ListView list = a.findViewById(R.id.myloves_list);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // populateItems lays out the rows, so getChildAt returns a view.
        shadowOf(list).populateItems();
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.mylovers_names)).getText().toString().contains("13900000601"));
        shadowOf(list).performItemClick(0);
        Intent square = next(a);
        assertEquals(MySquareActivity.class.getName(), square.getComponent().getClassName());
        // Tapping a lover opens their square with fid set to the confessor's uid.
        assertEquals(Backend.SERVER.findByPhone("13900000601").uid, square.getStringExtra("fid"));
        // back on the screen offline: the emptied list shows no rows
        NetworkInfo on = online();
        network(null);
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // An offline resume empties the list, and the visible rows must match the adapter count.
        assertEquals(list.getAdapter().getCount(), list.getChildCount());
        network(on);
        c.pause().resume();
        Backend.await(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).populateItems();
        // Calls the long-click listener directly for row 0; after confirmation the row is removed
        // and the status becomes 7.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        confirm();
        Backend.await(() -> list.getAdapter().getCount() == 0);
        assertEquals(7, LoveRulesTest.love(lid).getIntValue("status"));
    }

    /**
     * The confessor's photo points at a file the server does not have, so loading it after a paid
     * WeChat retry fails.
     */
    @Test
    public void aPhotoThatFailsToLoadAfterPayingTakesTheSpinnerDown() throws Exception {
        String lid = LoveRulesTest.confession("13900001401", "13900001400", "13900001402", "13900001403");
        Backend.SERVER.findByPhone("13900001401").user.put("upicUrl", Backend.SERVER.url() + "/files/missing.png");
        JSONArray cards = LoveRulesTest.post(InterfaceUrl.MESSAGE_EXPRESS_RADOM_LIST, "lid", lid).getJSONObject("result").getJSONArray("list");
        for (int i = 0; i < cards.size() - 1; i++) {
            LoveRulesTest.post(InterfaceUrl.MESSAGE_EXPRESS_QUERY, "lid", lid, "pid", cards.getJSONObject(i).getString("pid"), "type", "F");
        }
        GuessFailedActivity f = Robolectric.buildActivity(GuessFailedActivity.class, new Intent().putExtra("lid", lid).putExtra("guessMe", true)).setup().get();
        // Creates the WeChat order first, so tradeNo can find it before the test marks it paid.
        LoveRulesTest.post(InterfaceUrl.EXPRESS_PAY_WX, "lid", lid);
        server.LoveApi.markPaid(Backend.SERVER, tradeNo(lid, "wx", "tradeNo"));
        com.tencent.mm.sdk.openapi.WXAPIFactory.markPaid(tradeNo(lid, "wx", "prepayId"));
        pay(f, R.id.popwindow_pay_wx);
        Backend.await(f::isFinishing);
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, next(f)).setup().get();
        Backend.await(() -> "请求失败，请稍侯重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        // After the failure toast no new round is started, and next() returns null.
        assertNull(next(wx));
    }
}
