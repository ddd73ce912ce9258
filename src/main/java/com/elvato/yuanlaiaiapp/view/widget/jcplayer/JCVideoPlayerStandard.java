package com.elvato.yuanlaiaiapp.view.widget.jcplayer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 视频播放器（节操播放器库）
 */
public class JCVideoPlayerStandard extends fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard {

    public JCVideoPlayerStandard(Context context) {
        super(context);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
