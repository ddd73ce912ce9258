/*
 * Drives RegInfoPresenter the way a screen does, using a bare BaseActivity as the screen and
 * SquareTest.user to create and sign in an account. Each test then checks both the user JSON
 * cached in YLASharedPref and the account on Backend's server. stored() parses that cached JSON
 * back into a YlaUsers, and most tests poll it with Backend.await because the presenter's requests
 * finish asynchronously. The tests cover submitting the profile in each mode, adding and searching
 * schools, uploading an avatar, drawing an anonymous nickname, and the permission checker.
 */
package com.elvato.yuanlaiaiapp;

import android.Manifest;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvato.yuanlaiaiapp.activity.BaseActivity;
import com.elvato.yuanlaiaiapp.model.YLASharedPref;
import com.elvato.yuanlaiaiapp.presenter.RegInfoPresenter;
import com.elvato.yuanlaiaiapp.presenter.utils.PermissionsChecker;
import com.elvato.yuanlaiaiapp.view.adapter.SearchAssnAdapter;
import com.elvato.yuanlaiaiapp.view.widget.circleImageView.CircleImageView;
import com.sybetia.core.entity.data.YlaSchool;
import com.sybetia.core.entity.data.YlaUsers;
import com.sybetia.core.entity.data.vo.ImgUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.ReplacementServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: the profile through RegInfoPresenter as a screen calls it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    final Context ctx = RuntimeEnvironment.getApplication();

    static YlaUsers stored() {
        // Reads the cached user afresh on each call, so a poll sees the presenter's latest write.
        return JSON.parseObject(YLASharedPref.getInstance().getUserInfo(), YlaUsers.class);
    }

    @Test
    public void submitTheProfileKeepsTheReturnedUserAndEachModeGoesOnAsTheCodeSays() throws Exception {
        ReplacementServer.Account a = SquareTest.user("旧名字");
        // Modes 0 to 3 run in turn on one account, each with a fresh screen.
        for (int mode = 0; mode <= 3; mode++) {
            BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
            JSONObject cached = JSON.parseObject(YLASharedPref.getInstance().getUserInfo());
            cached.put("unickName", "新名字" + mode);
            // Dropping updateTimeLong makes it 0 in the cache, so the await below passes only once
            // the user returned by the server has been stored.
            cached.remove("updateTimeLong");
            YLASharedPref.getInstance().setUserInfo(cached.toJSONString());
            new RegInfoPresenter(screen).regBaseInfo(screen, mode, null);
            final String name = "新名字" + mode;
            Backend.await(() -> stored().getUpdateTimeLong() != 0);
            assertEquals(name, stored().getUnickName());
            assertEquals(name, a.user.getString("unickName"));
            // Every mode except 2 finishes the screen, and only modes 0 and 3 also open
            // MainActivity.
            assertEquals(mode != 2, screen.isFinishing());
            android.content.Intent next = shadowOf(screen).getNextStartedActivity();
            if (mode == 0 || mode == 3) {
                assertEquals("com.elvato.yuanlaiaiapp.activity.MainActivity", next.getComponent().getClassName());
            } else {
                assertNull(next);
            }
        }
        // Four submissions leave a single square post for the user, and its text carries the last
        // name used, 新名字3.
        assertEquals(1, SquareTest.count("square", "uid", a.uid));
        assertTrue(SquareTest.row("square", "uid", a.uid).getString("squareTxt").contains("新名字3"));
    }

    @Test
    public void addASchoolKeepsItsNameAndIdInTheUser() throws Exception {
        SquareTest.user("新生");
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new RegInfoPresenter(screen).addNewSchool(screen, "清华园大学");
        // The presenter saves both the school name and the id the server assigned into the cached
        // user.
        Backend.await(() -> "清华园大学".equals(stored().getUschoolStr()));
        int id = stored().getUschoolId();
        // The cached id matches the row created in the server's schools table.
        assertEquals(id, SquareTest.row("schools", "schoolName", "清华园大学").getIntValue("schoolId"));

        new RegInfoPresenter(screen).addNewSchool(screen, "清华园大学");
        // Adding the same name again is refused with a toast.
        Backend.await(() -> "该学校已存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void searchSchoolsFillsSuggestionsOrShowsNoDataWithTheAddButton() throws Exception {
        SquareTest.user("找学校");
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RegInfoPresenter presenter = new RegInfoPresenter(screen);
        presenter.addNewSchool(screen, "海滨理工大学");
        presenter.addNewSchool(screen, "海滨师范大学");
        // Searching starts only after the second school is on the server.
        Backend.await(() -> SquareTest.row("schools", "schoolName", "海滨师范大学") != null);
        List<YlaSchool> found = new ArrayList<>();
        SearchAssnAdapter adapter = new SearchAssnAdapter(screen, found);
        ListView list = new ListView(screen);
        list.setAdapter(adapter);
        RelativeLayout add = new RelativeLayout(screen);
        RelativeLayout nodata = new RelativeLayout(screen);
        // getAssns fills found and refreshes the adapter from the reply, and it toggles add and
        // nodata according to whether anything matched.
        presenter.getAssns(screen, "海滨", list, adapter, found, add, nodata);
        Backend.await(() -> adapter.getCount() == 2);
        // The first row renders the school that was added first.
        assertEquals("海滨理工大学", ((TextView) adapter.getView(0, null, list).findViewById(R.id.tv_assn)).getText().toString());
        assertEquals(View.GONE, nodata.getVisibility());

        presenter.getAssns(screen, "高原", list, adapter, found, add, nodata);
        // A query with no match empties the list and shows both the no-data view and the add
        // button.
        Backend.await(() -> adapter.getCount() == 0);
        assertEquals(View.VISIBLE, nodata.getVisibility());
        assertEquals(View.VISIBLE, add.getVisibility());
    }

    @Test
    public void uploadAnAvatarShowsItAndSavesItToTheProfile() throws Exception {
        ReplacementServer.Account a = SquareTest.user("换头像");
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        File file = File.createTempFile("head", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(file.toPath(), bytes);
        CircleImageView head = new CircleImageView(screen);
        // uploadSingleImg sends the file, saves the returned picture URLs in the profile, and
        // shows the picture in head.
        new RegInfoPresenter(screen).uploadSingleImg(screen, file, head);
        Backend.await(() -> stored().getUpicUrl() != null);
        // upicUrl holds an ImgUrl as JSON, and its m_url serves the uploaded copy.
        ImgUrl img = JSON.parseObject(stored().getUpicUrl(), ImgUrl.class);
        assertEquals(stored().getUpicUrl(), a.user.getString("upicUrl"));
        try (InputStream in = new URL(img.getM_url()).openStream()) {
            byte[] got = new byte[bytes.length];
            // A single read is expected to return the whole seven-byte file.
            assertEquals(bytes.length, in.read(got));
            assertArrayEquals(bytes, got);
        }
        // Uploading an avatar leaves the screen open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anonymousNicknameIsNewFromThePoolEachTimeStoredAndShown() throws Exception {
        ReplacementServer.Account a = SquareTest.user("要匿名");
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TextView shown = new TextView(screen);
        String before = stored().getUnnickName();
        new RegInfoPresenter(screen).radomGetNickName(screen, shown);
        // The test waits for a change rather than a value, because the drawn nickname is not known
        // in advance.
        Backend.await(() -> !before.equals(stored().getUnnickName()));
        String first = shown.getText().toString();
        assertEquals(first, stored().getUnnickName());
        assertEquals(first, a.user.getString("unnickName"));
        new RegInfoPresenter(screen).radomGetNickName(screen, shown);
        Backend.await(() -> !first.equals(stored().getUnnickName()));
        // A second draw yields a nickname different from the first.
        assertNotEquals(first, shown.getText().toString());
    }

    @Test
    public void permissionsCheckerReportsMissingPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionsChecker checker = new PermissionsChecker(ctx);
        // judgePermissions returns true when any listed permission is missing. CAMERA alone is
        // granted, so the first call is false, and adding RECORD_AUDIO makes the second call true.
        assertFalse(checker.judgePermissions(Manifest.permission.CAMERA));
        assertTrue(checker.judgePermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO));
    }
}
