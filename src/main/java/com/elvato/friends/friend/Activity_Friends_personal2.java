package com.elvato.friends.friend;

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
	public static List friendList=new ArrayList();
	File cacheDir;
	RelativeLayout headLayout;
	RelativeLayout settingsLayout;
	ImageView avatarView;
	ImageView genderView;
	Intent intent;
	int position;
	String personalInfo;
	String userSecret;
	String telNumber;
	String[] infoParts;
	ProgressDialog progressDialog;
	/**
	 * 根据图片地址加载头像
	 */
	final void loadAvatar(ImageView avatarView, String url) {
		 new Personal2AvatarLoadTask(this, avatarView).execute(new String[]{url});
	}
	
	final void addFriend(final String username) {
		if (DemoApplication.getInstance().getPassword().equals(username)) {
			String returnMsg = getResources().getString(R.string.not_add_myself);
			startActivity(new Intent(this, AlertDialog.class).putExtra("msg", returnMsg));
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
		helper.setTintColor(0);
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
		userSecret=app.getServerHost();
		telNumber=app.getCurrentUser();
		Bundle bundle=intent.getExtras();
		String postion2=bundle.getString("arg2");
		position=Integer.parseInt(postion2);
		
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
	
}
