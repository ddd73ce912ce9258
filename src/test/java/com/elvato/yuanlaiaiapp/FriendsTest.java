package com.elvato.yuanlaiaiapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvato.chatuidemo.DemoApplication;
import com.elvato.friends.friend.*;
import com.elvato.friends.state.FriendCircleState;
import com.elvato.friends.state.LikeState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import server.FriendsServlets;
import server.ReplacementServer;

import static com.elvato.yuanlaiaiapp.Backend.SERVER;
import static com.elvato.yuanlaiaiapp.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    static final String ME = "13800000001", OTHER = "13800000002";

    @Before
    public void setUp() throws Exception {
        FriendsServlets.posts(SERVER).clear();
        SERVER.table("friendhudong").clear();
        for (String phone : new String[]{ME, OTHER}) {
            if (SERVER.findByPhone(phone) == null) SERVER.createAccount(phone, "pw");
        }
        SERVER.findByPhone(OTHER).profile.put("nickname", "小红");
        DemoApplication.getInstance().setCurrentUser(ME);
    }

    static JSONObject post(String type, String phone, String text) {
        return FriendsServlets.addPost(SERVER, type, phone, text, "2", "p.png", 1, 2, "花");
    }

    static <T extends Activity> T start(Class<T> cls, String arg2) {
        Intent intent = new Intent().putExtra("arg2", arg2);
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        return c.setup().get();
    }

    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static View find(Activity a, int id) {
        return a.findViewById(id);
    }

    @Test
    public void hubShowsBothFeedsWithBadgesAndItsMenu() throws Exception {
        post("1", OTHER, "秘密一");
        JSONObject mine = post("0", ME, "朋友圈一");
        // 别人赞了我的朋友圈：朋友圈互动的角标
        new com.elvato.friends.helper.CircleHelper().post(SERVER.url() + "/server/dianzan_servlet", "id", mine.getString("id"), "telnumber", OTHER);
        Activity_Friends_Maininterface hub = Robolectric.buildActivity(Activity_Friends_Maininterface.class).setup().get();
        await(() -> MimiFragment.friendData.size() == 1 && FriendCircleHelper.circleItems.size() == 1
                && "1".equals(((TextView) find(hub, R.id.unread_unreadFriends_number_zj)).getText().toString()));
        ViewPager pager = (ViewPager) find(hub, R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        find(hub, R.id.linearLayout4).performClick();
        assertEquals(1, pager.getCurrentItem());
        find(hub, R.id.ImageButtonforadd).performClick();
        View menu = ((android.widget.PopupWindow) field(hub, "popupWindow")).getContentView();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.unread_Friends_number_zj).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.unread_mimi_number_zj).getVisibility());
        menu.findViewById(R.id.b).performClick();
        Intent compose = shadowOf(hub).getNextStartedActivity();
        assertEquals(Activity_Friends_publish_frist.class.getName(), compose.getComponent().getClassName());
        assertEquals("1", compose.getStringExtra("str1"));
        find(hub, R.id.activity_friends_activity_main_back).performClick();
        assertEquals("com.elvato.yuanlaiaiapp.activity.MainActivity", shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    /** 服务器上 type 圈第 page 页，解析成 app 的动态（同 feed 的做法）。 */
    static List feed(String type) {
        com.elvato.friends.helper.CircleHelper h = new com.elvato.friends.helper.CircleHelper();
        return h.parsePosts(h.post(SERVER.url() + "/server/selectCircle_servlet", "type", type, "page", "0"));
    }

    static void click(Activity a, int id) {
        find(a, id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void feedLoadsPageByPageWithOverlayLikesAndComments() throws Exception {
        for (int i = 0; i < 12; i++) post("1", OTHER, "秘密" + i);
        JSONObject last = FriendsServlets.posts(SERVER).get(11);
        last.getJSONArray("likes").add(ME);
        new com.elvato.friends.helper.CircleHelper().post(SERVER.url() + "/server/Shangchuancomments_servlet",
                "id", last.getString("id"), "telnumber", OTHER, "content", "[ee_2]好");
        Activity_Friends_Maininterface hub = Robolectric.buildActivity(Activity_Friends_Maininterface.class).setup().get();
        await(() -> MimiFragment.friendData.size() == 10);
        ListView list = (ListView) ((android.support.v4.app.FragmentActivity) hub).getSupportFragmentManager().getFragments().get(0).getView();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("秘密11", ((TextView) row.findViewById(R.id.itemTextView)).getText().toString());
        assertEquals("点赞1", ((TextView) row.findViewById(R.id.itemLikes)).getText().toString());
        assertEquals("评论1", ((TextView) row.findViewById(R.id.itemComments)).getText().toString());
        assertEquals(30f, row.findViewById(R.id.itemTextView).getX(), 0.1);
        assertTrue(LikeState.likedNow.get(0));
        // 滚到底停下：要下一页
        ((android.widget.AbsListView.OnScrollListener) list).onScroll(list, 0, 10, 10);
        ((android.widget.AbsListView.OnScrollListener) list).onScrollStateChanged(list, 0);
        await(() -> MimiFragment.friendData.size() == 12);
        assertEquals(12, list.getAdapter().getCount());
    }
}
