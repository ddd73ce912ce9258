package com.elvato.yuanlaiai.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvato.yuanlaiaiapp.Backend;
import com.elvato.yuanlaiaiapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The flower rankings of issue 19. */
@RunWith(RobolectricTestRunner.class)
public class YuanLaiAiFlowersTest {

    static void flowers(String to, int n, long time) {
        for (int i = 0; i < n; i++) {
            JSONObject row = new JSONObject(true);
            row.put("from", "13900000099");
            row.put("to", to);
            row.put("time", time);
            Backend.SERVER.table("yla_flowers").add(row);
        }
    }

    static String[] row(ListAdapter adapter, int position) {
        return (String[]) adapter.getItem(position);
    }

    @Test
    public void flowerListIsRankedFromTheServerWithImages() throws Exception {
        ReplacementServer.Account top = Backend.SERVER.createAccount("13900000081", "pw");
        top.profile.put("nickname", "花魁");
        top.profile.put("headpic", "huakui.png");
        YuanLaiAiTest.serveImage("huakui.png", 9);
        long now = System.currentTimeMillis();
        flowers("13900000082", 20, now);
        flowers("13900000081", 30, now);
        flowers("13900000083", 25, now);

        YuanLaiAiTest.signInAs("13900000080");
        final Activity_YuanLaiAi_FlowersList a = Robolectric.buildActivity(Activity_YuanLaiAi_FlowersList.class).setup().get();
        Backend.await(() -> a.listView.getAdapter() != null);
        ListAdapter list = a.listView.getAdapter();
        assertEquals("1", row(list, 0)[0]);
        assertEquals("花魁", row(list, 0)[1]);
        assertEquals("30", row(list, 0)[4]);
        assertEquals("13900000083", row(list, 1)[2]);
        assertEquals("13900000082", row(list, 2)[2]);
        final View first = list.getView(0, null, a.listView);
        assertEquals("30朵", ((TextView) first.findViewById(R.id.yla_flower_count)).getText().toString());
        Backend.await(() -> ((ImageView) first.findViewById(R.id.yla_flower_head)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) first.findViewById(R.id.yla_flower_head)).getDrawable()).getBitmap().getWidth() == 9);

        a.findViewById(R.id.acitivity_yuanlaiai_lianai_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void rankingPagesLoadPageByPageAndActOnItemsAndLabels() throws Exception {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        long now = System.currentTimeMillis();
        for (int i = 0; i < 12; i++) {
            flowers(String.valueOf(13600000000L + i), 100 + i, now);
        }
        flowers("13600000099", 500, today.getTimeInMillis() - 3600000L);

        YuanLaiAiTest.signInAs("13900000090");
        FlowersMainInterface main = Robolectric.buildActivity(FlowersMainInterface.class).setup().get();
        final FragmentYearMaininterface year = (FragmentYearMaininterface) main.fragments.get(0);
        Backend.await(() -> year.yearAdapter != null);
        assertEquals(10, year.yearAdapter.getCount());
        year.yearAdapter.getView(9, null, year.listView);
        Backend.await(() -> year.yearAdapter.getCount() > 10);
        assertTrue(year.yearAdapter.getCount() >= 12);
        assertEquals("11", row(year.yearAdapter, 10)[0]);

        main.findViewById(R.id.Rliebiao).performClick();
        assertTrue(main.labelPopup.isShowing());
        main.popupView.findViewById(R.id.a).performClick();
        assertEquals(1, main.viewPager.getCurrentItem());
        assertFalse(main.labelPopup.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        final FragmentDayMaininterface day = (FragmentDayMaininterface) main.fragments.get(1);
        Backend.await(() -> day.dayAdapter != null);
        for (int i = 0; i < day.dayAdapter.getCount(); i++) {
            assertFalse("13600000099".equals(row(day.dayAdapter, i)[2]));
        }

        String first = row(day.dayAdapter, 0)[2];
        day.listView.performItemClick(null, 0, 0);
        Intent board = shadowOf(main).getNextStartedActivity();
        assertEquals(LovePasswordotherActivity.class.getName(), board.getComponent().getClassName());
        assertEquals(first, board.getStringExtra("userId"));

        final String last = row(day.dayAdapter, 9)[2];
        final int before = Integer.parseInt(row(day.dayAdapter, 9)[4]);
        day.listView.getOnItemLongClickListener().onItemLongClick(day.listView, null, 9, 9);
        Backend.await(() -> "送花成功".equals(ShadowToast.getTextOfLatestToast()));
        Backend.await(() -> day.dayAdapter != null && Integer.parseInt(find(day.dayAdapter, last)[4]) == before + 1);
    }

    static String[] find(ListAdapter adapter, String phone) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (phone.equals(row(adapter, i)[2])) {
                return row(adapter, i);
            }
        }
        return new String[] {"", "", "", "", "-1"};
    }
}
