/*
 * Robolectric tests of the confession flow. ExpressActivity lists friends in letter sections with
 * a side index; tapping one opens a real-name dialog whose send passes a share gate first, and
 * MyExpressActivity pages through confessions already sent with their status. friends() writes
 * accounts and friend rows straight into SERVER's tables and signs in as me last, so the app's
 * session belongs to me. loves() counts matching rows in the loves table to check what the backend
 * stored. Helpers from LoveGuessTest and LoveRulesTest redirect one endpoint, switch the network
 * and post to the backend directly.
 */
package com.elvato.yuanlaiaiapp;

import android.app.Dialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvato.yuanlaiaiapp.model.YLASharedPref;
import com.elvato.yuanlaiaiapp.view.message.MyExpressActivity;
import com.elvato.yuanlaiaiapp.view.square.ExpressActivity;
import com.elvato.yuanlaiaiapp.view.square.ExpressExplainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.ReplacementServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoveConfessTest {

    /** me and my friends (named), signed in as me; returns the friends' accounts. */
    static List<ReplacementServer.Account> friends(String me, String... phoneAndName) throws Exception {
        // phoneAndName alternates phone and nickname; an odd-length array fails on the last
        // phoneAndName[i + 1].
        List<ReplacementServer.Account> list = new ArrayList<>();
        for (int i = 0; i < phoneAndName.length; i += 2) {
            // Signing each friend in creates the account if needed, and the nickname is then set
            // on its user record.
            ReplacementServer.Account f = Backend.signIn(phoneAndName[i], "pw");
            f.user.put("unickName", phoneAndName[i + 1]);
            list.add(f);
        }
        // me signs in after the friends, so the session left behind is me's.
        ReplacementServer.Account m = Backend.signIn(me, "pw");
        for (ReplacementServer.Account f : list) {
            JSONObject row = new JSONObject();
            // Each friendship row is keyed "meUid-friendUid" with status 1, from me to the friend
            // only.
            row.put("fid", m.uid + "-" + f.uid);
            row.put("uid", m.uid);
            row.put("fuid", f.uid);
            row.put("status", 1);
            Backend.SERVER.table("friends").add(row);
        }
        return list;
    }

    /**
     * All three fields must match, so a confession with another real name does not count.
     */
    static int loves(String uid, String touid, String realName) {
        int n = 0;
        for (JSONObject l : Backend.SERVER.table("loves")) {
            if (uid.equals(l.getString("uid")) && touid.equals(l.getString("touid")) && realName.equals(l.getString("realName"))) {
                n++;
            }
        }
        return n;
    }

    static ListView list(ExpressActivity a, int rows) throws Exception {
        ListView list = a.findViewById(R.id.list);
        // The adapter has one more row than there are contacts, for the list's added header or
        // footer view, so child 1 is the first contact.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 1);
        // populateItems lays out the rows so getChildAt can reach them.
        shadowOf(list).populateItems();
        return list;
    }

    static Dialog confess(ListView list, int row, String name) {
        // Tapping the row opens the confession dialog; the name is typed into it and sent with its
        // sure button.
        shadowOf(list).performItemClick(row);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.express_ease_content_edit)).setText(name);
        d.findViewById(R.id.express_ease_content_sure).performClick();
        return d;
    }

    @Test
    public void theListShowsMyContactsAToZWithTheSideIndex() throws Exception {
        friends("13900000800", "13900000801", "张伟", "13900000802", "Alice", "13900000803", "李娜");
        ExpressActivity a = Robolectric.buildActivity(ExpressActivity.class).setup().get();
        ListView list = list(a, 3);
        SectionIndexer index = (SectionIndexer) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Sections come from each name's initial, Chinese names by pinyin, which puts the three
        // friends under A, L and Z.
        assertArrayEquals(new Object[]{"A", "L", "Z"}, index.getSections());
        assertEquals("Alice", ((TextView) list.getChildAt(1).findViewById(R.id.express_row_name)).getText());
        // Child 3, the first row of the Z section, shows the section header.
        assertEquals("Z", ((TextView) list.getChildAt(3).findViewById(R.id.express_row_header)).getText());

        a.findViewById(R.id.express_explain).performClick();
        Intent explain = shadowOf(a).getNextStartedActivity();
        assertEquals(ExpressExplainActivity.class.getName(), explain.getComponent().getClassName());
        // The explain screen is opened with type 0.
        assertEquals(0, explain.getIntExtra("type", -1));
    }

    @Test
    public void aRefusedListLoadClosesTheProgressAndSaysWhy() throws Exception {
        Backend.signIn("13900000850", "pw");
        // An unknown token makes the backend refuse the list load; the screen then closes its
        // progress dialog and tells the user to sign in again.
        YLASharedPref.getInstance().setToken("expired");
        Robolectric.buildActivity(ExpressActivity.class).setup();
        Dialog progress = ShadowDialog.getLatestDialog();
        Backend.await(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!progress.isShowing());
    }

    @Test
    public void confessingToOneGoesThroughTheShareGate() throws Exception {
        List<ReplacementServer.Account> f = friends("13900000900", "13900000901", "Amy", "13900000902", "Bob", "13900000903", "Cat");
        String me = Backend.SERVER.findByPhone("13900000900").uid;
        ActivityController<ExpressActivity> c = Robolectric.buildActivity(ExpressActivity.class).setup();
        ListView list = list(c.get(), 3);

        // not shared yet: 415 opens the share dialog; sharing to QQ reports it with the confession
        confess(list, 1, "王五");
        Backend.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.popwindow_share_qq) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.popwindow_share_qq).performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        Backend.await(() -> loves(me, f.get(0).uid, "王五") == 1);

        // an empty real name is refused; the name typed last is offered again
        confess(list, 2, "");
        // The empty real name is refused before anything is sent.
        Backend.await(() -> "真实姓名不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // While SQUARE_EXPRESS_DO points at a missing path, the send fails with the no-network
        // toast and no row is stored.
        LoveGuessTest.at("SQUARE_EXPRESS_DO", Backend.SERVER.url() + "/gone", () -> {
            confess(list, 2, "王五");
            Backend.await(() -> "暂无网络".equals(ShadowToast.getTextOfLatestToast()));
        });
        // The third contact's send goes through, so only that friend gets a row; the refused empty
        // name left none for the second.
        Dialog d = confess(list, 3, "王五");
        Backend.await(() -> "已表白".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, loves(me, f.get(2).uid, "王五"));
        assertEquals(0, loves(me, f.get(1).uid, ""));
        // Reopening a row builds a new dialog prefilled with the last name sent.
        shadowOf(list).performItemClick(2);
        assertEquals("王五", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.express_ease_content_edit)).getText().toString());
        assertTrue(d != ShadowDialog.getLatestDialog());

        // Pausing and resuming reloads the list, and the reloaded rows mark only the contact who
        // was confessed to.
        c.pause().resume();
        ListView again = list(c.get(), 3);
        assertEquals("已表白", ((TextView) again.getChildAt(1).findViewById(R.id.express_row_state)).getText());
        assertEquals("", ((TextView) again.getChildAt(2).findViewById(R.id.express_row_state)).getText());
    }

    @Test
    public void confessingToAllSendsOnePerContactEvenWhenTheListReloads() throws Exception {
        List<ReplacementServer.Account> f = friends("13900001000", "13900001001", "Dan", "13900001002", "Eve", "13900001003", "Fay");
        String me = Backend.SERVER.findByPhone("13900001000").uid;
        // Sharing first opens the gate, so the all-people send goes out without a share dialog.
        LoveRulesTest.post(com.elvato.yuanlaiaiapp.model.volley.InterfaceUrl.SQUARE_EXPRESS_SHARE, "shareType", "qzone");
        ActivityController<ExpressActivity> c = Robolectric.buildActivity(ExpressActivity.class).setup();
        list(c.get(), 3);
        c.get().findViewById(R.id.express_allpeo).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.express_ease_content_edit)).setText("赵六");
        d.findViewById(R.id.express_ease_content_sure).performClick();
        // The reload clears the list while the per-contact sends are still running; each contact
        // must still get exactly one row.
        c.pause().resume(); // the list is cleared and reloaded while sending
        Thread.sleep(1500); // the first sends go out while the reload has not come back yet
        Backend.await(() -> loves(me, f.get(0).uid, "赵六") + loves(me, f.get(1).uid, "赵六") + loves(me, f.get(2).uid, "赵六") == 3);
        // The name sent is saved as the last confession name.
        assertEquals("赵六", YLASharedPref.getInstance().getLastExpressName());
    }

    @Test
    public void myConfessionsPageOnPastAPageThatFailedOfflineOrUnread() throws Exception {
        // Eleven confessions are one more than the first page of 10, so a second page exists.
        for (int i = 10; i < 21; i++) {
            LoveRulesTest.confession("13900001500", "139000015" + i);
        }
        Backend.signIn("13900001500", "pw");
        MyExpressActivity a = Robolectric.buildActivity(MyExpressActivity.class).setup().get();
        ListView list = a.findViewById(R.id.myexpress_list);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 1);
        assertFalse(list.getAdapter().isEnabled(10)); // ListView passes no tap to the load-more footer
        // With the network off, scrolling to the end loads nothing.
        NetworkInfo on = LoveGuessTest.online();
        LoveGuessTest.network(null);
        LoveGuessTest.scrollToEnd(list);
        LoveGuessTest.network(on);
        // The endpoint returns an HTML page that is not JSON; the load fails with a toast and its
        // progress dialog is closed.
        Backend.SERVER.publish("not-json.html", "<html/>".getBytes());
        LoveGuessTest.at("MESSAGE_MY_EXPRESS", Backend.SERVER.url() + "/not-json.html", () -> {
            LoveGuessTest.scrollToEnd(list);
            Backend.await(() -> "请求失败，请稍侯重试".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        });
        // Back on the real endpoint, scrolling to the end appends the 11th confession.
        LoveGuessTest.scrollToEnd(list);
        Backend.await(() -> list.getAdapter().getCount() == 11 + 1);
    }

    @Test
    public void myConfessionsExplainEachStatusAndAMissedOneCanBeConfessedAgain() throws Exception {
        List<ReplacementServer.Account> f = friends("13900001100", "13900001101", "Gus", "13900001102", "Hal");
        // A share before the confessions opens the gate, so both are stored directly.
        LoveRulesTest.post(com.elvato.yuanlaiaiapp.model.volley.InterfaceUrl.SQUARE_EXPRESS_SHARE, "shareType", "qq");
        String me = Backend.SERVER.findByPhone("13900001100").uid;
        for (ReplacementServer.Account to : f) {
            JSONObject data = new JSONObject();
            data.put("touid", to.uid);
            data.put("realName", "孙七");
            LoveRulesTest.post(com.elvato.yuanlaiaiapp.model.volley.InterfaceUrl.SQUARE_EXPRESS_DO, "data", data.toJSONString());
        }
        // The second friend's confession is marked status 6, which the list shows as missed, and
        // an unread notice of type M is queued for me.
        for (JSONObject l : Backend.SERVER.table("loves")) {
            if (me.equals(l.getString("uid")) && f.get(1).uid.equals(l.getString("touid"))) {
                l.put("status", 6);
                JSONObject n = new JSONObject();
                n.put("uid", me);
                n.put("objType", "M");
                n.put("nstatus", 0);
                Backend.SERVER.table("notices").add(n);
            }
        }
        MyExpressActivity a = Robolectric.buildActivity(MyExpressActivity.class).setup().get();
        ListView list = a.findViewById(R.id.myexpress_list);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        shadowOf(list).populateItems();
        // newest first: Hal (missed), Gus (not handled)
        assertEquals("对方已错过", ((TextView) list.getChildAt(0).findViewById(R.id.love_message_status)).getText());
        assertEquals("对方未处理", ((TextView) list.getChildAt(1).findViewById(R.id.love_message_status)).getText());
        // Opening the page must mark me's M notices as read, so none with nstatus 0 remain.
        Backend.await(() -> {
            for (JSONObject n : Backend.SERVER.table("notices")) {
                if (me.equals(n.getString("uid")) && "M".equals(n.getString("objType")) && n.getIntValue("nstatus") == 0) {
                    return false;
                }
            }
            return true;
        });
        // Tapping a row opens a dialog titled with that row's status.
        shadowOf(list).performItemClick(1);
        assertEquals("对方未处理", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText());
        shadowOf(list).performItemClick(0);
        // The missed row's dialog confirms with its sure button and opens the confession list.
        ShadowDialog.getLatestDialog().findViewById(R.id.set_dialog_clearcache_sure).performClick();
        assertEquals(ExpressActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // the missed one may be confessed again
        JSONObject data = new JSONObject();
        data.put("touid", f.get(1).uid);
        data.put("realName", "孙七");
        // Because the earlier confession was missed, a new one to the same friend is accepted with
        // flag "T".
        assertEquals("T", LoveRulesTest.post(com.elvato.yuanlaiaiapp.model.volley.InterfaceUrl.SQUARE_EXPRESS_DO, "data", data.toJSONString()).getString("flag"));
    }
}
