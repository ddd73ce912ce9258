/*
 * Shows the "miss you" screen with three buttons, each wired to its own listener. Back reuses
 * AutographbookActivity's listener. The settings button opens SelectMusicActivity2 to choose the
 * "miss you" sound. The "miss you" button sends the "xiangnile" signal through
 * lianaiActivity.sendSignal and confirms with a toast.
 */
package com.elvato.yuanlaiaiapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;

public class ShowWakeUpPictureActivity2 extends Activity {

	Button setButton, missYouButton;
	RelativeLayout backLayout;

	private void initStatusBar() {
		// FLAG_TRANSLUCENT_STATUS is only available from API 19 (KitKat); earlier versions get
		// only the StatusBarHelper tint.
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
		super.onCreate(savedInstanceState);
		// The title feature must be removed before setContentView, because the framework rejects
		// feature requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initStatusBar();
		setContentView(R.layout.activity_set_xiang);
		backLayout = (RelativeLayout) this.findViewById(R.id.btn_title_back);
		setButton = (Button) this.findViewById(R.id.btn_title_set);
		missYouButton = (Button) this.findViewById(R.id.btn_missyou);
		backLayout.setOnClickListener(new BackClickListener4(this));
		setButton.setOnClickListener(new SetClickListener(this));
		missYouButton.setOnClickListener(new MissYouClickListener(this));

	}

	/**
	 * This only passes the activity on to AutographbookActivity.BackClickListener, which supplies
	 * the click behaviour.
	 */
	static class BackClickListener4 extends AutographbookActivity.BackClickListener {
		BackClickListener4(Activity activity) {
			super(activity);
		}
	}

	/** 选"想你了"的声音 */
	static class SetClickListener implements View.OnClickListener {
		private final Activity activity;

		SetClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, SelectMusicActivity2.class));
		}
	}

	/** 告诉对方我想你了 */
	static class MissYouClickListener implements View.OnClickListener {
		private final Activity activity;

		MissYouClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The signal is sent directly on the UI thread inside the click, and the toast follows
			// once sendSignal returns.
			lianaiActivity.sendSignal("xiangnile", "想你了");
			Toast.makeText(activity, "已告诉TA你想TA了", Toast.LENGTH_SHORT).show();
		}
	}

}
