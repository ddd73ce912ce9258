/*
 * Shows a screen of 45 level images, 10 award layouts and 35 vip layouts for the user named by the
 * "userId" extra of the launching intent. onCreate first makes the status bar translucent and
 * tinted, then inflates the layout, binds every view into a field, starts a background thread and
 * hooks up the back button. The thread is built from this activity's handler and userId, so
 * initViews must run before startWorkerThread. The thread's show callback passes the level and vip
 * flag, with the range 0 to 45, to LovePasswordActivity.paintLevels.
 */
package com.elvato.yuanlaiai.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.tauth.Tencent;
import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;

public class LovePasswordotherActivity extends Activity {
	//关闭窗口按键
	RelativeLayout passBackLayout;
	//分享腾讯
	RelativeLayout shareLayout;
	/**
	 * The 45 image fields are bound to passiv1 through passiv45 in initViews. No method in this
	 * class reads them, so any use goes through the activity reference handed to the worker
	 * thread.
	 */
	ImageView passImage1;
	ImageView passImage2;
	ImageView passImage3;
	ImageView passImage4;
	ImageView passImage5;
	ImageView passImage6;
	ImageView passImage7;
	ImageView passImage8;
	ImageView passImage9;
	ImageView passImage10;
	ImageView passImage11;
	ImageView passImage12;
	ImageView passImage13;
	ImageView passImage14;
	ImageView passImage15;
	ImageView passImage16;
	ImageView passImage17;
	ImageView passImage18;
	ImageView passImage19;
	ImageView passImage20;
	ImageView passImage21;
	ImageView passImage22;
	ImageView passImage23;
	ImageView passImage24;
	ImageView passImage25;
	ImageView passImage26;
	ImageView passImage27;
	ImageView passImage28;
	ImageView passImage29;
	ImageView passImage30;
	ImageView passImage31;
	ImageView passImage32;
	ImageView passImage33;
	ImageView passImage34;
	ImageView passImage35;
	ImageView passImage36;
    ImageView passImage37;
	ImageView passImage38;
	ImageView passImage39;
	ImageView passImage40;
	ImageView passImage41;
	ImageView passImage42;
	ImageView passImage43;
	ImageView passImage44;
	ImageView passImage45;
	/**
	 * Bound to jiangli1 through jiangli10 in initViews.
	 */
	RelativeLayout awardLayout1;
	RelativeLayout awardLayout2;
	RelativeLayout awardLayout3;
	RelativeLayout awardLayout4;
	RelativeLayout awardLayout5;
	RelativeLayout awardLayout6;
	RelativeLayout awardLayout7;
	RelativeLayout awardLayout8;
	RelativeLayout awardLayout9;
	RelativeLayout awardLayout10;
	/**
	 * Bound to vip1 through vip35 in initViews.
	 */
	RelativeLayout vipLayout1;
	RelativeLayout vipLayout2;
	RelativeLayout vipLayout3;
	RelativeLayout vipLayout4;
	RelativeLayout vipLayout5;
	RelativeLayout vipLayout6;
	RelativeLayout vipLayout7;
	RelativeLayout vipLayout8;
	RelativeLayout vipLayout9;
	RelativeLayout vipLayout10;
	RelativeLayout vipLayout11;
	RelativeLayout vipLayout12;
	RelativeLayout vipLayout13;
	RelativeLayout vipLayout14;
	RelativeLayout vipLayout15;
	RelativeLayout vipLayout16;
	RelativeLayout vipLayout17;
	RelativeLayout vipLayout18;
	RelativeLayout vipLayout19;
	RelativeLayout vipLayout20;
	RelativeLayout vipLayout21;
	RelativeLayout vipLayout22;
	RelativeLayout vipLayout23;
	RelativeLayout vipLayout24;
	RelativeLayout vipLayout25;
	RelativeLayout vipLayout26;
	RelativeLayout vipLayout27;
	RelativeLayout vipLayout28;
	RelativeLayout vipLayout29;
	RelativeLayout vipLayout30;
	RelativeLayout vipLayout31;
	RelativeLayout vipLayout32;
	RelativeLayout vipLayout33;
	RelativeLayout vipLayout34;
	RelativeLayout vipLayout35;
	/**
	 * The no-argument Handler uses the looper of the thread that builds the activity, which is the
	 * main thread, so work posted to it from the worker thread runs on the UI thread.
	 */
	Handler handler = new Handler();
		int counter = 0;
		int pendingFlag = 0;
	/**
	 * getStringExtra returns null when the intent has no "userId" extra, and that null is then
	 * passed on to the worker thread.
	 */
	String userId;
	Intent intent;
	//腾讯分享工具  快  分享代码
			Context context;
			Tencent shareApi;
	DemoApplication demoApplication;
	/**
	 * Each call starts a new thread. The constructor reads handler and userId right away, so this
	 * call must come after initViews has set userId.
	 */
	private void startWorkerThread() {
		Thread workerThread = new PasswordWorkerThread(this);
		workerThread.start();
	}
	/**
	 * findViewById searches the layout inflated by setContentView, so this must run after it; if
	 * called earlier, every view field would be null.
	 */
	private void initViews() {
		
		intent = getIntent();
		userId = intent.getStringExtra("userId");
		
		//腾讯分享工具  快  分享代码
		context = this;
		// The Tencent client is created with this app id string and the activity as its context.
		shareApi = Tencent.createInstance("YOUR_QQ_APP_ID",this);
		
		// The cast throws ClassCastException unless the manifest's application class is
		// DemoApplication.
		demoApplication = (DemoApplication) getApplication();
		passBackLayout = (RelativeLayout) findViewById(R.id.passback);
		shareLayout = (RelativeLayout) findViewById(R.id.tvfenxiang2);
		passImage1 = (ImageView) findViewById(R.id.passiv1);
		passImage2 = (ImageView) findViewById(R.id.passiv2);
		passImage3 = (ImageView) findViewById(R.id.passiv3);
		passImage4 = (ImageView) findViewById(R.id.passiv4);
		passImage5 = (ImageView) findViewById(R.id.passiv5);
		passImage6 = (ImageView) findViewById(R.id.passiv6);
		passImage7 = (ImageView) findViewById(R.id.passiv7);
		passImage8 = (ImageView) findViewById(R.id.passiv8);
		passImage9 = (ImageView) findViewById(R.id.passiv9);
		passImage10 = (ImageView) findViewById(R.id.passiv10);
		passImage11 = (ImageView) findViewById(R.id.passiv11);
		passImage12 = (ImageView) findViewById(R.id.passiv12);
		passImage13 = (ImageView) findViewById(R.id.passiv13);
		passImage14 = (ImageView) findViewById(R.id.passiv14);
		passImage15 = (ImageView) findViewById(R.id.passiv15);
		passImage16 = (ImageView) findViewById(R.id.passiv16);
		passImage17 = (ImageView) findViewById(R.id.passiv17);
		passImage18 = (ImageView) findViewById(R.id.passiv18);
		passImage19 = (ImageView) findViewById(R.id.passiv19);
		passImage20 = (ImageView) findViewById(R.id.passiv20);
		passImage21 = (ImageView) findViewById(R.id.passiv21);
		passImage22 = (ImageView) findViewById(R.id.passiv22);
		passImage23 = (ImageView) findViewById(R.id.passiv23);
		passImage24 = (ImageView) findViewById(R.id.passiv24);
		passImage25 = (ImageView) findViewById(R.id.passiv25);
		passImage26 = (ImageView) findViewById(R.id.passiv26);
		passImage27 = (ImageView) findViewById(R.id.passiv27);
		passImage28 = (ImageView) findViewById(R.id.passiv28);
		passImage29 = (ImageView) findViewById(R.id.passiv29);
		passImage30 = (ImageView) findViewById(R.id.passiv30);
		passImage31 = (ImageView) findViewById(R.id.passiv31);
		passImage32 = (ImageView) findViewById(R.id.passiv32);
		passImage33 = (ImageView) findViewById(R.id.passiv33);
		passImage34 = (ImageView) findViewById(R.id.passiv34);
		passImage35 = (ImageView) findViewById(R.id.passiv35);
		passImage36 = (ImageView) findViewById(R.id.passiv36);
		passImage37 = (ImageView) findViewById(R.id.passiv37);
		passImage38 = (ImageView) findViewById(R.id.passiv38);
		passImage39 = (ImageView) findViewById(R.id.passiv39);
		passImage40 = (ImageView) findViewById(R.id.passiv40);
		passImage41 = (ImageView) findViewById(R.id.passiv41);
		passImage42 = (ImageView) findViewById(R.id.passiv42);
		passImage43 = (ImageView) findViewById(R.id.passiv43);
		passImage44 = (ImageView) findViewById(R.id.passiv44);
		passImage45 = (ImageView) findViewById(R.id.passiv45);
		awardLayout1 = (RelativeLayout) findViewById(R.id.jiangli1);
		awardLayout2 = (RelativeLayout) findViewById(R.id.jiangli2);
		awardLayout3 = (RelativeLayout) findViewById(R.id.jiangli3);
		awardLayout4 = (RelativeLayout) findViewById(R.id.jiangli4);
		awardLayout5 = (RelativeLayout) findViewById(R.id.jiangli5);
		awardLayout6 = (RelativeLayout) findViewById(R.id.jiangli6);
		awardLayout7 = (RelativeLayout) findViewById(R.id.jiangli7);
		awardLayout8 = (RelativeLayout) findViewById(R.id.jiangli8);
		awardLayout9 = (RelativeLayout) findViewById(R.id.jiangli9);
		awardLayout10 = (RelativeLayout) findViewById(R.id.jiangli10);
		
		vipLayout1 = (RelativeLayout) findViewById(R.id.vip1);
		vipLayout2 = (RelativeLayout) findViewById(R.id.vip2);
		vipLayout3 = (RelativeLayout) findViewById(R.id.vip3);
		vipLayout4 = (RelativeLayout) findViewById(R.id.vip4);
		vipLayout5 = (RelativeLayout) findViewById(R.id.vip5);
		vipLayout6 = (RelativeLayout) findViewById(R.id.vip6);
		vipLayout7 = (RelativeLayout) findViewById(R.id.vip7);
		vipLayout8 = (RelativeLayout) findViewById(R.id.vip8);
		vipLayout9 = (RelativeLayout) findViewById(R.id.vip9);
		vipLayout10 = (RelativeLayout) findViewById(R.id.vip10);
		vipLayout11 = (RelativeLayout) findViewById(R.id.vip11);
		vipLayout12 = (RelativeLayout) findViewById(R.id.vip12);
		vipLayout13 = (RelativeLayout) findViewById(R.id.vip13);
		vipLayout14 = (RelativeLayout) findViewById(R.id.vip14);
		vipLayout15 = (RelativeLayout) findViewById(R.id.vip15);
		vipLayout16 = (RelativeLayout) findViewById(R.id.vip16);
		vipLayout17 = (RelativeLayout) findViewById(R.id.vip17);
		vipLayout18 = (RelativeLayout) findViewById(R.id.vip18);
		vipLayout19 = (RelativeLayout) findViewById(R.id.vip19);
		vipLayout20 = (RelativeLayout) findViewById(R.id.vip20);
		vipLayout21 = (RelativeLayout) findViewById(R.id.vip21);
		vipLayout22 = (RelativeLayout) findViewById(R.id.vip22);
		vipLayout23 = (RelativeLayout) findViewById(R.id.vip23);
		vipLayout24 = (RelativeLayout) findViewById(R.id.vip24);
		vipLayout25 = (RelativeLayout) findViewById(R.id.vip25);
		vipLayout26 = (RelativeLayout) findViewById(R.id.vip26);
		vipLayout27 = (RelativeLayout) findViewById(R.id.vip27);
		vipLayout28 = (RelativeLayout) findViewById(R.id.vip28);
		vipLayout29 = (RelativeLayout) findViewById(R.id.vip29);
		vipLayout30 = (RelativeLayout) findViewById(R.id.vip30);
		vipLayout31 = (RelativeLayout) findViewById(R.id.vip31);
		vipLayout32 = (RelativeLayout) findViewById(R.id.vip32);
		vipLayout33 = (RelativeLayout) findViewById(R.id.vip33);
		vipLayout34 = (RelativeLayout) findViewById(R.id.vip34);
		vipLayout35 = (RelativeLayout) findViewById(R.id.vip35);
}
	/**
	 * On API 19 and above the status bar is made translucent so the layout draws under it; on
	 * older versions only the tint helper calls run.
	 */
	private void setupStatusBar(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            // The OR keeps the window's existing flags and only adds the translucent-status bit.
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
        }
		StatusBarHelper statusBarHelper=new StatusBarHelper(this);
    	statusBarHelper.setStatusBarTintEnabled(true);
    	// The colour is fully transparent, so the drawable set next is what shows behind the
    	// status bar.
    	statusBarHelper.setStatusBarTintColor(Color.TRANSPARENT);
    	statusBarHelper.setStatusBarTintDrawable(getResources().getDrawable(R.drawable.lianaidaohang));
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the window flags and tint are in place before the layout
        // is inflated.
        setupStatusBar();
        setContentView(R.layout.lovepasswordother);
        initViews();
       // Started only after initViews, so the thread gets the userId read from the intent.
       startWorkerThread();
       // The listener holds this activity; what a click does is defined in
       // LovePasswordActivity.PassBackClickListener.
       passBackLayout.setOnClickListener(new PassBackClickListener2(this));
       
        
    }

	/** 对方的45关 */
	static class PasswordWorkerThread extends LovePasswordActivity.LevelsThread {
		/**
		 * A strong reference, so the activity stays reachable for as long as this thread runs.
		 */
		private final LovePasswordotherActivity activity;

		/**
		 * Hands the activity, its main-thread handler and its userId to the base LevelsThread.
		 * These are read here, at construction, so later changes to the fields do not reach the
		 * thread.
		 */
		PasswordWorkerThread(LovePasswordotherActivity activity) {
			super(activity, activity.handler, activity.userId);
			this.activity = activity;
		}

		/**
		 * Covers the full 0 to 45 range, which matches the 45 passiv images bound by initViews.
		 * Example: show(12, true) calls paintLevels(activity, 0, 45, 12, true).
		 */
		@Override
		void show(int level, boolean vip) {
			LovePasswordActivity.paintLevels(activity, 0, 45, level, vip);
		}
	}

	/**
	 * Declares only a constructor, so all click handling is inherited; it lets the base listener
	 * take this activity type.
	 */
	static class PassBackClickListener2 extends LovePasswordActivity.PassBackClickListener {
		PassBackClickListener2(LovePasswordotherActivity activity) {
			super(activity);
		}
	}
}
