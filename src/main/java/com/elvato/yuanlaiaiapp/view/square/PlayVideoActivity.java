/*
 * Plays one video full screen from a local file path or a network source, both passed as intent
 * extras. The network source is JSON that gives a still image, shown under a round progress ring
 * while the video buffers, and the video URL. onPrepared attaches a buffering listener to the
 * prepared player; it moves the ring and, at 100 percent, hides the overlays and turns on looping.
 * Playback restarts on completion, and any touch on the video closes the activity.
 */
package com.elvato.yuanlaiaiapp.view.square;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.utils.LoadImg;
import com.elvato.yuanlaiaiapp.model.utils.Validator;
import com.elvato.yuanlaiaiapp.model.utils.YLALog;
import com.elvato.yuanlaiaiapp.activity.BaseActivity;
import com.elvato.yuanlaiaiapp.view.widget.roundprogressbargrey.RoundProgressBar;
import com.sybetia.core.entity.data.vo.ImgUrl;

public class PlayVideoActivity extends BaseActivity implements MediaPlayer.OnPreparedListener {
    String TAG = getClass().getSimpleName();
    VideoView play_video_;
    String local_path, net_path;
    RoundProgressBar playvideo_roundprogressbar;
    ImageView play_video_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        // Both extras are optional strings; each block below runs only when Validator does not
        // report its value as empty.
        local_path = getIntent().getExtras().getString("local_path");
        net_path = getIntent().getExtras().getString("net_path");
        YLALog.e(TAG, "local_path=" + local_path + ",net_path=" + net_path);
        play_video_ = (VideoView) findViewById(R.id.play_video_);
        play_video_loading = (ImageView) findViewById(R.id.play_video_loading);
        playvideo_roundprogressbar = (RoundProgressBar) findViewById(R.id.playvideo_roundprogressbar);
        play_video_.setOnPreparedListener(this);

        if (!Validator.isEmpty(local_path)) {
            playvideo_roundprogressbar.setVisibility(View.GONE);
            play_video_.setVideoPath(local_path);
        }
        // When both extras are set, this block runs second, so its setVideoURI replaces the local
        // path set above.
        if (!Validator.isEmpty(net_path)) {
            playvideo_roundprogressbar.setVisibility(View.VISIBLE);
            // A value of 5 gives the ring a visible start before the first buffering callback
            // arrives.
            playvideo_roundprogressbar.setProgress(5);
            // net_path holds JSON for an ImgUrl: s_url is drawn as the still shown while loading,
            // and m_url is the video stream.
            ImgUrl imgUrl = JSON.parseObject(net_path, ImgUrl.class);
            play_video_loading.setVisibility(View.VISIBLE);
            LoadImg.load(PlayVideoActivity.this, imgUrl.getS_url(), R.mipmap.bg_img, R.mipmap.bg_img, play_video_loading);
            Uri uri = Uri.parse(imgUrl.getM_url());
            play_video_.setVideoURI(uri);
        }
        // VideoView accepts start before the player is prepared and begins playback once
        // preparation completes.
        play_video_.start();
        play_video_.requestFocus();
        //视频播放完成监听
        play_video_.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //循环播放
                play_video_.start();
                play_video_.requestFocus();
            }
        });
        play_video_.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch event, including the first down, closes the player; returning true
                // consumes it.
                finish();
                return true;
            }
        });

    }


    @Override
    public void onPrepared(final MediaPlayer mp) {

        // The listener is attached to the player passed in here, so progress updates begin only
        // after preparation.
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            int currentPosition, duration;

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {

                currentPosition = play_video_.getCurrentPosition();
                duration = play_video_.getDuration();
                YLALog.e(TAG, "percent = " + percent);
                playvideo_roundprogressbar.setProgress(percent);
                // Full buffering hides the still and the ring, resumes the player and turns on
                // looping; any lower percent shows both again with the new value.
                if (percent == 100) {
                    play_video_loading.setVisibility(View.GONE);
                    playvideo_roundprogressbar.setVisibility(View.GONE);
                    mp.start();
                    mp.setLooping(true);
                } else {
                    play_video_loading.setVisibility(View.VISIBLE);
                    playvideo_roundprogressbar.setVisibility(View.VISIBLE);
                    playvideo_roundprogressbar.setProgress(percent);
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
