/*
 * Handles incoming-call broadcasts by reading the caller name from the "from" extra and the call
 * kind from the "type" extra, then only logging them. No call screen is opened.
 */
package com.elvato.yuanlaiaiapp.presenter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hyphenate.util.EMLog;
import com.elvato.yuanlaiaiapp.model.utils.YLALog;

/**
 * 来电广播接收器，
 * 目前只记录来电类型，不弹出来电界面
 */
public class CallReceiver extends BroadcastReceiver {
    String TAG = "CallReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        YLALog.e(TAG,"onReceiver  ...") ;
        // 拨打方username
        String from = intent.getStringExtra("from");

        // type 为 "video" 时是视频通话，否则为语音通话
        String type = intent.getStringExtra("type");
        // The constant sits on the left, so a missing "type" extra (null) falls through to the
        // voice-call branch instead of throwing.
        if ("video".equals(type)) {// 视频通话
            YLALog.e(TAG,"VideoCallActivity") ;
        } else {//语音通话
            YLALog.e(TAG,"VideoCallActivity voice call") ;
        }
        // This logs through EMLog, apart from the YLALog lines above, so call details also reach
        // that library's log.
        EMLog.d("CallReceiver", "app received a incoming call from " + from + ", type " + type);
    }
}
