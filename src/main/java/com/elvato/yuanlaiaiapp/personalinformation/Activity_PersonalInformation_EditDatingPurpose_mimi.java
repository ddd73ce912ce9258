/*
 * Lets the user pick who to date from three options for the mimi profile. The dialog listener
 * receives the pick and also keeps it in selectedValue. Save copies that value into a static field
 * of Activity_PersonalInformation_NotFirstEdit_mimi and reopens that page, so the data passes
 * through shared static state rather than intent extras. No intent extras are read here, so
 * targetText starts with whatever the layout gives it.
 */
package com.elvato.yuanlaiaiapp.personalinformation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;

public class Activity_PersonalInformation_EditDatingPurpose_mimi extends Activity {

	// 和谁  控件
	TextView  targetText;

	// 按钮控件
	private RelativeLayout backLayout, saveLayout;

	//共享变量
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	//和谁 的选项
	String[] genderOptions = {"男","女","未知"};

	/**
	 * Stays empty until a choice is made; the save listener reads empty as no change.
	 */
	String selectedValue = "";

	//设置状态栏
	private void setupWindow() {
		if(Build.VERSION.SDK_INT > 18){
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
		// Looks up views by the same id names as the non-mimi dating-purpose screen.
		setContentView(R.layout.activity_personalinformation_editdatingpurpose_mimi);

		//储存变量
		preferences = getSharedPreferences("yuanlaiai", Activity.MODE_PRIVATE);
		editor = preferences.edit();

		// 按钮控件
		backLayout = (RelativeLayout) findViewById(R.id.activity_personalinformation_editdatingpurpose_back);//返回按钮
		saveLayout = (RelativeLayout) findViewById(R.id.activity_personalinformation_editdatingpurpose_saveinformation);//保存按钮

		//文本控件
		targetText=(TextView) findViewById(R.id.activity_personalinformation_editdatingpurpose_object);//约会的对象


		backLayout.setOnClickListener(new DatingPurposeMimiBackListener(Activity_PersonalInformation_EditDatingPurpose_mimi.this));

		saveLayout.setOnClickListener(new DatingPurposeMimiSaveListener(Activity_PersonalInformation_EditDatingPurpose_mimi.this));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_personalinformation_menu_editdatingpurpose, menu);
		return true;
	}

	//点击和谁，弹出选项弹框
	public void who(View view){
		AlertDialog.Builder builder =new AlertDialog.Builder(this);
		builder.setTitle("和谁");
		String objectTemp=targetText.getText().toString();
		// Index one past the last option when the shown text matches none of them.
		int checkedTemp=genderOptions.length;
		for(int i=0;i<genderOptions.length;i++)
		{
			if(objectTemp.equals(genderOptions[i]))
			{
				checkedTemp=i;
				break;
			}
		}
		builder.setSingleChoiceItems(genderOptions, checkedTemp, new DatingPurposeMimiObjectChoiceListener(Activity_PersonalInformation_EditDatingPurpose_mimi.this));

		AlertDialog alertDialog=builder.create();
		alertDialog.show();
	}

	/**
	 * Besides what ProfileEditors.Choice does with targetText and genderOptions, records the
	 * picked value for the save listener.
	 */
	static class DatingPurposeMimiObjectChoiceListener extends ProfileEditors.Choice {
		private final Activity_PersonalInformation_EditDatingPurpose_mimi activity;

		DatingPurposeMimiObjectChoiceListener(Activity_PersonalInformation_EditDatingPurpose_mimi activity) {
			super(activity.targetText, activity.genderOptions);
			this.activity = activity;
		}

		@Override
		void chosen(String value) {
			activity.selectedValue = value;
		}
	}

	static class DatingPurposeMimiBackListener extends ProfileEditors.Finish {
		DatingPurposeMimiBackListener(Activity activity) {
			super(activity);
		}
	}

	/** 米米资料的“和谁”（没有选时不变），交回米米资料页 */
	static class DatingPurposeMimiSaveListener implements View.OnClickListener {
		private final Activity_PersonalInformation_EditDatingPurpose_mimi activity;

		DatingPurposeMimiSaveListener(Activity_PersonalInformation_EditDatingPurpose_mimi activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (!activity.selectedValue.equals("")) {
				// The value passes through a static field that is set before reopen is called, so
				// the reopened page can read it; an earlier value there survives when nothing was
				// picked.
				Activity_PersonalInformation_NotFirstEdit_mimi.datingPurpose = activity.selectedValue;
			}
			Activity_PersonalInformation_NotFirstEdit_mimi.reopen(activity);
		}
	}
}
