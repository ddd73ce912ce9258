package com.elvato.yuanlaiai.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
	private android.support.v4.app.s pagerAdapter;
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

}
