/*
 * Plays a video whose addresses arrive as a JSON string extra. The string is parsed into an
 * ImgUrl, the player is set up with its m_url value, Universal Image Loader shows its s_url value
 * as the thumbnail, and playback starts at once without a user tap.
 */
package com.elvato.yuanlaiaiapp.view.square;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.utils.YLALog;
import com.elvato.yuanlaiaiapp.activity.BaseActivity;
import com.elvato.yuanlaiaiapp.view.widget.jcplayer.JCVideoPlayerStandard;
import com.sybetia.core.entity.data.vo.ImgUrl;

public class JCPlayerActivity extends BaseActivity {
    JCVideoPlayerStandard jcVideoPlayerStandard;
    ImageView start;
    String local_path, net_path,TAG=getClass().getSimpleName();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jcplayer);
        start=(ImageView) findViewById(R.id.start);
        local_path=getIntent().getExtras().getString("local_path");
        net_path=getIntent().getExtras().getString("net_path");
        YLALog.e(TAG,"net_path="+net_path);
        // fastjson maps the JSON fields of net_path onto an ImgUrl object.
        ImgUrl imgUrl= JSON.parseObject(net_path, ImgUrl.class);
        jcVideoPlayerStandard=(JCVideoPlayerStandard) findViewById(R.id.jc_video_player);
        jcVideoPlayerStandard.setUp(imgUrl.getM_url(), 0, "");
        ImageLoader.getInstance().displayImage(imgUrl.getS_url(),jcVideoPlayerStandard.thumbImageView);
        // Passing the start view to the player's onClick starts playback immediately; this must
        // follow setUp so the player already has its URL.
        jcVideoPlayerStandard.onClick(start);//播放
    }
}
