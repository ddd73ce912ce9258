/*
 * Shows a profile page with status, age, height, name and weight fields, a delete control, a
 * header and a grid of posts. Loading and grid or delete clicks are delegated through nested
 * CirclePage.Job and CirclePage.On subclasses to one CircleProfile created lazily by profile().
 * The posts are kept in the static friendItems list, which Activity_Friends_detailed_secret3 reads
 * by index.
 */
package com.elvato.friends.friend;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Activity_Friends_mimihudong extends Activity {
	/**
	 * Static and shared across activities; Activity_Friends_detailed_secret3 indexes it with its
	 * "arg2" extra, so that index must match this list's contents.
	 */
	public static List friendItems;
	DemoApplication app;
	TextView nameView;
	TextView statusView;
	TextView ageView;
	TextView heightView;
	TextView weightView;
	RelativeLayout deleteLayout;
	RelativeLayout headerLayout;
	GridView gridView;
	File cacheDir;

	Handler handler = new Handler();

	static {
		friendItems = new ArrayList();
	}
	
	private void setupStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(params);
		}
		StatusBarHelper statusBarHelper = new StatusBarHelper(this);
		statusBarHelper.setTintEnabled(true);
		statusBarHelper.setStatusBarColor(Color.TRANSPARENT);
		statusBarHelper.setBackground(getResources().getDrawable(
				R.drawable.daohang));
	}

	/**
	 * Starts a LOAD job on a new RefreshTask thread and returns before the data arrives.
	 */
	public void refreshData() {
		RefreshTask task = new RefreshTask(this);
		task.start();
	}

	public void loadFriendDetail(int position) {
		LoadDetailTask task = new LoadDetailTask(this, position);
		task.start();
	}

	/**
	 * Starts an INFO job through LoadPersonalInfoTask on its own thread.
	 */
	public void refreshPersonalInfo() {
		LoadPersonalInfoTask task = new LoadPersonalInfoTask(this);
		task.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setupStatusBar();
		setContentView(R.layout.activity_friends_hudongmm);
		this.app = ((DemoApplication) getApplication());
		this.statusView = ((TextView) findViewById(R.id.mimizhuangtai));
		this.ageView = ((TextView) findViewById(R.id.miminianling));
		this.heightView = ((TextView) findViewById(R.id.mimishengao));
		this.nameView = ((TextView) findViewById(R.id.mimimingzi));
		this.weightView = ((TextView) findViewById(R.id.mimitizhong));
		this.deleteLayout = ((RelativeLayout) findViewById(R.id.tvshanchu));
		this.headerLayout = ((RelativeLayout) findViewById(R.id.gerentouimageView));
		// The refresh starts before the grid and listeners below are set up, since the job runs on
		// its own thread.
		refreshData();

		cacheDir = new File(Environment.getExternalStorageDirectory(),
				"cache_c");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
			cacheDir.setReadable(true, true);
		}

		this.headerLayout.setOnClickListener(new MimiProfileHeaderClickListener(this));

		this.gridView = ((GridView) findViewById(R.id.gridview));
		this.gridView.setOnItemClickListener(new ItemClickListener(this));

		this.deleteLayout.setOnClickListener(new DeleteClickListener(this));

	}

	/**
	 * On first launch onResume follows onCreate, so a fresh start begins two refresh jobs; later
	 * resumes begin one each.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshData();
	}

	// 以下内部类把加载与点击交给 CircleProfile（个人页、互动页共用的做法）。
	CircleProfile profile;

	/**
	 * Built on first use, with friendItems, the current user and Activity_Friends_detailed_secret3
	 * as the class to open; later calls return the same instance.
	 */
	CircleProfile profile() {
		if (profile == null) profile = new CircleProfile(this, friendItems, "1", Activity_Friends_detailed_secret3.class, app.getCurrentUser(), true);
		return profile;
	}

	static class RefreshTask extends CirclePage.Job {
		RefreshTask(Activity_Friends_mimihudong a) {
			super(a.profile(), CircleProfile.LOAD);
		}
	}

	static class LoadDetailTask extends CirclePage.Job {
		LoadDetailTask(Activity_Friends_mimihudong a, int position) {
			super(a.profile(), CircleProfile.POSTS);
		}
	}

	static class LoadPersonalInfoTask extends CirclePage.Job {
		LoadPersonalInfoTask(Activity_Friends_mimihudong a) {
			super(a.profile(), CircleProfile.INFO);
		}
	}

	static class MimiProfileHeaderClickListener implements View.OnClickListener {
		final Activity_Friends_mimihudong a;

		MimiProfileHeaderClickListener(Activity_Friends_mimihudong a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			// Opens Activity_Friends_sheding without extras.
			a.startActivity(new Intent(a, Activity_Friends_sheding.class));
		}
	}

	/**
	 * Grid item clicks use the OPEN action and the delete control uses CLEAR, both on the shared
	 * CircleProfile.
	 */
	static class ItemClickListener extends CirclePage.On {
		ItemClickListener(Activity_Friends_mimihudong a) {
			super(a.profile(), CircleProfile.OPEN);
		}
	}

	static class DeleteClickListener extends CirclePage.On {
		DeleteClickListener(Activity_Friends_mimihudong a) {
			super(a.profile(), CircleProfile.CLEAR);
		}
	}
}
