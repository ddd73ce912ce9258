/*
 * Runs the first registration step. The typed phone number is checked against a local pattern and
 * then sent to telnumber_servlet with a blocking GET inside the click handler. An empty reply
 * means failure, the reply registered means the number is taken, and any other reply is treated as
 * the verification code. That code and the number are then passed to Activity_Register_SecondStep.
 * checkPhoneNumber stores the typed number in phone, and the next-step listener reads that field
 * afterwards, so the request must run before the number is copied.
 */
package com.elvato.yuanlaiaiapp.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

@SuppressLint({ "NewApi", "ShowToast" })
//注册第一步
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class Activity_Register_FirstStep extends Activity{
	RelativeLayout nextLayout;
	private RelativeLayout backLayout;
	RelativeLayout rootLayout;
	private RelativeLayout bodyLayout;
	EditText phoneEditText;
	private String phone;
	String checkResult;
	String telNumber;
	String verificationCode;
	 static final String mainActivityName = MainActivity.class.getName();
	
	private DemoApplication app;

	// 服务器IP地址
	private String serverHost;
	
	String flag="0";
	String statusFlag;
	String qqHeadUrl;
	
	
	/**
     * 判断手机号格式是否正确
     * @param phone
     * @return
     */
    public static boolean isValidPhone(String phone) {
        // Matches exactly 11 digits: a three-digit prefix followed by 8 more digits. The prefix is
        // 13 with any digit, 15 with any digit except 4, or 18 with one of the listed digits. For
        // example, 13812345678 matches, while 15412345678 and the ten-digit 1381234567 do not.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,2-9]))\\d{8}$");
        Matcher m = p.matcher(phone);
        System.out.println(m.matches() + "---");
        return m.matches();
    }
	
	private void setStrictModePolicy() {
		
		// These policies only log violations. Replacing the thread policy also drops the platform
		// default that stops network access on the main thread, which the blocking request in the
		// next-step click depends on.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog().build());
	}
	private void setupStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			window.setAttributes(winParams);
		}
		StatusBarHelper h = new StatusBarHelper(this);
		h.setStatusBarTintEnabled(true);
		h.setStatusBarTintColor(0);
		h.setStatusBarTintDrawable(getResources().getDrawable(R.color.xindaohang));
	}
	  
	// 将手机号提交到 telnumber_servlet 并返回结果
	protected String checkPhoneNumber() throws IOException {
		// As a side effect, the typed number is saved in phone, which
		// RegisterFirstStepNextListener later copies into telNumber.
		phone = phoneEditText.getText().toString();
		
		// The base address comes from DemoApplication.server, given the host read in onCreate and
		// port 8080. The servlet path is appended after it.
		String uri = DemoApplication.server("http://" + serverHost + ":8080") + "/YuanLaiAiAppServers/telnumber_servlet";

		// The number is URL-encoded as the single telnumber query parameter; for example,
		// 13812345678 gives ?telnumber=13812345678.
		String urlString = "telnumber="+URLEncoder.encode(phone, "UTF-8");
		uri = uri  + "?" + urlString;
		System.out.println("输入数据：" + phone);

		String result = "";
		System.out.println("1");
		HttpGet request = new HttpGet(uri);
		System.out.println("2");
		HttpResponse response;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		response = httpClient.execute(request);
		System.out.println("3");
		// Only a 200 status yields the body. Any other status leaves result empty, and the caller
		// reads that as a network failure, just as it does an IOException.
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			System.out.println("4");
			result = EntityUtils.toString(response.getEntity());

			System.out.println("result" + result);
		} else {
			System.out.println("抱歉，网络连接失败，请检查网络状况");

		}

		return result;
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RESULT_OK is handled, and it sets the phone field to its own current text; other
		// result codes change nothing.
		switch (resultCode) {
		case Activity.RESULT_OK:
			
			phoneEditText.setText(phoneEditText.getText().toString());
			
			break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupStatusBar();
		setContentView(R.layout.activity_register_firststep);
		 // serverHost is read once here, before any click can reach checkPhoneNumber.
		 app =(DemoApplication) getApplication();
			//服务器IP地址
			serverHost = app.getServerHost();
			backLayout=(RelativeLayout) findViewById(R.id.acitivity_register_firststep_back);
			nextLayout=(RelativeLayout) findViewById(R.id.acitivity_register_firststep_nextstep);
			rootLayout=(RelativeLayout) findViewById(R.id.acitivity_register_firststep);
			bodyLayout=(RelativeLayout) findViewById(R.id.acitivity_register_firststep_bodytv4);
			phoneEditText=(EditText) findViewById(R.id.acitivity_register_firststep_bodyet);



			
			setStrictModePolicy();

			backLayout.setOnClickListener(new RegisterFirstStepBackListener(this));
			
			rootLayout.setVisibility(View.VISIBLE);
			bodyLayout.setOnClickListener(new RegisterFirstStepBodyClickListener(this));
			
			
			nextLayout.setOnClickListener(new RegisterFirstStepNextListener(this));
			
	
	}
	
	// 返回
	static class RegisterFirstStepBackListener implements View.OnClickListener {
		private final Activity_Register_FirstStep activity;

		RegisterFirstStepBackListener(Activity_Register_FirstStep activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	// 点空白处收起键盘
	static class RegisterFirstStepBodyClickListener implements View.OnClickListener {
		private final Activity_Register_FirstStep activity;

		RegisterFirstStepBodyClickListener(Activity_Register_FirstStep activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.phoneEditText.getWindowToken(), 0);
		}
	}

	// 下一步：检查手机号，服务器发回验证码后进入第二步
	static class RegisterFirstStepNextListener implements View.OnClickListener {
		private final Activity_Register_FirstStep activity;

		RegisterFirstStepNextListener(Activity_Register_FirstStep activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			String phone = activity.phoneEditText.getText().toString();
			if (!isValidPhone(phone)) {
				Toast.makeText(activity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				// The reply is trimmed so that a trailing newline or spaces from the servlet
				// neither count as content nor break the equals check below.
				activity.checkResult = activity.checkPhoneNumber().trim();
			} catch (IOException e) {
				// An IOException is turned into an empty result, so transport errors and non-200
				// replies both reach the same toast.
				activity.checkResult = "";
			}
			if (activity.checkResult.length() == 0) {
				Toast.makeText(activity, "抱歉，网络连接失败，请检查网络状况", Toast.LENGTH_SHORT).show();
			} else if (activity.checkResult.equals("registered")) {
				Toast.makeText(activity, "该手机号已注册", Toast.LENGTH_SHORT).show();
			} else {
				// activity.phone was set by checkPhoneNumber above, so telNumber is the number
				// that was actually sent.
				activity.telNumber = activity.phone;
				activity.verificationCode = activity.checkResult;
				Intent intent = new Intent(activity, Activity_Register_SecondStep.class);
				intent.putExtra("telphone", activity.telNumber);
				intent.putExtra("verificationcode", activity.verificationCode);
				// In this activity, flag is always 0 and qqHeadUrl is never assigned, so the
				// second step receives 0 and null for these extras.
				intent.putExtra("flagqq", activity.flag);
				intent.putExtra("headqq", activity.qqHeadUrl);
				activity.startActivityForResult(intent, 1);
			}
		}
	}

}
