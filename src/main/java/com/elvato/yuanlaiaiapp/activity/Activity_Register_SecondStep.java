/*
 * Runs the second registration step. From the first step it receives the phone number, the
 * expected verification code and the flagqq/headqq extras. It checks the typed code against the
 * expected code locally, then passes the number, password and QQ extras to
 * Activity_Register_ThirdStep. A Timer thread posts a message every second to
 * RegisterSecondStepHandler on the main looper, which counts countdownSeconds down and then sets
 * resendEnabled. The resend button calls verify_servlet only after that, replaces the expected
 * code with the reply and restarts the count. onDestroy cancels the Timer.
 */
package com.elvato.yuanlaiaiapp.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
//注册第二步
public class Activity_Register_SecondStep extends Activity{
	private RelativeLayout backLayout;
	private RelativeLayout hintLayout;
	Button nextButton;
	private TextView timerText;
	EditText codeInput;
	EditText passwordInput;
	RelativeLayout submitLayout;
	private DemoApplication app;
    // 服务器IP地址
	private String serverHost;
	Intent intent;
	String telNumber;
	String verificationCode;
	 static final String mainActivityName = MainActivity.class.getName();
	/**
	 * Set only by the handler on the main thread and cleared by the resend click, which also runs
	 * there, so no locking is needed.
	 */
	boolean resendEnabled=false;//设置重发
	/**
	 * Seconds left before a resend is allowed. The handler shows the value and then decrements it
	 * on each tick, and a successful resend puts it back to 60.
	 */
	int countdownSeconds=60;//倒计时
	String phoneNumber;
	TextView resendText;
	Timer countdownTimer;
	Handler countdownHandler = new RegisterSecondStepHandler(this);
	/**
	 * Stays 0 when the incoming intent has no flagqq extra.
	 */
	String flagQq="0";
	String qqHeadUrl;
	String flag;
    /**
     * 判断密码格式是否正确
     * @param password
     * @return
     */
    public static boolean isValidPassword(String password) {
        // Six to sixteen ASCII letters or digits and nothing else: abc123 passes, abc12 is too
        // short, and abc_123 fails on the underscore.
        Pattern p = Pattern.compile("^[a-zA-Z0-9]{6,16}$");
        Matcher m = p.matcher(password);
        System.out.println(m.matches() + "---");
        return m.matches();
    }
	
