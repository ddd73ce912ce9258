/*
 * Shows the activity_recorder_video layout; no other logic runs in this activity.
 */
package com.elvato.yuanlaiaiapp.view.chat;

import android.app.Activity;
import android.os.Bundle;

import com.elvato.yuanlaiaiapp.R;

public class RecorderVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder_video);
    }
}
