package com.elvato.yuanlaiaiapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.elvato.yuanlaiaiapp.model.YLASharedPref;
import com.elvato.yuanlaiaiapp.model.volley.InterfaceUrl;
import com.elvato.yuanlaiaiapp.model.volley.RequestHelper;
import com.elvato.yuanlaiaiapp.model.volley.VolleyQueueController;
import com.elvato.yuanlaiaiapp.view.ChatActivity;
import com.elvato.yuanlaiaiapp.view.adapter.SquareAdapter;
import com.elvato.yuanlaiaiapp.view.square.MySquareActivity;
import com.elvato.yuanlaiaiapp.view.square.SquareSingleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: a user's square, one post, likes, replies, delete and report, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SquareTest {

    static int next = 0;
    final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void quick() throws Exception {
        Field last = SquareAdapter.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    /** A new account, signed in through the API, kept as USER_INFO like the app does. */
    static ReplacementServer.Account user(String nick) throws Exception {
        ReplacementServer.Account a = Backend.signIn("1390000" + String.format("%04d", next++), "pw");
        a.user.put("unickName", nick);
        a.user.put("unnickName", "匿名" + nick);
        YLASharedPref.getInstance().setUserInfo(a.user.toJSONString());
        return a;
    }

    static void as(ReplacementServer.Account a) throws Exception {
        Backend.signIn(a.phone, a.password);
        YLASharedPref.getInstance().setUserInfo(a.user.toJSONString());
    }

    /** Posts through the server's publish endpoint as the signed-in user and returns the reply. */
    static JSONObject post(String url, Map<String, String> params) throws Exception {
        final String[] reply = new String[1];
        VolleyQueueController.getInstance(RuntimeEnvironment.getApplication()).getRuquestQueue().add(new RequestHelper()
                .PostRequest(url, params, (Response.Listener<String>) s -> reply[0] = s, null));
        Backend.await(() -> reply[0] != null);
        return JSONObject.parseObject(reply[0]);
    }

    static String publish(String text, int unknown) throws Exception {
        JSONObject data = new JSONObject();
        data.put("squareTxt", text);
        data.put("stype", 1);
        data.put("sendUnknown", unknown);
        Map<String, String> params = new HashMap<>();
        params.put("data", data.toJSONString());
        return post(InterfaceUrl.PUBLISH_SQUARE_URL, params).getJSONObject("result").getString("sqid");
    }

    static <T extends Activity> T open(Class<T> type, String key, String value) throws Exception {
        T a = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value)).setup().get();
        return a;
    }

    static ListView list(Activity a, int id, int rows) throws Exception {
        ListView list = (ListView) a.findViewById(id);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
        return list;
    }

    static SquareAdapter adapter(ListView list) {
        return (SquareAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The row view of post i (0 = first post), laid out in the list. */
    static View row(ListView list, int i) {
        int pos = i + list.getHeaderViewsCount();
        list.setSelection(pos);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void scrollToEnd(ListView list) throws Exception {
        list.setSelection(list.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        AbsListView.OnScrollListener l = (AbsListView.OnScrollListener) f.get(list);
        l.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
    }

    @Test
    public void aUsersSquareShowsHeaderAndPostsNewestFirstPageByPage() throws Exception {
        ReplacementServer.Account owner = user("小红");
        for (int i = 1; i <= 12; i++) {
            publish("动态" + i, 0);
        }
        publish("匿名的心事", 1);
        user("访客");
        MySquareActivity a = open(MySquareActivity.class, "fid", owner.uid);
        ListView list = list(a, R.id.mysquare_list, 10);
        assertEquals("小红", text(a.getWindow().getDecorView(), R.id.mysquare_nickname));
        assertEquals("小红的广场", text(a.getWindow().getDecorView(), R.id.mysquare_title));
        assertEquals("动态12", adapter(list).getItem(0).getSquareTxt());
        assertEquals("动态3", adapter(list).getItem(9).getSquareTxt());

        scrollToEnd(list);
        list(a, R.id.mysquare_list, 12);
        assertEquals("动态1", adapter(list).getItem(11).getSquareTxt());
        scrollToEnd(list);
        Backend.await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        pullToRefresh((SwipeRefreshLayout) a.findViewById(R.id.mysquare_swipe));
        list(a, R.id.mysquare_list, 10);
    }

    @Test
    public void addTheOwnerAsFriendOrChatWhenFriendsAndOwnSquareOpensSettings() throws Exception {
        ReplacementServer.Account owner = user("小明");
        publish("你好", 0);
        ReplacementServer.Account me = user("我");
        MySquareActivity a = open(MySquareActivity.class, "fid", owner.uid);
        list(a, R.id.mysquare_list, 1);
        Button add = (Button) a.findViewById(R.id.mysquare_addfriend);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        Backend.await(() -> a.getString(R.string.square_addf_tips).equals(ShadowToast.getTextOfLatestToast()));
        List<JSONObject> friends = Backend.SERVER.table("friends");
        JSONObject request = friends.get(friends.size() - 1);
        assertEquals(me.uid, request.getString("uid"));
        assertEquals(owner.uid, request.getString("fuid"));

        request.put("status", 1);
        MySquareActivity b = open(MySquareActivity.class, "fid", owner.uid);
        list(b, R.id.mysquare_list, 1);
        Button chat = (Button) b.findViewById(R.id.mysquare_addfriend);
        Backend.await(() -> "发消息".equals(chat.getText().toString()));
        chat.performClick();
        Intent started = shadowOf(b).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(owner.uid, started.getStringExtra("userId"));
        assertEquals("小明", started.getStringExtra("userName"));

        MySquareActivity mine = open(MySquareActivity.class, "fid", me.uid);
        assertEquals(View.GONE, mine.findViewById(R.id.mysquare_addfriend).getVisibility());
        mine.findViewById(R.id.mysquare_set).performClick();
        assertEquals("com.elvato.yuanlaiaiapp.activity.SetingActivity", shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }
}
