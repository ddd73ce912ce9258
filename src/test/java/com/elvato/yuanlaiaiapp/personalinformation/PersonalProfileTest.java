/*
 * Robolectric tests for the profile screens, backed by ReplacementServer and the "yuanlaiai"
 * preferences: the first-time edit screen, the later edit screen and the secret "mimi" persona.
 * Static helpers sign in an account, read a TextView, pick a dialog item, and drive the
 * gallery-and-crop flow, including a picked picture with no provider row; PersonalPageTest reuses
 * them. The tests check what each screen shows and that editors are opened with the current value.
 * They check that editor and crop results update the screen. They check that saving uploads to the
 * account's profile and finishes, or stays open when the upload fails.
 */
package com.elvato.yuanlaiaiapp.personalinformation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiaiapp.Backend;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.activity.ClipPictureActivity;
import com.elvato.yuanlaiaiapp.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import server.ReplacementServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalProfileTest {

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("yuanlaiai", Context.MODE_PRIVATE);

    /** A gen1 account, signed in as the current user. */
    static ReplacementServer.Account account(String phone) throws Exception {
        // Looking the phone up first means a second call with the same phone returns the existing
        // account instead of creating it again.
        ReplacementServer.Account a = Backend.SERVER.findByPhone(phone);
        a = a != null ? a : Backend.SERVER.createAccount(phone, "pw123456");
        // Every call switches the current user, so the last account() call decides whose profile
        // the screens load and save.
        DemoApplication.sessionManager.setCurrentUser(phone);
        return a;
    }

    static String text(Activity a, int id) {
        // This throws ClassCastException if the view is not a TextView and NullPointerException if
        // no view has that id.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the view and picks the item of the dialog it opens. */
    static void choose(Activity a, int view, int item) {
        a.findViewById(view).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** Picks the picture in the gallery and crops it: returns the crop screen's result to the screen. */
    static void pickAndCrop(Activity screen, int headView, String picture) {
        // Item 1 of the head-photo dialog is the gallery; item 0 is the camera, as the avatar test
        // shows.
        choose(screen, headView, 1);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The screen gets a file Uri and must pass the file's path on to the crop screen.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture))));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals(picture, crop.getStringExtra("path"));
        Activity clip = Robolectric.buildActivity(ClipPictureActivity.class, crop).setup().get();
        clip.findViewById(R.id.clippicture_ok).performClick();
        // The crop activity was built apart from the screen, so its result code and intent are
        // copied back by hand, as the system would deliver them.
        shadowOf(screen).receiveResult(crop, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
    }

    /** Picks a picture that its provider has no row for: the screen says it was not found and opens nothing. */
    static void pickWithoutARow(Activity screen, int headView) {
        // A provider on the "gallery" authority whose query returns an empty cursor with the
        // requested columns, so the screen finds no row for the picked Uri.
        ShadowContentResolver.registerProviderInternal("gallery", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return new MatrixCursor(projection); }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        choose(screen, headView, 1);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
        assertEquals("图片没找到", ShadowToast.getTextOfLatestToast());
        // After the toast nothing is started, so no crop screen opens.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void firstTimeProfileStartsFromDefaultsBlocksBackAndSaveUploadsProfile() throws Exception {
        final ReplacementServer.Account a = account("13900000101");
        // Clearing the preferences makes the screen start from its defaults; commit writes at
        // once, so the activity built next sees them empty.
        prefs.edit().clear().commit();
        Activity_PersonalInformation_FirstEdit first = Robolectric.buildActivity(Activity_PersonalInformation_FirstEdit.class,
                new Intent().putExtra("user_Nickname", "小明")).setup().get();
        assertEquals("小明", text(first, R.id.activity_personalinformation_edit__user_nickname));
        assertEquals("未填写", text(first, R.id.activity_personalinformation_edit__user_individualitysignature));
        assertEquals("未填写", text(first, R.id.activity_personalinformation_edit__user_hobby));
        // onKeyDown returns true, consuming back, and the screen stays open, so the first-time
        // profile cannot be left with back.
        assertTrue(first.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(first.isFinishing());

        first.findViewById(R.id.rl_user_hobby).performClick();
        Intent editor = shadowOf(first).getNextStartedActivity();
        assertEquals(Activity_PersonalInformation_EditHobby.class.getName(), editor.getComponent().getClassName());
        // An unfilled field is handed to its editor as the same placeholder text the screen shows.
        assertEquals("未填写", editor.getStringExtra("jumphobby"));
        assertEquals(ProfileEditors.FIRST_EDIT, editor.getStringExtra("pageflag"));

        // the hobby editor saved; the screen comes back with every field read from prefs
        prefs.edit().putString("hobby", "爬山").commit();
        // reopen builds the intent to restart the screen with; the next checks need both the hobby
        // from preferences and the nickname given to the first instance.
        first = Robolectric.buildActivity(Activity_PersonalInformation_FirstEdit.class,
                Activity_PersonalInformation_FirstEdit.reopen(first)).setup().get();
        assertEquals("爬山", text(first, R.id.activity_personalinformation_edit__user_hobby));
        assertEquals("小明", text(first, R.id.activity_personalinformation_edit__user_nickname));
        first.findViewById(R.id.activity_personalinformation_edit_user_saveinformation).performClick();
        // The save is checked on the server-side profile; after it the screen must finish and
        // start MainActivity.
        Backend.await(() -> "爬山".equals(a.profile.getString("hobby")));
        assertEquals("小明", a.profile.getString("nickname"));
        final Activity_PersonalInformation_FirstEdit saved = first;
        Backend.await(saved::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void avatarFromGalleryOrCameraIsCroppedShownKeptAndUploaded() throws Exception {
        final ReplacementServer.Account a = account("13900000102");
        prefs.edit().clear().commit();
        String picture = PersonalClipTest.picture("head.png", 120, 90);
        Activity_PersonalInformation_FirstEdit first = Robolectric.buildActivity(Activity_PersonalInformation_FirstEdit.class,
                new Intent().putExtra("user_Nickname", "小明")).setup().get();

        choose(first, R.id.edit_relativeLayout1e, 0);
        // The camera intent carries an EXTRA_OUTPUT Uri where the shot should be written.
        Intent camera = shadowOf(first).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera hands back no data intent, so the crop path can only come from the
        // EXTRA_OUTPUT Uri given when the camera was started.
        shadowOf(first).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(shot.getPath(), shadowOf(first).getNextStartedActivity().getStringExtra("path"));

        pickWithoutARow(first, R.id.edit_relativeLayout1e);
        pickAndCrop(first, R.id.edit_relativeLayout1e, picture);
        // After a crop the screen stores the cropped file as headpath and sets edit_headphoto_flag
        // to 1.
        String head = prefs.getString("headpath", "");
        assertEquals(1, prefs.getInt("edit_headphoto_flag", 0));
        assertTrue(new File(head).isFile());
        assertNotNull(((ImageView) first.findViewById(R.id.activity_personalinformation_edit__user_headphotos)).getDrawable());

        first.findViewById(R.id.activity_personalinformation_edit_user_saveinformation).performClick();
        Backend.await(() -> a.profile.getString("headpic") != null);
        // The image URL is built from the stored headpic name; the downloaded bytes must equal the
        // local cropped file byte for byte.
        try (InputStream in = new URL(Backend.SERVER.url() + "/YuanLaiAiAppServers/images/" + a.profile.getString("headpic")).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(head).toPath()), readAll(in));
        }
    }

    @Test
    public void aSaveTheServerRefusesKeepsTheFirstTimeProfileOpen() throws Exception {
        // No account is created for this phone, so the upload is expected to fail.
        DemoApplication.sessionManager.setCurrentUser("13900000199");
        final Activity_PersonalInformation_FirstEdit first = Robolectric.buildActivity(Activity_PersonalInformation_FirstEdit.class,
                new Intent().putExtra("user_Nickname", "无名")).setup().get();
        first.findViewById(R.id.activity_personalinformation_edit_user_saveinformation).performClick();
        Backend.await(() -> "上传失败，请检查网络".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // On failure the screen shows the network toast, does not finish and starts nothing.
        assertFalse(first.isFinishing());
        assertEquals(null, shadowOf(first).getNextStartedActivity());
    }

    static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at end of stream; the > 0 test also stops on a zero-length read, which a
        // blocking read into a non-empty buffer does not return.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void editProfileLoadsRefreshesAfterEditorsSavesSwitchesAndUploads() throws Exception {
        final ReplacementServer.Account a = account("13900000103");
        a.profile.put("nickname", "远方");
        a.profile.put("hobby", "读书");
        final Activity_PersonalInformation_NotFirstEdit edit = Robolectric.buildActivity(Activity_PersonalInformation_NotFirstEdit.class,
                new Intent().putExtra("user_id", a.phone).putExtra("user_Nickname", "旧名")).setup().get();
        Backend.await(() -> "远方".equals(text(edit, R.id.activity_personalinformation_edit__user_nickname)));
        assertEquals("读书", text(edit, R.id.activity_personalinformation_edit__user_hobby));
        pickWithoutARow(edit, R.id.edit_relativeLayout1e);
        // Both photo entry points, head photo and album, must refuse a picture with no provider
        // row.
        pickWithoutARow(edit, R.id.bt_paizhao);

        edit.findViewById(R.id.rl_user_hobby).performClick();
        Intent editor = shadowOf(edit).getNextStartedActivity();
        assertEquals("读书", editor.getStringExtra("jumphobby"));
        prefs.edit().putString("hobby", "游泳").commit();
        // 100 is the code the editors set on save; the screen must then reread the field from
        // preferences, where the test wrote the editor's value.
        shadowOf(edit).receiveResult(editor, 100, null);
        assertEquals("游泳", text(edit, R.id.activity_personalinformation_edit__user_hobby));

        // appearance has no editor screen: a dialog with height, weight and figure
        edit.findViewById(R.id.rl_user_appearance).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0)).setText("180");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> "180".equals(text(edit, R.id.activity_personalinformation_edit_user_appearance_height)));

        edit.findViewById(R.id.activity_personalinformation_edit__user_thefinallocation).performClick();
        // Tapping the location row sets showlocation in preferences, and the save sends it as "1".
        assertTrue(prefs.getBoolean("showlocation", false));

        edit.findViewById(R.id.activity_personalinformation_edit_user_saveinformation).performClick();
        Backend.await(() -> "游泳".equals(a.profile.getString("hobby")));
        assertEquals("180", a.profile.getString("height"));
        assertEquals("1", a.profile.getString("showlocation"));
        // showphonetype was never touched and is sent as "0".
        assertEquals("0", a.profile.getString("showphonetype"));
        Backend.await(edit::isFinishing);
    }

    @Test
    public void secretPersonaIsFetchedEditedAndSavedBack() throws Exception {
        final ReplacementServer.Account a = account("13900000104");
        com.alibaba.fastjson.JSONObject secret = new com.alibaba.fastjson.JSONObject();
        secret.put("nickname", "夜猫");
        secret.put("height", "170");
        secret.put("emotionalstate", "单身");
        a.profile.put("secret", secret);
        // These statics outlive each test, so they are reset before the screen opens; otherwise
        // values left by PersonalEditorsTest would show instead of the server's.
        Activity_PersonalInformation_NotFirstEdit_mimi.nickname = null;
        Activity_PersonalInformation_NotFirstEdit_mimi.datingPurpose = null;
        Activity_PersonalInformation_NotFirstEdit_mimi.height = null;
        Activity_PersonalInformation_NotFirstEdit_mimi.weight = null;
        Activity_PersonalInformation_NotFirstEdit_mimi.emotionalState = null;
        final Activity mimi = Robolectric.buildActivity(Activity_PersonalInformation_NotFirstEdit_mimi.class,
                new Intent().putExtra("user_Nickname", "x")).setup().get();
        Backend.await(() -> "夜猫".equals(text(mimi, R.id.activity_personalinformation_edit__user_nickname)));
        assertEquals("170", text(mimi, R.id.activity_personalinformation_edit_user_appearance_height));
        pickWithoutARow(mimi, R.id.rl_user_nickname_touxiang);
        int toasts = ShadowToast.shownToastCount();
        // The toast count is taken here so that only the toast from the bad crop is counted.
        choose(mimi, R.id.rl_user_nickname_touxiang, 1);
        shadowOf(mimi).receiveResult(shadowOf(mimi).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/sdcard/a.png"))));
        // the crop screen hands back a file that is no picture
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        shadowOf(mimi).receiveResult(shadowOf(mimi).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("path", File.createTempFile("crop", ".png").getPath()));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        mimi.findViewById(R.id.rl_user_nickname).performClick();
        Intent editor = shadowOf(mimi).getNextStartedActivity();
        assertEquals("夜猫", editor.getStringExtra("jumpname"));
        // The nickname editor is built from the intent the screen really started, so it gets the
        // current name as "jumpname".
        Activity name = Robolectric.buildActivity(Activity_PersonalInformation_EditNickName_mimi.class, editor).setup().get();
        ((EditText) name.findViewById(R.id.activity_personalinformation_editnickname_edit)).setText("白猫");
        name.findViewById(R.id.activity_personalinformation_editnickname_savenickname).performClick();
        // Saving starts the mimi page again, and the new instance must show the name the editor
        // stored.
        final Activity again = Robolectric.buildActivity(Activity_PersonalInformation_NotFirstEdit_mimi.class,
                shadowOf(name).getNextStartedActivity()).setup().get();
        assertEquals("白猫", text(again, R.id.activity_personalinformation_edit__user_nickname));

        again.findViewById(R.id.activity_personalinformation_edit_user_saveinformation).performClick();
        Backend.await(() -> "白猫".equals(secret.getString("nickname")));
        // Height and emotional state were not edited and must be sent back with their fetched
        // values, not cleared.
        assertEquals("170", secret.getString("height"));
        assertEquals("单身", secret.getString("emotionalstate"));
        Backend.await(again::isFinishing);
    }
}
