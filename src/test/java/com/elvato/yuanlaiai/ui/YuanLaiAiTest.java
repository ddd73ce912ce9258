/*
 * Robolectric tests that drive the confession screens against Backend.SERVER, checking both what
 * the screens show and the rows the app writes back. Each test sets the signed-in phone on the
 * application object and seeds server tables such as yla_confessions, friends and yla_choices, or
 * the device contacts through DeviceRows. It then builds the activities and calls Backend.await,
 * which runs the main looper until the asynchronous replies have reached the views. All tests
 * share one server, so each uses its own phone numbers and filters rows by sender instead of
 * counting whole tables.
 */
package com.elvato.yuanlaiai.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiaiapp.Backend;
import com.elvato.yuanlaiaiapp.DeviceRows;
import com.elvato.yuanlaiai.sortlistview.ContactItem;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 缘来爱 jobs of issue 18, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class YuanLaiAiTest {

    /**
     * Sets only the application's current user and sends no request, so no uid or token is stored;
     * Backend.signIn is the variant that goes through the login API.
     */
    static void signInAs(String phone) {
        ((DemoApplication) RuntimeEnvironment.getApplication()).setCurrentUser(phone);
    }

    /** A PNG of the given width under the gen1 /images/ path. */
    static void serveImage(String name, int width) throws Exception {
        // Draws a blank bitmap of width by 5 pixels and encodes it as PNG, so a test can later
        // recognise the served image by its width alone, e.g. 7 in the friends test.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(width, 5, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        // The (String, byte[]) constructor of Part is reached by reflection, and setAccessible has
        // to run before newInstance for the call to be allowed.
        java.lang.reflect.Constructor<ReplacementServer.Part> part = ReplacementServer.Part.class.getDeclaredConstructor(String.class, byte[].class);
        part.setAccessible(true);
        Backend.SERVER.keepImage(part.newInstance(name, png.toByteArray()));
    }

    /**
     * Appends a row straight to the table and bypasses the app, so the test fixes sender,
     * recipient and shown name; the true flag keeps the keys in insertion order.
     */
    static void confess(String from, String to, String toName) {
        JSONObject row = new JSONObject(true);
        row.put("from", from);
        row.put("to", to);
        row.put("toName", toName);
        Backend.SERVER.table("yla_confessions").add(row);
    }

    @Test
    public void hubShowsTwoTabsTheUnreadCountTheInstructionsAndGoesBack() throws Exception {
        // One confession addressed to the signed-in phone, so the hub is expected to show an
        // unread count of "1".
        signInAs("13900000001");
        confess("13900000002", "13900000001", "甲");
        ActivityController<Activity_YuanLaiAi_MainInterface> c = Robolectric.buildActivity(Activity_YuanLaiAi_MainInterface.class).setup();
        final Activity_YuanLaiAi_MainInterface hub = c.get();
        // The count arrives from an asynchronous request, so the view only turns visible after the
        // reply has been handled on the main looper.
        Backend.await(() -> hub.unreadCount.getVisibility() == View.VISIBLE);
        assertEquals("1", hub.unreadCount.getText().toString());

        assertEquals(2, hub.viewPager.getAdapter().getCount());
        // Each tab button sets the pager page directly: love111 selects page 1 and ilove111
        // selects page 0.
        hub.findViewById(R.id.activity_yuanlaiai_love111).performClick();
        assertEquals(1, hub.viewPager.getCurrentItem());
        hub.findViewById(R.id.activity_yuanlaiai_ilove111).performClick();
        assertEquals(0, hub.viewPager.getCurrentItem());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        hub.findViewById(R.id.yla_tab_tongxunlu).performClick();
        // The phone-book tab starts the confession-by-contacts screen; getNextStartedActivity
        // consumes that intent, so the next call sees only the instructions screen.
        assertEquals(Activity_YuanLaiAi_Ilove_Tongxunlu.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        hub.findViewById(R.id.imageinstruction).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(Activity_YuanLaiAi_instructions.class.getName(), next.getComponent().getClassName());
        // Builds the instructions screen from the very intent the hub started, then checks that
        // its title button finishes it.
        Activity_YuanLaiAi_instructions help = Robolectric.buildActivity(Activity_YuanLaiAi_instructions.class, next).setup().get();
        help.findViewById(R.id.title_bt).performClick();
        assertTrue(help.isFinishing());

        hub.findViewById(R.id.activity_yuanlaiai_activity_main_back).performClick();
        assertTrue(hub.isFinishing());
    }

    /**
     * DeviceRows reads each array by position; the tests here pass a name, a number and two longs.
     */
    static void phoneBook(Object[]... rows) {
        DeviceRows.serve(ContactsContract.AUTHORITY, null, rows);
    }

    static List<JSONObject> confessionsFrom(String from) {
        List<JSONObject> rows = new ArrayList<>();
        // Filtering by sender keeps rows written by other tests on the shared server out of the
        // result.
        for (JSONObject row : confessions()) {
            if (from.equals(row.getString("from"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    static List<JSONObject> confessions() {
        // Copies the table while holding its monitor, so the caller iterates a snapshot rather
        // than the live list that server requests may change.
        synchronized (Backend.SERVER.table("yla_confessions")) {
            return new ArrayList<>(Backend.SERVER.table("yla_confessions"));
        }
    }

    static View row(ListAdapter adapter, int position) {
        // Inflates a new, unrecycled row with no parent, so a test can reach and click the widgets
        // inside it.
        return adapter.getView(position, null, null);
    }

    @Test
    public void confessToPhoneBookContactsSortedWithTheSideIndex() throws Exception {
        signInAs("13900000011");
        // The row with a blank number is expected to be dropped, and the spaced number is expected
        // to match 13900000012 later on, so spaces are stripped before sending.
        phoneBook(new Object[] {"张三", "139 0000 0012", 0L, 1L}, new Object[] {"李四", "13900000013", 0L, 2L},
                new Object[] {"Amy", "13900000014", 0L, 3L}, new Object[] {"空号", " ", 0L, 4L});
        Activity_YuanLaiAi_Ilove_Tongxunlu a = Robolectric.buildActivity(Activity_YuanLaiAi_Ilove_Tongxunlu.class).setup().get();
        // Three contacts sort by letter as Amy (A), 李四 (L), 张三 (Z), which is why section "L"
        // starts at position 1 and position 2 carries "Z".
        assertEquals(3, a.adapter.getCount());
        assertEquals("Amy", ((ContactItem) a.adapter.getItem(0)).getName());
        assertEquals("Z", ((ContactItem) a.adapter.getItem(2)).getSortLetter());
        assertEquals(1, a.adapter.getPositionForSection("L"));

        // Submitting with nothing checked shows a toast and writes no confession rows.
        a.findViewById(R.id.acitivity_ilove_tongxunlu_tijiao).performClick();
        assertEquals("请选择表白对象", ShadowToast.getTextOfLatestToast());
        assertTrue(confessionsFrom("13900000011").isEmpty());

        ((CheckBox) row(a.adapter, 2).findViewById(R.id.yla_contact_check)).performClick();
        ((CheckBox) row(a.adapter, 1).findViewById(R.id.yla_contact_check)).performClick();
        a.findViewById(R.id.acitivity_ilove_tongxunlu_tijiao).performClick();
        // The dialog appears only after the server has accepted the rows, and its message joins
        // both names with "、".
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        String message = ((CustomDialog) ShadowDialog.getLatestDialog()).getMessage();
        assertTrue(message, message.contains("张三") && message.contains("李四") && message.contains("、"));
        List<JSONObject> sent = confessionsFrom("13900000011");
        assertEquals(2, sent.size());
        for (JSONObject row : sent) {
            // Each row's toName must belong to its number, so a check cannot attach one contact's
            // name to another's phone.
            assertEquals("13900000012".equals(row.getString("to")) ? "张三" : "李四", row.getString("toName"));
        }
        // The dialog's OK button is what finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.yla_dialog_ok).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void confessToAppFriendsWithTheirAvatars() throws Exception {
        // The friends row links me to friend with status 1, and the friend's headpic names the
        // image served with width 7.
        ReplacementServer.Account me = Backend.SERVER.createAccount("13900000021", "pw");
        ReplacementServer.Account friend = Backend.SERVER.createAccount("13900000022", "pw");
        friend.profile.put("nickname", "小红");
        friend.profile.put("headpic", "xiaohong.png");
        serveImage("xiaohong.png", 7);
        JSONObject link = new JSONObject();
        link.put("uid", me.uid);
        link.put("fuid", friend.uid);
        link.put("status", 1);
        Backend.SERVER.table("friends").add(link);

        // This phone has no account on the server, so the friend list request fails and the screen
        // is expected to show its error toast instead of a list.
        signInAs("13900000023");
        Robolectric.buildActivity(Activity_YuanLaiAi_Ilove_Yuanlaiai.class).setup();
        Backend.await(() -> "网络异常，请稍后重试.".equals(ShadowToast.getTextOfLatestToast()));

        signInAs(me.phone);
        final Activity_YuanLaiAi_Ilove_Yuanlaiai a = Robolectric.buildActivity(Activity_YuanLaiAi_Ilove_Yuanlaiai.class).setup().get();
        // The adapter is only created once the friend list arrives, so it stays null until then.
        Backend.await(() -> a.adapter != null);
        assertEquals(1, a.adapter.getCount());
        final View row = row(a.adapter, 0);
        assertEquals("小红", ((TextView) row.findViewById(R.id.yla_contact_name)).getText().toString());
        // The avatar loads on its own request; a width of 7 shows the bitmap came from
        // xiaohong.png and not from any other drawable.
        Backend.await(() -> ((ImageView) row.findViewById(R.id.yla_contact_photo)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) row.findViewById(R.id.yla_contact_photo)).getDrawable()).getBitmap().getWidth() == 7);

        ((CheckBox) row.findViewById(R.id.yla_contact_check)).performClick();
        a.findViewById(R.id.acitivity_ilove_yuanlaiai_tijiao).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((CustomDialog) ShadowDialog.getLatestDialog()).getMessage().contains("小红"));
        // Confessing to an app friend records the friend's phone, not the uid, as the recipient.
        assertEquals("13900000022", confessionsFrom(me.phone).get(0).getString("to"));
    }

    static Object[][] contacts(int n) {
        Object[][] rows = new Object[n][];
        for (int i = 0; i < n; i++) {
            // Row i gets the name 联系人i and the number 13700000000 + i, e.g. i = 3 gives
            // "13700000003", with i also as the last long.
            rows[i] = new Object[] {"联系人" + i, String.valueOf(13700000000L + i), 0L, (long) i};
        }
        return rows;
    }

    static int indexOf(ListAdapter adapter, String phone) {
        // Returns the first position whose number equals phone, or -1 when no cell holds it.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (phone.equals(((ContactItem) adapter.getItem(i)).getNumber())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void guessGridsMixTheTargetWithFourteenContactsAndOpenTheChoiceScreen() throws Exception {
        // Twenty contacts give more than the fourteen decoys that a grid mixes with its target.
        phoneBook(contacts(20));
        signInAs("13900000030");
        confess("13900000031", "13900000030", "我");
        // The signed-in phone also confessed to 13900000032 under the name 小Y, which feeds the
        // second grid.
        confess("13900000030", "13900000032", "小Y");
        final LoveMeforLoveMiActivity loveMi = Robolectric.buildActivity(LoveMeforLoveMiActivity.class).setup().get();
        Backend.await(() -> loveMi.gridView.getAdapter() != null);
        ListAdapter grid = loveMi.gridView.getAdapter();
        // Fifteen cells: the one confessor plus fourteen contacts.
        assertEquals(15, grid.getCount());
        int target = indexOf(grid, "13900000031");
        assertTrue(target >= 0);
        grid.getView(target, null, loveMi.gridView).performClick();
        Intent open = shadowOf(loveMi).getNextStartedActivity();
        assertEquals(Activity_YuanLaiAi_Lovemi_Xihuanwode.class.getName(), open.getComponent().getClassName());
        // Clicking the confessor's cell passes its phone as biaobaitel and three candidates, with
        // the confessor first.
        assertEquals("13900000031", open.getStringExtra("biaobaitel"));
        List choices = (List) open.getSerializableExtra("ziyuanforxihuanwode");
        assertEquals(3, choices.size());
        assertEquals("13900000031", ((ContactItem) choices.get(0)).getNumber());

        final LoveMeforILoveActivity iLove = Robolectric.buildActivity(LoveMeforILoveActivity.class).setup().get();
        Backend.await(() -> iLove.gridView.getAdapter() != null);
        grid = iLove.gridView.getAdapter();
        target = indexOf(grid, "13900000032");
        assertEquals("小Y", ((ContactItem) grid.getItem(target)).getName());
        // Any cell of this grid opens the guessing screen, here cell 0, again with three
        // candidates.
        grid.getView(0, null, iLove.gridView).performClick();
        open = shadowOf(iLove).getNextStartedActivity();
        assertEquals(Activity_YuanLaiAi_Lovemi_Caiwoxihuanta.class.getName(), open.getComponent().getClassName());
        assertEquals(3, ((List) open.getSerializableExtra("ziyuan")).size());

        // A phone nobody confessed to gets a toast instead of a grid.
        signInAs("13900000033");
        Robolectric.buildActivity(LoveMeforLoveMiActivity.class).setup();
        Backend.await(() -> "还没有人向你表白".equals(ShadowToast.getTextOfLatestToast()));
    }

    static ContactItem item(String name, String phone) {
        // Only name and number are set; the other fields keep their defaults.
        ContactItem c = new ContactItem();
        c.setName(name);
        c.setNumber(phone);
        return c;
    }

    @Test
    public void choiceScreensRecordTheChoiceAndPollTheAnswerThenBackReloadsTheGrid() throws Exception {
        phoneBook(contacts(5));
        signInAs("13900000040");
        confess("13900000041", "13900000040", "我");
        final LoveMeforLoveMiActivity grid = Robolectric.buildActivity(LoveMeforLoveMiActivity.class).setup().get();
        Backend.await(() -> grid.gridView.getAdapter() != null);
        // Kept so that a later reload can be detected by a change of adapter instance.
        final ListAdapter before = grid.gridView.getAdapter();

        ArrayList three = new ArrayList();
        three.add(item("甲", "13900000042"));
        three.add(item("乙", "13900000041"));
        three.add(item("丙", "13900000043"));
        // biaobaitel names 甲 here, yet choosing 乙 is expected to count as right, so the verdict
        // rests on the stored confession rather than on this extra.
        Intent intent = new Intent().putExtra("biaobaitel", "13900000042").putExtra("ziyuanforxihuanwode", three);
        Activity_YuanLaiAi_Lovemi_Xihuanwode guess = Robolectric.buildActivity(Activity_YuanLaiAi_Lovemi_Xihuanwode.class, intent).setup().get();
        ((RadioButton) guess.findViewById(R.id.guesswholoveuchoose_rbb2)).performClick();
        Backend.await(() -> "猜对了，Ta喜欢你".equals(ShadowToast.getTextOfLatestToast()));
        // The newest yla_choices row holds the phone the user picked.
        assertEquals("13900000041", Backend.SERVER.table("yla_choices").get(Backend.SERVER.table("yla_choices").size() - 1).getString("choice"));

        guess.findViewById(R.id.activity_loveme_back).performClick();
        assertTrue(guess.isFinishing());
        // Going back finishes the guessing screen and restarts the grid; the existing grid
        // instance is also expected to swap in a new adapter.
        assertEquals(LoveMeforLoveMiActivity.class.getName(), shadowOf(guess).getNextStartedActivity().getComponent().getClassName());
        Backend.await(() -> grid.gridView.getAdapter() != before);

        // Now acting as the confessor, whose first choice is the phone that just guessed them;
        // picking it is expected to report that the guess was right.
        signInAs("13900000041");
        three.set(0, item("我", "13900000040"));
        intent = new Intent().putExtra("biaobaitel", "13900000040").putExtra("ziyuan", three);
        Activity_YuanLaiAi_Lovemi_Caiwoxihuanta asked = Robolectric.buildActivity(Activity_YuanLaiAi_Lovemi_Caiwoxihuanta.class, intent).setup().get();
        ((RadioButton) asked.findViewById(R.id.rbbb1)).performClick();
        Backend.await(() -> "Ta猜中了你的心意".equals(ShadowToast.getTextOfLatestToast()));
    }

    static String guess(String target, ArrayList three, int button) throws Exception {
        Intent intent = new Intent().putExtra("biaobaitel", target).putExtra("ziyuanforxihuanwode", three);
        Activity_YuanLaiAi_Lovemi_Xihuanwode guess = Robolectric.buildActivity(Activity_YuanLaiAi_Lovemi_Xihuanwode.class, intent).setup().get();
        // Clears earlier toasts so that only the toast caused by this click can end the wait.
        ShadowToast.reset();
        ((RadioButton) guess.findViewById(button)).performClick();
        // Both outcomes begin with "猜", so the wait ends on either a right or a wrong verdict.
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("猜"));
        return ShadowToast.getTextOfLatestToast();
    }

    /** The hub's unread count once its task had time to answer ("" when hidden). */
    static String unread() throws Exception {
        final Activity_YuanLaiAi_MainInterface hub = Robolectric.buildActivity(Activity_YuanLaiAi_MainInterface.class).setup().get();
        // A hidden count never turns visible, so this 2 s deadline ends the wait early and returns
        // "", well inside Backend.await's own 10 s limit.
        final long end = System.currentTimeMillis() + 2000;
        Backend.await(() -> hub.unreadCount.getVisibility() == View.VISIBLE || System.currentTimeMillis() > end);
        return hub.unreadCount.getVisibility() == View.VISIBLE ? hub.unreadCount.getText().toString() : "";
    }

    @Test
    public void aWrongGuessKeepsTheConfessionUnreadAndARightOneClearsIt() throws Exception {
        signInAs("13900000100");
        confess("13900000101", "13900000100", "我");
        ArrayList three = new ArrayList();
        three.add(item("甲", "13900000102"));
        three.add(item("乙", "13900000101"));
        three.add(item("丙", "13900000103"));
        // Button rbb1 picks 甲, a wrong guess, so the confession has to stay unread and the count
        // remains "1".
        assertEquals("猜错了，不是Ta", guess("13900000102", three, R.id.guesswholoveuchoose_rbb1));
        assertEquals("1", unread());
        assertEquals("猜对了，Ta喜欢你", guess("13900000101", three, R.id.guesswholoveuchoose_rbb2));
        // After the right guess the count is hidden, so the confession no longer counts as unread.
        assertEquals("", unread());
    }
}
