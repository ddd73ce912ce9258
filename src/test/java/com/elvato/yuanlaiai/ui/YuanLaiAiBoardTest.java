package com.elvato.yuanlaiai.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.elvato.yuanlaiaiapp.Backend;
import com.elvato.yuanlaiaiapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The love-password board and the screenshot share of issue 19. */
@RunWith(RobolectricTestRunner.class)
public class YuanLaiAiBoardTest {

    static void board(String phone, int level) {
        JSONObject row = new JSONObject(true);
        row.put("phone", phone);
        row.put("level", level);
        Backend.SERVER.table("yla_love_password").add(row);
    }

    static int icon(android.app.Activity a, int level) {
        ImageView v = (ImageView) a.findViewById(a.getResources().getIdentifier("passiv" + level, "id", a.getPackageName()));
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    static int level(String phone) {
        return Integer.parseInt(Activity_YuanLaiAi_MainInterface.post("lovePassword_servlet", "telnumber", phone).split("\\|")[0]);
    }

    static void toast(String text) throws Exception {
        Backend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myBoardShowsTheLevelsUnlocksRewardsAndKeepsVipBehindThePurchase() throws Exception {
        final String me = "13900000050";
        YuanLaiAiTest.signInAs(me);
        board(me, 2);
        final LovePasswordActivity a = Robolectric.buildActivity(LovePasswordActivity.class).setup().get();
        Backend.await(() -> icon(a, 2) == R.drawable.yla_level_on && icon(a, 11) == R.drawable.yla_level_vip);
        assertEquals(R.drawable.yla_level_off, icon(a, 3));

        a.findViewById(R.id.jiangli3).performClick();
        toast("解锁成功");
        Backend.await(() -> icon(a, 3) == R.drawable.yla_level_on);
        a.findViewById(R.id.jiangli5).performClick();
        toast("请先解锁前一关");

        board(me, 10);
        a.findViewById(R.id.vip1).performClick();
        toast("开通VIP后才能解锁");
        assertEquals(10, level(me));
        assertEquals("开通VIP后才能解锁", Activity_YuanLaiAi_MainInterface.post("passLevel_servlet", "telnumber", me, "level", "11"));

        JSONObject paid = new JSONObject();
        paid.put("phone", me);
        Backend.SERVER.table("yla_vip").add(paid);
        final LovePasswordActivity b = Robolectric.buildActivity(LovePasswordActivity.class).setup().get();
        Backend.await(() -> b.vipPaid);
        b.findViewById(R.id.vip1).performClick();
        toast("解锁成功");
        assertEquals(11, level(me));

        b.findViewById(R.id.passback).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void anotherUsersBoardShowsTheirLevels() throws Exception {
        YuanLaiAiTest.signInAs("13900000060");
        board("13900000061", 12);
        Intent intent = new Intent().putExtra("userId", "13900000061");
        final LovePasswordotherActivity a = Robolectric.buildActivity(LovePasswordotherActivity.class, intent).setup().get();
        Backend.await(() -> icon(a, 12) == R.drawable.yla_level_on);
        assertEquals(R.drawable.yla_level_vip, icon(a, 13));
        a.findViewById(R.id.passback).performClick();
        assertTrue(a.isFinishing());
    }

    static void assertPng(Intent share, String screen) throws Exception {
        assertEquals("com.tencent.mm.ui.tools." + screen, share.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        File png = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(png)) {
            assertEquals(4, in.read(head));
        }
        assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
    }

    @Test
    public void shareSavesTheScreenAsPngForWeChatAndReportsTheQqOutcomeOnBothScreens() throws Exception {
        YuanLaiAiTest.signInAs("13900000070");
        LovePasswordActivity a = Robolectric.buildActivity(LovePasswordActivity.class).setup().get();
        a.findViewById(R.id.tvfenxiang2).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.lv_weixin).performClick();
        assertPng(shadowOf(a).getNextStartedActivity(), "ShareImgUI");
        popup.getContentView().findViewById(R.id.lv_friends_group).performClick();
        assertPng(shadowOf(a).getNextStartedActivity(), "ShareToTimeLineUI");
        popup.getContentView().findViewById(R.id.lv_qq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        FlowersMainInterface flowers = Robolectric.buildActivity(FlowersMainInterface.class).setup().get();
        flowers.findViewById(R.id.lv_friends_group).performClick();
        assertPng(shadowOf(flowers).getNextStartedActivity(), "ShareToTimeLineUI");
        ShadowToast.reset();
        flowers.findViewById(R.id.lv_qq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // 没装微信：两页都提示分享失败，不崩溃
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        popup.getContentView().findViewById(R.id.lv_friends_group).performClick();
        assertEquals("分享失败：未安装微信", ShadowToast.getTextOfLatestToast());
        flowers.findViewById(R.id.lv_weixin).performClick();
        assertEquals("分享失败：未安装微信", ShadowToast.getTextOfLatestToast());
    }
}
