/*
 * Shows the profile page of the user named by the "user_id" extra, in one of two layouts picked by
 * the "biaoshi" extra. Mode "1" adds a camera button and an edit entry, and mode "2" adds a remark
 * popup. onCreate binds the views, shows the cached head photo from "headpath" and fills the
 * fields from the "user_info" preferences, then starts AlbumLoadTask. That task fetches the
 * profile and album, writes the profile back into "user_info" and redisplays it, saves the user
 * locally, downloads the head photo and fills the photo grid. Album and camera results come back
 * through onActivityResult and go on to ClipPictureActivity4 with a file path, and grid taps open
 * BrowseThePhotoAlbumActivity.
 */
package com.elvato.yuanlaiaiapp.personalinformation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.data.model.UserInfo;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.elvato.chatuidemo.DemoApplication;
import com.elvato.data.db.AppSettings;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.activity.ClipPictureActivity4;
import com.elvato.yuanlaiaiapp.activity.MainActivity;
import com.elvato.yuanlaiaiapp.utils.BitmapDrawableHelper;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.net.http.ServletClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息——个人界面
 */
public class Activity_PersonalInformation_PersonalPage extends Activity {

	/**
	 * Last values read from "user_info" by loadUserInfoFromPrefs; each starts empty and is
	 * overwritten on every call.
	 */
	String sex = "";
	String age = "";
	String starSign = "";
	String nickname = "";
	String height = "";
	String datingPurpose = "";
	String signature = "";
	String dataHeight = "";
	String dataWeight = "";
	String dataState = "";
	String emotionalState = "";
	String hobby = "";
	String highSchool = "";
	String birth = "";
	String placeholder = "null";
	com.elvato.yuanlaiaiapp.domain.User chatUser = null;
	/**
	 * Cleared and refilled in place by AlbumLoadTask, which hands this same list object to a new
	 * PhotoAdapter and copies it into the browse intent.
	 */
	List pictureList = new ArrayList();// 图片的集合
	private List photoList = new ArrayList();// 图片的集合
	List selectedPictures = new ArrayList();// 选择过后的图片list
	ArrayList pictureItems = new ArrayList();// 相册照片
	/**
	 * Set in pixels by readScreenMetrics and forwarded to BrowseThePhotoAlbumActivity as the
	 * "screenWidth" extra.
	 */
	public int screenWidth = 0;// 当前屏幕的宽
	public int screenHeight = 0;// 当前屏幕的高
	/**
	 * Set true in onCreate when there is an active, available network; it only decides whether the
	 * progress dialog is shown, and the load task starts either way.
	 */
	private boolean networkAvailable = false;// 网络是否可用

	ImageView headPhotoView;// 头像图片
	private ImageView recentVisitView;// 最近来访
	ImageView sexIcon;// 性别
	TextView nicknameView;// 昵称
	TextView datingPurposeView;// 社交目的
	TextView heightView;// 身高
	TextView emotionalStateView;// 感情状态
	TextView hobbyView;// 爱好和学校
	TextView signatureView;// 个性签名
	TextView ageView;// 年龄
	TextView starView;// 星座
	private TextView onlineTimeView;// 在线时长
	private TextView onlineStatusView;
	private TextView levelView;// 等级
	TextView appearanceView;// 基本外貌
	TextView birthView;// 出生地
	/**
	 * Gets the head photo as its background both in onCreate and in HeadPhotoDownloadCallback.
	 */
	RelativeLayout headerLayout;// 头像的布局
	private RelativeLayout backLayout;// 返回的按钮
	/**
	 * albumLayout1 holds the grid shown in mode "2", and albumLayout2 holds the grid and camera
	 * button shown in mode "1".
	 */
	private RelativeLayout albumLayout1;// 相册布局
	private RelativeLayout albumLayout2;// 相册布局

	String serverHost;// 服务器地址
	/**
	 * The "user_id" extra; every profile load, local user lookup, edit intent and remark intent is
	 * keyed by it.
	 */
	String intentUserId;

