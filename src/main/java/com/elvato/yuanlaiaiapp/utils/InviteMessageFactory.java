package com.elvato.yuanlaiaiapp.utils;

import android.content.Context;

import com.elvato.yuanlaiaiapp.domain.InviteMessage;

/**
 * 新的邀请消息，时间为现在
 */
public class InviteMessageFactory {

	public static InviteMessage create(Context context) {
		InviteMessage msg = new InviteMessage();
		msg.setTime(System.currentTimeMillis());
		return msg;
	}
}
