/*
 * Robolectric tests that drive the friend-circle (type "0") and secret (type "1") screens against
 * the shared in-process SERVER. Each test seeds posts with FriendsServlets.addPost or raw servlet
 * calls through CircleHelper, builds activities, and polls with await until background loads fill
 * static lists such as MimiFragment.friendData. setUp empties the posts and the friendhudong
 * table, makes sure both accounts exist and signs in ME, so every test starts from an empty feed.
 * Detail screens read their post from a static list at the index passed as "arg2", so tests fill
 * that list with feed(...) before starting them.
 */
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
import com.elvato.yuanlaiaiapp.activity.HomeTest;
import com.elvato.yuanlaiaiapp.activity.MainActivity;
import com.elvato.yuanlaiaiapp.activity.SetingActivity;
import com.elvato.yuanlaiaiapp.db.InviteMessageDao;
import com.elvato.yuanlaiaiapp.domain.InviteMessage;
import com.elvato.yuanlaiaiapp.view.ChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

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
    /**
     * ME is the signed-in user and OTHER writes most posts; both strings are also the keys for
     * SERVER.findByPhone.
     */
    static final String ME = "13800000001", OTHER = "13800000002";

    @Before
    public void setUp() throws Exception {
        // SERVER is static and outlives each test, so posts and interactions are wiped here;
        // otherwise index lookups like posts(SERVER).get(11) would land on an earlier test's
        // posts.
        FriendsServlets.posts(SERVER).clear();
        SERVER.table("friendhudong").clear();
        for (String phone : new String[]{ME, OTHER}) {
            // Accounts persist on the shared server, so they are only created when the lookup
            // returns null.
            if (SERVER.findByPhone(phone) == null) SERVER.createAccount(phone, "pw");
        }
        // OTHER's nickname is the name the screens display for OTHER's posts and comments.
        SERVER.findByPhone(OTHER).profile.put("nickname", "小红");
        // ME's nickname goes back to its phone string because one test renames it and the server
        // keeps that change.
        SERVER.findByPhone(ME).profile.put("nickname", ME);
        // The current user decides whose likes, comments and deletions the screens send.
        DemoApplication.getInstance().setCurrentUser(ME);
    }

    /**
     * The returned object is the stored post, so tests can read and edit its likes, comments and
     * forwards in place, and the screens' later reads see those edits.
     */
    static JSONObject post(String type, String phone, String text) {
        return FriendsServlets.addPost(SERVER, type, phone, text, "2", "p.png", 1, 2, "花");
    }

    /**
     * "arg2" is the index into the static list the started screen reads its post from; setup()
     * runs create, start and resume.
     */
    static <T extends Activity> T start(Class<T> cls, String arg2) {
        Intent intent = new Intent().putExtra("arg2", arg2);
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        return c.setup().get();
    }

    /**
     * getDeclaredField only finds fields declared on the object's own class, so it cannot reach a
     * field inherited from a superclass.
     */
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
        // The hub loads the secret feed and the circle feed on its own; nothing is shown until the
        // awaited state arrives.
        Activity_Friends_Maininterface hub = Robolectric.buildActivity(Activity_Friends_Maininterface.class).setup().get();
        // The like by OTHER at the line above produces the interaction badge "1", and each feed
        // holds the one post seeded for it.
        await(() -> MimiFragment.friendData.size() == 1 && FriendCircleHelper.circleItems.size() == 1
                && "1".equals(((TextView) find(hub, R.id.unread_unreadFriends_number_zj)).getText().toString()));
        // The pager opens on page 0; tapping linearLayout4 switches it to page 1.
        ViewPager pager = (ViewPager) find(hub, R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        find(hub, R.id.linearLayout4).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The add button opens popupWindow. Its friend-circle badge is visible because of the
        // like, and the secret badge is gone because no secret has interactions.
        find(hub, R.id.ImageButtonforadd).performClick();
        View menu = ((android.widget.PopupWindow) field(hub, "popupWindow")).getContentView();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.unread_Friends_number_zj).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.unread_mimi_number_zj).getVisibility());
        // Menu item b starts the compose screen with str1 "1".
        menu.findViewById(R.id.b).performClick();
        Intent compose = shadowOf(hub).getNextStartedActivity();
        assertEquals(Activity_Friends_publish_frist.class.getName(), compose.getComponent().getClassName());
        assertEquals("1", compose.getStringExtra("str1"));
        // Back from the hub starts MainActivity by its class name.
        find(hub, R.id.activity_friends_activity_main_back).performClick();
        assertEquals("com.elvato.yuanlaiaiapp.activity.MainActivity", shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    /** 服务器上 type 圈第 page 页，解析成 app 的动态（同 feed 的做法）。 */
    static List feed(String type) {
        // This fetches page "0" of the given type.
        com.elvato.friends.helper.CircleHelper h = new com.elvato.friends.helper.CircleHelper();
        // parsePosts turns the raw reply into the same item objects the screens hold, so filling a
        // static list with this result stands in for a real load.
        return h.parsePosts(h.post(SERVER.url() + "/server/selectCircle_servlet", "type", type, "page", "0"));
    }

    /**
     * The main looper is idled after the click so that dialogs and text updates posted by the
     * handler run before the test asserts.
     */
    static void click(Activity a, int id) {
        find(a, id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void feedLoadsPageByPageWithOverlayLikesAndComments() throws Exception {
        // Twelve secrets are one more page than the first load, which holds 10, so the test can
        // check paging.
        for (int i = 0; i < 12; i++) post("1", OTHER, "秘密" + i);
        // Index 11 is the post added last; the feed is newest first, so it is row 0 ("秘密11").
        JSONObject last = FriendsServlets.posts(SERVER).get(11);
        // ME's like is written straight into the stored post, so the row shows "点赞1" and LikeState
        // marks item 0 as liked.
        last.getJSONArray("likes").add(ME);
        // OTHER's comment carries an emoji tag, which gives the row "评论1".
        new com.elvato.friends.helper.CircleHelper().post(SERVER.url() + "/server/Shangchuancomments_servlet",
                "id", last.getString("id"), "telnumber", OTHER, "content", "[ee_2]好");
        Activity_Friends_Maininterface hub = Robolectric.buildActivity(Activity_Friends_Maininterface.class).setup().get();
        await(() -> MimiFragment.friendData.size() == 10);
        // The first fragment's root view is the secret ListView. The test calls its adapter's
        // getView directly, so nothing has to be laid out.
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
        // Scrolling to the last of 10 visible rows and then going idle asks for page 2, which
        // appends the remaining 2 posts.
        await(() -> MimiFragment.friendData.size() == 12);
        assertEquals(12, list.getAdapter().getCount());
    }

    static com.alibaba.fastjson.JSONArray comments(JSONObject post) {
        return post.getJSONArray("comments");
    }

    /**
     * The row is built fresh from the adapter on each call, so it reflects the current comments.
     */
    static String commentName(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.commentName)).getText().toString();
    }

    @Test
    public void secretDetailLikesCommentsWithEmojiRepliesDeletesAndOpensTheAuthor() throws Exception {
        // A nickname of its own lets the assertions tell ME's comment labels apart from OTHER's.
        SERVER.findByPhone(ME).profile.put("nickname", "阿杰");
        JSONObject p = post("1", OTHER, "我的秘密");
        new com.elvato.friends.helper.CircleHelper().post(SERVER.url() + "/server/Shangchuancomments_servlet",
                "id", p.getString("id"), "telnumber", OTHER, "content", "沙发");
        // detailed_secret reads its post from MimiFragment.friendData at index "0", so the list is
        // filled before the screen starts.
        MimiFragment.friendData.clear();
        MimiFragment.friendData.addAll(feed("1"));
        Activity_Friends_detailed_secret a = start(Activity_Friends_detailed_secret.class, "0");
        ListView list = (ListView) find(a, R.id.Listview22);
        // The adapter has one row more than there are comments, and row n shows comment n-1, as
        // commentName(list, 2) reading comment 1 shows. So 2 rows means the one seeded comment.
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("小红", ((TextView) find(a, R.id.itemTextViewnameping)).getText().toString());
        assertEquals("我的秘密", ((TextView) find(a, R.id.itemTextViewping)).getText().toString());
        TextView likes = (TextView) find(a, R.id.itemTextView2ping);
        assertEquals("点赞0", likes.getText().toString());
        // The like count changes on screen at once, and the server catches up afterwards, which
        // the await checks. A second tap undoes both.
        click(a, R.id.litemTextView2ping);
        assertEquals("点赞1", likes.getText().toString());
        await(() -> p.getJSONArray("likes").contains(ME));
        click(a, R.id.litemTextView2ping);
        assertEquals("点赞0", likes.getText().toString());
        await(() -> p.getJSONArray("likes").isEmpty());
        // 表情面板：点第一个表情，再写字，发送
        click(a, R.id.xianshi);
        assertEquals(View.VISIBLE, find(a, R.id.friendvPager).getVisibility());
        ViewPager pager = (ViewPager) find(a, R.id.friendvPager);
        GridView grid = (GridView) pager.getChildAt(0).findViewById(R.id.gridview);
        // The first emoji cell inserts the tag "[ee_1]" at the cursor; text appended afterwards
        // follows it.
        grid.performItemClick(null, 0, 0);
        EditText input = (EditText) find(a, R.id.EditTextping);
        input.append("你好");
        assertEquals("[ee_1]你好", input.getText().toString());
        // Sending adds comment 1 on the server and a third row in the list.
        click(a, R.id.pinglr);
        await(() -> comments(p).size() == 2 && list.getAdapter().getCount() == 3);
        assertEquals("[ee_1]你好", comments(p).getJSONObject(1).getString("content"));
        // 回复小红的评论
        list.performItemClick(null, 1, 0);
        // Tapping row 1, which holds OTHER's comment, turns the next send into a reply: the hint
        // names OTHER and the stored comment gets replyTo set to OTHER's nickname.
        assertEquals("回复 小红", input.getHint().toString());
        input.setText("嗯");
        click(a, R.id.pinglr);
        await(() -> comments(p).size() == 3 && list.getAdapter().getCount() == 4);
        assertEquals("小红", comments(p).getJSONObject(2).getString("replyTo"));
        // 评论只写名字和时间，回复写"回复 谁"；互动里只列回复
        assertEquals("阿杰  " + comments(p).getJSONObject(1).getString("time"), commentName(list, 2));
        assertEquals("阿杰 回复 小红  " + comments(p).getJSONObject(2).getString("time"), commentName(list, 3));
        // The people dialog lists interactions, and its reply section ends with the reply just
        // sent, labelled "who 回复 whom：text".
        click(a, R.id.litemTextView1ping);
        String people = String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());
        assertTrue(people, people.endsWith("回复：\n阿杰 回复 小红：嗯"));
        // 长按自己的评论，删除
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
        // Long-pressing row 2, which is ME's own comment, shows the delete dialog; buttonb
        // confirms, and the server and the list each drop one entry.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.buttonb).performClick();
        await(() -> comments(p).size() == 2 && list.getAdapter().getCount() == 3);
        // 别人的评论删不掉
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.buttonb).performClick();
        // Row 1 holds OTHER's comment, so confirming the delete leaves both comments in place.
        assertEquals(2, comments(p).size());
        // The avatar opens OTHER's secret page, personal2, with the author's phone as an extra.
        click(a, R.id.himageView);
        Intent author = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_Friends_personal2.class.getName(), author.getComponent().getClassName());
        assertEquals(OTHER, author.getStringExtra("phone"));
    }

    @Test
    public void friendCircleDetailFromAUsersPageListsPeopleAndForwards() throws Exception {
        // The circle post already has OTHER's like, so the detail screen starts at "点赞1" and the
        // people dialog lists a liker.
        JSONObject p = post("0", OTHER, "今天天气好");
        p.getJSONArray("likes").add(OTHER);
        // personal1 loads OTHER's posts into its grid and OTHER's nickname into the header.
        Activity_Friends_personal1 page = Robolectric.buildActivity(Activity_Friends_personal1.class,
                new Intent().putExtra("arg2", "0").putExtra("phone", OTHER)).setup().get();
        GridView grid = (GridView) find(page, R.id.gridview);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1
                && "小红".equals(((TextView) find(page, R.id.mimimingzi)).getText().toString()));
        // Tapping the cell only records an intent; the detail screen is then built from that same
        // intent, so it gets the extras the grid set.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(Activity_Friends_detailed_FriendCircle1.class.getName(), open.getComponent().getClassName());
        Activity_Friends_detailed_FriendCircle1 a = Robolectric.buildActivity(Activity_Friends_detailed_FriendCircle1.class, open).setup().get();
        assertEquals("点赞1", ((TextView) find(a, R.id.itemTextView2ping)).getText().toString());
        // Forwarding asks for confirmation first; the positive button sends it, and ME is then
        // stored as the first forwarder.
        click(a, R.id.itemTextView4ping);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "转发1".equals(((TextView) find(a, R.id.itemTextView4ping)).getText().toString()));
        assertEquals(ME, p.getJSONArray("forwards").getString(0));
        // The people dialog shows the data as it was when it was clicked, so it is reopened on
        // every poll until the forward appears in it.
        await(() -> {
            click(a, R.id.itemTextView1ping);
            return String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage()).contains("转发：" + ME);
        });
        String people = String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());
        // Likers are listed by nickname, not by phone.
        assertTrue(people, people.contains("点赞：小红"));
    }

    /** Lets a screen's pending replies (the likers it reloads after a like) arrive before the next step. */
    private static void settle() throws Exception {
        // The 300 ms wall-clock wait gives background replies time to finish; idling afterwards
        // runs the callbacks they posted to the main thread.
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void everyDetailScreenShowsThePostOfItsListAndTogglesItsLike() throws Exception {
        post("0", OTHER, "朋友圈");
        post("1", OTHER, "秘密");
        // Each row holds a detail screen, the static list it reads from and the post type it
        // shows. Every screen is started at index "0" of its list.
        Object[][] clones = {
                {Activity_Friends_detailed_FriendCircle.class, FriendCircleHelper.circleItems, "0"},
                {Activity_Friends_detailed_FriendCircle1.class, Activity_Friends_personal1.friendList, "0"},
                {Activity_Friends_detailed_FriendCircle2.class, Activity_Friends_pyhudong.friendList, "0"},
                {Activity_Friends_detailed_FriendCircle3.class, Activity_Friends_personal3.friendList, "0"},
                {Activity_Friends_detailed_secret.class, MimiFragment.friendData, "1"},
                {Activity_Friends_detailed_secret1.class, Activity_Friends_personal2.friendList, "1"},
                {Activity_Friends_detailed_secret2.class, Activity_Friends_personal.friendList, "1"},
                {Activity_Friends_detailed_secret3.class, Activity_Friends_mimihudong.friendItems, "1"}};
        for (Object[] c : clones) {
            List list = (List) c[1];
            // Each list is refilled from the server's feed of the matching type, so the screen
            // sees a fresh, unliked post.
            list.clear();
            list.addAll(feed((String) c[2]));
            Activity a = start((Class<? extends Activity>) c[0], "0");
            String name = ((Class<?>) c[0]).getSimpleName();
            assertEquals(name, c[2].equals("0") ? "朋友圈" : "秘密", ((TextView) find(a, R.id.itemTextViewping)).getText().toString());
            assertEquals(name, "点赞0", ((TextView) find(a, R.id.itemTextView2ping)).getText().toString());
            // 没有焦点时点空白处：只收键盘，不崩溃
            assertEquals(name, null, a.getCurrentFocus());
            // MotionEvent.obtain takes down time, event time, action, x, y and meta state; the
            // touch lands at 0,0 while no view has focus.
            a.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
            // 每个详情页把点赞挂在 itemTextView2ping 或它的外层上
            View like = find(a, R.id.itemTextView2ping).hasOnClickListeners() ? find(a, R.id.itemTextView2ping) : find(a, R.id.litemTextView2ping);
            // The like state appears on screen at once, and the screen also records it in the
            // shared state list of its post type.
            like.performClick();
            assertEquals(name, "点赞1", ((TextView) find(a, R.id.itemTextView2ping)).getText().toString());
            assertTrue(name, (c[2].equals("0") ? FriendCircleState.likedNow : LikeState.likedNow).get(0));
            // The posts are stored in insertion order, so the circle post is index 0 and the
            // secret is index 1.
            await(() -> !FriendsServlets.posts(SERVER).get(c[2].equals("0") ? 0 : 1).getJSONArray("likes").isEmpty());
            // Settling before the second tap keeps a late reply to the like from overwriting the
            // un-like.
            settle();
            like.performClick();
            // The un-like has to clear the server's likes and bring the label back to "点赞0" before
            // the next screen in the table runs.
            await(() -> FriendsServlets.posts(SERVER).get(c[2].equals("0") ? 0 : 1).getJSONArray("likes").isEmpty()
                    && "点赞0".equals(((TextView) find(a, R.id.itemTextView2ping)).getText().toString()));
            settle();
        }
    }

    @Test
    public void mySecretPageShowsInfoAvatarAndPostsDeletesAndOffersTwoOptions() throws Exception {
        // The profile fields feed the secret page's header and the settings screen.
        ReplacementServer.Account me = SERVER.findByPhone(ME);
        me.profile.put("state", "单身");
        me.profile.put("age", "24");
        me.profile.put("weight", "50");
        me.profile.put("headpic", "h.png");
        // Only the two secrets appear in the grid; the circle post by the same user is left out,
        // which the count of 2 checks.
        post("1", ME, "我的秘密一");
        post("1", ME, "我的秘密二");
        post("0", ME, "朋友圈不在这里");
        Activity_Friends_personal a = Robolectric.buildActivity(Activity_Friends_personal.class).setup().get();
        GridView grid = (GridView) find(a, R.id.gridview);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2
                && "单身".equals(((TextView) find(a, R.id.mimizhuangtai)).getText().toString()));
        assertEquals("24", ((TextView) find(a, R.id.miminianling)).getText().toString());
        assertEquals("50", ((TextView) find(a, R.id.mimitizhong)).getText().toString());
        // The settings screen loads the same profile; the weight field shows the value set above.
        Activity sheding = Robolectric.buildActivity(Activity_Friends_sheding.class).setup().get();
        await(() -> "50".equals(((EditText) find(sheding, R.id.shedingtizhong)).getText().toString()));
        // The grid is newest first, so cell 0 is the second secret.
        assertEquals("我的秘密二", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.gridText)).getText().toString());
        // Long-press then confirm deletes the secret on the server, which leaves the other secret
        // and the circle post, 2 in all.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> grid.getAdapter().getCount() == 1 && FriendsServlets.posts(SERVER).size() == 2);
        // TextViewgerentou1 opens popupWindow. Its item b composes with str1 "2" and item a opens
        // the secret-interaction page.
        click(a, R.id.TextViewgerentou1);
        View popup = ((android.widget.PopupWindow) field(a, "popupWindow")).getContentView();
        popup.findViewById(R.id.b).performClick();
        Intent compose = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_Friends_publish_frist.class.getName(), compose.getComponent().getClassName());
        assertEquals("2", compose.getStringExtra("str1"));
        popup.findViewById(R.id.a).performClick();
        assertEquals(Activity_Friends_mimihudong.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Adds the owner of a secret page with a remark from its settings row. */
    static void addFromSecretPage(String owner, String remark) throws Exception {
        // The owner gets a secret of their own before their secret page is opened.
        post("1", owner, "秘密");
        Activity_Friends_personal2 a = Robolectric.buildActivity(Activity_Friends_personal2.class,
                new Intent().putExtra("arg2", "0").putExtra("phone", owner)).setup().get();
        // The page fills in the owner's nickname after its load returns; clicking the settings row
        // any earlier would race that load.
        await(() -> ((TextView) find(a, R.id.mimimingzi)).getText().length() > 0);
        click(a, R.id.TextViewgerentou4);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(remark);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The signed-in user signs out through 退出登录, the home screen it finished is destroyed, and the other user signs in. */
    static MainActivity homeOf(String phone) throws Exception {
        // Signing out through the settings screen finishes the current home screen.
        click(Robolectric.buildActivity(SetingActivity.class).setup().get(), R.id.seting_logout);
        if (MainActivity.instance != null) {
            assertTrue(MainActivity.instance.isFinishing());
            // Robolectric does not run onDestroy when an activity finishes, so it is called
            // directly before the next user's home is built.
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(MainActivity.instance);
        }
        return HomeTest.home(phone);
    }

    @Test
    public void addingTheUserOfASecretPageSendsARequestThatTheUserSeesAtHome() throws Exception {
        // A third account is needed so that the empty-remark request can be checked from a user
        // who has no earlier invite.
        String third = "13800000003";
        if (SERVER.findByPhone(third) == null) SERVER.createAccount(third, "pw");
        // ME signs in at home, so the requests are sent from ME's uid.
        HomeTest.home(ME);
        addFromSecretPage(OTHER, "高中同学");
        await(() -> "发送请求成功，等待对方验证".equals(ShadowToast.getTextOfLatestToast()));
        addFromSecretPage(third, "");
        await(() -> "发送请求成功，等待对方验证".equals(ShadowToast.getTextOfLatestToast()));
        MainActivity home = homeOf(OTHER);
        // OTHER's first stored invite comes from ME's uid and carries the remark as its reason;
        // the contacts badge on the home screen shows it.
        InviteMessage got = new InviteMessageDao(home).getMessagesList().get(0);
        assertEquals(SERVER.findByPhone(ME).uid, got.getFrom());
        assertEquals("高中同学", got.getReason());
        assertEquals(View.VISIBLE, find(home, R.id.unread_address_number_zj).getVisibility());
        // 不能加自己
        addFromSecretPage(OTHER, "");
        // The refusal dialog is posted to the main looper, so idling lets it show before its
        // message is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.not_add_myself), String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage()));
        // 备注为空时带默认的理由
        assertEquals("加个好友吧", new InviteMessageDao(homeOf(third)).getMessagesList().get(0).getReason());
    }

    @Test
    public void theHeaderOfAFriendCirclePageOpensAChatThatItsOwnerSeesAtHome() throws Exception {
        post("0", OTHER, "今天天气好");
        HomeTest.home(ME);
        Activity_Friends_personal1 page = Robolectric.buildActivity(Activity_Friends_personal1.class,
                new Intent().putExtra("arg2", "0").putExtra("phone", OTHER)).setup().get();
        await(() -> "小红".equals(((TextView) find(page, R.id.mimimingzi)).getText().toString()));
        // The header avatar opens a chat whose userId extra is the page owner's uid.
        click(page, R.id.gerentouimageView);
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(SERVER.findByPhone(OTHER).uid, open.getStringExtra("userId"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        ((EditText) find(chat, R.id.chat_input)).setText("你好");
        click(chat, R.id.chat_send);
        ListView list = (ListView) find(homeOf(OTHER), R.id.conversation_list);
        // After one message, the owner's conversation row is titled with ME's uid followed by "
        // (1)".
        assertEquals(SERVER.findByPhone(ME).uid + " (1)", ((java.util.Map) list.getAdapter().getItem(0)).get("title"));
    }

    @Test
    public void interactionPagesListMyPostsWithInteractionsOpenTheirDetailAndClear() throws Exception {
        // Only the first post gets an interaction, so the interaction grid lists 1 of ME's 2
        // posts.
        JSONObject mine = post("0", ME, "我的朋友圈");
        post("0", ME, "没人理");
        new com.elvato.friends.helper.CircleHelper().post(SERVER.url() + "/server/Shangchuancomments_servlet",
                "id", mine.getString("id"), "telnumber", OTHER, "content", "赞");
        Activity_Friends_pyhudong a = Robolectric.buildActivity(Activity_Friends_pyhudong.class).setup().get();
        GridView grid = (GridView) find(a, R.id.gridview);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        View cell = grid.getAdapter().getView(0, null, grid);
        grid.performItemClick(cell, 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_Friends_hudongpyn.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the commenter's phone as mimiphone.
        assertEquals(OTHER, detail.getStringExtra("mimiphone"));
        Activity_Friends_hudongpyn d = Robolectric.buildActivity(Activity_Friends_hudongpyn.class, detail).setup().get();
        // Each interaction line reads "nickname：content", two spaces, then the stored comment
        // time.
        assertEquals("小红：赞  " + FriendsServlets.posts(SERVER).get(0).getJSONArray("comments").getJSONObject(0).getString("time"),
                ((ListView) find(d, R.id.hudonglist)).getAdapter().getItem(0));
        // hudongopen opens the interaction-list variant of the circle detail screen.
        click(d, R.id.hudongopen);
        assertEquals(Activity_Friends_detailed_FriendCircle2.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.gerentouimageView);
        assertEquals(Activity_Friends_sheding.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // tvshanchup clears the interaction list after confirmation, and the grid then empties.
        click(a, R.id.tvshanchup);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> grid.getAdapter().getCount() == 0);
    }

    @Test
    public void composeStepOneTakesTextKeywordEmojiAndTheCircle() throws Exception {
        // str1 "2" selects the secret label on the compose screen.
        Activity_Friends_publish_frist a = Robolectric.buildActivity(Activity_Friends_publish_frist.class,
                new Intent().putExtra("str1", "2")).setup().get();
        assertEquals("秘密", ((TextView) find(a, R.id.TextViewfabu111)).getText().toString());
        // With empty text the next button starts nothing.
        click(a, R.id.fabuimageView);
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        ((EditText) find(a, R.id.ketwordeditText)).setText("海");
        EditText text = (EditText) find(a, R.id.EditText);
        text.setText("想去看海");
        // The cursor goes after the 4 characters, so the emoji lands at the end. Cell 2 inserts
        // "[ee_3]" just as cell 0 inserts "[ee_1]", which gives "想去看海[ee_3]".
        text.setSelection(4);
        ViewPager pager = (ViewPager) find(a, R.id.fabuvPager);
        ((GridView) pager.getChildAt(0).findViewById(R.id.gridview)).performItemClick(null, 2, 0);
        click(a, R.id.fabuimageView);
        // The next step gets the text as str, the circle as str1 and the keyword unchanged.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("com.elvato.friends.friend.Activity_Friends_publish_second", next.getComponent().getClassName());
        assertEquals("想去看海[ee_3]", next.getStringExtra("str"));
        assertEquals("2", next.getStringExtra("str1"));
        assertEquals("海", next.getStringExtra("keyword"));
    }

    @Test
    public void changingThePictureGoesBackToTheKeywordWithTheSavedText() throws Exception {
        // The saved text under "searchpiccontext" is what the picture step sends back as str when
        // it returns to step two.
        DemoApplication.getInstance().getSharedPreferences("yuanlaiai", 0).edit().putString("searchpiccontext", "看海").commit();
        // With rotate set, the screen takes the keyword and the circle from keyword and str11
        // instead of from a fresh compose.
        Activity a = Robolectric.buildActivity(Activity_friends_fabu.class, new Intent().putExtra("rotate", true)
                .putExtra("keyword", "海").putExtra("str11", "2")).setup().get();
        assertEquals("秘密", ((TextView) find(a, R.id.TextViewfabu111)).getText().toString());
        assertEquals("海", ((EditText) find(a, R.id.ketwordeditText)).getText().toString());
        click(a, R.id.fabuimageView);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("看海", next.getStringExtra("str"));
        assertEquals("2", next.getStringExtra("str1"));
    }

    @Test
    public void forwardScreenAndChatPlaceholderOpenAndGoBack() throws Exception {
        Activity_Friends_retransmission r = Robolectric.buildActivity(Activity_Friends_retransmission.class).setup().get();
        // The forward screen's back image finishes it; MainActiontwo finishes on back as well.
        click(r, R.id.zhuanimageView11);
        assertTrue(r.isFinishing());
        MainActiontwo m = Robolectric.buildActivity(MainActiontwo.class).setup().get();
        m.onBackPressed();
        assertTrue(m.isFinishing());
    }
}
