/*
 * Couple-space screen that tracks the user's own sleep state and tells the partner about it. The
 * state lives in static fields, so other classes can read sleepState, update sleepStatusView and
 * call sendSignal with the partner chosen here. The first tap marks the user asleep, records the
 * start time and sends the shuile signal. Every tap opens the wake-up picture screen.
 */
package com.elvato.yuanlaiaiapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.elvato.yuanlaiaiapp.R;

/**
 * 情侣空间：sleepStatusView 显示睡觉状态，点"我睡了"开始计时、告诉对方并打开睡觉界面
 */
public class lianaiActivity extends Activity {
	/** 自己："true" 睡了，"false" 醒着；对方的信号："2" 对方睡了，"1" 对方醒了 */
	public static String sleepState = "false";
	/**
	 * Static reference to this screen's label, reassigned each time onCreate runs.
	 */
	public static TextView sleepStatusView;
	/** 对方的环信用户名，由 extra "userId" 带来 */
	public static String partner;

	/** 给对方发一条消息，attr1 带信号（shuile、xingle、xiangnile） */
	public static void sendSignal(String signal, String text) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		// Addressed to partner, which must already have been set by an onCreate that received a
		// userId extra.
		message.setReceipt(partner);
		message.setAttribute("attr1", signal);
		EMChatManager.getInstance().sendMessage(message);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lianai);
		if (getIntent().getStringExtra("userId") != null) {
			// Overwritten only when the extra is present, so a launch without it keeps the partner
			// from the previous launch.
			partner = getIntent().getStringExtra("userId");
		}
		sleepStatusView = (TextView) findViewById(R.id.tv_sleep_status);
		// The label names the next action: while asleep it reads "我醒了", otherwise "我睡了".
		sleepStatusView.setText(sleepState.equals("true") ? "我醒了" : "我睡了");
		sleepStatusView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guard so that taps while already asleep neither reset the start time nor resend
				// the signal; they only reopen the wake-up screen.
				if (!sleepState.equals("true")) {
					sleepState = "true";
					AlertSoundController.sleepStartTime = System.currentTimeMillis();
					sleepStatusView.setText("我醒了");
					sendSignal("shuile", "我睡了");
				}
				startActivity(new Intent(lianaiActivity.this, ShowWakeUpPictureActivity.class));
			}
		});
	}
}
