/*
 * Shows a friend-circle page whose owner comes from CircleProfile.owner over
 * FriendCircleHelper.circleItems. onCreate binds the header views, starts Personal1LoadThread, and
 * wires header and grid listeners. Each of these is a CirclePage.Job or CirclePage.On bound to one
 * CircleProfile action. profile() builds that CircleProfile lazily with friendList, type "0" and
 * Activity_Friends_detailed_FriendCircle1. The load thread's constructor runs on the main thread
 * and creates it first, so the listeners attached afterwards share the same instance.
 */
package com.elvato.friends.friend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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

public class Activity_Friends_personal1 extends Activity{
	TextView statusView;
	TextView ageView;
	TextView heightView;
	TextView nameView;
	TextView weightView;
	DemoApplication app;
	GridView gridView;
	Handler handler=new Handler();
	/**
	 * Static, so it is shared by every instance of this page and by its CircleProfile across the
	 * process.
	 */
	public static List friendList=new ArrayList();
	File cacheDir;
	RelativeLayout headLayout;
	Intent intent;
	int position;
	private void setupStatusBar() {
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			Window window = getWindow();
			WindowManager.LayoutParams attributes = window.getAttributes();
			attributes.flags|=WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(attributes);
		}
		StatusBarHelper helper=new StatusBarHelper(this);
		helper.setTintEnabled(true);
		helper.setTintColor(Color.TRANSPARENT);
		helper.setTintDrawable(this.getResources().getDrawable(R.drawable.daohang));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setupStatusBar();
		setContentView(R.layout.activity_friends_gerentoupy);
		app=(DemoApplication) getApplication();
		intent=getIntent();
		Bundle bundle=intent.getExtras();
		// The launching intent must carry "arg2" as a decimal string. A missing bundle or extra,
		// or non-numeric text, makes onCreate throw.
		position=Integer.parseInt(bundle.getString("arg2"));
		
		statusView=(TextView) findViewById(R.id.mimizhuangtai);
		ageView=(TextView) findViewById(R.id.miminianling);
		heightView=(TextView) findViewById(R.id.mimishengao);
		nameView=(TextView) findViewById(R.id.mimimingzi);
		weightView=(TextView) findViewById(R.id.mimitizhong);
		headLayout=(RelativeLayout) findViewById(R.id.gerentouimageView);
		loadData();
		
	
		// Creates cache_c on external storage once, readable only by the owner.
		cacheDir=new File(Environment.getExternalStorageDirectory(),"cache_c");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
			cacheDir.setReadable(true,true);
		}
		headLayout.setOnClickListener(new Personal1HeadClickListener(this));
		
		gridView=(GridView) findViewById(R.id.gridview);
		gridView.setOnItemClickListener(new Personal1GridItemClickListener(this));
		gridView.setOnItemLongClickListener(new Personal1GridItemLongClickListener(this));
	}
	/**
	 * Constructing the job calls profile(), so after this call the shared CircleProfile exists for
	 * the listeners below.
	 */
	public void loadData(){
		new Personal1LoadThread(this).start();
	}

	// 以下内部类把加载与点击交给 CircleProfile（个人页、互动页共用的做法）。
	CircleProfile profile;

	CircleProfile profile() {
		// CircleProfile.owner picks the page owner from the shared circleItems data. The result is
		// cached, so later changes to that data do not affect this page.
		if (profile == null) profile = new CircleProfile(this, friendList, "0", Activity_Friends_detailed_FriendCircle1.class, CircleProfile.owner(this, FriendCircleHelper.circleItems), false);
		return profile;
	}

	static class Personal1LoadThread extends CirclePage.Job {
		Personal1LoadThread(Activity_Friends_personal1 a) {
			super(a.profile(), CircleProfile.LOAD);
		}
	}

	static class Personal1HeadClickListener extends CirclePage.On {
		Personal1HeadClickListener(Activity_Friends_personal1 a) {
			super(a.profile(), CircleProfile.CHAT);
		}
	}

	static class Personal1GridItemClickListener extends CirclePage.On {
		Personal1GridItemClickListener(Activity_Friends_personal1 a) {
			super(a.profile(), CircleProfile.OPEN);
		}
	}

	static class Personal1GridItemLongClickListener extends CirclePage.On {
		Personal1GridItemLongClickListener(Activity_Friends_personal1 a) {
			super(a.profile(), CircleProfile.DELETE);
		}
	}
}
