/*
 * Edits a dating-purpose sentence split across four widgets: partner text, purpose text and two
 * age buttons. onCreate splits the incoming sentence into them. Each tap handler opens a
 * single-choice dialog preselected from its widget's current text, and listeners built on
 * ProfileEditors.Choice receive the picks. Save joins the widgets back into one sentence and
 * passes it with pageFlag to ProfileEditors.save. The age dialogs parse the button labels, so
 * these must always hold integers.
 */
package com.elvato.yuanlaiaiapp.personalinformation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;

public class Activity_PersonalInformation_EditDatingPurpose extends Activity {
	private RelativeLayout backLayout, saveLayout ;
	TextView  datingPurposeText,objectText;
	Button minAgeButton,maxAgeButton;
	/**
	 * Rows of the purpose dialog; iwant finds the current purpose here by exact text.
	 */
	String[] purposeOptions={"见面","去约会","去看电影","骑单车","听歌剧","..."};
	String[] objectOptions={"某位","女生","男生"};
	private SharedPreferences preferences;
	SharedPreferences.Editor editor;
	String pageFlag ="";
	/**
	 * Minimum-age rows, 14 through 23 in order; minage turns an age into a row by subtracting the
	 * first entry, so the list must stay contiguous and ascending.
	 */
	String[] ageOptions ={"14","15","16","17","18","19","20","21","22","23"};
	/**
	 * On API levels above 18 adds the translucent-status flag to the window, then configures
	 * StatusBarHelper with a transparent colour and the daohang drawable.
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
	public void iwant(View view){
		AlertDialog.Builder builder =new AlertDialog.Builder(this);
		builder.setTitle("我想");
		String datingTemp=datingPurposeText.getText().toString();
		// Falls back to an index one past the last row when the shown purpose matches no option.
		int checkedTemp=purposeOptions.length;
		for(int i=0;i<purposeOptions.length;i++)
		{
			if(datingTemp.equals(purposeOptions[i]))
			{
				checkedTemp=i;
				break;
			}
		}
		builder.setSingleChoiceItems(purposeOptions, checkedTemp, new PurposeChoiceListener(this));

		AlertDialog alertDialog=builder.create();
		alertDialog.show();
	}

	/**
	 * Offers only ages above the current minimum, up to 24: the array has 24-min slots, the loop
	 * fills min+1 through 23, and the last slot is 24. With minimum 20 the rows are 21, 22, 23,
	 * 24; with minimum 23 the only row is 24.
	 */
	public void maxage(View view) {
		AlertDialog.Builder builder =new AlertDialog.Builder(this);
		builder.setTitle("年龄范围");
		int tempminage=Integer.parseInt(minAgeButton.getText().toString());
		String[] ageOptions =new String[24-tempminage];
		for(int i=0;i<23-tempminage;i++)
		{
			ageOptions[i]=(i+tempminage+1)+"";
		}
		ageOptions[23-tempminage]="24";


		int checkedTemp=0;
		String tempmaxage=maxAgeButton.getText().toString();
		if(tempmaxage.equals("24"))
		{
			tempmaxage="24";
		}
		// Row of the current maximum in that list, e.g. minimum 20 and maximum 22 gives 22-20-1 =
		// 1, the row for 22; this relies on the maximum being above the minimum.
		checkedTemp=Integer.parseInt(tempmaxage)-tempminage-1;
		// Passes the per-dialog list rather than the ageOptions field, which the local array
		// shadows.
		builder.setSingleChoiceItems(ageOptions, checkedTemp, new MaxAgeChoiceListener(this,ageOptions));

		AlertDialog alertDialog=builder.create();
		alertDialog.show();
	}
	public void minage(View view) {
		AlertDialog.Builder builder =new AlertDialog.Builder(this);
		builder.setTitle("年龄范围");
		int tempminage=Integer.parseInt(minAgeButton.getText().toString());

		int newminage=Integer.parseInt(ageOptions[0]);

		int checkedTemp=0;

		// Row index is the age minus the first option, e.g. minimum 16 gives 16-14 = 2.
		checkedTemp=tempminage-newminage;
		builder.setSingleChoiceItems(ageOptions, checkedTemp, new MinAgeChoiceListener(this));

		AlertDialog alertDialog=builder.create();
		alertDialog.show();
	}

