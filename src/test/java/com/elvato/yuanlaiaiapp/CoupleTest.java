/*
 * Exercises the couple space: partner signals that travel as chat text messages and are handled by
 * GlobalMessageBroadcastReceiver, and the asleep and miss-you screens that send them. It also
 * covers the song pickers that choose alert sounds, the remark editor, the shop review page and
 * the mood chart. Much of the state lives in static fields of AlertSoundController and
 * lianaiActivity, which the screens, the receiver and the tests all read and write, so setUp
 * resets them before each test. The chat login decides whose side a message is seen from, and the
 * main looper is idled after sends so broadcasts arrive before the asserts.
 */
package com.elvato.yuanlaiaiapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.elvato.chatuidemo.DemoApplication;
import com.elvato.chatuidemo.GlobalMessageBroadcastReceiver;
import com.elvato.yuanlaiaiapp.activity.Activity_broadcastdialog;
import com.elvato.yuanlaiaiapp.activity.AlertSoundController;
import com.elvato.yuanlaiaiapp.activity.AutographbookActivity;
import com.elvato.yuanlaiaiapp.activity.Modity;
import com.elvato.yuanlaiaiapp.activity.Review;
import com.elvato.yuanlaiaiapp.activity.SelectMusicActivity;
import com.elvato.yuanlaiaiapp.activity.SelectMusicActivity2;
import com.elvato.yuanlaiaiapp.activity.ShowWakeUpPictureActivity;
import com.elvato.yuanlaiaiapp.activity.ShowWakeUpPictureActivity2;
import com.elvato.yuanlaiaiapp.activity.lianaiActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.List;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoupleTest {

    /**
     * Start context for intents, and the place to read activities started outside any activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // every path plays as a one-second sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Known start for every test: no sleep start time, no chosen sounds and not asleep.
        AlertSoundController.sleepStartTime = 0;
        AlertSoundController.musicPath = "";
        AlertSoundController.wakeUpSoundPath = "";
        AlertSoundController.missYouSoundPath = "";
        lianaiActivity.sleepState = "false";
    }

    /** The partner sends a couple signal to me through the chat: the receiver gets the SDK's broadcast. */
    private void partnerSends(String me, String partner, String signal) {
        // Logging in as me first makes the message count as received by me.
        EMChatManager.getInstance().login(me, "pw", null);
        EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // From and receipt are reversed against a normal send, so the message appears to come from
        // the partner.
        m.setFrom(partner);
        m.setReceipt(me);
        m.addBody(new TextMessageBody(signal));
        // The signal goes into both the body and attr1, where the tests read signals back.
        m.setAttribute("attr1", signal);
        EMChatManager.getInstance().sendMessage(m);
        // Idling delivers the broadcast to the receiver before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean playing(android.media.MediaPlayer player) {
        // STARTED means start() was called and the player has not since been stopped or paused.
        return shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED;
    }

    @Test
    public void receiverActsOnThePartnersSignals() {
        // shuile sets the state to 2 and xingle to 1; these are the receiver's values, unlike the
        // true and false that the local sleep button writes.
        partnerSends("13911110001", "13911110002", "shuile");
        assertEquals("2", lianaiActivity.sleepState);
        partnerSends("13911110001", "13911110002", "xingle");
        assertEquals("1", lianaiActivity.sleepState);

        // jiaoxing plays the chosen wake-up sound on AlertSoundController's player.
        AlertSoundController.wakeUpSoundPath = "/sdcard/Music/wake.mp3";
        partnerSends("13911110001", "13911110002", "jiaoxing");
        assertEquals(DataSource.toDataSource("/sdcard/Music/wake.mp3"), shadowOf(AlertSoundController.player).getDataSource());
        assertTrue(playing(AlertSoundController.player));

        // no miss-you sound chosen: the dialog screen opens and the default sound plays, twice in a row
        for (int i = 0; i < 2; i++) {
            // Stopping first means the second round passes only if the receiver starts the default
            // sound again.
            GlobalMessageBroadcastReceiver.player.stop();
            partnerSends("13911110001", "13911110002", "xiangnile");
            Intent dialog = shadowOf(app).getNextStartedActivity();
            assertEquals(Activity_broadcastdialog.class.getName(), dialog.getComponent().getClassName());
            // NEW_TASK is required because the dialog is started from the application context, not
            // from an activity.
            assertTrue((dialog.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            assertTrue(playing(GlobalMessageBroadcastReceiver.player));
        }

        // a chosen miss-you sound plays instead, without the dialog
        AlertSoundController.missYouSoundPath = "/sdcard/Music/miss.mp3";
        partnerSends("13911110001", "13911110002", "xiangnile");
        // No started activity shows that the dialog was skipped.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(DataSource.toDataSource("/sdcard/Music/miss.mp3"), shadowOf(AlertSoundController.player).getDataSource());
        assertTrue(playing(AlertSoundController.player));
    }

    @Test
    public void asleepScreenCountsMinutesAndWakingReturnsToTheCoupleSpace() throws Exception {
        // The chat login is mine, so the sleep signal lands in the partner's conversation.
        EMChatManager.getInstance().login("13911110003", "pw", null);
        AlertSoundController.musicPath = "/sdcard/Music/love.mp3";
        // The partner's id arrives as the userId extra.
        Activity space = Robolectric.buildActivity(lianaiActivity.class,
                new Intent(app, lianaiActivity.class).putExtra("userId", "13911110004")).setup().get();
        // sleepStatusView is static, so the test can tap it without going through the activity.
        lianaiActivity.sleepStatusView.performClick();
        assertEquals("true", lianaiActivity.sleepState);
        // The signal is read from attr1 of the last message in the partner's conversation.
        assertEquals("shuile", EMChatManager.getInstance().getConversation("13911110004").getLastMessage().getStringAttribute("attr1", ""));
        assertEquals(ShowWakeUpPictureActivity.class.getName(), shadowOf(space).getNextStartedActivity().getComponent().getClassName());

        // Five minutes and one second ago: the extra second keeps the elapsed time above five
        // minutes, so the whole-minute count shows 5.
        AlertSoundController.sleepStartTime = System.currentTimeMillis() - 5 * 60 * 1000 - 1000;
        ShowWakeUpPictureActivity asleep = Robolectric.buildActivity(ShowWakeUpPictureActivity.class).setup().get();
        TextView minutes = asleep.findViewById(R.id.tv_i_sleep_time);
        assertEquals("您已经睡了5分钟了", minutes.getText().toString());
        // Moving the start a minute earlier makes six minutes elapsed, and idling the looper for a
        // minute lets the screen's repeated update rewrite the text.
        AlertSoundController.sleepStartTime -= 60 * 1000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("您已经睡了6分钟了", minutes.getText().toString());

        // Waking resets the sleep state, restores the button label, returns to the couple space
        // and sends xingle. That message arrives asynchronously, so it is awaited last.
        asleep.findViewById(R.id.btn_woxingle).performClick();
        assertEquals(0, AlertSoundController.sleepStartTime);
        assertEquals("1", AlertSoundController.alertFlag);
        assertEquals("false", lianaiActivity.sleepState);
        assertEquals("我睡了", lianaiActivity.sleepStatusView.getText().toString());
        assertEquals(lianaiActivity.class.getName(), shadowOf(asleep).getNextStartedActivity().getComponent().getClassName());
        Backend.await(() -> "xingle".equals(EMChatManager.getInstance().getConversation("13911110004")
                .getLastMessage().getStringAttribute("attr1", "")));
    }

    @Test
    public void missYouScreenSendsTheSignalAndOpensItsSoundPicker() {
        EMChatManager.getInstance().login("13911110005", "pw", null);
        // The couple space is set up with the partner first, and the miss-you signal sent next
        // goes to that partner.
        Robolectric.buildActivity(lianaiActivity.class,
                new Intent(app, lianaiActivity.class).putExtra("userId", "13911110006")).setup();
        ShowWakeUpPictureActivity2 screen = Robolectric.buildActivity(ShowWakeUpPictureActivity2.class).setup().get();
        screen.findViewById(R.id.btn_missyou).performClick();

        // the partner signs in and gets it: the miss-you dialog opens there
        EMChatManager.getInstance().login("13911110006", "pw", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity_broadcastdialog.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The title's set button opens the miss-you sound picker.
        screen.findViewById(R.id.btn_title_set).performClick();
        assertEquals(SelectMusicActivity2.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens a picker, closes its tip dialog, checks that back does not leave it, picks row 1 from
     * the songs DeviceRows serves, and returns the song list.
     */
    private ListView openPicker(Class<? extends Activity> picker) {
        Activity screen = Robolectric.buildActivity(picker).setup().get();
        ShadowAlertDialog tip = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        TextView title = tip.getView().findViewById(R.id.tv_alert_title);
        assertEquals("请选择一首代表", title.getText().toString());
        tip.getView().findViewById(R.id.btn_alert_ok).performClick();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        ListView songs = screen.findViewById(R.id.lv_show_songs);
        assertEquals(2, songs.getAdapter().getCount());
        // Items are song titles, and row 1 is the second served row.
        assertEquals("Song B", songs.getAdapter().getItem(1));
        songs.performItemClick(null, 1, 1);
        return songs;
    }

    @Test
    public void songPickersMakeTheChosenSongTheRingTone() {
        // the device's songs, as MediaStore lists them
        DeviceRows.serve("media", new String[] {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA},
                new Object[] {"Song A", "/sdcard/Music/a.mp3"}, new Object[] {"Song B", "/sdcard/Music/b.mp3"});
        // The first picker sets both the music and wake-up paths and leaves the miss-you path
        // empty, while the second sets only the miss-you path.
        openPicker(SelectMusicActivity.class);
        assertEquals("/sdcard/Music/b.mp3", AlertSoundController.musicPath);
        assertEquals("/sdcard/Music/b.mp3", AlertSoundController.wakeUpSoundPath);
        assertEquals("", AlertSoundController.missYouSoundPath);
        openPicker(SelectMusicActivity2.class);
        assertEquals("/sdcard/Music/b.mp3", AlertSoundController.missYouSoundPath);
    }

    @Test
    public void modityRefusesAnEmptyRemarkAndSavesAndShowsAGivenOne() throws Exception {
        // The current user owns the remark, and the dianhua extra names the friend it is about.
        Backend.SERVER.createAccount("13911110007", "pw");
        Backend.SERVER.createAccount("13911110008", "pw");
        ((DemoApplication) app).setCurrentUser("13911110007");
        Modity screen = Robolectric.buildActivity(Modity.class,
                new Intent(app, Modity.class).putExtra("dianhua", "13911110008")).setup().get();
        EditText remark = screen.findViewById(R.id.showeditbeizhustate);
        // Saving with an empty remark gives a toast.
        screen.findViewById(R.id.baocun).performClick();
        assertEquals("不能填写空备注", ShadowToast.getTextOfLatestToast());

        remark.setText("小可爱");
        screen.findViewById(R.id.baocun).performClick();
        Backend.await(() -> "备注保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小可爱", remark.getText().toString());
        // Copies the table and drops other users' rows; exactly one remaining row also shows the
        // empty attempt wrote nothing.
        List<JSONObject> rows = new java.util.ArrayList<>(Backend.SERVER.table("remarks"));
        rows.removeIf(r -> !"13911110007".equals(r.getString("telnumber")));
        assertEquals(1, rows.size());
        assertEquals("13911110007", rows.get(0).getString("telnumber"));
        assertEquals("13911110008", rows.get(0).getString("friendsPhone"));
        assertEquals("小可爱", rows.get(0).getString("remarks"));
        // ivsss closes the screen.
        screen.findViewById(R.id.ivsss).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void reviewLoadsThreeShopsWithImagesAndOpensEachPage() throws Exception {
        // a 1x1 PNG
        byte[] png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", Base64.DEFAULT);
        // The Part constructor is not public, so reflection opens it to build stored images.
        Constructor<ReplacementServer.Part> part = ReplacementServer.Part.class.getDeclaredConstructor(String.class, byte[].class);
        part.setAccessible(true);
        // Clearing the table leaves only these four shops, of which the screen shows the first
        // three.
        Backend.SERVER.table("shops").clear();
        for (int i = 1; i <= 4; i++) {
            // Each picture is stored on the server under the name its shop's shoppic field gives.
            Backend.SERVER.keepImage(part.newInstance("shop" + i + ".png", png));
            JSONObject shop = new JSONObject();
            shop.put("shopname", "店" + i);
            shop.put("shoppic", "shop" + i + ".png");
            shop.put("shopurl", "https://shop" + i + ".example/");
            Backend.SERVER.table("shops").add(shop);
        }
        Review screen = Robolectric.buildActivity(Review.class).setup().get();
        int[] images = {R.id.imdp1, R.id.imdp2, R.id.imdp3};
        int[] names = {R.id.tvdp1, R.id.tvdp2, R.id.tvdp3};
        int[] rows = {R.id.lldp1, R.id.lldp2, R.id.lldp3};
        for (int i = 0; i < 3; i++) {
            ImageView image = screen.findViewById(images[i]);
            // The image counts as loaded once it holds a BitmapDrawable.
            Backend.await(() -> image.getDrawable() instanceof BitmapDrawable);
            assertEquals("店" + (i + 1), ((TextView) screen.findViewById(names[i])).getText().toString());
            // Each row opens its shop's url with ACTION_VIEW.
            screen.findViewById(rows[i]).performClick();
            Intent page = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals("https://shop" + (i + 1) + ".example/", page.getDataString());
        }
        screen.findViewById(R.id.activity_dianping_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void moodChartDrawsItsSeriesAndItsRowsWork() {
        AutographbookActivity book = Robolectric.buildActivity(AutographbookActivity.class).setup().get();
        LineChart chart = book.findViewById(R.id.spread_pie_chart);
        // Laying out the chart and drawing it onto a bitmap of the same size runs its rendering
        // with the data it was given.
        chart.layout(0, 0, 480, 320);
        chart.draw(new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)));
        LineData data = chart.getData();
        // The 38 x labels run from day 0 to day 37, while the sum series has 28 points, so it
        // covers fewer days than the axis.
        assertEquals(38, data.getXVals().size());
        assertEquals("37天", data.getXVals().get(37));
        LineDataSet sum = data.getDataSets().get(0);
        assertEquals("感情状态", sum.getLabel());
        assertEquals(4f, sum.getLineWidth(), 0);
        assertEquals(28, sum.getYVals().size());
        // day 0: 1 + 2, day 5: -3 + 2
        assertEquals(3f, sum.getYVals().get(0).getVal(), 0);
        assertEquals(-1f, sum.getYVals().get(5).getVal(), 0);
        // Series 1 and 2 are the two partners' lines, labelled by gender, whose values series 0
        // adds up.
        assertEquals("男", data.getDataSets().get(1).getLabel());
        assertEquals("女", data.getDataSets().get(2).getLabel());

        // Next step opens the couple space; a fresh screen is built to test back, which finishes
        // it.
        book.findViewById(R.id.book_nextstep).performClick();
        assertEquals(lianaiActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
        AutographbookActivity again = Robolectric.buildActivity(AutographbookActivity.class).setup().get();
        again.findViewById(R.id.acitivity_yuanlaiai_book_back).performClick();
        assertTrue(again.isFinishing());
    }
}
