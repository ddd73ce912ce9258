/*
 * Does the same work as OpenPacketCallbackFirst. On success it builds an open-packet presenter
 * through the util, then either asks it to open the packet by id and shows loading, or hides
 * loading and toasts a no-network message when the activity reports no connection. onError
 * forwards the code and message unchanged.
 */
package com.easemob.redpacketui.utils;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.easemob.redpacketsdk.RPCallback;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.presenter.impl.OpenPacketPresenter;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.utils.ConstUtils;

class OpenPacketCallbackSecond implements RPCallback {
	final RPOpenPacketUtil util;
	final RedPacketInfo info;
	final FragmentActivity activity;
	final RPOpenPacketUtil.RPOpenPacketCallBack callback;

	OpenPacketCallbackSecond(RPOpenPacketUtil util, RedPacketInfo info, FragmentActivity activity, RPOpenPacketUtil.RPOpenPacketCallBack callBack) {
		this.util = util;
		this.info = info;
		this.activity = activity;
		this.callback = callBack;
	}

	public void onSuccess() {
		// The class is top-level, so OpenPacketCallbackSecond.this is simply this; the qualified
		// form changes nothing.
		OpenPacketPresenter presenter = this.util.openPacket(OpenPacketCallbackSecond.this.info, OpenPacketCallbackSecond.this.activity, OpenPacketCallbackSecond.this.callback);
		if (ConstUtils.isNetWorkConnected(OpenPacketCallbackSecond.this.activity)) {
			presenter.openRedPacket(OpenPacketCallbackSecond.this.info.redPacketId, 0, 12);
			OpenPacketCallbackSecond.this.callback.showLoading();
		} else {
			// No request goes out here, and loading is hidden so that no indicator stays visible.
			OpenPacketCallbackSecond.this.callback.hideLoading();
			Toast.makeText(OpenPacketCallbackSecond.this.activity, OpenPacketCallbackSecond.this.activity.getResources().getString(R.string.no_network_connected), Toast.LENGTH_SHORT).show();
		}
	}

	public void onError(String code, String message) {
		OpenPacketCallbackSecond.this.callback.onError(code, message);
	}
}
