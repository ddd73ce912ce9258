/*
 * Robolectric tests for the personal page, run against ReplacementServer. In mode "biaoshi" 1 the
 * owner's page must show profile fields and the head photo loaded from the server; adding a photo
 * goes through the gallery and ClipPictureActivity4 into the album grid, and tapping it opens the
 * browser. In mode 2 another user's page must open the remark screen from its popup menu. Sharing
 * through FromFlickrToFriendCircle must add one row per ticked circle. The helpers come from
 * PersonalProfileTest, so account() also switches the signed-in user.
 */
package com.elvato.yuanlaiaiapp.personalinformation;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvato.yuanlaiaiapp.Backend;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.activity.ClipPictureActivity4;
import com.net.http.ServletClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.List;

import server.ReplacementServer;

import static com.elvato.yuanlaiaiapp.personalinformation.PersonalProfileTest.account;
import static com.elvato.yuanlaiaiapp.personalinformation.PersonalProfileTest.choose;
import static com.elvato.yuanlaiaiapp.personalinformation.PersonalProfileTest.pickWithoutARow;
import static com.elvato.yuanlaiaiapp.personalinformation.PersonalProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalPageTest {

    /**
     * The page's view ids share this prefix; id() appends the field name.
     */
    private static final String P = "activity_personalinformation_personalpage_user_";

    private static Activity_PersonalInformation_PersonalPage page(String user, String mode) {
        return Robolectric.buildActivity(Activity_PersonalInformation_PersonalPage.class,
                new Intent().putExtra("user_id", user).putExtra("biaoshi", mode)).setup().get();
    }

    private static int id(String name) {
        // getIdentifier returns 0 for an unknown name, so a misspelt field name finds no view
        // instead of failing at compile time.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(P + name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void myPageShowsProfileAndHeadPhotoAndAddsAlbumPhotosToBrowse() throws Exception {
        final ReplacementServer.Account a = account("13900000201");
        a.profile.put("nickname", "小红");
        a.profile.put("star", "白羊座");
        a.profile.put("height", "165");
        a.profile.put("datingpurpose", "想和男生，20-25岁，见面");
        // A 60 by 60 head picture is uploaded for the account before the page opens, so the page
        // has one to load.
        ServletClient.post("uploadheadpic_servlet", Collections.singletonMap("telnumber", a.phone),
                new File(PersonalClipTest.picture("mine.png", 60, 60)));
        final Activity_PersonalInformation_PersonalPage page = page(a.phone, "1");
        // Fields arrive from the server later, so the test waits for the first one and then reads
        // the rest directly.
        Backend.await(() -> "小红".equals(text(page, id("nickname"))));
        assertEquals("白羊座", text(page, id("star")));
        assertEquals("165", text(page, id("height")));
        assertEquals("想和男生，20-25岁，见面", text(page, id("datingpurpose")));
        Backend.await(() -> ((ImageView) page.findViewById(id("headphoto"))).getDrawable() != null);

        // The test first checks that a gallery pick with no provider row is refused, then picks
        // for real with item 1.
        pickWithoutARow(page, R.id.bt_paizhao);
        choose(page, R.id.bt_paizhao, 1);
        Intent pick = shadowOf(page).getNextStartedActivity();
        String photo = PersonalClipTest.picture("album.png", 80, 80);
        // The gallery result is a file Uri, and the page should then start ClipPictureActivity4
        // with it.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(new File(photo))));
        Intent add = shadowOf(page).getNextStartedActivity();
        assertEquals(ClipPictureActivity4.class.getName(), add.getComponent().getClassName());
        Activity clip = Robolectric.buildActivity(ClipPictureActivity4.class, add).setup().get();
        clip.findViewById(R.id.clippicture_ok).performClick();
        final GridView grid = (GridView) page.findViewById(R.id.personalinformationGridView1);
        // Confirming the crop is expected to upload the photo and refill the grid, so the test
        // waits until the adapter holds exactly one item.
        Backend.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        assertTrue(clip.isFinishing());

        // Tapping cell 0 passes the whole photo list as "piclist"; with one photo the viewer's
        // counter must read 1/1.
        grid.performItemClick(null, 0, 0);
        Intent browse = shadowOf(page).getNextStartedActivity();
        assertEquals(1, ((List<?>) browse.getSerializableExtra("piclist")).size());
        Activity viewer = Robolectric.buildActivity(BrowseThePhotoAlbumActivity.class, browse).setup().get();
        Backend.await(() -> "1/1".equals(text(viewer, R.id.showtextq)));
    }

    @Test
    public void anotherUsersPageSetsARemarkName() throws Exception {
        // The signed-in user differs from the page owner, and mode "2" opens the page as someone
        // else's.
        account("13900000202");
        final ReplacementServer.Account other = Backend.SERVER.createAccount("13900000203", "pw123456");
        other.profile.put("nickname", "阿强");
        final Activity_PersonalInformation_PersonalPage page = page(other.phone, "2");
        Backend.await(() -> "阿强".equals(text(page, id("nickname"))));
        page.findViewById(R.id.acitivity_pi_pp_editclick1).performClick();
        // popupView is the menu the edit button shows, so the remark item is looked up inside it
        // and not in the activity layout.
        page.popupView.findViewById(R.id.setbeizhu).performClick();
        Intent remark = shadowOf(page).getNextStartedActivity();
        assertEquals("com.elvato.yuanlaiaiapp.activity.Modity", remark.getComponent().getClassName());
        // The remark screen gets the other user's phone under "dianhua".
        assertEquals(other.phone, remark.getStringExtra("dianhua"));
    }

    @Test
    public void shareAnAlbumPhotoToTheTickedCirclesOnly() throws Exception {
        final ReplacementServer.Account a = account("13900000204");
        // The list is read again after each share; the counts below assume it reflects rows the
        // screen adds.
        final List<com.alibaba.fastjson.JSONObject> shared = Backend.SERVER.table("sharedphotos");
        String photo = PersonalClipTest.picture("share.png", 40, 40);
        final Activity both = Robolectric.buildActivity(FromFlickrToFriendCircle.class, new Intent().putExtra("path", photo)).setup().get();
        both.findViewById(R.id.fromflickrtofriendcircle_finish).performClick();
        // An empty caption is refused with a toast, and nothing is sent.
        assertEquals("文字不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) both.findViewById(R.id.fromflickrtofriendscircle_et)).setText("今天的照片");
        both.findViewById(R.id.fromflickrtofriendcircle_finish).performClick();
        Backend.await(both::isFinishing);
        // With both boxes at their default, ticked, one share makes two rows for this account, one
        // per circle.
        assertEquals(2, count(shared, a.phone));

        final Activity neither = Robolectric.buildActivity(FromFlickrToFriendCircle.class, new Intent().putExtra("path", photo)).setup().get();
        ((CheckBox) neither.findViewById(R.id.tofccb)).setChecked(false);
        ((CheckBox) neither.findViewById(R.id.tomimicb)).setChecked(false);
        ((EditText) neither.findViewById(R.id.fromflickrtofriendscircle_et)).setText("不发");
        neither.findViewById(R.id.fromflickrtofriendcircle_finish).performClick();
        Backend.await(neither::isFinishing);
        // With both boxes unticked the screen still finishes, but the count stays at 2.
        assertEquals(2, count(shared, a.phone));

        final Activity secret = Robolectric.buildActivity(FromFlickrToFriendCircle.class, new Intent().putExtra("path", photo)).setup().get();
        ((CheckBox) secret.findViewById(R.id.tofccb)).setChecked(false);
        ((EditText) secret.findViewById(R.id.fromflickrtofriendscircle_et)).setText("只给米米圈");
        secret.findViewById(R.id.fromflickrtofriendcircle_finish).performClick();
        Backend.await(secret::isFinishing);
        // With only the mimi box ticked, a single row is added.
        assertEquals(3, count(shared, a.phone));
        // That newest row has type "secret" and carries an image.
        assertEquals("secret", shared.get(shared.size() - 1).getString("type"));
        assertNotNull(shared.get(shared.size() - 1).getString("image"));
    }

    /**
     * Counts the rows whose telnumber equals phone; calling equals on phone means a row with no
     * telnumber counts as zero instead of throwing.
     */
    private static int count(List<com.alibaba.fastjson.JSONObject> rows, String phone) {
        int n = 0;
        for (com.alibaba.fastjson.JSONObject r : rows) {
            n += phone.equals(r.getString("telnumber")) ? 1 : 0;
        }
        return n;
    }
}
