/*
 * Settings screen whose single button logs the user out through the application's logout call and
 * then returns to the login screen.
 */
package com.elvato.yuanlaiaiapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.easemob.EMCallBack;
import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.YLASharedPref;

/**
 * 设置：退出登录
 */
public class SetingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seting);
		findViewById(R.id.seting_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});
	}

	/** 退出登录，回到登录界面 */
	void logout() {
		DemoApplication.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
				// Runs only after the application reports a successful logout; the stored token is
				// set to an empty string before the login screen opens.
				YLASharedPref.getInstance().setToken("");
				finishAll();
				startActivity(new Intent(SetingActivity.this, LoginActivity.class));
			}

			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