	DemoApplication app;
	/**
	 * The "yuanlaiai" preferences, used here for the "headpath" entry that onCreate reads and
	 * HeadPhotoDownloadCallback writes.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * Shown in onCreate only when the network is up, and dismissed by AlbumLoadTask when it
	 * finishes, whether or not the load succeeded.
	 */
	ProgressDialog progressDialog;// 进度条
	private RequestQueue requestQueue;

	GridView photoGridView;// 个人相册
	private Button takePhotoButton;// 拍照功能

	Context context;
	/**
	 * The cache_c folder under external storage, shared with BrowseThePhotoAlbumActivity.
	 */
	File cacheDir;// 本地缓存文件

	/**
	 * Set by TakePhotoClickListener.named; for request code 6, onActivityResult looks for the
	 * camera picture under screenshotDir with this name.
	 */
	static String photoFileName = "";// 照片文件名
	PhotoAdapter photoAdapter;// 本地照片adapter
	Intent intent;

	/**
	 * Inflated from pop_beizhu in onCreate; bindClickListeners wraps it in a PopupWindow and finds
	 * its setbeizhu row, so it must exist before that call.
	 */
	View popupView;// 给好友备注名的pop窗口

	/**
	 * The "biaoshi" extra; the code only ever compares it with "1" and "2".
	 */
	String mode;

	private RelativeLayout editClickLayout;
	private RelativeLayout editClickLayout1;

	public static final File externalStorageDir;
	public static final File appDir;
	public static final File screenshotDir;
	/**
	 * Points at the live page from onCreate until onDestroy so other code can reach it; it is null
	 * otherwise.
	 */
	public static Activity_PersonalInformation_PersonalPage instance = null;

	static {
		// Resolved once when the class loads; onActivityResult looks in screenshotDir for the
		// camera result.
		externalStorageDir = Environment.getExternalStorageDirectory();
		appDir = new File(externalStorageDir, "My_weixin");
		screenshotDir = new File(appDir, "images/screenshots");
	}

	/**
	 * Decodes the whole image at full size through the content resolver; any exception, including
	 * a URI that cannot be opened, is logged and null is returned.
	 */
	final Bitmap loadBitmapFromUri(Uri uri) {
		InputStream input = null;
		Bitmap bitmap = null;
		try {
			input = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(input);
			input.close();
		} catch (Exception e) {
			Log.e("error", e.toString());
		}
		return bitmap;
	}

	/**
	 * Runs a full AlbumLoadTask, covering both the profile and the album, for intentUserId.
	 */
	private void startLoadTask(String photoUrl) { // 下载并加载图片
		new AlbumLoadTask(this)
				.execute(new String[0]);
	}

