/*
 * Shows a launch screen that fades its root layout from 0.3 to full opacity over 1500 ms. Each
 * time the activity starts, it checks whether Wi-Fi or mobile data is connected or connecting.
 * Only in that case does a background thread wait out the same 1500 ms and then open LoginActivity
 * and close the splash. With no connection the splash stays on screen.
 */
package com.elvato.yuanlaiaiapp.activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;

public class SplashActivity extends BaseActivity {

    private LinearLayout rootLayout;
	private void initStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			// Extend this window's contents into the status bar.
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(layoutParams);
		}
		StatusBarHelper statusBarHelper = new StatusBarHelper(this);
		statusBarHelper.setStatusBarTintEnabled(true);
		statusBarHelper.setStatusBarTintColor(0x00000000);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The status bar setup and setContentView run before super.onCreate, so BaseActivity's
		// onCreate sees the content already in place.
		initStatusBar();
		setContentView(R.layout.activity_splash);
		super.onCreate(savedInstanceState);

		rootLayout = (LinearLayout) findViewById(R.id.splash_root);
		// The animation starts at 30% opacity, not zero, so the layout is visible from the first
		// frame; its 1500 ms duration matches the delay in NetworkCheckRunnable.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
		alphaAnimation.setDuration(1500);
		rootLayout.startAnimation(alphaAnimation);
	}



	@Override
	protected void onStart() {
		super.onStart();

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		boolean isWifiConnected = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.isConnectedOrConnecting();
		// The mobile NetworkInfo is null-checked because devices without a mobile radio return
		// null for TYPE_MOBILE.
		boolean isMobileConnected = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
				&& connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();

		// The non-short-circuit | gives the same result as || here, because both flags are already
		// computed.
		if (isWifiConnected | isMobileConnected) {
			new Thread(new NetworkCheckRunnable(this)).start();
		}
	}

	/** 淡入结束后打开登录界面并关闭启动页 */
	static class NetworkCheckRunnable implements Runnable {
		private final SplashActivity activity;

		NetworkCheckRunnable(SplashActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				// If the wait is interrupted, the thread returns without opening the login screen.
				return;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// If the user left the splash during the delay, neither the login screen nor a
					// second finish is triggered.
					if (!activity.isFinishing()) {
						activity.startActivity(new Intent(activity, LoginActivity.class));
						activity.finish();
					}
				}
			});
		}
	}
}
