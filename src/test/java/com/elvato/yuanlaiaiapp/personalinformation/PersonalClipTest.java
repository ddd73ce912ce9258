/*
 * Robolectric test of the picture crop screen. A blank PNG of a chosen size is written to external
 * storage and its path is passed to ClipPictureActivity under "path". Pressing OK must hand back a
 * cropped file, and pressing cancel must finish the screen with no result. The other test classes
 * in this package reuse picture() as their source of image files.
 */
package com.elvato.yuanlaiaiapp.personalinformation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.activity.ClipPictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalClipTest {

    /** A picture of the given size in external storage. */
    static String picture(String name, int w, int h) throws Exception {
        // A second call with the same name overwrites the earlier file.
        File f = new File(Environment.getExternalStorageDirectory(), name);
        FileOutputStream out = new FileOutputStream(f);
        // PNG is lossless, so the quality of 100 has no effect and the file decodes back to
        // exactly w by h.
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f.getAbsolutePath();
    }

    @Test
    public void clipReturnsTheCentreSquareAndCancelReturnsNothing() throws Exception {
        String path = picture("wide.png", 300, 200);
        Activity clip = Robolectric.buildActivity(ClipPictureActivity.class,
                new Intent().putExtra("path", path)).setup().get();
        clip.findViewById(R.id.clippicture_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        String clipped = shadowOf(clip).getResultIntent().getStringExtra("path");
        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
        // no pixels, which is all the size check needs.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(clipped, o);
        // A 300 by 200 picture cropped to its centre square gives the shorter side, 200, for both
        // width and height.
        assertEquals(200, o.outWidth);
        assertEquals(200, o.outHeight);

        Activity cancelled = Robolectric.buildActivity(ClipPictureActivity.class,
                new Intent().putExtra("path", path)).setup().get();
        cancelled.findViewById(R.id.clippicture_cancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }
}
