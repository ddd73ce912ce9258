/*
 * Robolectric tests for chat-side features. They open images and file attachments, log an incoming
 * call, pick or show a map location, open a red packet and send chat texts. Local files are
 * written to the app's cache. Remote ones are first uploaded through the app's multipart request
 * to Backend.SERVER, which returns the URL the screens download from. Asynchronous work completes
 * through Backend.await or explicit idling of the main looper. The chat and red packet tests
 * switch EMChatManager's logged-in user so one test can act for both sides.
 */
package com.elvato.yuanlaiaiapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketui.utils.RPOpenPacketUtil;
import com.elvato.yuanlaiaiapp.activity.BaiduMapActivity;
import com.elvato.yuanlaiaiapp.activity.ShowBigImage;
import com.elvato.yuanlaiaiapp.activity.ShowNormalFileActivity;
import com.elvato.yuanlaiaiapp.model.volley.InterfaceUrl;
import com.elvato.yuanlaiaiapp.model.volley.RequestHelper;
import com.elvato.yuanlaiaiapp.model.volley.VolleyQueueController;
import com.elvato.yuanlaiaiapp.utils.ImageCache;
import com.elvato.yuanlaiaiapp.view.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsChatTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private File png(String name) throws Exception {
        // A red 40×30 PNG under the given name; writing the same name again replaces the file.
        File file = new File(ctx.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Puts a file on the chat storage (the server's uploads) and returns its URL. */
    private String upload(File file) throws Exception {
        // Each upload signs in again, reusing the account after the first time, and uploads the
        // file as the "inputStream" part.
        Backend.signIn("13900009001", "pw");
        final String[] reply = new String[1];
        Map<String, String> params = new HashMap<>();
        params.put("objId", "13900009001");
        VolleyQueueController.getInstance(ctx).getRuquestQueue().add(new RequestHelper().singleMultipartRequest(
                InterfaceUrl.UPLOAD_IMG_SINGLE_URL, (Response.Listener<String>) s -> reply[0] = s, null, "inputStream", file, params));
        Backend.await(() -> reply[0] != null);
        // Returns result.m_url from the reply; a failed upload leaves the reply null, so await
        // times out first.
        return JSONObject.parseObject(reply[0]).getJSONObject("result").getString("m_url");
    }

    private static boolean showsBitmap(Activity screen) {
        return ((ImageView) screen.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable;
    }

    @Test
    public void bigImageShowsALocalFileAtOnceAndDownloadsARemoteOneThenShowsIt() throws Exception {
        File local = png("local.png");
        final ShowBigImage shown = Robolectric.buildActivity(ShowBigImage.class,
                new Intent().putExtra("uri", Uri.fromFile(local))).setup().get();
        Backend.await(() -> showsBitmap(shown));
        // A local URI is decoded right away and cached under the file's path.
        assertNotNull(ImageCache.getInstance().get(local.getPath()));

        String url = upload(png("remote.png"));
        ActivityController<ShowBigImage> remote = Robolectric.buildActivity(ShowBigImage.class,
                new Intent().putExtra("remotepath", url).putExtra("secret", "s1")).setup();
        final ShowBigImage downloaded = remote.get();
        Backend.await(() -> showsBitmap(downloaded));
        // The downloaded image is kept at the path the screen derives from the URL and is cached
        // under that path.
        File kept = new File(downloaded.getLocalImagePath(url));
        assertTrue(kept.exists());
        assertNotNull(ImageCache.getInstance().get(kept.getPath()));
        downloaded.onBackPressed();
        // Leaving by back is expected to set RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(downloaded).getResultCode());
    }

    @Test
    public void fileAttachmentIsDownloadedThenOpenedAndALocalOneOpensAtOnce() throws Exception {
        File source = new File(ctx.getCacheDir(), "notes.txt");
        Files.write(source.toPath(), "chat attachment".getBytes("UTF-8"));
        File target = new File(ctx.getFilesDir(), "chat/file/notes.txt");
        FileMessageBody body = new FileMessageBody(target);
        // The body points at a target file that does not exist yet, so the screen has to download
        // from the remote URL first.
        body.setRemoteUrl(upload(source));

        final ShowNormalFileActivity screen = Robolectric.buildActivity(ShowNormalFileActivity.class,
                new Intent().putExtra("msgbody", body)).setup().get();
        Backend.await(screen::isFinishing);
        assertEquals("chat attachment", new String(Files.readAllBytes(target.toPath()), "UTF-8"));
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        // The file is handed to viewers through a content URI with its MIME type rather than a
        // file URI.
        assertEquals("content", open.getData().getScheme());

        // The target now exists, so even with a remote URL that serves nothing the screen is
        // expected to open the local copy without downloading.
        body.setRemoteUrl(Backend.SERVER.url() + "/files/none");
        final ShowNormalFileActivity again = Robolectric.buildActivity(ShowNormalFileActivity.class,
                new Intent().putExtra("msgbody", body)).setup().get();
        Backend.await(again::isFinishing);
        assertEquals(Intent.ACTION_VIEW, shadowOf(again).getNextStartedActivity().getAction());
    }

    @Test
    public void incomingCallIsLoggedWithItsCallerAndType() {
        // setPackage keeps the broadcast inside the app; idling the looper then delivers it to the
        // receiver.
        ctx.sendBroadcast(new Intent("com.elvato.yuanlaiaiapp.action.incomingcall").setPackage(ctx.getPackageName())
                .putExtra("from", "10001").putExtra("type", "video"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CallReceiver")) {
            // Any CallReceiver log line holding both the caller and the type is enough.
            logged |= item.msg.contains("10001") && item.msg.contains("video");
        }
        assertTrue(logged);
    }

    @Test
    public void mapPicksMyLocationForTheCallerAndShowsAGivenOne() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        // Permission and last known GPS fix are set before the screen starts, so it can use the
        // fix when it is created.
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        final BaiduMapActivity picking = Robolectric.buildActivity(BaiduMapActivity.class, new Intent()).setup().get();
        // mapView is a static field, hence get(null); after each launch it is expected to hold the
        // current screen's map view.
        java.lang.reflect.Field lifecycleView = BaiduMapActivity.class.getDeclaredField("mapView");
        lifecycleView.setAccessible(true);
        assertSame(picking.findViewById(R.id.bmapView), lifecycleView.get(null));
        // The send button only enables once a location is known.
        Backend.await(() -> picking.findViewById(R.id.btn_location_send).isEnabled());
        picking.findViewById(R.id.btn_location_send).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picking).getResultCode());
        Intent result = shadowOf(picking).getResultIntent();
        assertEquals(31.2304, result.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(121.4737, result.getDoubleExtra("longitude", 0), 1e-9);
        assertNotNull(result.getStringExtra("address"));

        BaiduMapActivity showing = Robolectric.buildActivity(BaiduMapActivity.class,
                new Intent().putExtra("latitude", 39.9042).putExtra("longitude", 116.4074).putExtra("address", "北京")).setup().get();
        // Given coordinates switch the screen to showing mode: the send button is gone and the map
        // centres on them at zoom 17.
        assertEquals(android.view.View.GONE, showing.findViewById(R.id.btn_location_send).getVisibility());
        assertSame(showing.findViewById(R.id.bmapView), lifecycleView.get(null));
        MapStatus status = ((MapView) showing.findViewById(R.id.bmapView)).getMap().getMapStatus();
        assertEquals(17f, status.zoom, 0);
        assertEquals(39.9042, status.target.latitude, 0.01);
        assertEquals(116.4074, status.target.longitude, 0.01);
    }

    @Test
    public void openingARedPacketHandsTheStandInsAnswersToTheListener() {
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        final List<String> events = new ArrayList<>();
        RPOpenPacketUtil.RPOpenPacketCallBack listener = new RPOpenPacketUtil.RPOpenPacketCallBack() {
            public void showLoading() {
                events.add("show");
            }

            public void hideLoading() {
                events.add("hide");
            }

            public void onError(String code, String message) {
                events.add("error " + code);
            }
        };
        RedPacketInfo packet = new RedPacketInfo();
        packet.redPacketId = "p1";

        // When logged out, the expected result is error 3002 alone, with no loading callbacks.
        EMChatManager.getInstance().logout(null);
        RPOpenPacketUtil.getInstance().openRedPacket(packet, host, listener);
        assertEquals(Arrays.asList("error 3002"), events);

        events.clear();
        // When logged in, loading is shown and hidden and then error 3001 is reported, but only
        // once the looper has run.
        EMChatManager.getInstance().login("10001", "", null);
        RPOpenPacketUtil.getInstance().openRedPacket(packet, host, listener);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("show", "hide", "error 3001"), events);

        events.clear();
        // With no active network the call only hides loading and shows the no-network toast.
        shadowOf((android.net.ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RPOpenPacketUtil.getInstance().openRedPacket(packet, host, listener);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("hide"), events);
        assertEquals(ctx.getString(R.string.no_network_connected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chatSendsATextThatTheOtherSideHoldsUnread() {
        // Logged in as 20001, the two texts go to 20002 through the chat screen.
        EMChatManager.getInstance().login("20001", "", null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("userId", "20002").putExtra("userName", "好友")).setup().get();
        for (String text : new String[] {"你好", "在吗"}) {
            ((android.widget.EditText) chat.findViewById(R.id.chat_input)).setText(text);
            chat.findViewById(R.id.chat_send).performClick();
        }

        // Switching the login to 20002 shows that both messages are held unread there, with the
        // later text last.
        EMChatManager.getInstance().login("20002", "", null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        EMConversation withMe = EMChatManager.getInstance().getConversation("20001");
        assertEquals(2, withMe.getUnreadMsgCount());
        assertEquals("在吗", ((TextMessageBody) withMe.getLastMessage().getBody()).getMessage());
    }
}
