/*
 * Shows the layout for this outcome and copies the chazhi extra, a day count string, into the days
 * text view, also printing it to standard output.
 */
package com.elvato.yuanlaiaiapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.elvato.yuanlaiaiapp.R;

//注册失败正太模版
public class Activity_Register_LoserOfShota extends Activity{
	private Intent intent;
	private TextView daysText;
	//相隔的天数
	private String dayCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_loserofshota);
		
		intent=getIntent();
		daysText=(TextView) findViewById(R.id.activity_register_loserofshota_days_bodytv3);
		dayCount=intent.getExtras().getString("chazhi");
		
		System.out.println("打印天数："+dayCount);
		daysText.setText(dayCount);
	
	}
	
	
	
}
