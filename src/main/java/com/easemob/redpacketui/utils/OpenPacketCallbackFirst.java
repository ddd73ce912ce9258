/*
 * Handles the result of an earlier red-packet SDK step. On success it gets an open-packet
 * presenter from the util. With a network connection it asks the presenter to open the packet and
 * shows loading. Without one it hides loading and shows a no-network toast. Errors go straight to
 * the caller's callback.
 */
package com.easemob.redpacketui.utils;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.easemob.redpacketsdk.RPCallback;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.presenter.impl.OpenPacketPresenter;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.utils.ConstUtils;

class OpenPacketCallbackFirst implements  RPCallback{
	final RedPacketInfo info;
	final FragmentActivity activity;
	final RPOpenPacketUtil.RPOpenPacketCallBack callback;
	final RPOpenPacketUtil util;

	OpenPacketCallbackFirst(RPOpenPacketUtil util, RedPacketInfo info, FragmentActivity activity, RPOpenPacketUtil.RPOpenPacketCallBack callBack) {
		this.util = util;
		this.info = info;
		this.activity = activity;
		this.callback = callBack;
	}

	public void onSuccess() {
		OpenPacketPresenter presenter = this.util.openPacket(info, this.activity, this.callback);
		// The presenter is built before the network check, so it is created even when no open
		// request is sent.
		if (ConstUtils.isNetWorkConnected(this.activity)) {
			presenter.openRedPacket(info.redPacketId, 0, 12);
			this.callback.showLoading();
		} else {
			this.callback.hideLoading();
			Toast.makeText(this.activity, this.activity.getResources().getString(R.string.no_network_connected), Toast.LENGTH_SHORT).show();
		}
	}

	public void onError(String code, String message) {
		this.callback.onError(code, message);
	}
}
