/*
 * Shows another user's secret profile page with an add-friend action. onCreate reads "arg2", binds
 * views, and starts three CirclePage.Job threads for HEAD, INFO and POSTS on one lazily built
 * CircleProfile, then wires the settings, header and grid listeners. The settings row asks for a
 * remark, stores it in remark and calls addFriend with the profile's uid. addFriend rejects self
 * and existing contacts, shows progressDialog, and starts two threads: one sends the chat-SDK
 * request and dismisses the dialog, the other saves the remark to the server.
 */
package com.elvato.friends.friend;

import android.graphics.Color;
import android.view.View;
import com.elvato.friends.kongjian.MylistView_FriendCircle;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import android.widget.EditText;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Activity_Friends_personal2 extends Activity{
	TextView statusView;
	TextView ageView;
	TextView heightView;
	TextView nameView;
	TextView weightView;
	DemoApplication app;
	GridView gridView;
	Handler handler=new Handler();
	/**
	 * Static list shared by all instances of this page and by the CircleProfile built in
	 * profile().
	 */
	public static List friendList=new ArrayList();
	File cacheDir;
	RelativeLayout headLayout;
	RelativeLayout settingsLayout;
	ImageView avatarView;
	ImageView genderView;
	Intent intent;
	int position;
	String personalInfo;
	String serverHost;
	String telNumber;
	String[] infoParts;
	/**
	 * Created by addFriend and dismissed by SendFriendRequestRunnable, so it must be assigned
	 * before that thread starts.
	 */
	ProgressDialog progressDialog;
	/**
	 * 根据图片地址加载头像
	 */
	final void loadAvatar(ImageView avatarView, String url) {
		 new Personal2AvatarLoadTask(this, avatarView).execute(new String[]{url});
	}
	
	/**
	 * Runs on the UI thread. It returns early when the username equals the chat SDK's current
	 * user, or when it is already a key in DemoApplication's user info map; no thread starts in
	 * either case.
	 */
	final void addFriend(final String username) {
		if (EMChatManager.getInstance().getCurrentUser().equals(username)) {
			String returnMsg = getResources().getString(R.string.not_add_myself);
			new AlertDialog.Builder(this).setMessage(returnMsg).show();
			return;
		}

		if (DemoApplication.getInstance().getUserInfo().containsKey(username)) {
			Toast.makeText(this, getResources().getString(R.string.This_user_is_already_your_friend), Toast.LENGTH_SHORT).show();
			return;
		}
		
		progressDialog = new ProgressDialog(this);
		String stri = getResources().getString(R.string.Is_sending_a_request);
		progressDialog.setMessage(stri);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	
		// The two threads run in no fixed order. Only the request thread reports back or closes
		// the dialog; the remark save gives no feedback.
		new Thread(new SendFriendRequestRunnable(this, username)).start();
		new Thread(new SetFriendRemarkRunnable(this, username)).start();
	}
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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setupStatusBar();
		setContentView(R.layout.activity_friends_gerentoumimi);
		app=(DemoApplication) getApplication();
		intent=getIntent();
		app=(DemoApplication) getApplication();
		serverHost=app.getServerHost();
		telNumber=app.getCurrentUser();
		Bundle bundle=intent.getExtras();
		// "arg2" must be present as a decimal string, or onCreate throws.
		position=Integer.parseInt(bundle.getString("arg2"));
		
		settingsLayout=(RelativeLayout) findViewById(R.id.TextViewgerentou4);
		avatarView=(ImageView) findViewById(R.id.mimitouxiang);
		statusView=(TextView) findViewById(R.id.mimizhuangtai);
		ageView=(TextView) findViewById(R.id.miminianling);
		heightView=(TextView) findViewById(R.id.mimishengao);
		nameView=(TextView) findViewById(R.id.mimimingzi);
		weightView=(TextView) findViewById(R.id.mimitizhong);
		headLayout=(RelativeLayout) findViewById(R.id.gerentouimageView);
		avatarView=(ImageView) findViewById(R.id.mimitouxiang);
		genderView=(ImageView) findViewById(R.id.mimixingbie);
		// The head, info and posts jobs each run on their own thread, so they can finish in any
		// order. The first job's constructor builds the shared profile.
		loadSecretHead();
		loadPersonalInfo();
		
		new Personal2LoadThread(this).start();

		settingsLayout.setOnClickListener(new Personal2SettingsClickListener(this));
		headLayout.setOnClickListener(new Personal2HeadClickListener(this));
		cacheDir=new File(Environment.getExternalStorageDirectory(),"cache_c");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
			cacheDir.setReadable(true,true);
		}
		gridView=(GridView) findViewById(R.id.gridview);
		gridView.setOnItemClickListener(new Personal2GridItemClickListener(this));
		gridView.setOnItemLongClickListener(new Personal2GridItemLongClickListener(this));
	}
	public void loadSecretHead(){
		new Personal2HeadLoadThread(this).start();
	}
	public void loadPersonalInfo() {
		new Personal2InfoLoadThread(this).start();
	}
	

	// 以下内部类把加载与点击交给 CircleProfile（个人页、互动页共用的做法）。
	CircleProfile profile;

	CircleProfile profile() {
		// The owner comes from CircleProfile.owner over MimiFragment.friendData. It is read once,
		// when the profile is first built.
		if (profile == null) profile = new CircleProfile(this, friendList, "1", Activity_Friends_detailed_secret1.class, CircleProfile.owner(this, MimiFragment.friendData), false);
		return profile;
	}

	static class Personal2HeadLoadThread extends CirclePage.Job {
		Personal2HeadLoadThread(Activity_Friends_personal2 a) {
			super(a.profile(), CircleProfile.HEAD);
		}
	}

	static class Personal2InfoLoadThread extends CirclePage.Job {
		Personal2InfoLoadThread(Activity_Friends_personal2 a) {
			super(a.profile(), CircleProfile.INFO);
		}
	}

	static class Personal2LoadThread extends CirclePage.Job {
		Personal2LoadThread(Activity_Friends_personal2 a) {
			super(a.profile(), CircleProfile.POSTS);
		}
	}

	static class Personal2AvatarLoadTask extends MylistView_FriendCircle.LoadImageTask {
		Personal2AvatarLoadTask(Activity_Friends_personal2 a, ImageView view) {
			super(a, view);
		}
	}

	static class Personal2HeadClickListener extends CirclePage.On {
		Personal2HeadClickListener(Activity_Friends_personal2 a) {
			super(a.profile(), CircleProfile.CHAT);
		}
	}

	static class Personal2GridItemClickListener extends CirclePage.On {
		Personal2GridItemClickListener(Activity_Friends_personal2 a) {
			super(a.profile(), CircleProfile.OPEN);
		}
	}

	static class Personal2GridItemLongClickListener extends CirclePage.On {
		Personal2GridItemLongClickListener(Activity_Friends_personal2 a) {
			super(a.profile(), CircleProfile.DELETE);
		}
	}

	/**
	 * Written on the UI thread by the settings dialog, then read by both worker threads that
	 * addFriend starts afterwards.
	 */
	String remark;

	/** 设置一行：填备注，加为好友 */
	static class Personal2SettingsClickListener implements View.OnClickListener {
		final Activity_Friends_personal2 a;

		Personal2SettingsClickListener(Activity_Friends_personal2 a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			final EditText input = new EditText(a);
			input.setHint("备注");
			// A null listener on the cancel button just closes the dialog.
			new AlertDialog.Builder(a).setTitle("加为好友").setView(input).setPositiveButton("添加", (d, w) -> {
				a.remark = input.getText().toString();
				// The target is the profile's uid, not the phone number used for the server-side
				// remark.
				a.addFriend(a.profile().uid);
			}).setNegativeButton("取消", null).show();
		}
	}

	/** 向对方发好友请求（聊天 SDK），理由带上备注 */
	static class SendFriendRequestRunnable implements Runnable {
		final Activity_Friends_personal2 a;
		final String username;

		SendFriendRequestRunnable(Activity_Friends_personal2 a, String username) {
			this.a = a;
			this.username = username;
		}

		@Override
		public void run() {
			String message;
			try {
				// A null or empty remark is replaced by a default greeting, so the request always
				// carries some reason text.
				EMContactManager.getInstance().addContact(username, a.remark == null || a.remark.length() == 0 ? "加个好友吧" : a.remark);
				message = "发送请求成功，等待对方验证";
			} catch (Exception e) {
				// A failed request still reaches the UI block below, so the dialog is always
				// dismissed and the error text shown.
				message = "请求添加好友失败：" + e.getMessage();
			}
			final String text = message;
			a.runOnUiThread(() -> {
				a.progressDialog.dismiss();
				Toast.makeText(a, text, Toast.LENGTH_SHORT).show();
			});
		}
	}

	/** 把备注存到服务器 */
	static class SetFriendRemarkRunnable extends SendFriendRequestRunnable {
		SetFriendRemarkRunnable(Activity_Friends_personal2 a, String username) {
			super(a, username);
		}

		@Override
		public void run() {
			// Posts only when the remark is non-empty. It sends the current user's number, the
			// profile's phone and the remark as form fields.
			if (a.remark != null && a.remark.length() > 0) {
				a.profile().helper.post(DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/addremarks_servlet",
						"telnumber", a.telNumber, "friendsPhone", a.profile().phone, "remarks", a.remark);
			}
		}
	}
}
