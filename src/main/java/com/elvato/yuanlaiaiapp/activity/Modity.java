package com.elvato.yuanlaiaiapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiaiapp.R;

public class Modity extends Activity {
	ImageView backButton;
	TextView saveButton;
	Context context;
	DemoApplication app;
	EditText remarkInput;
	String phoneNumber;

	private void readPhoneFromIntent() {
		Intent myIntent = getIntent();
		phoneNumber = myIntent.getStringExtra("dianhua");
	}

	protected void saveRemarks() {
		if (remarkInput.getText().toString().equals("")) {
			Toast.makeText(context, "不能填写空备注", Toast.LENGTH_LONG).show();
		} else {
			com.c.a.a_2 http = new com.c.a.a_2();
			com.c.a.c.f params = new com.c.a.c.f();
			params.a("telnumber", app.getPhoneNumber());
			params.a("friendsPhone", phoneNumber);
			params.a("remarks", remarkInput.getText().toString());

			String url1 = DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/addremarks_servlet";
			http.a(com.c.a.c.b.d_2.POST, url1, params, new RemarksSaveCallback(this));
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modifytheremark);

		com.c.a.d_2.a(this);
		context = this;

		app = (DemoApplication) this.getApplication();
		backButton = (ImageView) findViewById(R.id.ivsss);
		saveButton = (TextView) findViewById(R.id.baocun);
		remarkInput = (EditText) findViewById(R.id.showeditbeizhustate);
		readPhoneFromIntent();

		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		saveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				saveRemarks();
			}
		});
	}
}
