/*
 * Shows a profile page with a grid and hands loading and the delete action to one lazily created
 * CircleProfile. onCreate binds the views, starts the LOAD job, makes sure the cache_c folder
 * exists, and wires the head area to the settings screen and grid taps to the detail screen.
 * onResume starts the LOAD job again, and since it also runs after onCreate, a fresh start
 * launches that job twice. The nested Job and On subclasses only pick which CircleProfile action
 * (LOAD, POSTS, INFO or CLEAR) they bind to the shared profile.
 */
package com.elvato.friends.friend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Activity_Friends_pyhudong extends Activity {

	GridView gridView;
	TextView heightTextView;
	TextView weightTextView;
	TextView statusTextView;
	TextView ageTextView;
	TextView nameTextView;

	RelativeLayout deleteLayout;

	RelativeLayout headLayout;
	Handler handler = new Handler();
	/**
	 * Static and public: one list shared by every instance in the process and handed to
	 * CircleProfile.
	 */
	public static List friendList = new ArrayList();
	File cacheDir;

	DemoApplication app;

	private void initStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams attributes = window.getAttributes();
			attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(attributes);
		}
		// set bar's color
		StatusBarHelper mhelper = new StatusBarHelper(this);
		mhelper.setTranslucent(true);
		mhelper.setColor(Color.TRANSPARENT);
		mhelper.setDrawable(getResources().getDrawable(R.drawable.daohang));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initStatusBar();
		setContentView(R.layout.activity_friends_hudongpy);

		app = (DemoApplication) getApplication();
		statusTextView = (TextView) findViewById(R.id.mimizhuangtai);
		ageTextView = (TextView) findViewById(R.id.miminianling);
		heightTextView = (TextView) findViewById(R.id.mimishengao);
		nameTextView = (TextView) findViewById(R.id.mimimingzi);
		weightTextView = (TextView) findViewById(R.id.mimitizhong);
		deleteLayout = (RelativeLayout) findViewById(R.id.tvshanchup);
		headLayout = (RelativeLayout) findViewById(R.id.gerentouimageView);

		// app has to be set before this call, because profile() reads the current user from it.
		loadProfile();
		cacheDir = new File(Environment.getExternalStorageDirectory(),"cache_c");	//缓存文件夹
		//目录不存在则新建，并设置所有者可读
		if(!cacheDir.exists()) {    
		    cacheDir.mkdirs();      
		    cacheDir.setReadable(true, true);  
		}
		
		headLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Activity_Friends_pyhudong.this,
						Activity_Friends_sheding.class);
				startActivity(intent);
			}
		});

		gridView = (GridView) findViewById(R.id.gridview);
		
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Cells tagged "0" do nothing; any other tag is passed on as "mimiphone" together
				// with the cell position. A cell with a null tag would throw here.
				if (!view.getTag().equals("0")) {
					Intent intent = new Intent(Activity_Friends_pyhudong.this,
							Activity_Friends_hudongpyn.class);
					intent.putExtra("mimiphone", view.getTag().toString());
					intent.putExtra("mimiposition", position);
					startActivity(intent);
				}
			}
		});
		
		deleteLayout.setOnClickListener(new PyhudongDeleteListener(this));

	}

	public void loadProfile() {
		LoadProfileThread loadProfileThread = new LoadProfileThread(this);
		loadProfileThread.start();
	}

	public void loadFriend(int status) {
		LoadFriendThread loadFriendThread = new LoadFriendThread(this, status);
		loadFriendThread.start();
	}

	public void loadDetails() {
		LoadDetailsThread loadDetailsThread = new LoadDetailsThread(this);
		loadDetailsThread.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadProfile();
	}

	// 以下内部类把加载与点击交给 CircleProfile（个人页、互动页共用的做法）。
	CircleProfile profile;

	/**
	 * Made on first use and then reused, so the load jobs and the delete listener all act on the
	 * same instance and the same friendList.
	 */
	CircleProfile profile() {
		if (profile == null) profile = new CircleProfile(this, friendList, "0", Activity_Friends_detailed_FriendCircle2.class, app.getCurrentUser(), true);
		return profile;
	}

	static class LoadProfileThread extends CirclePage.Job {
		LoadProfileThread(Activity_Friends_pyhudong a) {
			super(a.profile(), CircleProfile.LOAD);
		}
	}

	static class LoadFriendThread extends CirclePage.Job {
		LoadFriendThread(Activity_Friends_pyhudong a, int status) {
			super(a.profile(), CircleProfile.POSTS);
		}
	}

	static class LoadDetailsThread extends CirclePage.Job {
		LoadDetailsThread(Activity_Friends_pyhudong a) {
			super(a.profile(), CircleProfile.INFO);
		}
	}

	/**
	 * Click listener bound to the CLEAR action of the shared profile.
	 */
	static class PyhudongDeleteListener extends CirclePage.On {
		PyhudongDeleteListener(Activity_Friends_pyhudong a) {
			super(a.profile(), CircleProfile.CLEAR);
		}
	}
}
