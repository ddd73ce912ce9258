/*
 * Drives the app's square (post feed) screens under Robolectric against a replacement server.
 * Static helpers sign in accounts, publish posts, likes and replies through the app's own Volley
 * queue, then open activities or MineFragment and act on their views. Assertions read both the
 * views and the server's tables (friends, likes, replies, square, tipoffs, notices) to confirm
 * what each tap sent. publish, like and reply act as whoever user() signed in last, so tests
 * interleave user() calls to switch identity before opening a screen.
 */
package com.elvato.yuanlaiaiapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.elvato.yuanlaiaiapp.view.square.JCPlayerActivity;
import com.elvato.yuanlaiaiapp.view.widget.jcplayer.JCVideoPlayerStandard;
import org.robolectric.shadows.ShadowNetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.VideoView;
import com.elvato.yuanlaiaiapp.view.adapter.MySquareAdapter;
import com.elvato.yuanlaiaiapp.view.adapter.UnReadAdapter;
import com.elvato.yuanlaiaiapp.view.main.MineFragment;
import com.elvato.yuanlaiaiapp.view.square.PlayVideoActivity;
import com.elvato.yuanlaiaiapp.view.square.PrevewPhoto;
import com.sybetia.core.entity.data.YlaNotice;
import com.sybetia.core.entity.data.vo.YlaSquareVo;
import org.robolectric.shadows.ShadowVideoView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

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

    /**
     * Static and never reset, so every account made during a run gets a different number.
     */
    static int next = 0;
    /**
     * The Robolectric application context, used here for resources, dimensions and the
     * connectivity service.
     */
    final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void quick() throws Exception {
        // Zeroes SquareAdapter's static lastClickTime. The tests also call quick() directly
        // between consecutive taps on the same list, so each tap starts from a zero value rather
        // than the time of the previous click.
        ReflectionHelpers.setStaticField(SquareAdapter.class, "lastClickTime", 0L);
    }

    /** A new account, signed in through the API, kept as USER_INFO like the app does. */
    static ReplacementServer.Account user(String nick) throws Exception {
        // The counter is zero-padded to four digits and appended, so next=7 gives "13900000007".
        // Past 9999 the suffix grows to five digits.
        ReplacementServer.Account a = Backend.signIn("1390000" + String.format("%04d", next++), "pw");
        // Both names go into the account's user JSON. The anonymous one is the nickname prefixed
        // with "匿名", which is what the reply thread later shows as "匿名小李".
        a.user.put("unickName", nick);
        a.user.put("unnickName", "匿名" + nick);
        // Saving the JSON as the user info makes this account the signed-in one for later post()
        // calls and for any activity opened afterwards.
        YLASharedPref.getInstance().setUserInfo(a.user.toJSONString());
        return a;
    }

    /** Posts as the signed-in user and returns the reply. */
    static JSONObject post(String url, Map<String, String> params) throws Exception {
        // A one-element array, because the lambda can only capture an effectively final variable;
        // the listener writes the raw reply into slot 0.
        final String[] reply = new String[1];
        // The request goes through the app's own queue and RequestHelper. The error listener is
        // null, so a failed request never fills the slot and the await below has no other way out.
        VolleyQueueController.getInstance(RuntimeEnvironment.getApplication()).getRuquestQueue().add(new RequestHelper()
                .PostRequest(url, params, (Response.Listener<String>) s -> reply[0] = s, null));
        // Waits until the success listener has stored a reply.
        Backend.await(() -> reply[0] != null);
        // A reply that is not JSON makes parseObject throw here, failing the calling test.
        return JSONObject.parseObject(reply[0]);
    }

    static String publish(String text, int unknown) throws Exception {
        // A text-only post uses stype 1, and squareTxt is passed again as the extra key, so it is
        // rewritten with the same text.
        return publish(text, unknown, 1, "squareTxt", text);
    }

    /** Publishes through the server's own endpoint as the signed-in user and returns the sqid. */
    static String publish(String text, int unknown, int stype, String key, String value) throws Exception {
        JSONObject data = new JSONObject();
        data.put("squareTxt", text);
        data.put("stype", stype);
        data.put("sendUnknown", unknown);
        // Put last, so it can overwrite an earlier key. Photo posts pass spicUrl with stype 2;
        // video posts pass svideoUrl with stype 3.
        data.put(key, value);
        Map<String, String> params = new HashMap<>();
        // The whole object travels as one serialized "data" form field.
        params.put("data", data.toJSONString());
        // Reads result.sqid from the reply; a reply without a result object throws a
        // NullPointerException here.
        return post(InterfaceUrl.PUBLISH_SQUARE_URL, params).getJSONObject("result").getString("sqid");
    }

    static <T extends Activity> T open(Class<T> type, String key, String value) throws Exception {
        // setup() runs create, start and resume, so any load the activity starts on creation is
        // already under way when this returns.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value)).setup().get();
    }

    static ListView list(Activity a, int id, int rows) throws Exception {
        ListView list = (ListView) a.findViewById(id);
        // Counts only post rows by subtracting headers and footers. For example, with one header
        // and one footer, getCount() of 12 means 10 posts. The adapter is checked for null first,
        // because it may not be set yet when the activity returns.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
        return list;
    }

    static SquareAdapter adapter(ListView list) {
        android.widget.ListAdapter a = list.getAdapter();
        // Once headers or footers are added, ListView wraps its adapter in a
        // HeaderViewListAdapter, so this unwraps it. The cast fails if the list holds any adapter
        // that is not a SquareAdapter.
        return (SquareAdapter) (a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    /** The row view of post i (0 = first post), laid out in the list. */
    static View row(ListView list, int i) {
        // Header rows come first. With one header, post 0 is at list position 1.
        int pos = i + list.getHeaderViewsCount();
        list.setSelection(pos);
        // Idling the main looper lets the list lay out after setSelection, so the row exists as a
        // child.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Children are indexed from the first visible position. If position 1 is first visible,
        // post 0 is child 0.
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void scrollToEnd(ListView list) throws Exception {
        // Selecting the last position lays the list out at its end, so the onScroll arguments
        // below describe a list that has really reached its last row.
        list.setSelection(list.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The screen's scroll listener is read from ListView's private mOnScrollListener field and
        // called directly. onScroll reports the visible window, then onScrollStateChanged reports
        // IDLE, the pair a stopped scroll at the bottom produces.
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
        l.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    @Test
    public void aUsersSquareShowsHeaderAndPostsNewestFirstPageByPage() throws Exception {
        // The owner publishes 12 public posts and one anonymous one. The visitor then signs in, so
        // the square opens as seen by someone else.
        ReplacementServer.Account owner = user("小红");
        for (int i = 1; i <= 12; i++) {
            publish("动态" + i, 0);
        }
        publish("匿名的心事", 1);
        user("访客");
        MySquareActivity a = open(MySquareActivity.class, "fid", owner.uid);
        // The first page holds ten posts, newest first: item 0 is the twelfth post and item 9 is
        // the third.
        ListView list = list(a, R.id.mysquare_list, 10);
        assertEquals("小红", text(a.getWindow().getDecorView(), R.id.mysquare_nickname));
        assertEquals("小红的广场", text(a.getWindow().getDecorView(), R.id.mysquare_title));
        assertEquals("动态12", adapter(list).getItem(0).getSquareTxt());
        assertEquals("动态3", adapter(list).getItem(9).getSquareTxt());

        scrollToEnd(list);
        // The second page brings only two more, for 12 in total, so the anonymous post published
        // last never reaches the visitor's list.
        list(a, R.id.mysquare_list, 12);
        assertEquals("动态1", adapter(list).getItem(11).getSquareTxt());
        // offline at the bottom: paging resumes once the network is back
        NetworkInfo online = LoveGuessTest.online();
        LoveGuessTest.network(null);
        scrollToEnd(list);
        // With no active network, the scroll at the bottom ends in the net_error toast.
        assertEquals(a.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        LoveGuessTest.network(online);
        scrollToEnd(list);
        // Back online, the next scroll reaches the server, which has nothing past the twelfth
        // post, so the no-more-data toast appears.
        Backend.await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        pullToRefresh((SwipeRefreshLayout) a.findViewById(R.id.mysquare_swipe));
        // A refresh goes back to the first page, so the list drops to ten rows.
        list(a, R.id.mysquare_list, 10);
    }

    @Test
    public void aLargeRemotePhotoIsDownsizedToTheScreenWhicheverPageShowsIt() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A 1000 by 1500 PNG, larger than the screen in both directions.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(1000, 1500, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        Backend.SERVER.publish("square/big.png", png.toByteArray());
        String big = "\"" + Backend.SERVER.url() + "/square/big.png\"";
        // The same served URL is passed three times as a JSON array of strings in the "photo"
        // extra.
        PrevewPhoto photos = Robolectric.buildActivity(PrevewPhoto.class, new Intent().putExtra("photo", "[" + big + "," + big + "," + big + "]")).setup().get();
        ImageView first = (ImageView) ((ViewPager) photos.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.big_imgview);
        Backend.await(() -> { // Picasso hands results over in timed batches
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            return first.getDrawable() != null;
        });
        // The decoded bitmap's width equals the screen width in pixels, so the image was scaled
        // down to fit rather than decoded at 1000 pixels.
        assertEquals(ctx.getResources().getDisplayMetrics().widthPixels, ((android.graphics.drawable.BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void addTheOwnerAsFriendOrChatWhenFriendsAndOwnSquareOpensSettings() throws Exception {
        // The owner posts once and the viewer is signed in last, so the square opens as someone
        // who is not yet a friend.
        ReplacementServer.Account owner = user("小明");
        publish("你好", 0);
        ReplacementServer.Account me = user("我");
        MySquareActivity a = open(MySquareActivity.class, "fid", owner.uid);
        list(a, R.id.mysquare_list, 1);
        Button add = (Button) a.findViewById(R.id.mysquare_addfriend);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        Backend.await(() -> a.getString(R.string.square_addf_tips).equals(ShadowToast.getTextOfLatestToast()));
        // The newest row of the friends table is the request just sent, from the viewer (uid) to
        // the owner (fuid).
        List<JSONObject> friends = Backend.SERVER.table("friends");
        JSONObject request = friends.get(friends.size() - 1);
        assertEquals(me.uid, request.getString("uid"));
        assertEquals(owner.uid, request.getString("fuid"));

        // Edits the server's own row object in place. Status 1 is what the next opening of the
        // square reads, after which the button turns into a message button.
        request.put("status", 1);
        MySquareActivity b = open(MySquareActivity.class, "fid", owner.uid);
        list(b, R.id.mysquare_list, 1);
        Button chat = (Button) b.findViewById(R.id.mysquare_addfriend);
        // The button text changes only after the page has loaded the friend status, so the test
        // waits for it.
        Backend.await(() -> "发消息".equals(chat.getText().toString()));
        chat.performClick();
        Intent started = shadowOf(b).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        // The chat is started with the owner's uid and nickname as extras.
        assertEquals(owner.uid, started.getStringExtra("userId"));
        assertEquals("小明", started.getStringExtra("userName"));

        MySquareActivity mine = open(MySquareActivity.class, "fid", me.uid);
        // On one's own square the add-friend button is hidden.
        assertEquals(View.GONE, mine.findViewById(R.id.mysquare_addfriend).getVisibility());
        mine.findViewById(R.id.mysquare_set).performClick();
        // The settings activity is matched by class name string, without referencing the class.
        assertEquals("com.elvato.yuanlaiaiapp.activity.SetingActivity", shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    static JSONObject reply(String sqid, String text, String prid) throws Exception {
        JSONObject data = new JSONObject();
        data.put("sqid", sqid);
        data.put("rtxt", text);
        // Always a named reply, since isunknown is "0". An empty prid replies to the post; a reply
        // id answers that reply.
        data.put("isunknown", "0");
        data.put("prid", prid);
        Map<String, String> params = new HashMap<>();
        params.put("data", data.toJSONString());
        return post(InterfaceUrl.SQUARE_SINGL_REV, params);
    }

    static void like(String sqid) throws Exception {
        Map<String, String> like = new HashMap<>();
        // Posts a named like for the signed-in user. The data JSON is built by string
        // concatenation around the sqid.
        like.put("data", "{\"sqid\":\"" + sqid + "\",\"isunknown\":\"0\"}");
        post(InterfaceUrl.SQUARE_SINGL_ZAN, like);
    }

    static JSONObject row(String table, String key, String value) {
        // Locks the table list itself while iterating, so the loop does not run alongside changes
        // made to the list under the same lock.
        synchronized (Backend.SERVER.table(table)) {
            for (JSONObject r : Backend.SERVER.table(table)) {
                // Returns the first row whose field matches. Rows missing the key compare false,
                // and value must not be null.
                if (value.equals(r.getString(key))) {
                    return r;
                }
            }
        }
        // No matching row gives null, which the delete test asserts on.
        return null;
    }

    static int count(String table, String key, String value) {
        int n = 0;
        synchronized (Backend.SERVER.table(table)) {
            for (JSONObject r : Backend.SERVER.table(table)) {
                // Counts every matching row rather than stopping at the first, so duplicate rows
                // are all counted.
                n += value.equals(r.getString(key)) ? 1 : 0;
            }
        }
        return n;
    }

    /** The reply thread of a post row, one line per reply. */
    static String thread(View row) {
        ListView review = (ListView) row.findViewById(R.id.square_item_review);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < review.getAdapter().getCount(); i++) {
            // Each reply view is built fresh from the nested adapter with no convertView, so this
            // works even if the nested list has not laid out its children. Every reply ends with a
            // newline, for example "路人甲: 确实\n".
            out.append(text(review.getAdapter().getView(i, null, review), R.id.square_rev_content)).append('\n');
        }
        return out.toString();
    }

    /** Types into the reply box that the last tap opened and sends it. */
    static void send(String text) {
        // Works only right after a tap that opened the reply popup, since box() returns the most
        // recently shown popup.
        PopupWindow pop = box();
        ((EditText) pop.getContentView().findViewById(R.id.dynasigld_edit)).setText(text);
        pop.getContentView().findViewById(R.id.dynasigld_send).performClick();
    }

    @Test
    public void onePostShowsItsLikesAndReplies() throws Exception {
        // The author posts, then a passer-by likes and replies through the API. The post screen
        // then opens as the passer-by.
        user("作者");
        String sqid = publish("今天天气好", 0);
        user("路人甲");
        like(sqid);
        reply(sqid, "确实", "");
        SquareSingleActivity a = open(SquareSingleActivity.class, "sqid", sqid);
        View row = row(list(a, R.id.square_single_lv, 1), 0);
        assertEquals("作者", text(row, R.id.square_item_name));
        // The likers line lists the passer-by's nickname.
        assertTrue(text(row, R.id.square_item_zan).contains("路人甲"));
        assertEquals("路人甲: 确实\n", thread(row));
    }

    @Test
    public void likeCancelAndAnonymousLike() throws Exception {
        user("作者");
        String sqid = publish("求赞", 0);
        ReplacementServer.Account me = user("点赞人");
        SquareSingleActivity a = open(SquareSingleActivity.class, "sqid", sqid);
        ListView list = list(a, R.id.square_single_lv, 1);
        row(list, 0).findViewById(R.id.square_item_zanout).performClick();
        // One tap sends a named like. The adapter item's islikes becomes 1, the button reads
        // "取消赞", and the server holds exactly one like row.
        Backend.await(() -> adapter(list).getItem(0).getIslikes() == 1);
        assertEquals("取消赞", text(row(list, 0), R.id.square_item_zanout));
        assertTrue(text(row(list, 0), R.id.square_item_zan).contains("点赞人"));
        assertEquals(1, count("likes", "sqid", sqid));

        row(list, 0).findViewById(R.id.square_item_zanout).performClick();
        // A second tap cancels the like. The item returns to 0, the likers line is hidden, and the
        // server row is deleted.
        Backend.await(() -> adapter(list).getItem(0).getIslikes() == 0);
        assertEquals("点赞", text(row(list, 0), R.id.square_item_zanout));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.square_item_zan).getVisibility());
        assertEquals(0, count("likes", "sqid", sqid));

        // A long press must be consumed (returns true). It sends an anonymous like, counted in
        // unlikesNum and shown as "匿名赞1" instead of the nickname.
        assertTrue(row(list, 0).findViewById(R.id.square_item_zanout).performLongClick());
        Backend.await(() -> adapter(list).getItem(0).getUnlikesNum() == 1);
        String likers = text(row(list, 0), R.id.square_item_zan);
        assertTrue(likers, likers.contains("匿名赞1"));
        assertFalse(likers.contains("点赞人"));
        assertEquals(1, row("likes", "sqid", sqid).getIntValue("isunknown"));
        // The anonymous like still records the real uid on the server, with isunknown set to 1.
        assertEquals(me.uid, row("likes", "sqid", sqid).getString("uid"));
    }

    @Test
    public void replyToPostAndToReplyNamedOrAnonymousAndEmptyIsNotSent() throws Exception {
        user("楼主");
        String sqid = publish("聊聊", 0);
        user("小张");
        // 小张 replies to the post first. 小李 then opens it, so 小李's replies can answer 小张's.
        reply(sqid, "沙发", "");
        user("小李");
        SquareSingleActivity a = open(SquareSingleActivity.class, "sqid", sqid);
        ListView list = list(a, R.id.square_single_lv, 1);

        row(list, 0).findViewById(R.id.square_item_revsquare).performClick();
        // Sending empty text leaves the box open and sends nothing: the server still holds only
        // the first reply.
        send("");
        assertTrue(box().isShowing());
        assertEquals(1, count("replies", "sqid", sqid));
        send("板凳");
        Backend.await(() -> adapter(list).getItem(0).getListReply().size() == 2);
        // A sent reply adds a second reply to the item and closes the box.
        assertFalse(box().isShowing());

        ListView review = (ListView) row(list, 0).findViewById(R.id.square_item_review);
        // Tapping another user's reply opens the box aimed at that reply. The thread then shows it
        // as "小李 回复 小张:同意".
        review.performItemClick(review.getChildAt(0), 0, 0);
        // Zeroes the static click time again so the send tap that follows is handled as a fresh
        // click.
        quick();
        send("同意");
        Backend.await(() -> adapter(list).getItem(0).getListReply().size() == 3);

        // A long press on the reply button opens the box for an anonymous reply, which the thread
        // shows under the anonymous name.
        assertTrue(row(list, 0).findViewById(R.id.square_item_revsquare).performLongClick());
        quick();
        send("悄悄话");
        Backend.await(() -> adapter(list).getItem(0).getListReply().size() == 4);
        assertEquals("小张: 沙发\n小李: 板凳\n小李 回复 小张:同意\n匿名小李: 悄悄话\n", thread(row(list, 0)));
        // Deleting the post on the server after it has loaded. The next reply is refused with the
        // post-deleted toast, and the box stays open with the text.
        Backend.SERVER.table("square").remove(row("square", "sqid", sqid));
        row(list, 0).findViewById(R.id.square_item_revsquare).performClick();
        quick();
        send("删了吗");
        Backend.await(() -> "该动态已删除".equals(ShadowToast.getTextOfLatestToast()));
        kept("删了吗");
    }

    @Test
    public void deleteMyReplyAndMyPostAndReportAnothersPost() throws Exception {
        ReplacementServer.Account other = user("别人");
        String theirs = publish("别人的动态", 0);
        ReplacementServer.Account me = user("我自己");
        String mine = publish("我的动态", 0);
        // A reply of one's own on one's own post.
        reply(mine, "自己回复", "");
        SquareSingleActivity a = open(SquareSingleActivity.class, "sqid", mine);
        ListView list = list(a, R.id.square_single_lv, 1);
        ListView review = (ListView) row(list, 0).findViewById(R.id.square_item_review);
        // Tapping one's own reply opens a delete confirmation titled dyna_del_rev instead of the
        // reply box.
        review.performItemClick(review.getChildAt(0), 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.dyna_del_rev), text(confirm.getWindow().getDecorView(), R.id.title));
        confirm.findViewById(R.id.set_dialog_clearcache_sure).performClick();
        Backend.await(() -> adapter(list).getItem(0).getListReply().isEmpty());
        // Confirming empties the item's reply list and removes the reply row from the server.
        assertEquals(0, count("replies", "sqid", mine));

        row(list, 0).findViewById(R.id.square_item_menu).performClick();
        TextView del = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.square_jubao);
        // On one's own post, the menu's single action reads "删除", and tapping it deletes the post.
        assertEquals("删除", del.getText().toString());
        del.performClick();
        Backend.await(() -> adapter(list).getCount() == 0);
        // The adapter is emptied and the server's square row is gone.
        assertNull(row("square", "sqid", mine));

        SquareSingleActivity b = open(SquareSingleActivity.class, "sqid", theirs);
        ListView list2 = list(b, R.id.square_single_lv, 1);
        row(list2, 0).findViewById(R.id.square_item_menu).performClick();
        TextView report = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.square_jubao);
        // On someone else's post, the same menu view reads "举报" instead.
        assertEquals("举报", report.getText().toString());
        report.performClick();
        Backend.await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject tip = row("tipoffs", "objId", theirs);
        assertEquals(me.uid, tip.getString("uid"));
        // The report row names the reporter (uid), the post's author (tuid) and the post (objId).
        assertEquals(other.uid, tip.getString("tuid"));
    }

    static String img(String name) {
        // Builds an image JSON with a small and a medium URL. img("1") gives s_url .../files/s1
        // and m_url .../files/m1. The tests check that the medium URL is what gets previewed or
        // played.
        return "{\"s_url\":\"" + Backend.SERVER.url() + "/files/s" + name + "\",\"m_url\":\"" + Backend.SERVER.url() + "/files/m" + name + "\"}";
    }

    @Test
    public void minePageShowsMyHeaderAndPostsPageByPageAndMyAvatarFullSize() throws Exception {
        ReplacementServer.Account me = user("我的主页");
        // The avatar is added after user() has already saved the user info, so it is saved again.
        me.user.put("upicUrl", img("head"));
        YLASharedPref.getInstance().setUserInfo(me.user.toJSONString());
        for (int i = 1; i <= 11; i++) {
            publish("我的第" + i + "条", 0);
        }
        org.robolectric.android.controller.ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = c.get();
        // commitNow attaches MineFragment synchronously, so its views exist as soon as this
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MineFragment.newInstance("", "")).commitNow();
        // Eleven posts: a first page of ten, then a second page with the last one, then the
        // no-more-data toast.
        ListView list = list(host, R.id.mine_list, 10);
        assertEquals("我的主页", text(host.getWindow().getDecorView(), R.id.mysquare_nickname));
        assertEquals("我的第11条", adapter(list).getItem(0).getSquareTxt());
        scrollToEnd(list);
        list(host, R.id.mine_list, 11);
        scrollToEnd(list);
        Backend.await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        host.findViewById(R.id.mysquare__header_head).performClick();
        Intent preview = shadowOf(host).getNextStartedActivity();
        assertEquals(PrevewPhoto.class.getName(), preview.getComponent().getClassName());
        // Tapping the avatar previews its medium URL as a one-element JSON array, starting at
        // index 0.
        assertEquals("[\"" + Backend.SERVER.url() + "/files/mhead\"]", preview.getStringExtra("photo"));
        assertEquals(0, preview.getIntExtra("current", -1));

        // a double tap on the title loads page 1; page 2 comes after tries offline, unread and failed
        android.view.MotionEvent tap = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0);
        // The same down event is dispatched twice in a row, which is the double tap the title
        // reloads on.
        host.findViewById(R.id.mine_title_rlay).dispatchTouchEvent(tap);
        host.findViewById(R.id.mine_title_rlay).dispatchTouchEvent(tap);
        // The double tap has reloaded the first page, so the list is back to ten rows.
        list(host, R.id.mine_list, 10);
        NetworkInfo on = LoveGuessTest.online();
        // Offline, the bottom scroll is tried without checking a toast; what matters is that it
        // does not advance the page.
        LoveGuessTest.network(null);
        scrollToEnd(list);
        LoveGuessTest.network(on);
        Backend.SERVER.publish("mine-not-json.html", "<html/>".getBytes());
        // Within this block, SQUARE_SINGL_REV is left alone and SQUARE_USERS is given a served
        // HTML page. An answer that is not JSON ends in the request-failed toast.
        LoveGuessTest.at("SQUARE_USERS", Backend.SERVER.url() + "/mine-not-json.html", () -> {
            scrollToEnd(list);
            Backend.await(() -> "请求失败，请稍侯重试".equals(ShadowToast.getTextOfLatestToast()));
        });
        // A path the server does not serve ends in the "暂无网络" toast instead.
        LoveGuessTest.at("SQUARE_USERS", Backend.SERVER.url() + "/gone", () -> {
            scrollToEnd(list);
            Backend.await(() -> "暂无网络".equals(ShadowToast.getTextOfLatestToast()));
        });
        scrollToEnd(list);
        // After the offline, unparsable and missing attempts, the next scroll still loads the
        // eleventh post. None of the failures moved the page forward.
        list(host, R.id.mine_list, 11);
        // back on the page: page 1, then page 2
        c.pause().resume();
        // Pausing and resuming reloads the first page, and paging starts over from page 2.
        list(host, R.id.mine_list, 10);
        scrollToEnd(list);
        list(host, R.id.mine_list, 11);
    }

    @Test
    public void photosSwipeFromTheTappedOneAndZoomAndVideoPlaysLooping() throws Exception {
        user("摄影师");
        // A photo post (stype 2) with three images, and a video post (stype 3) whose svideoUrl is
        // a single image JSON.
        String pics = publish("看图", 0, 2, "spicUrl", "[" + img("1") + "," + img("2") + "," + img("3") + "]");
        String video = publish("看图", 0, 3, "svideoUrl", img("v"));
        SquareSingleActivity a = open(SquareSingleActivity.class, "sqid", pics);
        GridView grid = (GridView) row(list(a, R.id.square_single_lv, 1), 0).findViewById(R.id.square_item_pngs);
        assertEquals(3, grid.getAdapter().getCount());
        // Tapping the second cell passes index 1 as "current" to the preview.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent tapped = shadowOf(a).getNextStartedActivity();
        assertEquals(1, tapped.getIntExtra("current", -1));
        PrevewPhoto photos = Robolectric.buildActivity(PrevewPhoto.class, tapped).setup().get();
        ViewPager pager = (ViewPager) photos.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The preview opens on that index, with one page and one indicator dot per photo.
        assertEquals(3, ((ViewGroup) photos.findViewById(R.id.dian)).getChildCount());
        pager.setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView page = (ImageView) pager.getChildAt(i).findViewById(R.id.big_imgview);
            // Every laid-out page uses the MATRIX scale type.
            assertEquals(ImageView.ScaleType.MATRIX, page.getScaleType());
        }

        SquareSingleActivity b = open(SquareSingleActivity.class, "sqid", video);
        View row = row(list(b, R.id.square_single_lv, 1), 0);
        // A video post shows its video marker over the single thumbnail.
        assertEquals(View.VISIBLE, row.findViewById(R.id.square_item_singlepngvideo).getVisibility());
        row.findViewById(R.id.square_item_singlepng).performClick();
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, shadowOf(b).getNextStartedActivity()).setup().get();
        VideoView view = (VideoView) player.findViewById(R.id.play_video_);
        // The player plays the medium URL from the svideoUrl JSON.
        assertEquals(Backend.SERVER.url() + "/files/mv", shadowOf(view).getVideoURIString());
        view.pause();
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        // A completion after a pause leaves the view in START, so the video restarts rather than
        // stopping.
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
    }

    @Test
    public void theOtherPlayerStartsThePostVideoFromItsUrlOverWifi() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made the active one before the player opens.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        JCPlayerActivity a = Robolectric.buildActivity(JCPlayerActivity.class, new Intent().putExtra("net_path", img("jc"))).setup().get();
        JCVideoPlayerStandard player = (JCVideoPlayerStandard) a.findViewById(R.id.jc_video_player);
        assertEquals(Backend.SERVER.url() + "/files/mjc", player.url);
        // The player takes the medium URL from the net_path JSON and is already preparing without
        // any tap.
        assertEquals(JCVideoPlayerStandard.CURRENT_STATE_PREPARING, player.currentState);
    }

    @Test
    public void minePageWithoutPostsAvatarOrNetwork() throws Exception {
        user("没头像");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MineFragment.newInstance("", "")).commitNow();
        // A user with no posts gets an empty list and the no-data view.
        list(host, R.id.mine_list, 0);
        assertEquals(View.VISIBLE, host.findViewById(R.id.mine_nodata).getVisibility());
        publish("第一条", 0);
        pullToRefresh((SwipeRefreshLayout) host.findViewById(R.id.mine_swipe));
        list(host, R.id.mine_list, 1);
        // After publishing and refreshing, the post appears and the no-data view is hidden.
        assertEquals(View.GONE, host.findViewById(R.id.mine_nodata).getVisibility());
        host.findViewById(R.id.mysquare__header_head).performClick();
        // Without an avatar, the preview is given an array holding one empty string.
        assertEquals("[\"\"]", shadowOf(host).getNextStartedActivity().getStringExtra("photo"));
        LoveGuessTest.network(null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MineFragment.newInstance("", "")).commitNow();
        // Added while offline, the fragment leaves the latest dialog hidden.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noticesShowLikesAndRepliesWithTheirCover() throws Exception {
        // The owner posts one photo post and one text-only post; another user likes the first and
        // replies to the second.
        ReplacementServer.Account owner = user("收通知");
        String sqid = publish("看图", 0, 2, "spicUrl", "[" + img("c") + "]");
        String plain = publish("只有字", 0);
        user("来点赞");
        like(sqid);
        reply(plain, "写得好", "");
        List<YlaNotice> notices = new java.util.ArrayList<>();
        // Only notices addressed to the owner are kept, converted into YlaNotice through a JSON
        // round trip.
        for (JSONObject n : Backend.SERVER.table("notices")) {
            if (n.getString("uid").equals(owner.uid)) {
                notices.add(JSON.parseObject(n.toJSONString(), YlaNotice.class));
            }
        }
        UnReadAdapter adapter = new UnReadAdapter(ctx, notices);
        assertEquals(2, adapter.getCount());
        View liked = adapter.getView(0, null, null);
        assertEquals("来点赞", text(liked, R.id.unread_item_nickname));
        assertEquals(View.VISIBLE, liked.findViewById(R.id.unread_item_zan).getVisibility());
        // The like notice shows the like marker and hides the text cover, since its post has a
        // photo.
        assertEquals(View.GONE, liked.findViewById(R.id.unread_item_contentpngtv).getVisibility());
        // The reply notice reuses the like notice's view as convertView. This checks that
        // rebinding hides the like marker and shows the text cover with no image left over.
        View replied = adapter.getView(1, liked, null);
        assertEquals(View.GONE, replied.findViewById(R.id.unread_item_zan).getVisibility());
        assertEquals("写得好", text(replied, R.id.unread_item_content));
        assertEquals("只有字", text(replied, R.id.unread_item_contentpngtv));
        assertNull(((ImageView) replied.findViewById(R.id.unread_item_contentpng)).getDrawable());
    }

    @Test
    public void aRowRebindsToAPlainPostAndAFailedOrRefusedReplyIsToldAndKeptInBothPostLists() throws Exception {
        ReplacementServer.Account owner = user("旧列表");
        publish("只有字", 0);
        // The photo post is published second, so it is item 0 and the text-only post is item 1.
        // Only the photo post carries a reply.
        reply(publish("两张图", 0, 2, "spicUrl", "[" + img("1") + "," + img("2") + "]"), "好看", "");
        user("看客");
        MySquareActivity a = open(MySquareActivity.class, "fid", owner.uid);
        ListView list = list(a, R.id.mysquare_list, 2);
        // Within this block, reply requests go to a path the server does not serve, so every send
        // fails.
        LoveGuessTest.at("SQUARE_SINGL_REV", Backend.SERVER.url() + "/gone", () -> {
            row(list, 0).findViewById(R.id.square_item_revsquare).performClick();
            send("发不出去");
            Backend.await(() -> "请求失败，请稍侯重试".equals(ShadowToast.getTextOfLatestToast()));
            // A failed reply leaves the box open with its text.
            kept("发不出去");
            // Clearing the toast so the later awaits cannot match the request-failed toast already
            // shown.
            ShadowToast.reset();
            YlaSquareVo plain = adapter(list).getItem(1);
            plain.setPicUrl(null);
            plain.setListPicUrl(null);
            // The text-only item is stripped of pictures and replies, then bound once with those
            // nulls.
            plain.setListReply(null);
            adapter(list).getView(1, null, list);
            MySquareAdapter older = new MySquareAdapter(a, a, new java.util.ArrayList<>(java.util.Arrays.asList(adapter(list).getItem(0), plain)));
            list.setAdapter(older);
            // Binding the text-only item into the photo post's row checks that rebinding hides the
            // photo grid and empties the reply list.
            View row = older.getView(1, row(list, 0), list);
            assertEquals(View.GONE, row.findViewById(R.id.square_item_pngs).getVisibility());
            assertEquals(0, ((ListView) row.findViewById(R.id.square_item_review)).getAdapter().getCount());
            row.findViewById(R.id.square_item_menu).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.square_jubao).performClick();
            Backend.await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
            // A report sent through the row's menu names the owner as the reported user.
            assertEquals(owner.uid, row("tipoffs", "objId", plain.getSqid()).getString("tuid"));
            row.findViewById(R.id.square_item_revsquare).performClick();
            View box = box().getContentView();
            ((EditText) box.findViewById(R.id.dynasigld_edit)).setText("字");
            ((EditText) box.findViewById(R.id.dynasigld_edit)).setText("");
            // Typing and then clearing the text leaves the send button's top padding at
            // common_padding_xx.
            assertEquals(ctx.getResources().getDimensionPixelSize(R.dimen.common_padding_xx), box.findViewById(R.id.dynasigld_send).getPaddingTop());
            send("也发不出去");
            Backend.await(() -> "请求失败，请稍侯重试".equals(ShadowToast.getTextOfLatestToast()));
            kept("也发不出去");
            // Deleting the text-only post on the server and zeroing MySquareAdapter's click time
            // prepare the resend below.
            Backend.SERVER.table("square").remove(row("square", "sqid", plain.getSqid()));
            ReflectionHelpers.setStaticField(MySquareAdapter.class, "lastClickTime", 0L);
        });
        // Outside the block, reply requests reach the server again. Resending from the same box
        // gets the post-deleted toast, and the text is kept.
        box().getContentView().findViewById(R.id.dynasigld_send).performClick();
        Backend.await(() -> "该动态已删除".equals(ShadowToast.getTextOfLatestToast()));
        kept("也发不出去");
    }

    static PopupWindow box() {
        // Reads the latest popup recorded by Robolectric's shadow application, so it is whichever
        // box opened most recently, possibly in an earlier step.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The reply box is still open and still holds the typed reply. */
    static void kept(String text) {
        // Checks that the box is still showing and that its edit field holds exactly the given
        // text.
        assertTrue(box().isShowing());
        assertEquals(text, ((EditText) box().getContentView().findViewById(R.id.dynasigld_edit)).getText().toString());
    }
}
