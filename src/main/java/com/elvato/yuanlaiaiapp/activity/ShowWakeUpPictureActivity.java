/*
 * Shows how many minutes the user has been asleep, counting from
 * AlertSoundController.sleepStartTime. A background SleepTimeUpdateThread wakes every minute and
 * messages SleepTimeHandler, which rewrites the text on the main thread. The thread stops once
 * sleepStartTime is 0 or the activity is finishing. The "woxingle" button ends the sleep: it
 * clears the start time, resets the alert player, updates the shared state in lianaiActivity,
 * returns to lianaiActivity and sends the "xingle" signal on a separate thread. If no alert music
 * path is set yet, the music picker is opened as soon as the screen is created.
 */
package com.elvato.yuanlaiaiapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;

public class ShowWakeUpPictureActivity extends Activity implements
		View.OnClickListener {
	private Button setButton;
	private Button sleptButton;
	private RelativeLayout backLayout;
	TextView sleepTimeView;
	DemoApplication app;
	String wakeUpText;
	/**
	 * The handler is created while the activity is constructed on the main thread, so it is bound
	 * to the main looper and handleMessage may touch views.
	 */
	Handler refreshHandler = new SleepTimeHandler(this);;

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

    public void startUpdateThread() {
        new SleepTimeUpdateThread(this).start();
    }

    public void startWakeThread() {
        new WakeUpThread(this).start();
    }
    
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_title_set) {
			startActivity(new Intent(this, SelectMusicActivity.class));
		}
		if (v.getId() == R.id.btn_title_back) {
			finish();
		}

		// Zeroing sleepStartTime also makes a running SleepTimeUpdateThread exit at its next
		// one-minute check.
		if (v.getId() == R.id.btn_woxingle) {
			// 停止计时
			AlertSoundController.sleepStartTime = 0;
			// 重置声音
			AlertSoundController.alertPlayer.reset();
			// 标志位置1
			AlertSoundController.alertFlag = "1";
			lianaiActivity.sleepState = "false";
			lianaiActivity.sleepStatusView.setText("我睡了");
			Intent awakeIntent = new Intent(this, lianaiActivity.class);
			startActivity(awakeIntent);
			// The signal is sent from a separate thread rather than from this click handler.
			startWakeThread();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initStatusBar();
		setContentView(R.layout.activity_set);
		app = (DemoApplication) getApplication();

        startUpdateThread();
		setButton = (Button) this.findViewById(R.id.btn_title_set);

		backLayout = (RelativeLayout) this.findViewById(R.id.btn_title_back);

		sleptButton = (Button) this.findViewById(R.id.btn_woxingle);

		sleepTimeView = (TextView) this.findViewById(R.id.tv_i_sleep_time);

		setButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		sleptButton.setOnClickListener(this);

		long sleepTime = System.currentTimeMillis() - AlertSoundController.sleepStartTime;
		// Milliseconds become whole minutes by integer division. For example, 150000 ms gives 150
		// s and then 2 minutes, since the remainder is dropped.
		sleepTime = sleepTime / 1000 / 60;
		sleepTimeView.setText("您已经睡了" + sleepTime + "分钟了");

        // This delayed message is one extra refresh after the first minute, on top of the ones the
        // update thread sends.
        refreshHandler.sendEmptyMessageDelayed(0, 60 * 1000);

        if (AlertSoundController.musicPath == null || AlertSoundController.musicPath.equals("")) {
			Intent setMusicIntent = new Intent(this, SelectMusicActivity.class);
			// A negative request code means no result is delivered back, so this acts like a plain
			// start of the music picker.
			startActivityForResult(setMusicIntent, -1);
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 每分钟刷新一次已经睡了多少分钟 */
	static class SleepTimeHandler extends Handler {
		private final ShowWakeUpPictureActivity activity;

		SleepTimeHandler(ShowWakeUpPictureActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			long sleepTime = (System.currentTimeMillis() - AlertSoundController.sleepStartTime) / 1000 / 60;
			activity.sleepTimeView.setText("您已经睡了" + sleepTime + "分钟了");
		}
	}

	/** 睡着时每过一分钟通知 refreshHandler，醒来或离开界面后停止 */
	static class SleepTimeUpdateThread extends Thread {
		private final ShowWakeUpPictureActivity activity;

		SleepTimeUpdateThread(ShowWakeUpPictureActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			try {
				while (true) {
					// The thread sleeps before checking, so after waking or leaving the screen it
					// may still run for up to a minute before it exits.
					Thread.sleep(60 * 1000);
					if (AlertSoundController.sleepStartTime == 0 || activity.isFinishing()) {
						return;
					}
					activity.refreshHandler.sendEmptyMessage(0);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/** 告诉对方我醒了 */
	static class WakeUpThread extends Thread {
		/**
		 * The activity argument is not kept; the thread only needs the static sendSignal.
		 */
		WakeUpThread(ShowWakeUpPictureActivity activity) {
		}

		@Override
		public void run() {
			lianaiActivity.sendSignal("xingle", "我醒了");
		}
	}

}
