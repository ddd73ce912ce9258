package com.elvato.yuanlaiai.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-page screen with day and year tabs and an unread counter that is refreshed on every resume.
 */
public class Activity_YuanLaiAi_MainInterface extends FragmentActivity {

	RelativeLayout loveLayout;
	DemoApplication app;

	private RelativeLayout backLayout;

	ViewPager viewPager;
	List fragments;
	private FragmentPagerAdapter pagerAdapter;
	private LinearLayout loveButtonLayout;
	private LinearLayout iLoveButtonLayout;
	private RelativeLayout imageInstructionLayout;

	TextView unreadCount;

	/**
	 * Runs UnreadCountTask asynchronously. It is called from onResume, so the count is refreshed
	 * each time the screen comes back.
	 */
	private void refreshUnreadCount() {
		new UnreadCountTask(this).execute();
	}

	 private void initStatusBar() {
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	            Window window = getWindow();
	            WindowManager.LayoutParams winParams = window.getAttributes();
	            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	            window.setAttributes(winParams);
	        }
	        StatusBarHelper helper = new StatusBarHelper(this);
	        helper.setTranslucent(true);
	        helper.setTintColor(Color.TRANSPARENT);
	        helper.setNavigationBackground(getResources().getDrawable(R.drawable.daohang));
	    }
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature( Window.FEATURE_NO_TITLE);//去掉标题栏
		initStatusBar();
		setContentView(R.layout.activity_yuanlaiai_activity_main);
		app = (DemoApplication) getApplication();

		backLayout = (RelativeLayout) findViewById(R.id.activity_yuanlaiai_activity_main_back);

		 loveButtonLayout = (LinearLayout) findViewById(R.id.activity_yuanlaiai_love111);
		iLoveButtonLayout = (LinearLayout) findViewById(R.id.activity_yuanlaiai_ilove111);

		unreadCount = (TextView) findViewById(R.id.unread_unreadFriends_number_lm);

	    loveLayout = (RelativeLayout) findViewById(R.id.xzlove);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		fragments = new ArrayList();

		imageInstructionLayout=(RelativeLayout) findViewById(R.id.imageinstruction);

		// Pages are added in this order: day first, then year.
		DayFragmentTab dayFragment = new DayFragmentTab();
		YearFragmentTab yearFragment = new YearFragmentTab();
		fragments.add(dayFragment);
		fragments.add(yearFragment);

		pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());

		viewPager.setAdapter(pagerAdapter);
		
		imageInstructionLayout.setOnClickListener(new InstructionClickListener(this));
		iLoveButtonLayout.setOnClickListener(new LoveClickListener(this));

		loveButtonLayout.setOnClickListener(new LoveListClickListener(this));
		viewPager.setOnPageChangeListener(new MainPageChangeListener(this));
		backLayout.setOnClickListener(new MainBackClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshUnreadCount();
		// The chat manager is notified on every resume, after the unread-count task has been
		// started.
		EMChatManager.getInstance().activityResumed();
	}

	/** 我爱/爱我两页 */
	static class MainPagerAdapter extends FragmentPagerAdapter {
		private final List fragments;

		MainPagerAdapter(Activity_YuanLaiAi_MainInterface activity, FragmentManager fm) {
			this(activity.fragments, fm);
		}

		MainPagerAdapter(List fragments, FragmentManager fm) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return (Fragment) fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	/** 从服务器取向我的未读表白数 */
	static class UnreadCountTask extends AsyncTask<Void, Void, String> {
		private final Activity_YuanLaiAi_MainInterface activity;

		UnreadCountTask(Activity_YuanLaiAi_MainInterface activity) {
			this.activity = activity;
		}

		@Override
		protected String doInBackground(Void... params) {
			return post("selectUnread_servlet", "telnumber", activity.app.getCurrentUser());
		}

		@Override
		protected void onPostExecute(String count) {
			if (count == null || count.length() == 0 || "0".equals(count)) {
				activity.unreadCount.setVisibility(View.INVISIBLE);
			} else {
				activity.unreadCount.setText(count);
				activity.unreadCount.setVisibility(View.VISIBLE);
			}
		}
	}

	/** 缘来爱服务器的一次表单请求，参数成对给出；失败时返回null */
	static String post(String servlet, String... keyValues) {
		HttpPost httpPost = new HttpPost(DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/" + servlet);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			params.add(new BasicNameValuePair(keyValues[i], keyValues[i + 1]));
		}
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			return EntityUtils.toString(new DefaultHttpClient().execute(httpPost).getEntity(), "UTF-8").trim();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	static class InstructionClickListener implements View.OnClickListener {
		private final Activity_YuanLaiAi_MainInterface activity;

		InstructionClickListener(Activity_YuanLaiAi_MainInterface activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, Activity_YuanLaiAi_instructions.class));
		}
	}

	/** “我爱”页 */
	static class LoveClickListener implements View.OnClickListener {
		private final Activity_YuanLaiAi_MainInterface activity;
		private final int page;

		LoveClickListener(Activity_YuanLaiAi_MainInterface activity) {
			this(activity, 0);
		}

		LoveClickListener(Activity_YuanLaiAi_MainInterface activity, int page) {
			this.activity = activity;
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			activity.viewPager.setCurrentItem(page);
		}
	}

	/** “爱我”页 */
	static class LoveListClickListener extends LoveClickListener {
		LoveListClickListener(Activity_YuanLaiAi_MainInterface activity) {
			super(activity, 1);
		}
	}

	/** 标出当前页的按钮 */
	static class MainPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		private final View first;
		private final View second;

		MainPageChangeListener(Activity_YuanLaiAi_MainInterface activity) {
			this(activity.iLoveButtonLayout, activity.loveButtonLayout);
		}

		MainPageChangeListener(View first, View second) {
			this.first = first;
			this.second = second;
		}

		@Override
		public void onPageSelected(int position) {
			first.setSelected(position == 0);
			second.setSelected(position == 1);
		}
	}

	/** 返回：关掉这一页（缘来爱各页的返回键都用它） */
	static class MainBackClickListener implements View.OnClickListener {
		private final android.app.Activity activity;

		MainBackClickListener(android.app.Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
