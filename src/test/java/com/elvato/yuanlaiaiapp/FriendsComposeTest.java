/*
 * Runs step two of composing a friends post, loaded by class name. The tests pick and crop a
 * picture, move the text, choose a font and publish to the test server, then read the post back
 * through the circle feed. The screen gets its text, type and keyword from intent extras, which
 * are also placed in the application's searchPicContext. It passes them on when it hands over to
 * the font screen.
 */
package com.elvato.yuanlaiaiapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiaiapp.widget.MyTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import server.FriendsServlets;

import static com.elvato.yuanlaiaiapp.Backend.SERVER;
import static com.elvato.yuanlaiaiapp.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Compose step 2. Activity_Friends_publish_second needs the personal area's ClipPictureActivity, so it
 * is started by name: the test passes once both are in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsComposeTest {

    @Test
    public void stepTwoCropsAnAlbumPictureMovesTheTextPicksAFontAndPublishes() throws Exception {
        // Creates the account only when missing, then makes it the current user so the post is
        // published as it.
        if (SERVER.findByPhone("13800000003") == null) SERVER.createAccount("13800000003", "pw");
        DemoApplication.getInstance().setCurrentUser("13800000003");
        Intent extras = new Intent().setClassName("com.elvato.yuanlaiaiapp", "com.elvato.friends.friend.Activity_Friends_publish_second")
                .putExtra("str", "看海[ee_1]").putExtra("str1", "2").putExtra("keyword", "海");
        DemoApplication.getInstance().searchPicContext = extras.getExtras();
        Activity a = Robolectric.buildActivity((Class<Activity>) Class.forName("com.elvato.friends.friend.Activity_Friends_publish_second"), extras).setup().get();
        // The file holds only the first four bytes of the PNG signature; it just needs a real path
        // to pass through pick and crop.
        File photo = File.createTempFile("sea", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        a.findViewById(R.id.TextViewxiangce).performClick();
        // The album pick is started for a result, and receiveResult feeds a result back as if the
        // picker had returned.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.elvato.yuanlaiaiapp.activity.ClipPictureActivity", crop.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), crop.getStringExtra("path"));
        // The crop result hands back the same path, which becomes the post's image.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("path", photo.getAbsolutePath()));
        MyTextView text = (MyTextView) a.findViewById(R.id.TextViewfabu1);
        // Each arrow press moves the text 30 pixels: two ups give y -60 and one left gives x -30.
        a.findViewById(R.id.fabu1_up).performClick();
        a.findViewById(R.id.fabu1_up).performClick();
        a.findViewById(R.id.fabu1_left).performClick();
        assertEquals(-30f, text.getX(), 0.1);
        assertEquals(-60f, text.getY(), 0.1);
        a.findViewById(R.id.fabuTextView1).performClick();
        await(() -> a.isFinishing());
        JSONObject post = FriendsServlets.posts(SERVER).get(FriendsServlets.posts(SERVER).size() - 1);
        assertEquals("看海[ee_1]", post.getString("content"));
        assertEquals("1", post.getString("type"));
        // The post stores steps rather than pixels: -30 / 30 = -1 for x and -60 / 30 = -2 for y.
        assertEquals(-1, post.getIntValue("x"));
        assertEquals(-2, post.getIntValue("y"));
        // 出现在秘密圈，图片可取
        com.elvato.friends.helper.CircleHelper h = new com.elvato.friends.helper.CircleHelper();
        // Type 1, page 0 of the circle feed returns the new post first.
        List feed = h.parsePosts(h.post(SERVER.url() + "/server/selectCircle_servlet", "type", "1", "page", "0"));
        assertEquals(post.getString("id"), ((com.circle.data.model.FriendCircleItem) feed.get(0)).getId());
        // openStream succeeding shows the uploaded image is served under its stored name.
        assertNotNull(new java.net.URL(SERVER.url() + "/server/images/" + post.getString("image")).openStream());
    }

    @Test
    public void theFontScreenKeepsTheFontAndReturnsToStepTwo() throws Exception {
        Intent extras = new Intent().putExtra("str", "你好").putExtra("str1", "1").putExtra("keyword", "花");
        DemoApplication.getInstance().searchPicContext = extras.getExtras();
        Activity a = Robolectric.buildActivity((Class<Activity>) Class.forName("com.elvato.friends.friend.Activity_Friends_publish_second"),
                extras).setup().get();
        // The font button starts the font screen and finishes step two, so the extras have to
        // travel in the intent.
        a.findViewById(R.id.TextViewziti).performClick();
        Intent font = shadowOf(a).getNextStartedActivity();
        assertTrue(a.isFinishing());
        Activity f = Robolectric.buildActivity((Class<Activity>) Class.forName(font.getComponent().getClassName()), font).setup().get();
        // The font screen's list is the first child of its content view.
        android.widget.ListView list = (android.widget.ListView) ((android.view.ViewGroup) f.findViewById(android.R.id.content)).getChildAt(0);
        // Position 2 selects monospace; the id argument plays no part in the check.
        list.performItemClick(null, 2, 0);
        Intent back = shadowOf(f).getNextStartedActivity();
        assertEquals("你好", back.getStringExtra("str"));
        assertEquals("1", back.getStringExtra("str1"));
        // A newly made MyTextView has the chosen typeface, so the choice outlives the font screen.
        assertEquals(android.graphics.Typeface.MONOSPACE, new MyTextView(f).getTypeface());
    }
}
