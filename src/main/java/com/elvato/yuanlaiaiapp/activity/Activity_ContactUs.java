/*
 * Shows the contact page and connects its rows to click listeners. The back row finishes the
 * activity. The website, Weibo, phone and email rows each use a subclass of
 * ContactIntentClickListener, which fixes an intent action and a URI when onCreate builds it. Each
 * click then starts whatever activity the system resolves for that action and URI. setContentView
 * must run before the findViewById calls, because each row is looked up in the inflated layout
 * before it gets its listener.
 */
package com.elvato.yuanlaiaiapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;

/**
 * 联系我们页面
 * 
 */
public class Activity_ContactUs extends Activity{
	private RelativeLayout contactLayout;
	private RelativeLayout websiteLayout;
	private RelativeLayout weixinLayout;
	private RelativeLayout weiboLayout;
	private RelativeLayout phoneLayout;
	private RelativeLayout emailLayout;
	Intent intent;

	/**
	 * On KitKat and later, the translucent-status flag is ORed into the current window attributes,
	 * so the other flags are kept. The StatusBarHelper tint setup then runs on every version.
	 */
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
		h.setStatusBarTintDrawable(getResources().getDrawable(R.drawable.daohang));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupStatusBar();
		setContentView(R.layout.activity_contact);
		//网站
		websiteLayout=(RelativeLayout) findViewById(R.id.bt_guanwang);
		//微信
		weixinLayout=(RelativeLayout) findViewById(R.id.bt_weixin);
		//微博
		weiboLayout=(RelativeLayout) findViewById(R.id.bt_weibo);
		//电话
		phoneLayout=(RelativeLayout) findViewById(R.id.bt_dianhua);
		//邮箱
		emailLayout=(RelativeLayout) findViewById(R.id.bt_youxiang);
		contactLayout=(RelativeLayout) findViewById(R.id.lianxi_bt1);
		
		contactLayout.setOnClickListener(new ContactLianxiClickListener(this));

		
		
		websiteLayout.setOnClickListener(new ContactWebsiteClickListener(this));
		

		weiboLayout.setOnClickListener(new ContactWeiboClickListener(this));
		
		
		
		phoneLayout.setOnClickListener(new ContactPhoneClickListener(this));
		
		emailLayout.setOnClickListener(new ContactEmailClickListener(this));
		
		

	}

	
	// 返回
	static class ContactLianxiClickListener implements View.OnClickListener {
		private final Activity_ContactUs activity;

		ContactLianxiClickListener(Activity_ContactUs activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	// 用 action 打开一个地址
	static class ContactIntentClickListener implements View.OnClickListener {
		private final Activity_ContactUs activity;
		private final String action;
		private final String uri;

		/**
		 * The URI string is fixed at construction, so the subclasses read their string resources
		 * once, when onCreate builds the listener, and not on each click.
		 */
		ContactIntentClickListener(Activity_ContactUs activity, String action, String uri) {
			this.activity = activity;
			this.action = action;
			this.uri = uri;
		}

		@Override
		public void onClick(View v) {
			// Uri.parse takes the stored string as it is, and the action decides the handler. For
			// example, ACTION_DIAL with a tel: URI opens the dialer with the number filled in but
			// does not place the call.
			activity.startActivity(new Intent(action, Uri.parse(uri)));
		}
	}

	// 打开官网
	static class ContactWebsiteClickListener extends ContactIntentClickListener {
		ContactWebsiteClickListener(Activity_ContactUs activity) {
			super(activity, Intent.ACTION_VIEW, activity.getString(R.string.contact_website));
		}
	}

	// 打开微博
	static class ContactWeiboClickListener extends ContactIntentClickListener {
		ContactWeiboClickListener(Activity_ContactUs activity) {
			super(activity, Intent.ACTION_VIEW, activity.getString(R.string.contact_weibo));
		}
	}

	// 拨打客服电话
	static class ContactPhoneClickListener extends ContactIntentClickListener {
		ContactPhoneClickListener(Activity_ContactUs activity) {
			// If contact_phone held 12345, the URI would be tel:12345.
			super(activity, Intent.ACTION_DIAL, "tel:" + activity.getString(R.string.contact_phone));
		}
	}

	// 写邮件
	static class ContactEmailClickListener extends ContactIntentClickListener {
		ContactEmailClickListener(Activity_ContactUs activity) {
			// ACTION_SENDTO with a mailto: URI limits the choice to apps that handle mailto, with
			// the resource's address as the recipient.
			super(activity, Intent.ACTION_SENDTO, "mailto:" + activity.getString(R.string.contact_email));
		}
	}
}
