/*
 * Edits the emotional state for the mimi profile with the same dialog flow as the regular editor.
 * The jumpemotionalstate extra fills the text, a three-option dialog is preselected from it, and
 * the choice listener gets the picks. Save writes the shown text into the static emotionalState
 * field of Activity_PersonalInformation_NotFirstEdit_mimi and calls its reopen, instead of going
 * through preferences.
 */
package com.elvato.yuanlaiaiapp.personalinformation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;

public class Activity_PersonalInformation_EditEmotionalState_mimi extends Activity {
	//情感状态 控件
	TextView emotionalStateText;

	// 按钮控件
	private RelativeLayout backLayout, saveLayout;

	//共享变量
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	/**
	 * Same three states as the regular editor; a row is preselected only on an exact text match.
	 */
	String[] stateOptions={"单身","恋爱中","已婚"};

	String pageFlag ="";

	//设置状态栏
	private void setupWindow() {
		// Above API 18 sets the translucent-status window flag before handing the bar to
		// StatusBarHelper.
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

	//点击情感状态，弹出状态选项弹框
	public void editemotionalstate(View view){
		AlertDialog.Builder builder =new AlertDialog.Builder(this);
		builder.setTitle("请选择您的情感状态");
		String stateTemp=emotionalStateText.getText().toString();
		// One past the last row when nothing matches.
		int checkedTemp=stateOptions.length;
		for(int i=0;i<stateOptions.length;i++)
		{
			if(stateTemp.equals(stateOptions[i]))
			{
				checkedTemp=i;
				break;
			}
		}
		builder.setSingleChoiceItems(stateOptions, checkedTemp, new EmotionalStateMimiChoiceListener(Activity_PersonalInformation_EditEmotionalState_mimi.this));

		AlertDialog alertDialog=builder.create();
		alertDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupWindow();
		// Uses the same layout as the regular emotional-state editor, so the view ids below match
		// it.
		setContentView(R.layout.activity_personalinformation_editemotionalstate);

		//存储变量
		preferences = getSharedPreferences("yuanlaiai", Activity.MODE_PRIVATE);
		editor=preferences.edit();

		// 按钮控件
		backLayout = (RelativeLayout) findViewById(R.id.activity_personalinformation_editemotionalstate_back);//返回按钮
		saveLayout = (RelativeLayout) findViewById(R.id.activity_personalinformation_editemotionalstate_saveemotionalstate);//保存按钮

		//传过来的情感状态
		Intent intent=getIntent();
		String tempEmotionalstate=intent.getStringExtra("jumpemotionalstate");
		pageFlag=intent.getStringExtra("pageflag");

		//文本控件
		emotionalStateText=(TextView) findViewById(R.id.showeditemotionalstate);//情感状态
		// The incoming text is shown unvalidated; it becomes the saved value if the user never
		// picks.
		emotionalStateText.setText(tempEmotionalstate);

		//点击返回按钮
		backLayout.setOnClickListener(new EmotionalStateMimiBackListener(Activity_PersonalInformation_EditEmotionalState_mimi.this));

		//点击保存按钮
		saveLayout.setOnClickListener(new EmotionalStateMimiSaveListener(Activity_PersonalInformation_EditEmotionalState_mimi.this));
	}

	static class EmotionalStateMimiChoiceListener extends ProfileEditors.Choice {
		EmotionalStateMimiChoiceListener(Activity_PersonalInformation_EditEmotionalState_mimi activity) {
			super(activity.emotionalStateText, activity.stateOptions);
		}
	}

	static class EmotionalStateMimiBackListener extends ProfileEditors.Finish {
		EmotionalStateMimiBackListener(Activity activity) {
			super(activity);
		}
	}

	/** 米米资料的情感状态，交回米米资料页 */
	static class EmotionalStateMimiSaveListener implements View.OnClickListener {
		private final Activity_PersonalInformation_EditEmotionalState_mimi activity;

		EmotionalStateMimiSaveListener(Activity_PersonalInformation_EditEmotionalState_mimi activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Unlike the mimi dating-purpose save there is no empty check: an incoming 单身 left
			// untouched is written back as 单身, and an empty view writes empty.
			Activity_PersonalInformation_NotFirstEdit_mimi.emotionalState = activity.emotionalStateText.getText().toString();
			Activity_PersonalInformation_NotFirstEdit_mimi.reopen(activity);
		}
	}
}
