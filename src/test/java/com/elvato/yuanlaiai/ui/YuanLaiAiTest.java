package com.elvato.yuanlaiai.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiaiapp.Backend;
import com.elvato.yuanlaiaiapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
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
}
