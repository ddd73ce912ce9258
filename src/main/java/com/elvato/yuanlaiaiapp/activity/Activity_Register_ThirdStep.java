package com.elvato.yuanlaiaiapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;

//注册第三步：性别和昵称
public class Activity_Register_ThirdStep extends Activity {
	RadioGroup sexGroup;
	EditText nameInput;
	String phone;
	String password;
	String flagQq;
	String qqHeadUrl;

	private void setupStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(winParams);
		}
		StatusBarHelper h = new StatusBarHelper(this);
		h.setStatusBarTintEnabled(true);
		h.setStatusBarTintColor(0);
		h.setStatusBarTintDrawable(getResources().getDrawable(R.color.xindaohang));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupStatusBar();
		setContentView(R.layout.activity_register_thirdstep);
		Bundle b = getIntent().getExtras();
		phone = b.getString("telphone");
		password = b.getString("password");
		flagQq = b.getString("flagqq");
		qqHeadUrl = b.getString("headqq");
		sexGroup = (RadioGroup) findViewById(R.id.register3_sex);
		nameInput = (EditText) findViewById(R.id.register3_name);
		((RelativeLayout) findViewById(R.id.register3_title_bt1)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((RelativeLayout) findViewById(R.id.register3_next)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next();
			}
		});
	}

	// 下一步：带上手机号、密码、性别和昵称进入最后一步
	void next() {
		String name = nameInput.getText().toString().trim();
		int checked = sexGroup.getCheckedRadioButtonId();
		if (checked == View.NO_ID) {
			Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
		} else if (name.length() == 0) {
			Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, RegisterActivity.class);
			intent.putExtra("checkflag", true);
			intent.putExtra("phone", phone);
			intent.putExtra("password", password);
			intent.putExtra("sex", checked == R.id.register3_nv ? "nv" : "nan");
			intent.putExtra("name", name);
			intent.putExtra("flagqq", flagQq);
			intent.putExtra("headqq", qqHeadUrl);
			startActivity(intent);
		}
	}
}
