package com.elvato.yuanlaiaiapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.elvato.yuanlaiaiapp.R;

/**
 * 监听 SDK key 验证以及网络异常广播
 */
public class BaiduMapActivity$BaiduSDKReceiver extends BroadcastReceiver {
	final BaiduMapActivity activity;
	public BaiduMapActivity$BaiduSDKReceiver(BaiduMapActivity param) {
		this.activity=param;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The registered filter admits only the two actions below, so s is non-null; any other
		// action would do nothing.
		String s = intent.getAction();
		final String error = this.activity.getResources().getString(R.string.Network_error);
		
		if (s.equals("permission check error")) {
			final String permission_check_error_prompt = this.activity.getResources().getString(R.string.please_check);
			// Uses the most recently created map activity as the context, not the one held by this
			// receiver.
			Toast.makeText(BaiduMapActivity.instance, permission_check_error_prompt, Toast.LENGTH_SHORT).show();
		} else if (s.equals("network error")) {
            Toast.makeText(BaiduMapActivity.instance, error, Toast.LENGTH_SHORT).show();
		}
	}
}
