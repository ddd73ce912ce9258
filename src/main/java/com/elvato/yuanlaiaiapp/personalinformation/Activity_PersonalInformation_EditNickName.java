/*
 * Edits the nickname as free text. The jumpname extra fills an EditText, save hands the current
 * text under key nickname, together with pageFlag, to ProfileEditors.save, and back goes through
 * ProfileEditors.Finish.
 */
package com.elvato.yuanlaiaiapp.personalinformation;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;

public class Activity_PersonalInformation_EditNickName extends Activity {
	EditText input;
	private RelativeLayout backLayout, saveLayout ;

	//获取的值
	private Intent intent;

	//共享变量
	private SharedPreferences preferences;
	SharedPreferences.Editor editor;

	/**
	 * Set from the intent's pageflag extra and passed on unchanged when saving.
	 */
	String pageFlag ="";

	/**
	 * Above API 18 sets the translucent-status window flag before handing the bar to
	 * StatusBarHelper.
	 */
	private void setupWindow() {
		if (Build.VERSION.SDK_INT > 18) {
			Window window = getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			// Translucent status bar
			params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(params);
		}
		StatusBarHelper statusBar = new StatusBarHelper(this);
		statusBar.setTranslucent(true);
		statusBar.setStatusBarColor(Color.TRANSPARENT);
		statusBar.setBackground(getResources().getDrawable(R.drawable.daohang));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupWindow();
		setContentView(R.layout.activity_personalinformation_editnickname);
		preferences = getSharedPreferences("yuanlaiai", Activity.MODE_PRIVATE);//读存储信息
		editor=preferences.edit();
		backLayout = (RelativeLayout) findViewById(R.id.activity_personalinformation_editnickname_title_back);//返回按钮
		saveLayout = (RelativeLayout) findViewById(R.id.activity_personalinformation_editnickname_savenickname);//保存按钮
		input=(EditText)findViewById(R.id.activity_personalinformation_editnickname_edit);
		//取得传过来的值
		intent =getIntent();
		// The launching intent must carry extras, since getExtras() is dereferenced directly;
		// pageFlag comes from the same intent through getStringExtra.
		String receivedvalue=intent.getExtras().getString("jumpname");
		pageFlag=intent.getStringExtra("pageflag");
		// The text is edited in place; the save listener reads the box only when clicked.
		input.setText(receivedvalue);



		backLayout.setOnClickListener(new NickNameBackListener(Activity_PersonalInformation_EditNickName.this));
		saveLayout.setOnClickListener(new NickNameSaveListener(Activity_PersonalInformation_EditNickName.this));
	}

	static class NickNameBackListener extends ProfileEditors.Finish {
		NickNameBackListener(Activity_PersonalInformation_EditNickName activity) {
			super(activity);
		}
	}

	/** 存下昵称，交回打开本页的资料页 */
	static class NickNameSaveListener implements View.OnClickListener {
		private final Activity_PersonalInformation_EditNickName activity;

		NickNameSaveListener(Activity_PersonalInformation_EditNickName activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Saves the box contents as typed, with no trimming or length limit, so an emptied box
			// saves an empty nickname.
			ProfileEditors.save(activity, activity.editor, "nickname", activity.input.getText().toString(), activity.pageFlag);
		}
	}
}