	public void who(View view){
		AlertDialog.Builder builder =new AlertDialog.Builder(this);
		builder.setTitle("和谁");
		String objectTemp=objectText.getText().toString();
		int checkedTemp=objectOptions.length;
		for(int i=0;i<objectOptions.length;i++)
		{
			if(objectTemp.equals(objectOptions[i]))
			{
				checkedTemp=i;
				break;
			}
		}
		builder.setSingleChoiceItems(objectOptions, checkedTemp, new ObjectChoiceListener(this));

		AlertDialog alertDialog=builder.create();
		alertDialog.show();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupWindow();
		setContentView(R.layout.activity_personalinformation_editdatingpurpose);
		preferences = getSharedPreferences("yuanlaiai", Activity.MODE_PRIVATE);//读存储信息
		editor=preferences.edit();
		backLayout = (RelativeLayout) findViewById(R.id.activity_personalinformation_editdatingpurpose_back);//返回按钮
		saveLayout = (RelativeLayout) findViewById(R.id.activity_personalinformation_editdatingpurpose_saveinformation);//保存按钮
		datingPurposeText=(TextView) findViewById(R.id.activity_personalinformation_editdatingpurpose_datingpurpose);//约会的目的
		objectText=(TextView) findViewById(R.id.activity_personalinformation_editdatingpurpose_object);//约会的对象
		minAgeButton=(Button)findViewById(R.id.bt_editdatingpurpose_minage);//最小年龄
		maxAgeButton=(Button)findViewById(R.id.bt_editdatingpurpose_maxage);//最大年龄

		Intent intent=getIntent();
		String tempDatingpurpose=intent.getStringExtra("jumpdatingpurpose");
		pageFlag=intent.getStringExtra("pageflag");
		// An empty extra, the unfilled placeholder, and the sentence the save listener produces
		// from untouched widgets (一个, 14-15, no purpose) all reset to blank texts with ages 14 and
		// 15.
		if(tempDatingpurpose.equals(""))
		{
			objectText.setText("");
			minAgeButton.setText("14");
			maxAgeButton.setText("15");
			datingPurposeText.setText("");
		}
		else if(tempDatingpurpose.equals("未填写")){
			objectText.setText("");
			minAgeButton.setText("14");
			maxAgeButton.setText("15");
			datingPurposeText.setText("");
		}
		else if(tempDatingpurpose.equals("想和一个，14-15岁，"))
		{

			objectText.setText("");
			minAgeButton.setText("14");
			maxAgeButton.setText("15");
			datingPurposeText.setText("");
		}
		else{
			//将传过来的值进行处理从而获得四个初始值："想和{对象}，{最小}-{最大}岁，{目的}"，未选对象时为“一个”
			java.util.regex.Matcher parts = java.util.regex.Pattern.compile("想和(.*)，(\\d+)-(\\d+)岁，(.*)").matcher(tempDatingpurpose);
			boolean parsed = parts.matches();
			// 一个 is what the saver writes when no partner is chosen, so it is turned back into
			// empty text.
			objectText.setText(parsed && !parts.group(1).equals("一个") ? parts.group(1) : "");
			minAgeButton.setText(parsed ? parts.group(2) : "14");
			maxAgeButton.setText(parsed ? parts.group(3) : "15");
			datingPurposeText.setText(parsed ? parts.group(4) : "");
		}
		backLayout.setOnClickListener(new DatingPurposeBackListener(this));
		saveLayout.setOnClickListener(new DatingPurposeSaveListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_personalinformation_menu_editdatingpurpose, menu);
		return true;
	}

	/**
	 * Connects datingPurposeText with purposeOptions through ProfileEditors.Choice.
	 */
	static class PurposeChoiceListener extends ProfileEditors.Choice {
		PurposeChoiceListener(Activity_PersonalInformation_EditDatingPurpose activity) {
			super(activity.datingPurposeText, activity.purposeOptions);
		}
	}

	static class ObjectChoiceListener extends ProfileEditors.Choice {
		ObjectChoiceListener(Activity_PersonalInformation_EditDatingPurpose activity) {
			super(activity.objectText, activity.objectOptions);
		}
	}

	/** 最小年龄；最大年龄不大于它时改为它加一 */
	static class MinAgeChoiceListener extends ProfileEditors.Choice {
		private final Activity_PersonalInformation_EditDatingPurpose activity;

		MinAgeChoiceListener(Activity_PersonalInformation_EditDatingPurpose activity) {
			super(activity.minAgeButton, activity.ageOptions);
			this.activity = activity;
		}

		/**
		 * E.g. picking 20 while the maximum shows 19 or 20 sets it to 21; a maximum of 22 is left
		 * alone.
		 */
		@Override
		void chosen(String value) {
			int min = Integer.parseInt(value);
			if (Integer.parseInt(activity.maxAgeButton.getText().toString()) <= min) {
				activity.maxAgeButton.setText(String.valueOf(min + 1));
			}
		}
	}

	static class MaxAgeChoiceListener extends ProfileEditors.Choice {
		/**
		 * Takes the range array built in maxage, because its rows depend on the current minimum.
		 */
		MaxAgeChoiceListener(Activity_PersonalInformation_EditDatingPurpose activity, String[] ageOptions) {
			super(activity.maxAgeButton, ageOptions);
		}
	}

	static class DatingPurposeBackListener extends ProfileEditors.Finish {
		DatingPurposeBackListener(Activity activity) {
			super(activity);
		}
	}

	/** 由四项拼成“想和{对象}，{最小}-{最大}岁，{目的}”（未选对象时为“一个”）存下，交回资料页 */
	static class DatingPurposeSaveListener implements View.OnClickListener {
		private final Activity_PersonalInformation_EditDatingPurpose activity;

		DatingPurposeSaveListener(Activity_PersonalInformation_EditDatingPurpose activity) {
			this.activity = activity;
		}

		/**
		 * With no partner, ages 14 and 15 and no purpose the sentence is 想和一个，14-15岁，, which
		 * onCreate later treats as unfilled; it is stored under the key datingpurpose with
		 * pageFlag passed along.
		 */
		@Override
		public void onClick(View v) {
			String object = activity.objectText.getText().toString();
			String sentence = "想和" + (object.equals("") ? "一个" : object) + "，" + activity.minAgeButton.getText() + "-"
					+ activity.maxAgeButton.getText() + "岁，" + activity.datingPurposeText.getText();
			ProfileEditors.save(activity, activity.editor, "datingpurpose", sentence, activity.pageFlag);
		}
	}
}
