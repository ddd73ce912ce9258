package com.elvato.yuanlaiaiapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.elvato.yuanlaiaiapp.R;

/**
 * 收到对方"想你了"时弹出的对话框界面，点"知道了"关闭
 */
public class Activity_broadcastdialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_broadcastdialog);
		findViewById(R.id.btn_broadcast_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
