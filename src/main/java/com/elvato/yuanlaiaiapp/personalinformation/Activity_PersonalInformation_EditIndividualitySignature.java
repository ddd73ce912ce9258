/*
 * Edits the personal signature as free text. The jumpindividualitysignature extra fills an
 * EditText and is echoed to standard output and the log. Save hands the current text under key
 * individualitysignature, with pageFlag, to ProfileEditors.save; back uses ProfileEditors.Finish.
 */
package com.elvato.yuanlaiaiapp.personalinformation;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;

public class Activity_PersonalInformation_EditIndividualitySignature extends Activity {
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
		setContentView(R.layout.activity_personalinformation_editindividualitysignature);
		preferences = getSharedPreferences("yuanlaiai", Activity.MODE_PRIVATE);//读存储信息
		editor=preferences.edit();
		backLayout = (RelativeLayout) findViewById(R.id.activity_personalinformation_editindividualitysignature_title_back);//返回按钮
		saveLayout = (RelativeLayout) findViewById(R.id.activity_personalinformation_editindividualitysignature_savenickname);//保存按钮
		input=(EditText)findViewById(R.id.activity_personalinformation_editindividualitysignature_edit);
		//取得传过来的值
		intent =getIntent();
		// The launching intent must carry extras, since getExtras() is dereferenced directly;
		// pageFlag comes from the same intent through getStringExtra.
		String receivedvalue=intent.getExtras().getString("jumpindividualitysignature");
		pageFlag=intent.getStringExtra("pageflag");
		// The received value goes to System.out and to Log.i under tag main; neither affects what
		// is saved.
		System.out.println(receivedvalue);
		input.setText(receivedvalue);

		Log.i("main","要存贮"+receivedvalue);

		backLayout.setOnClickListener(new SignatureBackListener(this));
		saveLayout.setOnClickListener(new SignatureSaveListener(this));
	}

	static class SignatureBackListener extends ProfileEditors.Finish {
		SignatureBackListener(Activity_PersonalInformation_EditIndividualitySignature activity) {
			super(activity);
		}
	}

	/** 存下个性签名，交回打开本页的资料页 */
	static class SignatureSaveListener implements View.OnClickListener {
		private final Activity_PersonalInformation_EditIndividualitySignature activity;

		SignatureSaveListener(Activity_PersonalInformation_EditIndividualitySignature activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Reads the EditText at click time, so edits made after opening are what gets saved,
			// including an empty box.
			ProfileEditors.save(activity, activity.editor, "individualitysignature", activity.input.getText().toString(), activity.pageFlag);
		}
	}
}
