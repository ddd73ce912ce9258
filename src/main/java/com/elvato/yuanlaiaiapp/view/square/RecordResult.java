/*
 * Reads the recorded video's path and its thumbnail paths from the Intent returned by the
 * recorder, using the recorder's own extra keys; either result is null when its extra is missing.
 */
package com.elvato.yuanlaiaiapp.view.square;

import android.content.Intent;

import com.duanqu.qupai.sdk.android.RecorderActivity;

/**
 * 录制页返回的结果：视频文件和缩略图文件
 */
public class RecordResult {

    private final Intent mData;

    public RecordResult(Intent data) {
        mData = data;
    }

    public String getPath() {
        return mData.getStringExtra(RecorderActivity.XTRA_PATH);
    }

    public String[] getThumbnail() {
        return mData.getStringArrayExtra(RecorderActivity.XTRA_THUMBNAIL);
    }
}
