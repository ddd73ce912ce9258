package com.elvato.yuanlaiai.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;

/**
 * Static instructions screen whose only control is the title back button.
 */
public class Activity_YuanLaiAi_instructions extends Activity {
	RelativeLayout titleBack;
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The status bar is configured before setContentView, the same as in the other screens of
		// this package.
		initStatusBar();
		this.setContentView(R.layout.activity_instructions);
		titleBack = (RelativeLayout) findViewById(R.id.title_bt);
		titleBack.setOnClickListener(new TitleBackClickListener(this));
	}

	static class TitleBackClickListener extends Activity_YuanLaiAi_MainInterface.MainBackClickListener {
		TitleBackClickListener(Activity_YuanLaiAi_instructions activity) {
			super(activity);
		}
	}
}