	final void downloadHeadPhoto(final String photoName)
	{
		// The target is <external storage>/YuanLaiAiApp/Photos/_headphotos/<photoName>, so "a.jpg"
		// goes to .../_headphotos/a.jpg; the same name is fetched from the server's images path.
		String headPhotoPath = (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath()))).append("/YuanLaiAiApp/Photos/_headphotos/").append(photoName).toString();
		// The callback gets both the local path and the name because it builds the "headpath"
		// value from them.
		new HttpUtils().download(DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/images/"+photoName, headPhotoPath, new HeadPhotoDownloadCallback(this, headPhotoPath, photoName));
	}

	private void bindClickListeners() {
		// Both the edit entry and the remark entry are wired here; toggleLayoutsByMode decides
		// which of the two is visible.
		editClickLayout.setOnClickListener(new EditClickListener(this));

		// 编辑备注名
		PopupWindow mPopupWindow = new PopupWindow(popupView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, false);
		// A background drawable is set along with outside-touchable so that a tap outside the
		// popup dismisses it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		editClickLayout1.setOnClickListener(new RemarkClickListener(this,
				mPopupWindow));

		LinearLayout beizhu = (LinearLayout) popupView
				.findViewById(R.id.setbeizhu);
		// The setbeizhu row inside the popup opens the remark screen for this user.
		beizhu.setOnClickListener(new SetRemarkClickListener(this));

		// 返回
		backLayout.setOnClickListener(new BackClickListener(this));
	}

	/**
	 * Picks photoGridView: the grid inside albumLayout2 for mode "1" and the one inside
	 * albumLayout1 for mode "2". onCreate starts AlbumLoadTask before this runs, but the task's
	 * onPostExecute runs on the main thread only after onCreate returns, so the grid it fills is
	 * the one chosen here.
	 */
	private void toggleLayoutsByMode() {
		if (mode.equals("1")) { // 点击自己
			albumLayout2.setVisibility(View.VISIBLE);
			albumLayout1.setVisibility(View.GONE);
			takePhotoButton = (Button) albumLayout2
					.findViewById(R.id.bt_paizhao);
			photoGridView = (GridView) albumLayout2
					.findViewById(R.id.personalinformationGridView1);
			// Only mode "1" gets a camera button listener; its results come back to
			// onActivityResult with codes 5 and 6.
			takePhotoButton.setOnClickListener(new TakePhotoClickListener(this));
		}
		if (mode.equals("2")) { // 他人
			albumLayout2.setVisibility(View.GONE);
			albumLayout1.setVisibility(View.VISIBLE);
			photoGridView = (GridView) albumLayout1
					.findViewById(R.id.personalinformationGridView);
		}
		if (mode.equals("2")) {
			editClickLayout.setVisibility(View.INVISIBLE);
			editClickLayout1.setVisibility(View.VISIBLE);
		}
		if (mode.equals("1")) {
			editClickLayout.setVisibility(View.VISIBLE);
			editClickLayout1.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The starting intent must carry extras, because getExtras returning null would throw here;
	 * both "user_id" and "biaoshi" are needed by later steps.
	 */
	private void readIntentExtras() {
		intent = getIntent();
		Bundle bundle = intent.getExtras();
		intentUserId = bundle.getString("user_id");
		mode = bundle.getString("biaoshi");
	}

	/**
	 * Fills the page from "user_info", which holds whichever profile AlbumLoadTask wrote last, so
	 * until the task finishes the page shows the previously stored profile. Missing keys read as
	 * empty strings.
	 */
	private void loadUserInfoFromPrefs() {
		SharedPreferences pref = getSharedPreferences("user_info",
				MODE_PRIVATE);// 存取本地用户的相关信息
		nicknameView.setText(pref.getString("user_Nickname", ""));// 显示昵称

		sex = pref.getString("user_Sex", "");// "nan"为男
		// Any value other than "nan", including an empty one, shows the girl icon.
		if (sex.equals("nan")) {// 如果他是男的
			sexIcon.setImageResource(R.drawable.boy);
		} else {// 如果他是女的
			sexIcon.setImageResource(R.drawable.girl);
		}

		age = pref.getString("user_Age", "");// 年龄
		ageView.setText(age);// 显示年龄

		starSign = pref.getString("user_Star", "");// 星座
		starView.setText(starSign);// 显示星座

		// heightView and the first part of the appearance line both come from "user_dataHeight".
		height = pref.getString("user_dataHeight", "");
		heightView.setText(height);// 显示身高

		signature = pref.getString("user_Individualitysignature", "");// 个性签名
		signatureView.setText(signature);

		datingPurpose = pref.getString("user_Datingpurpose", "");// 社交目的
		datingPurposeView.setText(datingPurpose);// 显示社交目的

		dataHeight = pref.getString("user_dataHeight", "");
		dataWeight = pref.getString("user_dataWeight", "");
		dataState = pref.getString("user_dataState", "");
		// The appearance line needs all three values: if any one is empty or "未填写" it shows "未填写",
		// and otherwise they are joined by single spaces, so "175", "60" and "X" give "175 60 X".
		if (dataHeight.equals("") || dataWeight.equals("")
				|| dataState.equals("")) {
			appearanceView.setText("未填写");
		} else {
			if(dataHeight.equals("未填写")||dataWeight.equals("未填写")||dataState.equals("未填写")){
				appearanceView.setText("未填写");
			}else{
				appearanceView.setText(dataHeight + " " + dataWeight + " " + dataState);
			}
			
			
		}

		emotionalState = pref.getString("user_emotionalstate", "");
		emotionalStateView.setText(emotionalState);
		hobby = pref.getString("user_Hobby", "");
		highSchool = pref.getString("user_Highschool", "");
		System.out.println(" personal 打印爱好：" + hobby);

		// Shown as school, a space, then hobby, so "A" and "B" give "A B"; if either one equals
		// "未填写", only "未填写" is shown.
		if(highSchool.equals("未填写")||hobby.equals("未填写")){
			hobbyView.setText("未填写");
		}else{
			hobbyView.setText(highSchool + ""+ " " + hobby);
		}
		
		birth = pref.getString("user_Birth", "");
		birthView.setText(birth);
	}

	/**
	 * Must run after setContentView and before loadUserInfoFromPrefs, toggleLayoutsByMode and
	 * bindClickListeners, which all use these views.
	 */
	private void bindViews() {
		albumLayout1 = (RelativeLayout) findViewById(R.id.chakanxiangce1);
		albumLayout2 = (RelativeLayout) findViewById(R.id.chakanxiangce2);
		headPhotoView = (ImageView) findViewById(R.id.activity_personalinformation_personalpage_user_headphoto);

		headerLayout = (RelativeLayout) findViewById(R.id.personal_relativeLayout1);

		levelView = (TextView) findViewById(R.id.activity_personalinformation_personalpage_user_level);

		onlineTimeView = (TextView) findViewById(R.id.activity_personalinformation_personalpage_user_onlinetime);
		onlineStatusView = (TextView) findViewById(R.id.activity_personalinformation_personalpage_user_yuanomeony);
		recentVisitView = (ImageView) findViewById(R.id.activity_personalinformation_personalpage_user_recentvisit);

		nicknameView = (TextView) findViewById(R.id.activity_personalinformation_personalpage_user_nickname);
		System.out.println("诊断nickname：" + nickname);

		sexIcon = (ImageView) findViewById(R.id.activity_personalinformation_personalpage_user_sex);

		ageView = (TextView) findViewById(R.id.activity_personalinformation_personalpage_user_age);

		starView = (TextView) findViewById(R.id.activity_personalinformation_personalpage_user_star);

		heightView = (TextView) findViewById(R.id.activity_personalinformation_personalpage_user_height);

		signatureView = (TextView) findViewById(R.id.activity_personalinformation_personalpage_user_individualitysignature);

		datingPurposeView = (TextView) findViewById(R.id.activity_personalinformation_personalpage_user_datingpurpose);

		appearanceView = (TextView) findViewById(R.id.activity_personalinformation_personalpage_user_appearance);

		emotionalStateView = (TextView) findViewById(R.id.activity_personalinformation_personalpage_user_emotionalstate);

		hobbyView = (TextView) findViewById(R.id.activity_personalinformation_personalpage_user_highschoolanduser_hobby);
		birthView = (TextView) findViewById(R.id.activity_personalinformation_personalpage_user_birth);
		backLayout = (RelativeLayout) findViewById(R.id.activity_personalinformation_personalpage_user_user_back);
		editClickLayout = (RelativeLayout) findViewById(R.id.acitivity_pi_pp_editclick);
		editClickLayout1 = (RelativeLayout) findViewById(R.id.acitivity_pi_pp_editclick1);
	}

	/**
	 * Pixel size of the default display; only the width is passed on.
	 */
	private void readScreenMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取屏幕宽度
		screenWidth = dm.widthPixels;// 竖屏宽度
		screenHeight = dm.heightPixels;
	}

	/**
	 * 初始化状态栏。
	 */
	private void initStatusBar() {
		// FLAG_TRANSLUCENT_STATUS exists from KitKat on, so older versions skip the flag and go
		// straight to the tint helper.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			window.setAttributes(winParams);
		}

		StatusBarHelper mStatusBarHelper = new StatusBarHelper(
				Activity_PersonalInformation_PersonalPage.this);
		mStatusBarHelper.setTintEnabled(true); // 启用状态栏染色
		mStatusBarHelper.setTintColor(0x0000);
		mStatusBarHelper.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.daohang));
	}

	/**
	 * Reloads only the album, because AlbumRefreshTask skips the profile, and only in mode "1". It
	 * selects the mode-1 grid itself, so it does not depend on toggleLayoutsByMode having run.
	 */
	public void loadAlbumPhotos() { // 加载相册里面的照片
		if (mode.equals("1")) { // 点击自己
			albumLayout2.setVisibility(View.VISIBLE);
			albumLayout1.setVisibility(View.GONE);
			photoGridView = (GridView) albumLayout2
					.findViewById(R.id.personalinformationGridView1);
			new AlbumRefreshTask(this).execute(new String[0]);
		}
	}

	/**
	 * Request code 5 is an album pick and 6 is a camera shot, and both end by opening
	 * ClipPictureActivity4 with a file path in "path". Results other than RESULT_OK do nothing,
	 * and so does a null intent for code 5.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/*
		 * 相册
		 */
		if (requestCode == 5) {
			// 判断是否有选择照片
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Uri originalUri = data.getData(); // 获取图片的路径

					// A URI with an authority, such as a content URI, has its file path looked up
					// in the DATA column; one without an authority, such as a file URI, already
					// carries the path.
					if (!TextUtils.isEmpty(originalUri.getAuthority())) {
						// 查询选择图片
						Cursor cursor = getContentResolver().query(
								originalUri,
								new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						// A null or empty cursor, or one without the DATA column, ends here with a toast, and the crop screen is not opened.
						if (cursor == null || !cursor.moveToFirst()
								|| cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
							if (cursor != null) {
								cursor.close();
							}
							Toast.makeText(context, "图片没找到", Toast.LENGTH_SHORT)
									.show();
							return;
						} else {
							// 获取图片的路径
							String imagePath = cursor
									.getString(cursor
											.getColumnIndex(MediaStore.Images.Media.DATA));
							System.out.println("相册aaa=" + imagePath);
							Intent intent = new Intent(
									Activity_PersonalInformation_PersonalPage.this,
									ClipPictureActivity4.class);
							intent.putExtra("path", imagePath);
							startActivity(intent);

							// 关闭游标
							cursor.close();
						}
					} else {
						System.out.println("fff=" + originalUri.getPath());
						Intent intent = new Intent(
								Activity_PersonalInformation_PersonalPage.this,
								ClipPictureActivity4.class);
						intent.putExtra("path", originalUri.getPath());
						startActivity(intent);
					}
				}
			}
		} else if (requestCode == 6) {// 拍照
			if (resultCode == RESULT_OK) {
				// The picture is looked for at screenshotDir plus photoFileName, so the name
				// "p.jpg" gives <external storage>/My_weixin/images/screenshots/p.jpg.
				File icon = new File(screenshotDir, photoFileName);
				Intent intent = new Intent(
						Activity_PersonalInformation_PersonalPage.this,
						ClipPictureActivity4.class);
				intent.putExtra("path", icon.getAbsolutePath());
				startActivity(intent);
			}
		}
	}

	/**
	 * Order matters here: the status bar and layout come first, then the popup view, services,
	 * extras and views. The cached head photo and stored profile are shown before the network load
	 * starts, and layouts and listeners are set up last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initStatusBar();
		setContentView(R.layout.activity_personalinformation_personalpage);

		context = this;

		popupView = (LayoutInflater.from(this)).inflate(R.layout.pop_beizhu,
				null);// 设置备注名的布局

		app = (DemoApplication) getApplication();
		dbHelper = AppSettings.getInstance(this);
		serverHost = app.getServerHost();
		requestQueue = Volley.newRequestQueue(this);
		prefs = getSharedPreferences("yuanlaiai", Context.MODE_PRIVATE);
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		progressDialog = new ProgressDialog(this); // 定义进度条
		progressDialog.setMessage("信息正在加载，请稍后...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// 如果网络可用，则显示进度条
		if (netInfo != null && netInfo.isAvailable()) {
			networkAvailable = true;
			progressDialog.show();
		}

		// Extras are read before anything uses intentUserId or mode.
		readIntentExtras();

		bindViews();

		// Set only after the views are bound, so code reaching the page through instance finds
		// them ready.
		instance = this;

		readScreenMetrics();

		// Downloaded photos from the browse screen land in this folder; it is made readable by its
		// owner only, and only when it is first created.
		cacheDir = new File(Environment.getExternalStorageDirectory(),
				"cache_c");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
			cacheDir.setReadable(true, true);
		}

		String url = prefs.getString("headpath", "");

		// 没有保存头像路径时不加载
		int slashIndex = url.lastIndexOf("/");
		// "headpath" is written as the file path plus "/" plus the file name, so dropping the last
		// segment gives the file back: ".../_headphotos/a.jpg/a.jpg" becomes
		// ".../_headphotos/a.jpg". With no slash the path is empty, and the isFile check below
		// fails.
		String url2 = slashIndex >= 0 ? url.substring(0, slashIndex) : "";

		File headf = new File(url2);
		// Only an existing regular file is decoded; a failed read is printed and the view keeps
		// its default image.
		if (headf.isFile()) {
			InputStream fis = null;
			try {
				fis = new FileInputStream(url2);
				headPhotoView.setImageBitmap(BitmapFactory.decodeStream(fis));
				fis.close();

				// Decoded again because decodeStream consumed the stream. The same image also
				// becomes the header background.
				BitmapDrawableHelper headphotoHelper = new BitmapDrawableHelper();
				headerLayout.setBackgroundDrawable(headphotoHelper
						.createDrawable(BitmapFactory.decodeFile(url2)));
			}

			catch (IOException e) {
				e.printStackTrace();
			}

		}

		// Shows the stored profile at once; AlbumLoadTask calls this again after writing the fresh
		// one.
		loadUserInfoFromPrefs(); // 读取个人信息

		// 加载个人相册
		startLoadTask("");

		toggleLayoutsByMode();

		bindClickListeners();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so that instance never points at a destroyed page.
		instance = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens MainActivity and returns true, so the default back handling, which would
		// finish this page, does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(
					Activity_PersonalInformation_PersonalPage.this,
					MainActivity.class);
			startActivity(intent);

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private AppSettings dbHelper;

	@Override
	protected void onResume() {
		super.onResume();

		// The saved row (AlbumLoadTask keeps one for intentUserId) replaces the nickname from
		// preferences; without one the nickname stays.
		List list = AppSettings
				.getInstance(getApplicationContext())
				.queryUsers(intentUserId);
		if (!list.isEmpty()) {
			// Only the first row is used when the lookup returns several.
			UserInfo savedUser = (UserInfo) list
					.get(0);
			nicknameView.setText(savedUser.getNickname());
		}
	}

	/** 用户资料在 "user_info" 里的键，对应服务器的字段 */
	private static final String[][] INFO_KEYS = { { "user_Nickname", "nickname" }, { "user_Sex", "sex" },
			{ "user_Age", "age" }, { "user_Star", "star" }, { "user_Individualitysignature", "individualitysignature" },
			{ "user_Datingpurpose", "datingpurpose" }, { "user_dataHeight", "height" }, { "user_dataWeight", "weight" },
			{ "user_dataState", "state" }, { "user_emotionalstate", "emotionalstate" }, { "user_Hobby", "hobby" },
			{ "user_Highschool", "highschool" }, { "user_Birth", "birth" } };

	/** 取 intentUserId 的资料和相册：资料存进 "user_info" 再显示，昵称和头像名存进本地用户库，下载头像，相册放进格子 */
	static class AlbumLoadTask extends AsyncTask<String, Void, JSONObject> {
		/**
		 * Holds the page directly; all of onPostExecute writes into its fields and views.
		 */
		final Activity_PersonalInformation_PersonalPage activity;

		AlbumLoadTask(Activity_PersonalInformation_PersonalPage activity) {
			this.activity = activity;
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Runs off the main thread; a null result means the load failed, and onPostExecute
			// reports it.
			return ProfileEditors.loadProfile(activity.intentUserId);
		}

		@Override
		protected void onPostExecute(JSONObject info) {
			// The dialog is dismissed before the null check so that it also goes away when the
			// load fails.
			if (activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			if (info == null) {
				Toast.makeText(activity, "信息加载失败，请检查网络", Toast.LENGTH_SHORT).show();
				return;
			}
			// Each INFO_KEYS row copies a server field into its preference key, for example server
			// "star" into "user_Star". commit writes synchronously, so loadUserInfoFromPrefs reads
			// the new values right after.
			if (withProfile()) {
				SharedPreferences.Editor editor = activity.getSharedPreferences("user_info", MODE_PRIVATE).edit();
				for (String[] key : INFO_KEYS) {
					editor.putString(key[0], info.getString(key[1]));
				}
				editor.commit();
				activity.loadUserInfoFromPrefs();
				// Saves the id, nickname and head photo name locally; onResume reads this row back
				// to get the nickname.
				AppSettings.getInstance(activity).saveUser(new UserInfo(activity.intentUserId, info.getString("nickname"), info.getString("headpic")));
				// An empty head photo name skips the download and leaves the current head image in
				// place.
				if (!info.getString("headpic").equals("")) {
					activity.downloadHeadPhoto(info.getString("headpic"));
				}
			}
			// Photo names become URLs through ServletClient.url, so "p1.jpg" becomes the URL for
			// "images/p1.jpg". Because the list is refilled in place, a refresh replaces the old
			// entries instead of adding to them.
			JSONArray photos = info.getJSONArray("photos");
			activity.pictureList.clear();
			for (int i = 0; i < photos.size(); i++) {
				activity.pictureList.add(ServletClient.url("images/" + photos.getString(i)));
			}
			// A new adapter is built on each load and installed on whichever grid
			// toggleLayoutsByMode or loadAlbumPhotos chose.
			activity.photoAdapter = new PhotoAdapter(activity, activity.pictureList);
			activity.photoGridView.setAdapter(activity.photoAdapter);
			activity.photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Passes a copied ArrayList, which is Serializable, together with the tapped
					// index, the count shown as "n/count", the screen width and the user id.
					activity.startActivity(new Intent(activity, BrowseThePhotoAlbumActivity.class)
							.putExtra("piclist", new ArrayList(activity.pictureList)).putExtra("number", position)
							.putExtra("count", activity.pictureList.size()).putExtra("screenWidth", activity.screenWidth)
							.putExtra("uid", activity.intentUserId));
				}
			});
		}

		/**
		 * Hook for subclasses: true runs the profile part of onPostExecute, and AlbumRefreshTask
		 * returns false so that only the album is updated.
		 */
		boolean withProfile() {
			return true;
		}
	}

	/** 只刷新相册（加了照片之后） */
	static class AlbumRefreshTask extends AlbumLoadTask {
		AlbumRefreshTask(Activity_PersonalInformation_PersonalPage activity) {
			super(activity);
		}

		@Override
		boolean withProfile() {
			return false;
		}
	}

	/** 相册格子：图片网址的列表，Universal-Image-Loader 载入 */
	static class PhotoAdapter extends BaseAdapter {
		final Context context;
		private final List urls;

		PhotoAdapter(Context context, List urls) {
			this.context = context;
			this.urls = urls;
		}

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public Object getItem(int position) {
			return urls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled ImageView and otherwise builds one through newImage, which
			// subclasses override to change size and scaling.
			ImageView image = convertView instanceof ImageView ? (ImageView) convertView : newImage();
			ImageLoader.getInstance().displayImage((String) urls.get(position), image);
			return image;
		}

		ImageView newImage() {
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Each cell fills the column width and is 80 dp tall converted to pixels by the screen
			// density, so a density of 2.0 gives 160 px.
			image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (80 * context.getResources().getDisplayMetrics().density)));
			return image;
		}
	}

	/** 下载好的头像显示在头像和头部背景上；自己的页面还把它记进 "headpath"（文件路径加 "/" 加文件名） */
	static class HeadPhotoDownloadCallback extends RequestCallBack<File> {
		private final Activity_PersonalInformation_PersonalPage activity;
		private final String localPath, name;

		HeadPhotoDownloadCallback(Activity_PersonalInformation_PersonalPage activity, String localPath, String name) {
			this.activity = activity;
			this.localPath = localPath;
			this.name = name;
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			// Decodes from the local path rather than from the response; if the file cannot be
			// decoded, nothing on the page changes.
			Bitmap head = BitmapFactory.decodeFile(localPath);
			if (head == null) {
				return;
			}
			activity.headPhotoView.setImageBitmap(head);
			activity.headerLayout.setBackgroundDrawable(BitmapDrawableHelper.toDrawable(head));
			// Only mode "1" records the path, so downloads made in mode "2" never change the head
			// photo that onCreate loads from "headpath".
			if (activity.mode.equals("1")) {
				activity.prefs.edit().putString("headpath", localPath + "/" + name).commit();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// A failed download is only logged, and the page keeps the head image it already has.
			Log.e("personalpage", "头像下载失败：" + msg);
		}
	}

	/** 修改资料：带上 "user_info" 里的资料 */
	static class EditClickListener implements View.OnClickListener {
		private final Activity_PersonalInformation_PersonalPage activity;

		EditClickListener(Activity_PersonalInformation_PersonalPage activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Reads "user_info" at click time, so it sends whatever profile AlbumLoadTask stored
			// last; missing keys are sent as empty strings.
			SharedPreferences info = activity.getSharedPreferences("user_info", MODE_PRIVATE);
			Intent edit = new Intent(activity, Activity_PersonalInformation_NotFirstEdit.class).putExtra("user_id", activity.intentUserId);
			for (String[] key : INFO_KEYS) {
				// Every INFO_KEYS preference key is reused as the extra name except
				// "user_emotionalstate", which the edit screen receives as "user_Emotionalstate".
				edit.putExtra(key[0].equals("user_emotionalstate") ? "user_Emotionalstate" : key[0], info.getString(key[0], ""));
			}
			activity.startActivity(edit);
		}
	}

	static class RemarkClickListener implements View.OnClickListener {
		private final PopupWindow popupWindow;

		RemarkClickListener(Activity_PersonalInformation_PersonalPage activity, PopupWindow popupWindow) {
			this.popupWindow = popupWindow;
		}

		@Override
		public void onClick(View v) {
			// Shows the remark popup anchored below the tapped view; the popup is built once in
			// bindClickListeners and reused for each tap.
			popupWindow.showAsDropDown(v);
		}
	}

	/** 给这位用户设备注名：打开 activity.Modity（按名字，它在别的模块） */
	static class SetRemarkClickListener implements View.OnClickListener {
		private final Activity_PersonalInformation_PersonalPage activity;

		SetRemarkClickListener(Activity_PersonalInformation_PersonalPage activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The user id goes in the "dianhua" extra.
			activity.startActivity(new Intent(activity, com.elvato.yuanlaiaiapp.activity.Modity.class)
					.putExtra("dianhua", activity.intentUserId));
		}
	}

	static class BackClickListener extends ProfileEditors.Finish {
		BackClickListener(Activity activity) {
			super(activity);
		}
	}

	static class TakePhotoClickListener extends ProfileEditors.PhotoSource {
		TakePhotoClickListener(Activity_PersonalInformation_PersonalPage activity) {
			// 5 and 6 are the codes that onActivityResult handles as the album pick and the camera
			// shot.
			super(activity, 5, 6);
		}

		@Override
		void named(String fileName) {
			// Stored in the static field that onActivityResult reads for code 6.
			photoFileName = fileName;
		}
	}
}
