/* Stand-in for the Qupai short-video SDK (no registry serves it): the record page; it returns the recording it was given, or cancels when it has none. */
package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.os.Bundle;

public class RecorderActivity extends Activity {
    public static final String XTRA_PATH = "qupai.record.path";
    public static final String XTRA_THUMBNAIL = "qupai.record.thumbnail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getStringExtra(XTRA_PATH) == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, getIntent());
        }
        finish();
    }
}
