/*
 * Shows the layout for this outcome and puts the string passed in the chazhi extra, the day
 * difference, into its days text view.
 */
package com.elvato.yuanlaiaiapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.elvato.yuanlaiaiapp.R;

//注册萝莉模版
public class Activity_Register_LoserOfLori extends Activity{
	private Intent intent;
	private TextView daysText;
	//相隔的天数
	private String dayDifference;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_loseroflori);
		intent=getIntent();
		//查询天数显示
		daysText=(TextView) findViewById(R.id.login3_bodytv3);
		dayDifference=intent.getExtras().getString("chazhi");
		daysText.setText(dayDifference);
	}
	
	
}
