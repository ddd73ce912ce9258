/*
 * Drives PrevewPhotoSub through Robolectric with an intent whose "photo" extra is a JSON array of
 * image paths or URLs and whose "current" extra is the index to open on. The first test uses local
 * paths and checks the page count, the start page and one child of the dian layout per photo. The
 * second test publishes three PNGs of different widths on Backend.SERVER and points the extra at
 * their URLs. It then waits for each page's SubsamplingScaleImageView to load and checks that the
 * three pages show three different pictures.
 */
package com.elvato.yuanlaiaiapp.view.square;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.elvato.yuanlaiaiapp.Backend;
import com.elvato.yuanlaiaiapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PrevewPhotoSubTest {

    @Test
    public void pagesThroughThePhotosFromTheTappedOneWithADotEach() {
        // With three paths and current 1, the screen must open on the middle photo, so the pager
        // has to take its start from the extra rather than from 0.
        Intent intent = new Intent().putExtra("photo", "[\"/sdcard/a.jpg\",\"/sdcard/b.jpg\",\"/sdcard/c.jpg\"]").putExtra("current", 1);
        PrevewPhotoSub screen = Robolectric.buildActivity(PrevewPhotoSub.class, intent).setup().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The dian layout gets one child per photo, so three paths must give exactly three
        // children.
        assertEquals(3, ((LinearLayout) screen.findViewById(R.id.dian)).getChildCount());
    }

    @Test
    public void eachRemotePhotoShowsOnItsOwnPageOnceLoaded() throws Exception {
        StringBuilder photos = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // Widths 40, 41 and 42 with a fixed height of 30 make each picture recognisable by its
            // source width alone, which the final set counts.
            ImageIO.write(new BufferedImage(40 + i, 30, BufferedImage.TYPE_INT_RGB), "png", png);
            Backend.SERVER.publish("sub/p" + i + ".png", png.toByteArray());
            // Builds the JSON array by hand: the first entry opens it with a bracket and a quote,
            // later ones start with a comma and a quote, and the closing bracket is appended when
            // the intent is built.
            photos.append(i == 0 ? "[\"" : ",\"").append(Backend.SERVER.url()).append("/sub/p").append(i).append(".png\"");
        }
        Intent intent = new Intent().putExtra("photo", photos.append("]").toString()).putExtra("current", 1);
        ViewPager pager = (ViewPager) Robolectric.buildActivity(PrevewPhotoSub.class, intent).setup().get().findViewById(R.id.viewPager);
        Set<Integer> widths = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            // This relies on the pager holding all three pages as children at once; starting at
            // index 1, both neighbours lie within ViewPager's default off-screen limit of one
            // page. Child i need not be page i, and the test does not depend on it.
            SubsamplingScaleImageView page = (SubsamplingScaleImageView) pager.getChildAt(i).findViewById(R.id.sub_big_imgview);
            // getSWidth stays 0 until the source image's size is known, so this waits on the
            // download and decode instead of asserting at once.
            Backend.await(() -> page.getSWidth() > 0);
            assertEquals(View.GONE, pager.getChildAt(i).findViewById(R.id.sub_rl_loading).getVisibility());
            widths.add(page.getSWidth());
        }
        // A repeated width would leave fewer than three entries in the set, which is what catches
        // two pages loading the same URL.
        assertEquals(3, widths.size()); // each page shows its own picture
    }
}
