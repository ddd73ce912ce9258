/*
 * Drives the post-publishing screens under Robolectric against Backend's server: text posts,
 * picture posts built through the album picker, anonymous posts, the album gallery and the video
 * recorder. The compose screen keeps its chosen pictures in the static list
 * SquarePublishPngActivity.mDataList, which compose() clears, and pictures reach that list by
 * broadcast. openPicker taps the add cell and pauses the screen, picked sends the CHOOSE_PHOTO
 * broadcast, drains the main looper and resumes the screen, and choose runs both in that order.
 * Results are checked through SquareTest helpers that read the server's tables and open the square
 * screens.
 */
package com.elvato.yuanlaiaiapp;

import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvato.yuanlaiaiapp.model.entity.ImageItem;
import com.elvato.yuanlaiaiapp.model.utils.Constant;
import com.elvato.yuanlaiaiapp.view.square.ChoosedImgPreviewActivity;
import com.elvato.yuanlaiaiapp.view.square.ImageBucketChooseActivity;
import com.elvato.yuanlaiaiapp.view.square.ImageChooseActivity;
import com.elvato.yuanlaiaiapp.view.square.ImageZoomActivity;
import com.elvato.yuanlaiaiapp.view.square.MySquareActivity;
import com.elvato.yuanlaiaiapp.view.square.SquarePublishPngActivity;
import com.elvato.yuanlaiaiapp.view.square.SquarePublishVideoActivity;
import com.elvato.yuanlaiaiapp.view.square.SquareSingleActivity;
import com.duanqu.qupai.sdk.android.QupaiManager;
import com.duanqu.qupai.sdk.android.RecorderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: publishing text and picture posts and the picture picker, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    final Context ctx = RuntimeEnvironment.getApplication();

    static ImageItem picture(int n) throws Exception {
        File f = File.createTempFile("pic" + n, ".png");
        // Writes a real PNG so uploads and thumbnails have a file to read; a width of 40 + n makes
        // each one differ, for example picture(3) is 43 by 30.
        ImageIO.write(new BufferedImage(40 + n, 30, BufferedImage.TYPE_INT_RGB), "png", f);
        ImageItem item = new ImageItem();
        item.imageId = "img" + n;
        item.sourcePath = f.getPath();
        return item;
    }

    static ArrayList<ImageItem> pictures(int count) throws Exception {
        ArrayList<ImageItem> out = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            out.add(picture(i));
        }
        return out;
    }

    ActivityController<SquarePublishPngActivity> compose() {
        // mDataList is static and outlives activities, so it is cleared before each new compose
        // screen.
        SquarePublishPngActivity.mDataList.clear();
        return Robolectric.buildActivity(SquarePublishPngActivity.class).setup();
    }

    /** Taps the add cell, picks "from the album" (the compose page pauses) and gets the picker's answer. */
    static void openPicker(ActivityController<SquarePublishPngActivity> c) {
        GridView g = grid(c.get());
        // The add cell is the last item in the grid.
        g.performItemClick(null, g.getAdapter().getCount() - 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_fromLocal).performClick();
        assertEquals(ImageChooseActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        // Pausing puts the compose screen in the background, so the broadcast arrives as it would
        // while the picker is in front.
        c.pause();
    }

    void picked(ActivityController<SquarePublishPngActivity> c, List<ImageItem> items) {
        // The chosen items travel in the image_list extra, so callers pass ArrayLists, which
        // serialize.
        ctx.sendBroadcast(new Intent(Constant.CHOOSE_PHOTO).putExtra("image_list", (Serializable) items));
        // Idling the main looper delivers the broadcast before the screen resumes.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        c.resume();
    }

    void choose(ActivityController<SquarePublishPngActivity> c, List<ImageItem> items) {
        openPicker(c);
        picked(c, items);
    }

    static GridView grid(SquarePublishPngActivity a) {
        return (GridView) a.findViewById(R.id.square_png_gridview);
    }

    @Test
    public void publishATextPostThatComesFirstOnMySquareAndAnEmptyOneIsRefused() throws Exception {
        ReplacementServer.Account me = SquareTest.user("写字的人");
        SquareTest.publish("更早的一条", 0);
        SquarePublishPngActivity a = compose().get();
        a.findViewById(R.id.squarepub_sure).performClick();
        // An empty post is stopped on the device with a toast and adds no row, so the user still
        // has only the one earlier post.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(1, SquareTest.count("square", "uid", me.uid));

        ((EditText) a.findViewById(R.id.squarepub_content)).setText("新的一条");
        a.findViewById(R.id.squarepub_sure).performClick();
        Backend.await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // Publishing succeeds and then returns to MainActivity.
        assertEquals("com.elvato.yuanlaiaiapp.activity.MainActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        MySquareActivity square = SquareTest.open(MySquareActivity.class, "fid", me.uid);
        // There are two rows, the earlier post and the new one, and the new one comes first.
        ListView list = SquareTest.list(square, R.id.mysquare_list, 2);
        assertEquals("新的一条", SquareTest.adapter(list).getItem(0).getSquareTxt());
    }

    @Test
    public void publishWithPicturesUploadsThemAtMostNineAndKeepsTheDraft() throws Exception {
        ReplacementServer.Account me = SquareTest.user("拍照的人");
        ActivityController<SquarePublishPngActivity> c = compose();
        SquarePublishPngActivity a = c.get();
        choose(c, pictures(2));
        // Two pictures plus the add cell make three grid cells.
        assertEquals(3, grid(a).getAdapter().getCount());
        openPicker(c);
        // Opening the picker again saves the current pictures as a JSON draft under
        // pref_temp_images in the myApp preferences.
        String draft = ctx.getSharedPreferences("myApp", 0).getString("pref_temp_images", null);
        assertEquals(2, JSON.parseArray(draft).size());
        // The list is emptied here, yet the next step shows four cells, so the two earlier
        // pictures come back from that draft when the third arrives.
        SquarePublishPngActivity.mDataList = new ArrayList<>();
        // subList(3, 4) is the single picture with n = 3, copied into an ArrayList.
        picked(c, new ArrayList<>(pictures(4).subList(3, 4)));
        assertEquals(4, grid(a).getAdapter().getCount());

        a.findViewById(R.id.squarepub_sure).performClick();
        Backend.await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject post = SquareTest.row("square", "uid", me.uid);
        // A picture post is stored with stype 2, and spicUrl lists the three uploaded images.
        assertEquals(2, post.getIntValue("stype"));
        assertEquals(3, JSON.parseArray(post.getString("spicUrl")).size());
        SquareSingleActivity single = SquareTest.open(SquareSingleActivity.class, "sqid", post.getString("sqid"));
        // The single-post page shows one row, and its picture grid has three cells.
        GridView shown = (GridView) SquareTest.row(SquareTest.list(single, R.id.square_single_lv, 1), 0).findViewById(R.id.square_item_pngs);
        assertEquals(3, shown.getAdapter().getCount());

        ActivityController<SquarePublishPngActivity> full = compose();
        choose(full, pictures(9));
        // Nine pictures plus the add entry make ten list items, yet the grid shows only nine, so
        // at nine pictures the add cell is no longer offered.
        assertEquals(10, SquarePublishPngActivity.mDataList.size());
        assertEquals(9, grid(full.get()).getAdapter().getCount());
        full.recreate(); // e.g. a rotation: the chosen pictures stay
        assertEquals(9, grid(full.get()).getAdapter().getCount());
    }

    @Test
    public void anonymousPostShowsTheAnonymousNicknameNotMine() throws Exception {
        ReplacementServer.Account me = SquareTest.user("实名");
        SquarePublishPngActivity a = compose().get();
        // Tapping the anonymous switch shows the anonymous nickname that will be posted.
        a.findViewById(R.id.squarepub_noname).performClick();
        assertTrue(((TextView) a.findViewById(R.id.squarepub_unknowname)).getText().toString().contains("匿名实名"));
        ((EditText) a.findViewById(R.id.squarepub_content)).setText("不告诉你我是谁");
        a.findViewById(R.id.squarepub_sure).performClick();
        Backend.await(() -> SquareTest.row("square", "uid", me.uid) != null);
        String sqid = SquareTest.row("square", "uid", me.uid).getString("sqid");
        // Signing in a second user lets the test view the post as someone else.
        SquareTest.user("旁观者");
        SquareSingleActivity other = SquareTest.open(SquareSingleActivity.class, "sqid", sqid);
        android.view.View row = SquareTest.row(SquareTest.list(other, R.id.square_single_lv, 1), 0);
        // Other users see the anonymous nickname in place of the real one.
        assertEquals("匿名实名", SquareTest.text(row, R.id.square_item_name));
    }

    @Test
    public void galleryListsAlbumsMarksWithinTheLimitAndPreviewAndZoomDropOne() throws Exception {
        SquareTest.user("选图的人");
        ArrayList<ImageItem> pics = pictures(3);
        // Each row gives an id, a file path and an album name: two pictures in Camera and one in a
        // second album.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
        cursor.addRow(new Object[]{"1", pics.get(0).sourcePath, "Camera"});
        cursor.addRow(new Object[]{"2", pics.get(1).sourcePath, "Camera"});
        cursor.addRow(new Object[]{"3", pics.get(2).sourcePath, "微信"});
        Media.rows = cursor;
        // Registers Media under the authority "media", so the album screen's image query gets
        // these rows.
        Robolectric.buildContentProvider(Media.class).create("media");
        ImageBucketChooseActivity albums = Robolectric.buildActivity(ImageBucketChooseActivity.class,
                new Intent().putExtra("can_add_image_size", 1)).setup().get();
        ListView list = (ListView) albums.findViewById(R.id.bucket_list);
        assertEquals(2, list.getAdapter().getCount());
        // Each album is labelled with its picture count in full-width brackets, so Camera shows 2.
        assertEquals("Camera（2）", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        ImageChooseActivity picker = Robolectric.buildActivity(ImageChooseActivity.class, shadowOf(albums).getNextStartedActivity()).setup().get();
        assertEquals("Camera", ((TextView) picker.findViewById(R.id.tv_title)).getText().toString());
        GridView grid = (GridView) picker.findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        // A second pick over the limit of one is refused with a toast, and the counter stays at
        // 1/1.
        grid.performItemClick(null, 1, 1);
        assertEquals("最多可选1张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(1/1)", ((TextView) picker.findViewById(R.id.finish_btn)).getText().toString());

        picker.findViewById(R.id.btn_show).performClick();
        ChoosedImgPreviewActivity preview = Robolectric.buildActivity(ChoosedImgPreviewActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        // Unticking the only chosen picture disables the finish button, and the second tap ticks
        // it again.
        preview.findViewById(R.id.ll_choose).performClick();
        assertFalse(preview.findViewById(R.id.finish_btn).isEnabled());
        preview.findViewById(R.id.ll_choose).performClick();
        ActivityController<SquarePublishPngActivity> c = compose();
        SquarePublishPngActivity a = c.get();
        // A compose screen that is waiting on the picker receives the preview's finish.
        openPicker(c);
        preview.findViewById(R.id.finish_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        c.resume();
        // One picture plus the add cell make two cells.
        assertEquals(2, grid(a).getAdapter().getCount());

        choose(c, new ArrayList<>(pics.subList(1, 3)));
        // Three pictures plus the add entry make four items.
        assertEquals(4, SquarePublishPngActivity.mDataList.size());
        grid(a).performItemClick(null, 1, 1);
        Intent zoomIntent = shadowOf(a).getNextStartedActivity();
        // The zoom screen gets only the three real pictures, without the add entry.
        assertEquals(3, ((List<?>) zoomIntent.getSerializableExtra("image_list")).size());
        ImageZoomActivity zoom = Robolectric.buildActivity(ImageZoomActivity.class, zoomIntent).setup().get();
        // Deleting in the zoom screen removes the picture at position 1, and the compose screen
        // picks up the change when it goes through pause and resume.
        zoom.findViewById(R.id.zoom_delete).performClick();
        c.pause();
        c.resume();
        assertEquals(2, countImages());
        assertEquals(3, grid(a).getAdapter().getCount());
        // After position 1 is removed, the next picture, pics.get(2), moves into its place.
        assertEquals(pics.get(2).sourcePath, SquarePublishPngActivity.mDataList.get(1).sourcePath);
    }

    /** The device's media store with the pictures a test puts in. */
    public static class Media extends android.content.ContentProvider {
        /**
         * Static, so a test can set it before the provider is created; every query returns this
         * same cursor, whatever the uri, projection or selection.
         */
        static MatrixCursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            return rows;
        }

        @Override
        public String getType(android.net.Uri uri) {
            // Every uri is reported as a PNG image.
            return "image/png";
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            // Writes are ignored: insert returns null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void videoPostUploadsTheRecordedVideoAndThumbnailAndThePostPlaysIt() throws Exception {
        ReplacementServer.Account me = SquareTest.user("拍视频的人");
        File video = File.createTempFile("clip", ".mp4");
        java.nio.file.Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The video and thumbnail paths are set on the Qupai service before the publish screen
        // starts recording.
        QupaiManager.getQupaiService(ctx).setRecording(video.getPath(), picture(7).sourcePath);
        SquarePublishVideoActivity a = Robolectric.buildActivity(SquarePublishVideoActivity.class).setup().get();
        // The screen starts the recorder for a result as soon as it opens.
        Intent record = shadowOf(a).getNextStartedActivityForResult().intent;
        RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class, record).setup().get();
        // The recorder's result code and intent are handed back to the publish screen as if the
        // recorder had returned.
        shadowOf(a).receiveResult(record, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        ((EditText) a.findViewById(R.id.squarepubvi_content)).setText("我的视频");
        a.findViewById(R.id.squarepubvi_sure).performClick();
        // Publishing ends by finishing the screen, so the test waits for that.
        Backend.await(a::isFinishing);
        JSONObject post = SquareTest.row("square", "uid", me.uid);
        // A video post is stored with stype 3, and svideoUrl is JSON holding the served m_url.
        assertEquals(3, post.getIntValue("stype"));
        JSONObject urls = JSON.parseObject(post.getString("svideoUrl"));
        try (java.io.InputStream in = new java.net.URL(urls.getString("m_url")).openStream()) {
            // All 8 bytes of the recorded file come back from the server.
            assertEquals(8, in.read(new byte[64]));
        }
        SquareSingleActivity single = SquareTest.open(SquareSingleActivity.class, "sqid", post.getString("sqid"));
        SquareTest.row(SquareTest.list(single, R.id.square_single_lv, 1), 0).findViewById(R.id.square_item_singlepng).performClick();
        Intent play = shadowOf(single).getNextStartedActivity();
        // Tapping the thumbnail opens playback with the same URLs as JSON in net_path.
        assertEquals(urls.getString("m_url"), JSON.parseObject(play.getStringExtra("net_path")).getString("m_url"));
    }

    static int countImages() {
        int n = 0;
        for (ImageItem item : SquarePublishPngActivity.mDataList) {
            // Items whose sourcePath is "0" are skipped; in the delete test this counts 2 of the 3
            // list entries, matching the two remaining pictures.
            n += "0".equals(item.sourcePath) ? 0 : 1;
        }
        return n;
    }
}
