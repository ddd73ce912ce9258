/*
 * Builds RecorderVideoActivity through Robolectric's full setup (create, start, resume, visible)
 * and checks that the resulting screen holds a view with the id recorder_video_root.
 */
package com.elvato.yuanlaiaiapp.view.chat;

import com.elvato.yuanlaiaiapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class RecorderVideoTest {

    @Test
    public void opensOnItsLayout() {
        RecorderVideoActivity screen = Robolectric.buildActivity(RecorderVideoActivity.class).setup().get();
        assertNotNull(screen.findViewById(R.id.recorder_video_root));
    }
}