	private void setStrictModePolicy() {
		
		// Log-only policies. Replacing the thread policy drops the platform default that stops
		// network access on the main thread, which the resend click's blocking request depends on.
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
	
	// 请求验证码
	protected String requestVerifyCode() throws IOException {
		
		
		// Same base address as the first step, but it calls verify_servlet with the number taken
		// from the telphone extra.
		String uri = DemoApplication.server("http://" + serverHost + ":8080") + "/YuanLaiAiAppServers/verify_servlet";

		
		// String.valueOf turns a null phoneNumber into the text null instead of throwing, so the
		// request still goes out with telnumber=null.
		String urlString = "telnumber="+URLEncoder.encode(String.valueOf(this.phoneNumber), "UTF-8");
		
		uri = uri  + "?" + urlString;
		System.out.println("输入数据：" + this.phoneNumber);

		String result = "";
		System.out.println("1");
		HttpGet request = new HttpGet(uri);
		System.out.println("2");
		HttpResponse response;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		response = httpClient.execute(request);
		System.out.println("3");
		// A non-200 status leaves result empty, and the resend listener reports that as a network
		// failure, the same as an IOException.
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
		
		// Only RESULT_OK is handled; it resets the password field to its own text, and other
		// result codes change nothing.
		switch (resultCode) {
		case Activity.RESULT_OK:
			
			passwordInput.setText(passwordInput.getText().toString());
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupStatusBar();
		setContentView(R.layout.activity_register_secondstep);

		
		
		 //服务器IP地址
		 app=(DemoApplication) getApplication();
		 serverHost = app.getServerHost();
		 intent=getIntent();
		 Bundle b=intent.getExtras();
		 
		 backLayout=(RelativeLayout) findViewById(R.id.register2_bt1);
		 hintLayout=(RelativeLayout) findViewById(R.id.register2_bt2);
		 nextButton=(Button) findViewById(R.id.register2_bosdtv_lr_click);
		 passwordInput=(EditText) findViewById(R.id.register2_bosdet2);
		 timerText=(TextView) findViewById(R.id.register2_bs_tv2);
		 codeInput=(EditText) findViewById(R.id.register2_bosdet1);
		 //重发
		 resendText=(TextView) findViewById(R.id.chongfatext);
		 submitLayout=(RelativeLayout) findViewById(R.id.register2_bosdclick);
		 // The task below has zero delay and a 1000 ms period. The first tick shows 60, the
		 // sixtieth tick shows 1 and reaches 0, and the tick after that enables resend, about 60
		 // seconds after onCreate.
		 countdownTimer =new Timer();
		//定时器设计
		 countdownTimer.schedule(new CountdownTimerTask(this), 0, 1000);
		 
		 // These keys match the extras put by the first step's RegisterFirstStepNextListener.
		 phoneNumber=b.getString("telphone");
		 verificationCode=b.getString("verificationcode");
		 //qqflag
		 if(b.getString("flagqq")!=null)
				 {
			 flagQq=b.getString("flagqq");
					 qqHeadUrl=b.getString("headqq");
				 }
		 System.out.println("yanzhengma:"+ this.verificationCode);
		 //设置手机号码
		 timerText.setText(phoneNumber);
		 setStrictModePolicy();
		 backLayout.setOnClickListener(new RegisterSecondStepBackListener(this));
		 submitLayout.setOnClickListener(new RegisterSecondStepSubmitListener(this));
		 hintLayout.setOnClickListener(new RegisterSecondStepHintListener(this));
		 
		 //密码明文显示
		 passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); 
		
		 // nextButton is the resend control, and its listener acts only once resendEnabled is
		 // true.
		 nextButton.setOnClickListener(new RegisterSecondStepNextListener(this));
		 
	}
	

	@Override
	public void onDestroy() {
		//释放定时器资源
		if (countdownTimer != null) {
			// Cancelling stops further ticks, so no new messages are posted to the handler after
			// the activity is gone.
			countdownTimer.cancel();//结束
		}
		super.onDestroy();
	}
	
	// 每秒一次，交给界面线程倒计时
	static class CountdownTimerTask extends TimerTask {
		private final Activity_Register_SecondStep activity;

		CountdownTimerTask(Activity_Register_SecondStep activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Runs on the Timer thread, so it only posts an empty message, and the view changes
			// happen in the handler on the main thread.
			activity.countdownHandler.sendEmptyMessage(0);
		}
	}

	// 倒计时到 0 后可以重发
	static class RegisterSecondStepHandler extends Handler {
		private final Activity_Register_SecondStep activity;

		RegisterSecondStepHandler(Activity_Register_SecondStep activity) {
			// Bound to the main looper so that handleMessage can update views even though the
			// messages come from the Timer thread.
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// With 3 left, the text reads 3秒后重发 and the count drops to 2. Once it reaches 0, every
			// later tick sets resendEnabled and the 重发 label again.
			if (activity.countdownSeconds > 0) {
				activity.resendText.setText(activity.countdownSeconds + "秒后重发");
				activity.countdownSeconds--;
			} else {
				activity.resendEnabled = true;
				activity.resendText.setText("重发");
			}
		}
	}

	static class RegisterSecondStepBackListener implements View.OnClickListener {
		private final Activity_Register_SecondStep activity;

		RegisterSecondStepBackListener(Activity_Register_SecondStep activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	static class RegisterSecondStepHintListener implements View.OnClickListener {
		private final Activity_Register_SecondStep activity;

		RegisterSecondStepHintListener(Activity_Register_SecondStep activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Only shows a message; it neither resends nor changes the countdown.
			Toast.makeText(activity, "验证码已发送到 " + activity.phoneNumber + "，60秒内没收到可以重发", Toast.LENGTH_LONG).show();
		}
	}

	// 验证码和密码都对时进入第三步
	static class RegisterSecondStepSubmitListener implements View.OnClickListener {
		private final Activity_Register_SecondStep activity;

		RegisterSecondStepSubmitListener(Activity_Register_SecondStep activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			String code = activity.codeInput.getText().toString().trim();
			String password = activity.passwordInput.getText().toString();
			// The trimmed entry is compared with the latest expected code, from the first step or
			// a resend. An empty entry always fails, even if the expected code is empty.
			if (code.length() == 0 || !code.equals(activity.verificationCode)) {
				Toast.makeText(activity, "验证码不正确", Toast.LENGTH_SHORT).show();
			} else if (!isValidPassword(password)) {
				Toast.makeText(activity, "密码须为6-16位字母或数字", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(activity, Activity_Register_ThirdStep.class);
				intent.putExtra("telphone", activity.phoneNumber);
				intent.putExtra("password", password);
				intent.putExtra("flagqq", activity.flagQq);
				intent.putExtra("headqq", activity.qqHeadUrl);
				// Uses request code 1, and the result comes back to onActivityResult above.
				activity.startActivityForResult(intent, 1);
			}
		}
	}

	// 重发验证码：倒计时结束后才可用
	static class RegisterSecondStepNextListener implements View.OnClickListener {
		private final Activity_Register_SecondStep activity;

		RegisterSecondStepNextListener(Activity_Register_SecondStep activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Clicks during the countdown are ignored without any feedback.
			if (!activity.resendEnabled) {
				return;
			}
			String code;
			try {
				// The GET blocks inside the click handler, and the trimmed reply becomes the new
				// expected code.
				code = activity.requestVerifyCode().trim();
			} catch (IOException e) {
				code = "";
			}
			// An empty reply, from an IOException or a non-200 status, keeps the old code, and
			// resend stays enabled.
			if (code.length() == 0) {
				Toast.makeText(activity, "抱歉，网络连接失败，请检查网络状况", Toast.LENGTH_SHORT).show();
				return;
			}
			activity.verificationCode = code;
			// Clearing resendEnabled and resetting the count restarts the countdown. The Timer
			// never stopped, so the next tick shows 60 again.
			activity.resendEnabled = false;
			activity.countdownSeconds = 60;
			Toast.makeText(activity, "验证码已重发", Toast.LENGTH_SHORT).show();
		}
	}
}
