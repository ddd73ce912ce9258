/*
 * Robolectric tests of the home screen, reached through a real sign-in: each test calls home(),
 * which finds or creates the account on Backend.SERVER, signs in through LoginActivity, waits for
 * that screen to finish and builds MainActivity from the intent it started. The tests then drive
 * the side menu, tabs, back key, update check, unread badge and dialogs, and check views, the
 * local user store, Backend.SERVER and started intents. Every test signs in with its own phone
 * number so server accounts never clash. MainActivity.slidingMenu is static, so its state carries
 * over from earlier tests.
 */
package com.elvato.yuanlaiaiapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.data.model.UserInfo;
import com.easemob.EMError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.elvato.chatuidemo.SessionManager;
import com.elvato.data.db.AppSettings;
import com.elvato.yuanlaiai.ui.Activity_YuanLaiAi_MainInterface;
import com.elvato.yuanlaiaiapp.Backend;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.MessageDialog;
import com.elvato.yuanlaiaiapp.view.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.util.List;

import server.HomeServlets;
import server.ReplacementServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Signs in through the login form and opens the home screen it starts. */
    public static MainActivity home(String phone) throws Exception {
        // SignInTest.account returns an existing account untouched, so the password typed is the
        // stored one, not always "pw" plus the phone. For example, 13600000011 was created with
        // "pw", and that is the password it would be signed in with.
        LoginActivity login = SignInTest.login(phone, SignInTest.account(phone, "pw" + phone).password);
        // The login screen finishes only after the server accepts the sign-in, and only then has
        // it queued the MainActivity intent read on the next line.
        Backend.await(login::isFinishing);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns the class name of the next activity this one started, or null if it started none;
     * Robolectric removes the intent from its queue, so a second call sees the next start.
     */
    private static String started(android.app.Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void menuShowsMyNicknameAndHeadPhotoAndKeepsThemForOffline() throws Exception {
        // The nickname and head photo are put on the server profile before signing in, so home()
        // loads them through the normal sign-in.
        ReplacementServer.Account a = SignInTest.account("13600000001", "pw13600000001");
        a.profile.put("nickname", "小明");
        a.profile.put("headpic", "me.png");
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A 4x4 bitmap encoded as PNG gives the server real image bytes, so the head photo can
        // decode into a BitmapDrawable.
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        Backend.SERVER.keepImage(new ReplacementServer.Part("me.png", png.toByteArray()));

        final MainActivity home = home("13600000001");
        final TextView nickname = (TextView) home.findViewById(R.id.activity_themainmeunactivity_nickname);
        Backend.await(() -> "小明".equals(nickname.getText().toString()));
        final ImageView head = (ImageView) home.findViewById(R.id.activity_themainmeunactivity_user_headphoto);
        Backend.await(() -> head.getDrawable() instanceof BitmapDrawable);
        // Both values must also be stored in the local user settings, keyed by phone, so the menu
        // can show them without a network.
        List<UserInfo> kept = AppSettings.getInstance(home).queryUsers("13600000001");
        assertEquals("me.png", kept.get(0).getHeadPhoto());
        assertEquals("小明", kept.get(0).getNickname());
    }

    @Test
    public void menuRowsToggleAndSettingsLogsOut() throws Exception {
        MainActivity home = home("13600000002");
        // The menu may already be open from an earlier test, so the starting state is recorded and
        // each row click is checked as a flip of it.
        boolean open = MainActivity.slidingMenu.isOpen();
        home.findViewById(R.id.rl_message).performClick();
        assertNotEquals(open, MainActivity.slidingMenu.isOpen());
        home.findViewById(R.id.rl_thecontact).performClick();
        assertEquals(open, MainActivity.slidingMenu.isOpen());

        home.findViewById(R.id.activity_themainmeunactivity_set).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(SetingActivity.class.getName(), settings.getComponent().getClassName());
        SetingActivity set = Robolectric.buildActivity(SetingActivity.class, settings).setup().get();
        set.findViewById(R.id.seting_logout).performClick();
        assertEquals(LoginActivity.class.getName(), started(set));
        // Logging out from settings must both open the login screen and end the session held by
        // SessionManager.
        assertFalse(SessionManager.getInstance().isSessionValid());
    }

    @Test
    public void tabsSwitchAndBackOpensTheMenuOnMyTabThenLeavesOnADoublePress() throws Exception {
        MainActivity home = home("13600000003");
        home.findViewById(R.id.btn_address_list).performClick();
        // Tab clicks commit fragment changes through the main looper; idling it applies them
        // before the hidden and added states are read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1, home.currentTab);
        assertFalse(home.fragments[1].isHidden());
        assertTrue(home.fragments[0].isHidden());
        home.findViewById(R.id.btn_setting).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(2, home.currentTab);
        assertTrue(home.fragments[2].isAdded() && !home.fragments[2].isHidden());
        assertTrue(home.fragments[1].isHidden());

        // The back key opens the menu only when it is closed, so the menu is closed first whatever
        // state the tabs left it in.
        if (MainActivity.slidingMenu.isOpen()) {
            MainActivity.slidingMenu.toggle();
        }
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(MainActivity.slidingMenu.isOpen());

        Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "com.example.launcher.Home";
        // The package manager is given an activity for the HOME intent, so the second back press
        // ends on a known class name.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(homeIntent, launcher);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press with the menu open does not leave; only a second press in a row
        // does.
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("com.example.launcher.Home", started(home));
    }

    @Test
    public void newerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
        byte[] apk = "new build".getBytes("UTF-8");
        // Publishes release 2 with a small APK, so the version check at sign-in finds a newer
        // build and raises the update dialog.
        HomeServlets.release(Backend.SERVER, 2, "2.0", "修复问题", apk);
        // The download is only written when external storage reports itself as mounted.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        try {
            final MainActivity home = home("13600000004");
            Backend.await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
            MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.message_dialog_positive).performClick();
            // The save file and progress bar only exist once the download starts, so the wait
            // checks them in that order and ends at 100 percent.
            Backend.await(() -> home.autoUpdate != null && home.autoUpdate.getSaveFile() != null && home.updateProgressBar.getProgress() == 100);
            assertArrayEquals(apk, Files.readAllBytes(home.autoUpdate.getSaveFile().toPath()));
            assertTrue(home.autoUpdate.getSaveFile().getPath().startsWith(home.getExternalFilesDir(null).getPath()));
        } finally {
            // Restores release 1 with an empty file even when an assertion fails, so later tests,
            // such as sameVersionShowsNoUpdate, find no update.
            HomeServlets.release(Backend.SERVER, 1, "1.0", "", new byte[0]);
        }
    }

    @Test
    public void sameVersionShowsNoUpdate() throws Exception {
        home("13600000005");
        // The version check runs off the main thread; the sleep gives it time to answer, and
        // idling the looper then shows any dialog it posted.
        Thread.sleep(500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog() instanceof MessageDialog);
    }

    @Test
    public void incomingMessageRaisesTheUnreadBadge() throws Exception {
        MainActivity home = home("13600000006");
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        m.setFrom("someone");
        // The receipt is the signed-in chat user, so sendMessage hands this message to the current
        // account as an incoming one.
        m.setReceipt(EMChatManager.getInstance().getCurrentUser());
        m.addBody(new TextMessageBody("你好"));
        EMChatManager.getInstance().sendMessage(m);
        final TextView badge = (TextView) home.findViewById(R.id.unread_msg_number_zj);
        Backend.await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        android.widget.ListView list = (android.widget.ListView) home.conversationFragment.getView().findViewById(R.id.conversation_list);
        // The conversation title is the sender followed by its unread count in parentheses: one
        // message from "someone" gives "someone (1)".
        assertEquals("someone (1)", ((java.util.Map) list.getAdapter().getItem(0)).get("title"));
        list.performItemClick(null, 0, 0);
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(com.elvato.yuanlaiaiapp.view.ChatActivity.class.getName(), chat.getComponent().getClassName());
        // Tapping a conversation opens ChatActivity with the sender's id as userId.
        assertEquals("someone", chat.getStringExtra("userId"));
    }

    @Test
    public void messagesWaitingForTheSignInRaiseTheBadgeAndListTheirSenders() throws Exception {
        // The receiving account is created but not signed in, so everything below is sent while it
        // is offline.
        String me = SignInTest.account("13600000010", "pw13600000010").uid;
        String[][] senders = {{SignInTest.account("13600000011", "pw").uid, "第一条", "第二条"},
                {SignInTest.account("13600000012", "pw").uid, "你好"}};
        for (String[] sender : senders) {
            // Each row is a sender's uid followed by the texts to send; the loop signs in to chat
            // as that sender, sends from ChatActivity addressed to the receiver, and logs out
            // again.
            EMChatManager.getInstance().login(sender[0], "pw", null);
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", me)).setup().get();
            for (int i = 1; i < sender.length; i++) {
                ((EditText) chat.findViewById(R.id.chat_input)).setText(sender[i]);
                chat.findViewById(R.id.chat_send).performClick();
            }
            EMChatManager.getInstance().logout(null);
        }
        MainActivity home = home("13600000010");
        final TextView badge = (TextView) home.findViewById(R.id.unread_msg_number_zj);
        Backend.await(() -> badge.getVisibility() == View.VISIBLE);
        // The badge sums unread messages over all senders: two from the first plus one from the
        // second gives 3.
        assertEquals("3", badge.getText().toString());
        android.widget.ListAdapter list = ((android.widget.ListView) home.conversationFragment.getView().findViewById(R.id.conversation_list)).getAdapter();
        // The list order is not fixed, so the titles are compared as a set, each with its own
        // count, such as " (2)" and " (1)".
        java.util.Set<Object> titles = new java.util.HashSet<>();
        for (int i = 0; i < list.getCount(); i++) titles.add(((java.util.Map) list.getItem(i)).get("title"));
        assertEquals(new java.util.HashSet<Object>(java.util.Arrays.asList(senders[0][0] + " (2)", senders[1][0] + " (1)")), titles);
    }

    @Test
    public void conflictShowsItsDialogAndReturnsToLogin() throws Exception {
        MainActivity home = home("13600000008");
        // A CONNECTION_CONFLICT disconnect reaches the home screen through the chat manager;
        // idling the looper lets the alert dialog be shown before it is read.
        EMChatManager.getInstance().disconnect(EMError.CONNECTION_CONFLICT);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.connect_conflict), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), started(home));
    }

    @Test
    public void accountRemovedNoticeArrivingAsANewIntentShowsItsDialog() throws Exception {
        // The sign-in only sets up a valid session; the activity under test is a second
        // MainActivity built without an intent.
        home("13600000014");
        org.robolectric.android.controller.ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        // The account_removed flag arrives through newIntent on a screen that is already running,
        // not through onCreate.
        running.newIntent(new Intent().putExtra("account_removed", true));
        assertEquals(running.get().getString(R.string.em_user_remove), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void yuanlaiaiRowShowsOnlyWhenAcceptedAndOpensTheHub() throws Exception {
        MainActivity plain = home("13600000009");
        // Without the flag in the "yuanlaiai" preferences the row is GONE.
        assertEquals(View.GONE, plain.findViewById(R.id.rl_yuanlaiai).getVisibility());
        plain.getSharedPreferences("yuanlaiai", Context.MODE_PRIVATE).edit().putString("jieshoubiaobaiflag", "true").commit();
        // A new MainActivity is built because the row's visibility is set up when the screen is
        // created, after the flag has been committed above; it uses the session that is still
        // signed in.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_yuanlaiai).getVisibility());
        home.findViewById(R.id.rl_yuanlaiai).performClick();
        assertEquals(Activity_YuanLaiAi_MainInterface.class.getName(), started(home));
    }
}
