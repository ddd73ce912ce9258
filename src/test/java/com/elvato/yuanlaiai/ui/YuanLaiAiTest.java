package com.elvato.yuanlaiai.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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

    static void signInAs(String phone) {
        ((DemoApplication) RuntimeEnvironment.getApplication()).setCurrentUser(phone);
    }

    static void confess(String from, String to, String toName) {
        JSONObject row = new JSONObject(true);
        row.put("from", from);
        row.put("to", to);
        row.put("toName", toName);
        Backend.SERVER.table("yla_confessions").add(row);
    }

    @Test
    public void hubShowsTwoTabsTheUnreadCountTheInstructionsAndGoesBack() throws Exception {
        signInAs("13900000001");
        confess("13900000002", "13900000001", "甲");
        ActivityController<Activity_YuanLaiAi_MainInterface> c = Robolectric.buildActivity(Activity_YuanLaiAi_MainInterface.class).setup();
        final Activity_YuanLaiAi_MainInterface hub = c.get();
        Backend.await(() -> hub.unreadCount.getVisibility() == View.VISIBLE);
        assertEquals("1", hub.unreadCount.getText().toString());

        assertEquals(2, hub.viewPager.getAdapter().getCount());
        hub.findViewById(R.id.activity_yuanlaiai_love111).performClick();
        assertEquals(1, hub.viewPager.getCurrentItem());
        hub.findViewById(R.id.activity_yuanlaiai_ilove111).performClick();
        assertEquals(0, hub.viewPager.getCurrentItem());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        hub.findViewById(R.id.yla_tab_tongxunlu).performClick();
        assertEquals(Activity_YuanLaiAi_Ilove_Tongxunlu.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        hub.findViewById(R.id.imageinstruction).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(Activity_YuanLaiAi_instructions.class.getName(), next.getComponent().getClassName());
        Activity_YuanLaiAi_instructions help = Robolectric.buildActivity(Activity_YuanLaiAi_instructions.class, next).setup().get();
        help.findViewById(R.id.title_bt).performClick();
        assertTrue(help.isFinishing());

        hub.findViewById(R.id.activity_yuanlaiai_activity_main_back).performClick();
        assertTrue(hub.isFinishing());
    }

    /** The device's phone book: rows of (name, number, photo id, contact id). */
    public static class PhoneBook extends ContentProvider {
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static void phoneBook(Object[]... rows) {
        PhoneBook.ROWS.clear();
        for (Object[] row : rows) {
            PhoneBook.ROWS.add(row);
        }
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    static List<JSONObject> confessionsFrom(String from) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : confessions()) {
            if (from.equals(row.getString("from"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    static List<JSONObject> confessions() {
        synchronized (Backend.SERVER.table("yla_confessions")) {
            return new ArrayList<>(Backend.SERVER.table("yla_confessions"));
        }
    }

    static View row(ListAdapter adapter, int position) {
        return adapter.getView(position, null, null);
    }

    @Test
    public void confessToPhoneBookContactsSortedWithTheSideIndex() throws Exception {
        signInAs("13900000011");
        phoneBook(new Object[] {"张三", "139 0000 0012", 0L, 1L}, new Object[] {"李四", "13900000013", 0L, 2L},
                new Object[] {"Amy", "13900000014", 0L, 3L}, new Object[] {"空号", " ", 0L, 4L});
        Activity_YuanLaiAi_Ilove_Tongxunlu a = Robolectric.buildActivity(Activity_YuanLaiAi_Ilove_Tongxunlu.class).setup().get();
        assertEquals(3, a.adapter.getCount());
        assertEquals("Amy", ((ContactItem) a.adapter.getItem(0)).getName());
        assertEquals("Z", ((ContactItem) a.adapter.getItem(2)).getSortLetter());
        assertEquals(1, a.adapter.getPositionForSection("L"));

        a.findViewById(R.id.acitivity_ilove_tongxunlu_tijiao).performClick();
        assertEquals("请选择表白对象", ShadowToast.getTextOfLatestToast());
        assertTrue(confessionsFrom("13900000011").isEmpty());

        ((CheckBox) row(a.adapter, 2).findViewById(R.id.yla_contact_check)).performClick();
        ((CheckBox) row(a.adapter, 1).findViewById(R.id.yla_contact_check)).performClick();
        a.findViewById(R.id.acitivity_ilove_tongxunlu_tijiao).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        String message = ((CustomDialog) ShadowDialog.getLatestDialog()).getMessage();
        assertTrue(message, message.contains("张三") && message.contains("李四") && message.contains("、"));
        List<JSONObject> sent = confessionsFrom("13900000011");
        assertEquals(2, sent.size());
        for (JSONObject row : sent) {
            assertEquals("13900000012".equals(row.getString("to")) ? "张三" : "李四", row.getString("toName"));
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.yla_dialog_ok).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void confessToAppFriendsWithTheirAvatars() throws Exception {
        ReplacementServer.Account me = Backend.SERVER.createAccount("13900000021", "pw");
        ReplacementServer.Account friend = Backend.SERVER.createAccount("13900000022", "pw");
        friend.profile.put("nickname", "小红");
        friend.profile.put("headpic", "xiaohong.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(7, 5, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        java.lang.reflect.Constructor<ReplacementServer.Part> part = ReplacementServer.Part.class.getDeclaredConstructor(String.class, byte[].class);
        part.setAccessible(true);
        Backend.SERVER.keepImage(part.newInstance("xiaohong.png", png.toByteArray()));
        JSONObject link = new JSONObject();
        link.put("uid", me.uid);
        link.put("fuid", friend.uid);
        link.put("status", 1);
        Backend.SERVER.table("friends").add(link);

        signInAs("13900000023");
        Robolectric.buildActivity(Activity_YuanLaiAi_Ilove_Yuanlaiai.class).setup();
        Backend.await(() -> "网络异常，请稍后重试.".equals(ShadowToast.getTextOfLatestToast()));

        signInAs(me.phone);
        final Activity_YuanLaiAi_Ilove_Yuanlaiai a = Robolectric.buildActivity(Activity_YuanLaiAi_Ilove_Yuanlaiai.class).setup().get();
        Backend.await(() -> a.adapter != null);
        assertEquals(1, a.adapter.getCount());
        final View row = row(a.adapter, 0);
        assertEquals("小红", ((TextView) row.findViewById(R.id.yla_contact_name)).getText().toString());
        Backend.await(() -> ((ImageView) row.findViewById(R.id.yla_contact_photo)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) row.findViewById(R.id.yla_contact_photo)).getDrawable()).getBitmap().getWidth() == 7);

        ((CheckBox) row.findViewById(R.id.yla_contact_check)).performClick();
        a.findViewById(R.id.acitivity_ilove_yuanlaiai_tijiao).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((CustomDialog) ShadowDialog.getLatestDialog()).getMessage().contains("小红"));
        assertEquals("13900000022", confessionsFrom(me.phone).get(0).getString("to"));
    }
}
