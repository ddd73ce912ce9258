/*
 * Lets the user edit a nickname for the mimi profile page and hand it back. onCreate fills the
 * edit box from the "jumpname" extra and wires the back and save rows. Save puts the typed text
 * into the static nickname field of Activity_PersonalInformation_NotFirstEdit_mimi and then calls
 * that class's reopen with this activity.
 */
package com.elvato.yuanlaiaiapp.personalinformation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;

/**
 * 修改用户昵称
 */
public class Activity_PersonalInformation_EditNickName_mimi extends Activity {
	
	private RelativeLayout backLayout,saveNickNameLayout;
	EditText nickNameEdit;
	private SharedPreferences pref;
	private Intent intent;
	private SharedPreferences.Editor editor;

	String pageFlag = "";
	
 	private void initStatusBar() {// 状态栏背景色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4
			Window window = getWindow();
			WindowManager.LayoutParams attributes = window.getAttributes();
			// The flag is OR-ed in so that window flags already set stay in place.
			attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(attributes);
		}

		StatusBarHelper statusBarHelper = new StatusBarHelper(this);
		statusBarHelper.setTranslucent(true);
		// Alpha is zero, so the colour is fully transparent and the drawable set on the next line
		// is what shows.
		statusBarHelper.setColor(0x00000000);

		statusBarHelper.setBackground(getResources().getDrawable(R.drawable.daohang));// 顶部背景图片
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
	    super.onCreate(savedInstanceState); 
	    initStatusBar();
	    setContentView(R.layout.activity_personalinformation_editnickname);

		pref = getSharedPreferences("yuanlaiai", Context.MODE_PRIVATE);
		editor = pref.edit();

		backLayout = (RelativeLayout)findViewById(R.id.activity_personalinformation_editnickname_title_back);
		saveNickNameLayout = (RelativeLayout)findViewById(R.id.activity_personalinformation_editnickname_savenickname);
		nickNameEdit = (EditText)findViewById(R.id.activity_personalinformation_editnickname_edit);

		intent = getIntent();
		// getExtras() must not be null, so this page has to be started with extras; if "jumpname"
		// is absent, the box starts empty.
		String jumpValue = intent.getExtras().getString("jumpname");
		pageFlag = intent.getStringExtra("pageflag");
		nickNameEdit.setText(jumpValue);

		//点击返回
		backLayout.setOnClickListener(new NickNameBackClickListener(Activity_PersonalInformation_EditNickName_mimi.this));

		//点击保存昵称
		saveNickNameLayout.setOnClickListener(new NickNameSaveClickListener(Activity_PersonalInformation_EditNickName_mimi.this));
	}
	    

	/**
	 * All back behaviour comes from ProfileEditors.Finish, which is given this activity.
	 */
	static class NickNameBackClickListener extends ProfileEditors.Finish {
		NickNameBackClickListener(Activity activity) {
			super(activity);
		}
	}

	/** 米米资料的昵称，交回米米资料页 */
	static class NickNameSaveClickListener implements View.OnClickListener {
		private final Activity_PersonalInformation_EditNickName_mimi activity;

		NickNameSaveClickListener(Activity_PersonalInformation_EditNickName_mimi activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The text travels through a static field, not an intent extra, so whatever is typed
			// is handed back, even when it is empty.
			Activity_PersonalInformation_NotFirstEdit_mimi.nickname = activity.nickNameEdit.getText().toString();
			Activity_PersonalInformation_NotFirstEdit_mimi.reopen(activity);
		}
	}
}
