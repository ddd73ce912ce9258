/*
 * Shows the signed-in user's own secret profile page. onCreate binds the views, builds a
 * two-option popup and its listeners, then showLoadingDialog starts PersonalLoadThread, which runs
 * a chain of blocking HTTP posts off the main thread. loadPersonalInfo fetches the header record
 * and posts it to the UI, then calls loadSecretInfo, which posts the posts text and then calls
 * loadSecretHead to fetch the avatar file name and start an image task. Every runnable and grid
 * listener renders or acts through one CircleProfile that profile() builds lazily. Results reach
 * the UI only through handler.
 */
package com.elvato.friends.friend;

import android.content.Intent;
import com.elvato.friends.kongjian.MylistView_FriendCircle;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Activity_Friends_personal extends Activity{
	TextView statusView;
	TextView ageView;
	TextView heightView;
	TextView nameView;
	TextView weightView;
	RelativeLayout avatarContainer;
	ImageView avatarView;
	ImageView genderView;
	String personalInfo;
	Context context;
	DemoApplication app;
	private Handler handler=new Handler();
	ProgressDialog loadingDialog;
	GridView gridView;
	/**
	 * Static, so every instance of this page and the CircleProfile built in profile() share one
	 * list for the life of the process.
	 */
	public static List friendList=new ArrayList();
	File cacheDir;
	String deleteUrl=DemoApplication.server("http://203.0.113.10:8080") + "/AppServers/deletepersonalfriends_servlet";
	RelativeLayout headLayout;
	String[] personalInfoParts;
	TextView popupOptionOne;
	TextView popupOptionTwo;
	PopupWindow popupWindow;
	
	/**
	 * Wraps the URL in a one-element array because the task's execute takes varargs. The task is
	 * MylistView_FriendCircle.LoadImageTask bound to the given view.
	 */
	private void loadAvatar(ImageView avatarView,String url){
		new PersonalAvatarLoadTask(this, avatarView).execute(new String[]{url});
	}
	/**
	 * Must run after findViews and after onCreate has inflated the popup options, or these fields
	 * are null. Each grid listener calls profile() in its constructor, so app must already be set.
	 */
	private void setListeners() {
		
		
		gridView.setOnItemClickListener(new PersonalGridItemClickListener(this));
		avatarContainer.setOnClickListener(new PersonalAvatarClickListener(this));
		gridView.setOnItemLongClickListener(new PersonalGridItemLongClickListener(this));
		
		popupOptionOne.setOnClickListener(new PersonalPopupOptionOneClickListener(this));
		popupOptionTwo.setOnClickListener(new PersonalPopupOptionTwoClickListener(this));
		
	}
	/**
	 * The dialog is cancelable, so the user can close it early, but the load thread keeps running.
	 * The thread dismisses the dialog itself after the whole fetch chain returns.
	 */
	private void showLoadingDialog() {
		loadingDialog=new ProgressDialog(context);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setMessage("正在加载数据，请稍后......");
		loadingDialog.setCancelable(true);
		loadingDialog.show();
		new PersonalLoadThread(this).start();
		
	}
	/**
	 * Reads views from activity_friends_gerentou, so it must follow setContentView.
	 */
	private void findViews() {
		avatarView=(ImageView) findViewById(R.id.mimitouxiang);
		headLayout=(RelativeLayout) findViewById(R.id.TextViewgerentou1);
		statusView=(TextView) findViewById(R.id.mimizhuangtai);
		ageView=(TextView) findViewById(R.id.miminianling);
		heightView=(TextView) findViewById(R.id.mimishengao);
		nameView=(TextView) findViewById(R.id.mimimingzi);
		weightView=(TextView) findViewById(R.id.mimitizhong);
		avatarContainer=(RelativeLayout) findViewById(R.id.gerentouimageView);
		avatarView=(ImageView) findViewById(R.id.mimitouxiang);
		genderView=(ImageView) findViewById(R.id.mimixingbie);
		gridView=(GridView) findViewById(R.id.gridview);
	}
	@SuppressWarnings("deprecation")
	private void setupStatusBar() {
		// The translucent status flag is applied only from KitKat up. The tint helper below runs
		// on every version.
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
		// Window features must be requested before setContentView, otherwise Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setupStatusBar();
		setContentView(R.layout.activity_friends_gerentou);
		context = this;
		app = (DemoApplication) getApplication();
		// The popup layout is inflated with no parent. Its views with ids b and a become option
		// one and option two.
		View viewone = LayoutInflater.from(Activity_Friends_personal.this).inflate(R.layout.activity_geren_xuanzexin, null);
		popupOptionOne=(TextView) viewone.findViewById(R.id.b);
		popupOptionTwo=(TextView) viewone.findViewById(R.id.a);
		
		findViews();
		// Starts the background load before the listeners exist. This is fine because results
		// arrive only through handler posts, which run after onCreate returns.
		showLoadingDialog();
		
		setListeners();
		
		popupWindow = new PopupWindow(viewone, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,false);

		// On older platforms a PopupWindow needs a background to close when the user touches
		// outside it, so the empty drawable is paired with setOutsideTouchable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		
		headLayout.setOnClickListener(new PersonalHeadClickListener(this));
		// The cache_c folder on external storage is created once. setReadable(true,true) grants
		// read access to the owner only.
		cacheDir=new File(Environment.getExternalStorageDirectory(),"cache_c");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
			cacheDir.setReadable(true,true);
		}
		
	}
	/**
	 * Runs on a worker thread. The whole response body is taken as an image file name and appended
	 * under /AppServers/images/ to form the avatar URL. Any failure is printed and swallowed, so
	 * the avatar stays as it was.
	 */
	protected void loadSecretHead() {
		String url=DemoApplication.server("http://203.0.113.10:8080") + "/AppServers/selectSecretHead_servlet";
		HttpPost httpPost=new HttpPost(url);
		String tel=app.getCurrentUser();
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("telnumber", tel));
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			DefaultHttpClient httpClient=new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httpPost);
			String head = EntityUtils.toString(response.getEntity());
			String imageUrl=DemoApplication.server("http://203.0.113.10:8080") + "/AppServers/images/"+head;
			loadAvatar(avatarView, imageUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Passes the raw response body to the UI thread for showPosts, then fetches the avatar. If the
	 * request throws, the avatar fetch is skipped too.
	 */
	protected void loadSecretInfo() {
		String url=DemoApplication.server("http://203.0.113.10:8080") + "/AppServers/personalSecret_servlet";
		HttpPost httpPost=new HttpPost(url);
		String tel=app.getCurrentUser();
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("telnumber", tel));
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			DefaultHttpClient httpClient=new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httpPost);
			String result = EntityUtils.toString(response.getEntity());
			// The result is captured in the runnable rather than in a field, so a later refresh
			// cannot overwrite it before the post runs.
			handler.post(new PersonalSecretInfoRunnable(this, result));
			loadSecretHead();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * The first link in the load chain. A failure here stops the posts and avatar fetches as well.
	 */
	protected void loadPersonalInfo() {
		HttpPost httpPost=new HttpPost(DemoApplication.server("http://203.0.113.10:8080") + "/AppServers/selectSecretpersonal_servlet");
		String tel=app.getCurrentUser();
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("telnumber", tel));
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			DefaultHttpClient httpClient=new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httpPost);
			personalInfo = EntityUtils.toString(response.getEntity());
			// With a limit of 6 the split yields at most six parts, and the last part keeps any
			// further pipes. For example, "a|b|c|d|e|f|g" gives a, b, c, d, e and "f|g". A body
			// with no pipe gives one part.
			personalInfoParts=personalInfo.split("\\|",6);
			// personalInfoParts is written on this worker thread and read on the UI thread by
			// PersonalInfoRunnable. The handler post orders the write before the read.
			handler.post(new PersonalInfoRunnable(this));
			loadSecretInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reloads only the posts and the avatar. The header info is not fetched again and no dialog is
	 * involved.
	 */
	public void refreshData(){
		new PersonalRefreshThread(this).start();
	}

	// 以下内部类把加载与点击交给 CircleProfile（个人页、互动页共用的做法）。
	CircleProfile profile;

	/**
	 * Built on first use and then reused. Every caller is on the main thread: the listener
	 * constructors in onCreate and the runnables posted through handler. Because of this there is
	 * only ever one instance.
	 */
	CircleProfile profile() {
		if (profile == null) profile = new CircleProfile(this, friendList, "1", Activity_Friends_detailed_secret2.class, app.getCurrentUser(), false);
		return profile;
	}

	/** 取头部资料，再依次取动态与头像（见 loadPersonalInfo），完后关掉等待框 */
	static class PersonalLoadThread extends Thread {
		final Activity_Friends_personal a;

		PersonalLoadThread(Activity_Friends_personal a) {
			this.a = a;
		}

		@Override
		public void run() {
			a.loadPersonalInfo();
			// Posted after loadPersonalInfo returns, whether or not it failed, because each loader
			// catches its own exceptions.
			a.handler.post(() -> a.loadingDialog.dismiss());
		}
	}

	/**
	 * Reuses the activity reference from PersonalLoadThread. run is replaced, so a refresh neither
	 * refetches the header nor touches loadingDialog.
	 */
	static class PersonalRefreshThread extends PersonalLoadThread {
		PersonalRefreshThread(Activity_Friends_personal a) {
			super(a);
		}

		@Override
		public void run() {
			a.loadSecretInfo();
		}
	}

	static class PersonalInfoRunnable implements Runnable {
		final Activity_Friends_personal a;

		PersonalInfoRunnable(Activity_Friends_personal a) {
			this.a = a;
		}

		@Override
		public void run() {
			// Hands the pipe-split header fields to the shared profile. This must run on the UI
			// thread, which is why it is posted through handler.
			a.profile().showInfo(a.personalInfoParts);
		}
	}

	/**
	 * Extends PersonalInfoRunnable only to reuse its activity field. run is replaced entirely.
	 */
	static class PersonalSecretInfoRunnable extends PersonalInfoRunnable {
		final String result;

		PersonalSecretInfoRunnable(Activity_Friends_personal a, String result) {
			super(a);
			this.result = result;
		}

		@Override
		public void run() {
			a.profile().showPosts(result);
		}
	}

	static class PersonalAvatarLoadTask extends MylistView_FriendCircle.LoadImageTask {
		PersonalAvatarLoadTask(Activity_Friends_personal a, ImageView view) {
			super(a, view);
		}
	}

	static class PersonalGridItemClickListener extends CirclePage.On {
		PersonalGridItemClickListener(Activity_Friends_personal a) {
			// profile() is called at construction, so the shared profile exists before any tap.
			// The action constant decides what CirclePage.On does.
			super(a.profile(), CircleProfile.OPEN);
		}
	}

	static class PersonalGridItemLongClickListener extends CirclePage.On {
		PersonalGridItemLongClickListener(Activity_Friends_personal a) {
			super(a.profile(), CircleProfile.DELETE);
		}
	}

	/** 点头像：重新加载 */
	static class PersonalAvatarClickListener implements View.OnClickListener {
		final Activity_Friends_personal a;

		PersonalAvatarClickListener(Activity_Friends_personal a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			a.refreshData();
		}
	}

	/** 头部一行：弹出两个选项 */
	static class PersonalHeadClickListener extends PersonalAvatarClickListener {
		PersonalHeadClickListener(Activity_Friends_personal a) {
			super(a);
		}

		@Override
		public void onClick(View v) {
			// Anchors the popup just below the tapped header row.
			a.popupWindow.showAsDropDown(v);
		}
	}

	/** 选项：发秘密 */
	static class PersonalPopupOptionOneClickListener extends PersonalAvatarClickListener {
		PersonalPopupOptionOneClickListener(Activity_Friends_personal a) {
			super(a);
		}

		@Override
		public void onClick(View v) {
			// Closes the popup first so it does not stay attached to this window after the next
			// screen opens.
			a.popupWindow.dismiss();
			// "str1" set to "2" makes the publish screen retitle itself and pass that type on to
			// its second step.
			a.startActivity(new Intent(a, Activity_Friends_publish_frist.class).putExtra("str1", "2"));
		}
	}

	/** 选项：秘密互动 */
	static class PersonalPopupOptionTwoClickListener extends PersonalAvatarClickListener {
		PersonalPopupOptionTwoClickListener(Activity_Friends_personal a) {
			super(a);
		}

		@Override
		public void onClick(View v) {
			a.popupWindow.dismiss();
			a.startActivity(new Intent(a, Activity_Friends_mimihudong.class));
		}
	}
}
