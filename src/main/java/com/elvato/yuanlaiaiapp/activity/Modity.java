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
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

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
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("telnumber", app.getPhoneNumber());
			params.addBodyParameter("friendsPhone", phoneNumber);
			params.addBodyParameter("remarks", remarkInput.getText().toString());

			String url1 = DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/addremarks_servlet";
			http.send(HttpRequest.HttpMethod.POST, url1, params, new RemarksSaveCallback(this));
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modifytheremark);

		ViewUtils.inject(this);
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

	/** 服务器回的是保存下来的备注：显示出来并提示保存成功 */
	static class RemarksSaveCallback extends RequestCallBack<String> {
		private final Modity activity;

		RemarksSaveCallback(Modity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			activity.remarkInput.setText(responseInfo.result);
			Toast.makeText(activity, "备注保存成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Toast.makeText(activity, "备注保存失败", Toast.LENGTH_SHORT).show();
		}
	}
}
