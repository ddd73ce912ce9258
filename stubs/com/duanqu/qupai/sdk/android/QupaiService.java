/*
 * Stand-in for the Qupai short-video SDK (no registry serves it). There is no camera recorder here:
 * the record page (RecorderActivity) hands back, as its result, the video and thumbnail files that
 * were last given to setRecording, the way the SDK hands back what it recorded.
 */
package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.Intent;

import com.duanqu.qupai.engine.session.ProjectOptions;
import com.duanqu.qupai.engine.session.UISettings;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;

public class QupaiService {
    private String video;
    private String thumbnail;
    public VideoSessionCreateInfo info;
    public ProjectOptions projectOptions;
    public UISettings uiSettings;

    /** The files the next recording hands back. */
    public void setRecording(String videoPath, String thumbnailPath) {
        video = videoPath;
        thumbnail = thumbnailPath;
    }

    public void initRecord(VideoSessionCreateInfo info, ProjectOptions projectOptions, UISettings uiSettings) {
        this.info = info;
        this.projectOptions = projectOptions;
        this.uiSettings = uiSettings;
    }

    /** Whether more music was offered: the stand-in has none. */
    public boolean hasMroeMusic(Intent intent) {
        return false;
    }

    public void showRecordPage(Activity activity, int requestCode, boolean showGuide) {
        activity.startActivityForResult(new Intent(activity, RecorderActivity.class)
                .putExtra(RecorderActivity.XTRA_PATH, video)
                .putExtra(RecorderActivity.XTRA_THUMBNAIL, new String[]{thumbnail}), requestCode);
    }
}
