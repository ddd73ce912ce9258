/*
 * Edits the emotional state. The incoming jumpemotionalstate text is shown as is, a single-choice
 * dialog over three states is preselected from the shown text, and a StateChoiceListener receives
 * the pick. Save hands the shown text under key emotionalstate, together with pageFlag, to
 * ProfileEditors.save; back goes through ProfileEditors.Finish.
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

public class Activity_PersonalInformation_EditEmotionalState extends Activity {
	private RelativeLayout backLayout, saveLayout ;
	TextView emotionalStateText;
	/**
	 * Dialog rows, matched by exact text against the shown state.
	 */
	String[] stateOptions={"单身","恋爱中","已婚"};
	private SharedPreferences preferences;
	SharedPreferences.Editor editor;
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

	public void editemotionalstate(View view){
		AlertDialog.Builder builder =new AlertDialog.Builder(this);
		builder.setTitle("请选择您的情感状态");
		String stateTemp=emotionalStateText.getText().toString();
		// One past the last row when the shown state matches none, for example an empty or
		// unrecognised incoming value.
		int checkedTemp=stateOptions.length;
		for(int i=0;i<stateOptions.length;i++)
		{
			if(stateTemp.equals(stateOptions[i]))
			{
				checkedTemp=i;
				break;
			}
		}
		builder.setSingleChoiceItems(stateOptions, checkedTemp, new StateChoiceListener(this));

		AlertDialog alertDialog=builder.create();
		alertDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupWindow();
		setContentView(R.layout.activity_personalinformation_editemotionalstate);

		preferences = getSharedPreferences("yuanlaiai", Activity.MODE_PRIVATE);//读存储信息
		editor=preferences.edit();
		backLayout = (RelativeLayout) findViewById(R.id.activity_personalinformation_editemotionalstate_back);//返回按钮
		saveLayout = (RelativeLayout) findViewById(R.id.activity_personalinformation_editemotionalstate_saveemotionalstate);//保存按钮
		Intent intent=getIntent();
		String tempEmotionalstate=intent.getStringExtra("jumpemotionalstate");
		// Only forwarded to ProfileEditors.save on saving.
		pageFlag=intent.getStringExtra("pageflag");

		emotionalStateText=(TextView) findViewById(R.id.showeditemotionalstate);
		// Shows the incoming value without checking it against stateOptions.
		emotionalStateText.setText(tempEmotionalstate);


		backLayout.setOnClickListener(new EmotionalStateBackListener(this));
		saveLayout.setOnClickListener(new EmotionalStateSaveListener(this));
	}

	static class EmotionalStateBackListener extends ProfileEditors.Finish {
		EmotionalStateBackListener(Activity_PersonalInformation_EditEmotionalState activity) {
			super(activity);
		}
	}

	/** 存下情感状态，交回打开本页的资料页 */
	static class EmotionalStateSaveListener implements View.OnClickListener {
		private final Activity_PersonalInformation_EditEmotionalState activity;

		EmotionalStateSaveListener(Activity_PersonalInformation_EditEmotionalState activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Saves whatever the view shows at click time, so an incoming value left unpicked is
			// saved back unchanged.
			ProfileEditors.save(activity, activity.editor, "emotionalstate", activity.emotionalStateText.getText().toString(), activity.pageFlag);
		}
	}

	static class StateChoiceListener extends ProfileEditors.Choice {
		StateChoiceListener(Activity_PersonalInformation_EditEmotionalState activity) {
			super(activity.emotionalStateText, activity.stateOptions);
		}
	}
}
