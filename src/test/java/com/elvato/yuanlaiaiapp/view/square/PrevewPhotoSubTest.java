package com.elvato.yuanlaiaiapp.view.square;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.elvato.yuanlaiaiapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PrevewPhotoSubTest {

    @Test
    public void pagesThroughThePhotosFromTheTappedOneWithADotEach() {
        Intent intent = new Intent().putExtra("photo", "[\"/sdcard/a.jpg\",\"/sdcard/b.jpg\",\"/sdcard/c.jpg\"]").putExtra("current", 1);
        PrevewPhotoSub screen = Robolectric.buildActivity(PrevewPhotoSub.class, intent).setup().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, ((LinearLayout) screen.findViewById(R.id.dian)).getChildCount());
    }
}
