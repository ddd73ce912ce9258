/*
 * Edits the high-school entry as free text. The jumphighschool extra fills an EditText, and save
 * hands the current text under key highschool, along with pageFlag, to ProfileEditors.save; back
 * goes through ProfileEditors.Finish.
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

public class Activity_PersonalInformation_EditHighSchool extends Activity {
	EditText input;

	// 按钮控件
	private RelativeLayout backLayout, saveLayout;

	//共享变量
	private SharedPreferences preferences;
	SharedPreferences.Editor editor;

	//传过来的值
	private Intent intent;

	/**
	 * Copied from the intent and only forwarded to ProfileEditors.save.
	 */
	String pageFlag ="";

	/**
	 * Above API 18 sets the translucent-status window flag before handing the bar to
	 * StatusBarHelper.
	 */
	private void setupWindow() {
		if(Build.VERSION.SDK_INT>18){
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
		setContentView(R.layout.activity_personalinformation_edithighschool);
		preferences = getSharedPreferences("yuanlaiai", Activity.MODE_PRIVATE);//读存储信息
		editor=preferences.edit();
		backLayout = (RelativeLayout) findViewById(R.id.activity_personalinformation_edithighschool_title_back);//返回按钮
		saveLayout = (RelativeLayout) findViewById(R.id.activity_personalinformation_edithighschool_savehighschool);//保存按钮
		input=(EditText)findViewById(R.id.activity_personalinformation_edithighschool_edit);
		//取得传过来的值
		intent =getIntent();
		// The launching intent must carry extras, since getExtras() is dereferenced directly;
		// pageFlag is read with getStringExtra from the same set.
		String receivedvalue=intent.getExtras().getString("jumphighschool");
		pageFlag=intent.getStringExtra("pageflag");
		// The text is edited in place; nothing else holds it until save reads the box.
		input.setText(receivedvalue);



		backLayout.setOnClickListener(new HighSchoolBackListener(Activity_PersonalInformation_EditHighSchool.this));
		saveLayout.setOnClickListener(new HighSchoolSaveListener(Activity_PersonalInformation_EditHighSchool.this));
	}

	static class HighSchoolBackListener extends ProfileEditors.Finish {
		HighSchoolBackListener(Activity_PersonalInformation_EditHighSchool activity) {
			super(activity);
		}
	}

	/** 存下高中经历，交回打开本页的资料页 */
	static class HighSchoolSaveListener implements View.OnClickListener {
		private final Activity_PersonalInformation_EditHighSchool activity;

		HighSchoolSaveListener(Activity_PersonalInformation_EditHighSchool activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Saves the box contents as typed, with no trimming or length limit, so an emptied box
			// saves an empty string.
			ProfileEditors.save(activity, activity.editor, "highschool", activity.input.getText().toString(), activity.pageFlag);
		}
	}
}
