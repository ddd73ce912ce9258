/*
 * Drives the contacts screens against the test backend. Helpers create accounts and friend rows
 * directly in the server's friends table and sign one account in. The tests then build the
 * contact-list fragment, the search screen or the new-friends screen under Robolectric and check
 * what their list adapters hold and which activities their rows start. Friend rows carry a status
 * that the tests treat as pending (0) or accepted (1), and either side of an accepted row counts
 * as a friend. Most steps reach the server asynchronously, so each check first waits with
 * Backend.await for the adapter to reach the expected state before asserting.
 */
package com.elvato.yuanlaiaiapp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.elvato.yuanlaiaiapp.model.YLASharedPref;
import com.elvato.yuanlaiaiapp.model.entity.YlaFriendsVo;
import com.elvato.yuanlaiaiapp.model.utils.Constant;
import com.elvato.yuanlaiaiapp.view.ChatActivity;
import com.elvato.yuanlaiaiapp.view.contact.ContactSearchActivity;
import com.elvato.yuanlaiaiapp.view.contact.NewFriendActivity;
import com.elvato.yuanlaiaiapp.view.main.ContantListFragment;
import com.sybetia.core.entity.data.YlaUsers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Application context, used for system services and string resources.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Counter behind the fid of every row that link writes, so each call gets a distinct id: c1,
     * c2 and so on.
     */
    private static int fids = 1;

    /**
     * Looks the phone number up first and only creates an account when none exists, so a number
     * used twice gets the same account rather than a duplicate. The nickname is overwritten on
     * every call, and created accounts get the password the tests sign in with.
     */
    private static ReplacementServer.Account user(String phone, String nick) throws Exception {
        ReplacementServer.Account a = Backend.SERVER.findByPhone(phone);
        if (a == null) {
            a = Backend.SERVER.createAccount(phone, "pw");
        }
        a.user.put("unickName", nick);
        return a;
    }

    /** A friends row as the square's add request writes it: uid asked fuid. */
    private static String link(ReplacementServer.Account from, ReplacementServer.Account to, int status) {
        JSONObject row = new JSONObject();
        // fids++ reads the counter and then increments it, so the first row gets fid c1.
        String fid = "c" + fids++;
        row.put("fid", fid);
        row.put("uid", from.uid);
        row.put("fuid", to.uid);
        // Status 0 leaves the request pending for fuid to accept, and 1 makes the two accounts
        // friends.
        row.put("status", status);
        row.put("createTimeLong", System.currentTimeMillis());
        // The row goes straight into the server table, and the returned fid is what the accept
        // request and the assertions use to find it.
        Backend.SERVER.table("friends").add(row);
        return fid;
    }

    /**
     * Casts every item to YlaFriendsVo, so it only works on adapters whose items are all of that
     * type, including the header row at position 0.
     */
    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((YlaFriendsVo) adapter.getItem(i)).getNickName());
        }
        return names;
    }

    private static ListView contacts(FragmentActivity host) {
        // The list is nested: list_contacts holds a view whose child R.id.list is the ListView
        // itself, so both lookups are needed.
        return (ListView) host.findViewById(R.id.list_contacts).findViewById(R.id.list);
    }

    private static FragmentActivity showContacts() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be looked up as soon as
        // this returns; a plain commit would leave them absent until the main looper ran.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ContantListFragment()).commitNow();
        return host;
    }

    @Test
    public void friendsListIsSortedBehindNewFriendsRowCachedAndShownOfflineFromCache() throws Exception {
        ReplacementServer.Account me = user("13900001001", "我");
        link(me, user("13900001002", "张三"), 1);
        link(user("13900001003", "Alice"), me, 1);
        link(me, user("13900001004", "李四"), 1);
        link(user("13900001005", "王五"), me, 0);
        // Signing in before the fragment is built makes its load run as me.
        Backend.signIn(me.phone, "pw");
        // Resets the cached list so the size checked below is what this load wrote.
        YLASharedPref.getInstance().setLocalContants("");

        final FragmentActivity host = showContacts();
        // Four rows means the new-friends header plus the three accepted friends; the pending
        // asker is left out.
        Backend.await(() -> contacts(host).getAdapter() != null && contacts(host).getAdapter().getCount() == 4);
        // The header is always first, and the friends follow in the list's sorted order, Latin
        // name first, not in the order their rows were created.
        List<String> expected = java.util.Arrays.asList("新的好友", "Alice", "李四", "张三");
        assertEquals(expected, names(contacts(host).getAdapter()));
        // The cache stores only the three friends, without the header row.
        assertEquals(3, JSON.parseArray(YLASharedPref.getInstance().getLocalContants()).size());

        // 好友行打开与他的聊天，第 0 行打开好友请求
        ListView list = contacts(host);
        // Position 3 is the last friend row; its intent carries that friend's uid as userId and
        // nickname as userName.
        list.performItemClick(null, 3, 3);
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(Backend.SERVER.findByPhone("13900001002").uid, chat.getStringExtra("userId"));
        assertEquals("张三", chat.getStringExtra("userName"));
        // Position 0 is the header and opens the pending requests instead of a chat.
        list.performItemClick(null, 0, 0);
        assertEquals(NewFriendActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // A second fragment built offline shows the network error toast and fills its list from
        // the cache written above, with the header again in front.
        FragmentActivity offline = showContacts();
        assertEquals(ctx.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        assertEquals(expected, names(contacts(offline).getAdapter()));
    }

    @Test
    public void contactsChangedBroadcastReloadsTheListAndAFriendRequestBroadcastShowsTheBadge() throws Exception {
        // A fresh account with no friends, so only the header row is expected.
        ReplacementServer.Account me = Backend.signIn("13900002001", "pw");
        final FragmentActivity host = showContacts();
        Backend.await(() -> contacts(host).getAdapter() != null && contacts(host).getAdapter().getCount() == 1);

        // The stored pending count is set before the broadcast, and the badge must then show that
        // number.
        YLASharedPref.getInstance().setContantlistNew(2);
        host.sendBroadcast(new Intent(Constant.ADDFRIEND_TOAST));
        // Broadcasts are delivered on the main looper, so it is idled before the badge is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // getView builds a fresh view for position 0, the header, which holds the badge.
        android.widget.TextView badge = (android.widget.TextView) contacts(host).getAdapter().getView(0, null, contacts(host)).findViewById(R.id.unread_msg_number);
        assertEquals(android.view.View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        // The new friendship exists only on the server; the list changes only after the
        // contacts-changed broadcast makes the fragment load again.
        link(user("13900002002", "赵六"), me, 1);
        host.sendBroadcast(new Intent(Constant.CONTACT_LIST));
        Backend.await(() -> contacts(host).getAdapter().getCount() == 2);
        // Index 1 is the first friend after the header.
        assertEquals("赵六", names(contacts(host).getAdapter()).get(1));
    }

    @Test
    public void searchShowsMatchingUsersAndARowOpensTheirSquare() throws Exception {
        Backend.signIn("13900003001", "pw");
        ReplacementServer.Account found = user("13900003002", "搜索对象");
        // A second account exists, so the search has to pick the right one by nickname.
        user("13900003003", "别人");
        ContactSearchActivity screen = Robolectric.buildActivity(ContactSearchActivity.class).setup().get();
        final ListView results = (ListView) screen.findViewById(R.id.contact_search_list);

        // Searching with an empty box gives a toast and sets no adapter.
        screen.findViewById(R.id.contact_search_btn).performClick();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(results.getAdapter());

        ((android.widget.EditText) screen.findViewById(R.id.contact_search_id)).setText(" 搜索对象 ");
        screen.findViewById(R.id.contact_search_btn).performClick();
        Backend.await(() -> results.getAdapter() != null);
        assertEquals(1, results.getAdapter().getCount());
        // Search results are YlaUsers items, not YlaFriendsVo.
        assertEquals(found.uid, ((YlaUsers) results.getAdapter().getItem(0)).getUid());

        results.performItemClick(null, 0, 0);
        Intent square = shadowOf(screen).getNextStartedActivity();
        // The square screen is checked by class name, and its fid extra holds the found user's
        // uid.
        assertEquals("com.elvato.yuanlaiaiapp.view.square.MySquareActivity", square.getComponent().getClassName());
        assertEquals(found.uid, square.getStringExtra("fid"));
    }

    @Test
    public void acceptingARequestMakesFriendsCachesThemAndSendsTheGreeting() throws Exception {
        ReplacementServer.Account me = Backend.signIn("13900004001", "pw");
        ReplacementServer.Account asker = user("13900004002", "求友者");
        // The fid of this pending request is kept to find the server row after accepting.
        String fid = link(asker, me, 0);
        // A second pending request shows that only the accepted one leaves the list.
        link(user("13900004003", "另一位"), me, 0);
        // Resets the cache so the entry read at the end is the one accepting wrote.
        YLASharedPref.getInstance().setLocalContants("");
        // Logging in to the chat as me makes the greeting go out from my side.
        EMChatManager.getInstance().login(me.uid, "", null);

        NewFriendActivity screen = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        final ListView requests = (ListView) screen.findViewById(R.id.newfriend_lv);
        Backend.await(() -> requests.getAdapter() != null);
        assertEquals(2, requests.getAdapter().getCount());
        // The earlier request is expected at row 0.
        assertEquals("求友者", ((YlaFriendsVo) requests.getAdapter().getItem(0)).getNickName());

        // The accept button lives in the row view, so the row is built with getView before it is
        // clicked.
        requests.getAdapter().getView(0, null, requests).findViewById(R.id.newfriend_item_query).performClick();
        Backend.await(() -> requests.getAdapter().getCount() == 1);
        assertEquals("另一位", ((YlaFriendsVo) requests.getAdapter().getItem(0)).getNickName());
        // Only the accepted row is checked; the other request stays at status 0.
        for (JSONObject row : Backend.SERVER.table("friends")) {
            if (fid.equals(row.getString("fid"))) {
                assertEquals(1, row.getIntValue("status"));
            }
        }
        List<YlaFriendsVo> cached = JSON.parseArray(YLASharedPref.getInstance().getLocalContants(), YlaFriendsVo.class);
        // Accepting puts the asker first in the local contact cache, with the asker's uid as fuid.
        assertEquals(asker.uid, cached.get(0).getFuid());

        // Switching the chat login to the asker reads the conversation with me from the receiving
        // side, and the greeting must be its last message.
        EMChatManager.getInstance().login(asker.uid, "", null);
        List<EMMessage> got = EMChatManager.getInstance().getConversation(me.uid).getAllMessages();
        assertEquals("你们已经成为好友了，现在可以聊天了！", ((TextMessageBody) got.get(got.size() - 1).getBody()).getMessage());
    }

    @Test
    public void acceptingTwoRequestsOneRightAfterTheOtherRemovesBoth() throws Exception {
        ReplacementServer.Account me = Backend.signIn("13900006001", "pw");
        String first = link(user("13900006002", "先来"), me, 0);
        link(user("13900006003", "后到"), me, 0);
        EMChatManager.getInstance().login(me.uid, "", null);
        NewFriendActivity screen = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        final ListView requests = (ListView) screen.findViewById(R.id.newfriend_lv);
        Backend.await(() -> requests.getAdapter() != null);
        requests.getAdapter().getView(0, null, requests).findViewById(R.id.newfriend_item_query).performClick();
        // the server takes the first accept before the second tap; its reply is not yet handled
        for (int i = 0; i < 1000 && Backend.SERVER.table("friends").stream().noneMatch(r -> first.equals(r.getString("fid")) && r.getIntValue("status") == 1); i++) {
            Thread.sleep(10);
        }
        // Row 1 is still the second request because the screen has not yet handled the first
        // reply; both accepts must succeed and leave the list empty.
        requests.getAdapter().getView(1, null, requests).findViewById(R.id.newfriend_item_query).performClick();
        Backend.await(() -> requests.getAdapter().getCount() == 0);
    }

    @Test
    public void onlyTheAskedUserCanAcceptARequest() throws Exception {
        ReplacementServer.Account asker = user("13900005001", "发起人");
        ReplacementServer.Account asked = user("13900005002", "被请求人");
        String fid = link(asker, asked, 0);
        // The asker is signed in, not the asked user.
        Backend.signIn(asker.phone, "pw");
        // Calls the accept endpoint directly, without any screen.
        JSONObject reply = post("/yla/friend/reviced.html", fid);
        // Flag F is the refusal, and the row must stay pending.
        assertEquals("F", reply.getString("flag"));
        assertTrue(Backend.SERVER.table("friends").stream().anyMatch(r -> fid.equals(r.getString("fid")) && r.getIntValue("status") == 0));
    }

    /**
     * Posts fid to a server path through the app's Volley queue and returns the parsed JSON reply.
     * The one-element array lets the listener lambda store the reply that the waiting test then
     * reads. No error listener is given, so only a successful reply is ever stored.
     */
    private static JSONObject post(String path, String fid) throws Exception {
        final JSONObject[] reply = new JSONObject[1];
        java.util.Map<String, String> p = new java.util.HashMap<>();
        p.put("fid", fid);
        com.elvato.yuanlaiaiapp.model.volley.VolleyQueueController.getInstance(RuntimeEnvironment.getApplication()).getRuquestQueue()
                .add(new com.elvato.yuanlaiaiapp.model.volley.RequestHelper().PostRequest(Backend.SERVER.url() + path, p,
                        (com.android.volley.Response.Listener<String>) s -> reply[0] = JSONObject.parseObject(s), null));
        Backend.await(() -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void aRequestSentFromASquareShowsInThatUsersPendingRequests() throws Exception {
        // Both accounts come from SquareTest's helper; owner.password is used later to sign in as
        // the owner.
        ReplacementServer.Account owner = SquareTest.user("广场主");
        final ReplacementServer.Account me = SquareTest.user("来访者");
        final com.elvato.yuanlaiaiapp.view.square.MySquareActivity square = Robolectric.buildActivity(
                com.elvato.yuanlaiaiapp.view.square.MySquareActivity.class, new android.content.Intent().putExtra("fid", owner.uid)).setup().get();
        final android.view.View add = square.findViewById(R.id.mysquare_addfriend);
        // The add button becomes visible once the square has loaded.
        Backend.await(() -> add.getVisibility() == android.view.View.VISIBLE);
        add.performClick();
        // The tip toast shows the request went out.
        Backend.await(() -> square.getString(R.string.square_addf_tips).equals(ShadowToast.getTextOfLatestToast()));

        // Signing in as the owner and storing the owner's user info makes the new-friends screen
        // load the owner's pending requests.
        Backend.signIn(owner.phone, owner.password);
        com.elvato.yuanlaiaiapp.model.YLASharedPref.getInstance().setUserInfo(owner.user.toJSONString());
        NewFriendActivity screen = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        final ListView requests = (ListView) screen.findViewById(R.id.newfriend_lv);
        Backend.await(() -> requests.getAdapter() != null && requests.getAdapter().getCount() == 1);
        // From the owner's side, the fuid of the pending row is the visitor's uid, even though the
        // visitor wrote the request.
        assertEquals(me.uid, ((YlaFriendsVo) requests.getAdapter().getItem(0)).getFuid());
    }
}
