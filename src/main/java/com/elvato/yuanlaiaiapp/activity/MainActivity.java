package com.elvato.yuanlaiaiapp.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.data.model.UserInfo;
import com.easemob.EMError;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.GroupChangeListener;
import com.easemob.chat.EMNotifier;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.elvato.chatuidemo.DemoApplication;
import com.elvato.data.db.AppSettings;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.db.ContactDao;
import com.elvato.yuanlaiaiapp.db.InviteMessageDao;
import com.elvato.yuanlaiaiapp.domain.InviteMessage;
import com.elvato.yuanlaiai.ui.Activity_YuanLaiAi_MainInterface;
import com.elvato.yuanlaiaiapp.domain.User;
import com.elvato.yuanlaiaiapp.model.volley.InterfaceUrl;
import com.elvato.yuanlaiaiapp.presenter.utils.AutoUpdate;
import com.elvato.yuanlaiaiapp.utils.InviteMessageFactory;
import com.elvato.yuanlaiaiapp.utils.MessageDialog;
import com.elvato.yuanlaiaiapp.utils.SlidingMenu;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;
import com.elvato.yuanlaiaiapp.view.main.ContantListFragment;
import com.elvato.yuanlaiaiapp.view.main.MineFragment;
import com.lidroid.xutils.HttpUtils;
import com.net.http.ServletClient;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.xmlpull.v1.XmlPullParser;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Xml;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends BaseActivity {

	public RelativeLayout settingLayout;
	Button[] mTabs;
	private RelativeLayout messageLayout;
	private RelativeLayout friendsCircleLayout;
	private RelativeLayout contactLayout;
	// 会话列表
	ConversationFragment conversationFragment;
	// 地址薄
	ContantListFragment addressListFragment;
	// 设置
	private MineFragment settingFragment;

	Fragment[] fragments;

	private NewMessageBroadcastReceiver newMessageReceiver;

	private int selectedTab;

	int currentTab;

	TextView unreadAddressCount;

	private TextView unreadMessageCount;

	TextView unreadFriendsCount;

	TextView unreadFriendsBbCount;

	TextView unreadEnaiCount;

	public boolean isConflict = false;

	RelativeLayout conversationBackView;
	boolean showBackToast = true;

	// account been removed
	private boolean accountRemoved = false;

	static SlidingMenu slidingMenu;
	RelativeLayout yuanlaiaiLayout, enaiLayout;
	RelativeLayout yuanlaiaiMenuItem, enaiMenuItem;

	InviteMessageDao inviteMessageDao;
	ContactDao contactHelper;
	Handler pendingHandler = new PendingHandler(this);

	public static MainActivity instance = null;
	static boolean flag = false;
	File cacheDir;
	private AppSettings userDb;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	Handler mainHandler = new Handler();
	boolean dataLoaded = false;
	List contactsList = new ArrayList<>();
	String statusText;
	private String invitationFlag = "false";

	private void loadFriends() {
		new FriendsLoadTask(this).execute(new String[0]);
	}

	Handler messageHandler = new MessageHandler(this);

	private void loadContacts() {
		new ContactsLoadTask(this).execute(new String[0]);
	}

	private void setupStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window localWindow = getWindow();
			WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
			localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
			localWindow.setAttributes(localLayoutParams);
		}
		StatusBarHelper sbh = new StatusBarHelper(this);

		sbh.setTintEnabled(true);
		sbh.setTintColor(0);
		sbh.setTintDrawable(getResources().getDrawable(R.drawable.daohang_title));

	}

	private void loadSearchResult(int page) {
		new SearchResultTask(this, String.valueOf(page)).execute(new String[0]);
	}

	private void loadImage(ImageView imageView, String url) {
		new ImageLoadTask(this, imageView).execute(new String[] { url });
	}

	private void startActivitySafely(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
		} catch (SecurityException e) {
			Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 保存提示消息
	 * 
	 * @param msg
	 */
	private void saveInviteMessage(InviteMessage msg) {
		inviteMessageDao.saveMessage(msg);
		User user = DemoApplication.getInstance().getContactList().get("item_new_friends");
		if (user.getUnreadMsgCount() == 0)
			user.setUnreadMsgCount(user.getUnreadMsgCount() + 1);
	}

	private void handleNewMessage(InviteMessage intent) {
		saveInviteMessage(intent);
		EMNotifier.getInstance(getApplicationContext()).notifyOnNewMsg();
		refreshUi();
		// 刷新bottom bar消息未读数
		if (currentTab == 1) {
			// 当前页面如果为联系人界面，则刷新界面
			addressListFragment.refresh();
		}
	}

	private RequestQueue requestQueue;
	private Context context;

	private void requestHeadPhotoName(String url) {
		Log.i("main", "11111111");
		StringRequest strRequest = new StringRequest(Request.Method.GET, url, new HeadPhotoNameListener(this),
				new HeadPhotoNameErrorListener(this));
		requestQueue.add(strRequest);
		requestQueue.start();
	}

	TextView nicknameText;
	String lastState = "0";

	final void downloadHeadPhoto(String fileName) {

		String sdCardPath = Environment.getExternalStorageDirectory().getPath();
		String picPath;
		picPath = sdCardPath + "/" + "YuanLaiAiApp" + "/" + "Photos" + "/" + "_headphotos" + "/" + fileName;

		HttpUtils http = new HttpUtils();
		String serverPic = DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/images/" + fileName;

		http.download(serverPic, picPath, new HeadPhotoDownloadCallback(this, fileName, picPath));
	}

	ImageView headPhoto, vipIcon;
	DemoApplication app;
	String userId;
	String phoneNumber;

	public static void refreshSlidingMenu() {
		slidingMenu.toggle();
	}

	public static List userList;

	private void initViews() {
		unreadMessageCount = (TextView) findViewById(R.id.unread_msg_number_zj);
		unreadAddressCount = (TextView) findViewById(R.id.unread_address_number_zj);
		unreadFriendsCount = (TextView) findViewById(R.id.unread_unreadFriends_number_zj);
		unreadFriendsBbCount = (TextView) findViewById(R.id.unread_unreadFriends_number_bb);
		unreadEnaiCount = (TextView) findViewById(R.id.unread_enai_zj);
		mTabs = new Button[3];
		mTabs[0] = (Button) findViewById(R.id.btn_conversation);
		mTabs[1] = (Button) findViewById(R.id.btn_address_list);
		mTabs[2] = (Button) findViewById(R.id.btn_setting);
		slidingMenu = (SlidingMenu) findViewById(R.id.id_menu);
		messageLayout = (RelativeLayout) findViewById(R.id.rl_message);
		friendsCircleLayout = (RelativeLayout) findViewById(R.id.rl_friendscircle);
		contactLayout = (RelativeLayout) findViewById(R.id.rl_thecontact);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View conversationView = inflater.inflate(R.layout.fragment_conversation_history, null, false);
		conversationBackView = (RelativeLayout) conversationView.findViewById(R.id.conversation_iv_back);
		settingLayout = (RelativeLayout) findViewById(R.id.activity_themainmeunactivity_set);
	}

	android.app.AlertDialog.Builder conflictDialogBuilder;
	android.app.AlertDialog.Builder removedDialogBuilder;
	private boolean conflictShown;
	private boolean removedShown;

	/**
	 * 显示帐号在别处登录dialog
	 */
	final void showConflictDialog() {
		conflictShown = true;
		DemoApplication.getInstance().logout(null);
		String title = getResources().getString(R.string.Logoff_notification);
		if (!this.isFinishing()) {
			try {
				if (conflictDialogBuilder == null)
					conflictDialogBuilder = new android.app.AlertDialog.Builder(this);
				conflictDialogBuilder.setTitle(title);
				conflictDialogBuilder.setMessage(R.string.connect_conflict);
				conflictDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						conflictDialogBuilder = null;
						finish();
						startActivity(new Intent(MainActivity.this, LoginActivity.class));
					}
				});
				conflictDialogBuilder.setCancelable(false);
				conflictDialogBuilder.create().show();
				isConflict = true;
			} catch (Exception e) {
				EMLog.e("MainActivity", "---------color conflictBuilder error" + e.getMessage());
			}

		}
	}

	/**
	 * 显示帐号被移除的dialog
	 */
	final void showAccountRemovedDialog() {
		removedShown = true;
		DemoApplication.getInstance().logout(null);
		String title = getResources().getString(R.string.Remove_the_notification);
		if (!MainActivity.this.isFinishing()) {
			try {
				if (removedDialogBuilder == null)
					removedDialogBuilder = new android.app.AlertDialog.Builder(MainActivity.this);
				removedDialogBuilder.setTitle(title);
				removedDialogBuilder.setMessage(R.string.em_user_remove);
				removedDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						removedDialogBuilder = null;
						finish();
						startActivity(new Intent(MainActivity.this, LoginActivity.class));
					}
				});
				removedDialogBuilder.setCancelable(false);
				removedDialogBuilder.create().show();
				accountRemoved = true;
			} catch (Exception e) {
				EMLog.e("MainActivity", "---------color userRemovedBuilder error" + e.getMessage());
			}

		}
	}

	String updateVersion, updateDescription, updateUrl, apkFileName;
	Dialog updateDialog;
	ProgressBar updateProgressBar;
	int versionCode;
	String updateDir;

	final void showUpdateProgress() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("正在下载");

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.softupdate_progress, null);
		updateProgressBar = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton("取消更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		updateDialog = builder.create();
		updateDialog.show();
		updateDialog.setCancelable(false);
		downloadUpdate();
	}

	private void showUpdateDialog(String title, String message) {
		final MessageDialog newMessageDialog = new MessageDialog(context);
		newMessageDialog.setTitleText(title);
		newMessageDialog.setMessageText(message);
		newMessageDialog.setNegativeButton("暂不更新", new OnClickListener() {
			public void onClick(View v) {

				newMessageDialog.dismiss();
			}
		});
		newMessageDialog.setPositiveButton("更新", new OnClickListener() {

			@Override
			public void onClick(View v) {

				newMessageDialog.dismiss();

				showUpdateProgress();

			}
		});
	}

	private void downloadUpdate() {
		new UpdateDownloadThread(this).start();
	}

	final void installApk() {
		File file = new File(updateDir, apkFileName);
		if (file.exists() && isSignedLikeThisApp(file)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}

	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
				|| !context.getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void syncContacts() {
		new ContactSyncThread(this).start();
	}

	User buildUser(String username) {
		User user = new User();
		user.setUsername(username);

		String headername = null;
		if (!TextUtils.isEmpty(user.getNick()))
			headername = user.getNick();
		else {
			headername = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headername.charAt(0))) {
			user.setHeader("#");
		} else {
			ArrayList<HanziToPinyin.Token> pinyin = HanziToPinyin.getInstance().get(
					headername.substring(0, 1));
			user.setHeader(pinyin.get(0).target.substring(0, 1)
					.toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if ((header < 'a') || (header > 'z')) {
				user.setHeader("#");
			}
		}
		return user;
	}

	public int getNewFriendsCount() {
		int count = 0;
		if (DemoApplication.getInstance().getContactList().get("item_new_friends") != null)
			count = DemoApplication.getInstance().getContactList().get("item_new_friends").getUnreadMsgCount();
		return count;
	}

	public boolean isAccountRemoved() {
		return accountRemoved;
	}

	public void refreshUnreadCount() {
		int count = getUnreadMsgCount();
		if (count > 0) {
			unreadMessageCount.setText(String.valueOf(count));
			unreadMessageCount.setVisibility(View.VISIBLE);
		} else {
			unreadMessageCount.setVisibility(View.INVISIBLE);
		}
	}

	public int getUnreadMsgCount() {
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}

	public void refreshUi() {
		runOnUiThread(new Runnable() {
			public void run() {
				refreshUnreadCount();

				if (currentTab == 1) {
					addressListFragment.refresh();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ((savedInstanceState != null) && (savedInstanceState.getBoolean("account_removed", false))) {
			DemoApplication.getInstance().logout(null);
			finish();
			startActivity(new Intent(MainActivity.this, LoginActivity.class));
			return;
		} else if ((savedInstanceState != null) && (savedInstanceState.getBoolean("isConflict", false))) {
			finish();
			startActivity(new Intent(MainActivity.this, LoginActivity.class));
			return;
		}

		setupStatusBar();
		setContentView(R.layout.activity_main);
		requestQueue = Volley.newRequestQueue(this);
		context = this;

		instance = this;
		userDb = AppSettings.getInstance(this);
		cacheDir = new File(android.os.Environment.getExternalStorageDirectory(), "cache_c");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
			cacheDir.setReadable(true, true);
		}

		app = (DemoApplication) this.getApplication();
		userId = app.getCurrentUser();
		phoneNumber = app.getPhoneNumber();
		System.out.println("1234567890" + phoneNumber);
		prefs = getSharedPreferences("yuanlaiai", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		headPhoto = (ImageView) findViewById(R.id.activity_themainmeunactivity_user_headphoto);
		vipIcon = (ImageView) findViewById(R.id.activity_imvip);

		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isWifiConn = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
		boolean isMobileConn = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
				&& connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
		loadFriendsInBackground();
		if (isWifiConn | isMobileConn) {
			new HeadPhotoTask(this).execute(new String[0]);
		} else {
			for (UserInfo savedUser : userDb.queryUsers(app.getUserName())) {
				loadImage(headPhoto,
						DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/images/" + savedUser.getHeadPhoto());
			}
		}

		checkVersion();
		loadUserProfile();

		nicknameText = (TextView) findViewById(R.id.activity_themainmeunactivity_nickname);
		for (UserInfo savedUser : userDb.queryUsers(app.getUserName())) {
			nicknameText.setText(savedUser.getNickname());
		}
		if (isWifiConn | isMobileConn) {
			loadNickname();
		}
		slidingMenu = (SlidingMenu) findViewById(R.id.id_menu);
		enaiMenuItem = (RelativeLayout) slidingMenu.findViewById(R.id.rl_enai);
		slidingMenu.toggle();
		messageLayout = (RelativeLayout) findViewById(R.id.rl_message);
		friendsCircleLayout = (RelativeLayout) findViewById(R.id.rl_friendscircle);
		contactLayout = (RelativeLayout) findViewById(R.id.rl_thecontact);
		enaiLayout = (RelativeLayout) findViewById(R.id.rl_enai);
		yuanlaiaiMenuItem = (RelativeLayout) slidingMenu.findViewById(R.id.rl_yuanlaiai);
		if (isWifiConn | isMobileConn) {
			new NetworkDataTask(this).execute(new String[0]);
		}

		messageLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slidingMenu.toggle();

			}
		});
		headPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slidingMenu.toggle();

			}
		});
		friendsCircleLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slidingMenu.toggle();

			}
		});
		initViews();

		syncContacts();
		com.i.a.g.c(this);
		if (getIntent().getBooleanExtra("conflict", false) && !conflictShown) {
			showConflictDialog();
		} else if (getIntent().getBooleanExtra("account_removed", false) && !removedShown) {
			showAccountRemovedDialog();
		}

		inviteMessageDao = new InviteMessageDao(this);
		contactHelper = new ContactDao(this);
		conversationFragment = new ConversationFragment();
		addressListFragment = new ContantListFragment();
		settingFragment = new MineFragment();
		fragments = new Fragment[] { conversationFragment, addressListFragment, settingFragment };
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, conversationFragment)
				.add(R.id.fragment_container, addressListFragment).hide(addressListFragment)
				.show(conversationFragment).commit();

		newMessageReceiver = new NewMessageBroadcastReceiver(this);
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		intentFilter.setPriority(3);
		registerReceiver(newMessageReceiver, intentFilter);

		IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getAckMessageBroadcastAction());
		ackMessageIntentFilter.setPriority(3);
		registerReceiver(ackReceiver, ackMessageIntentFilter);

		IntentFilter cmdMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getCmdMessageBroadcastAction());
		cmdMessageIntentFilter.setPriority(3);
		registerReceiver(cmdReceiver, cmdMessageIntentFilter);

		// 注册一个监听联系人动作
		EMContactManager.getInstance().setContactListener(new ContactChangeListener(this));
		// 注册一个监听连接状态的listener
		EMChatManager.getInstance().addConnectionListener(new ConnectionStateListener(this));
		// 注册群聊相关的listener
		EMGroupManager.getInstance().addGroupChangeListener(new GroupEventListener(this));

		// 通知sdk，UI 已经初始化完毕，注册了相应的receiver和listener,
		// 可以接受broadcast了
		EMChat.getInstance().setAppInited();
		messageLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slidingMenu.toggle();

			}
		});
		contactLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slidingMenu.toggle();

			}
		});

		settingLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slidingMenu.toggle();
				Intent intent = new Intent(MainActivity.this, SetingActivity.class);
				startActivity(intent);

			}
		});

		// 获取百宝库是否是jieshou结果
		invitationFlag = prefs.getString("jieshoubiaobaiflag", "false");
		if (invitationFlag.equals("true")) {
			yuanlaiaiMenuItem.setVisibility(View.VISIBLE);
			enaiMenuItem.setVisibility(View.VISIBLE);
			yuanlaiaiLayout = (RelativeLayout) findViewById(R.id.rl_yuanlaiai);
			yuanlaiaiLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent yuanlai = new Intent(MainActivity.this, Activity_YuanLaiAi_MainInterface.class);
					startActivity(yuanlai);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;

		try {
			unregisterReceiver(newMessageReceiver);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(ackReceiver);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(cmdReceiver);
		} catch (Exception e) {
		}

		if (conflictDialogBuilder != null) {
			conflictDialogBuilder.create().dismiss();
			conflictDialogBuilder = null;
		}
	}

	boolean firstBackPress = true;
	boolean backPressLocked = true;
	private long lastBackTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (currentTab == 2 && !slidingMenu.isOpen()) {
				slidingMenu.toggle();
			} else {
				if (firstBackPress) {
					this.firstBackPress = false;
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							firstBackPress = true;
							backPressLocked = true;
						}
					}, 500);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							backPressLocked = false;
						}
					}, 2000);
				} else {
					this.backPressLocked = false;
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							firstBackPress = true;
							backPressLocked = true;
						}
					}, 600);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							backPressLocked = false;
						}
					}, 1500);

					if (showBackToast) {
						Toast.makeText(this, "双击返回键退回到桌面", Toast.LENGTH_SHORT).show();
					}

					PackageManager packageManager = getPackageManager();
					Intent homeIntent = new Intent(Intent.ACTION_MAIN);
					homeIntent.addCategory(Intent.CATEGORY_HOME);
					ResolveInfo resolveInfo = packageManager.resolveActivity(homeIntent, 0);

					ActivityInfo activityInfo = resolveInfo.activityInfo;
					Intent launchIntent = new Intent(Intent.ACTION_MAIN);
					launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

					launchIntent.setComponent(new ComponentName(activityInfo.packageName,
							activityInfo.name));
					startActivitySafely(launchIntent);
					return super.onKeyDown(keyCode, event);
				}
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private BroadcastReceiver ackReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			abortBroadcast();
		}
	};

	/**
	 * 透传消息BroadcastReceiver
	 */
	private BroadcastReceiver cmdReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			abortBroadcast();
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (intent.getBooleanExtra("conflict", false) && !conflictShown) {
			showConflictDialog();
		} else if (intent.getBooleanExtra("account_removed", false) && !removedShown) {
			showAccountRemovedDialog();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isConflict && !accountRemoved) {
			// 刷新bottom bar消息未读数
			refreshUnreadCount();
			syncContacts();
			refreshUi();
			loadFriends();
			loadContacts();
			loadAddressBook();
			EMChatManager.getInstance().activityResumed();

			new NetworkDataTask(this).execute(new String[0]);
			String requestHeadPhotoNameUrl = DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/selectheadpicname_servlet?"
					+ "user_telnumber=" + phoneNumber;
			requestHeadPhotoName(requestHeadPhotoNameUrl);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isConflict", isConflict);
		outState.putBoolean("account_removed", accountRemoved);
		super.onSaveInstanceState(outState);
	}

	/**
	 * button点击事件
	 */
	public void onTabClicked(View view) {
		switch (view.getId()) {
		case R.id.btn_conversation:
			selectedTab = 0;
			break;
		case R.id.btn_address_list:
			selectedTab = 1;
			break;
		case R.id.btn_setting:
			selectedTab = 2;
			break;
		}
		if (currentTab != selectedTab) {
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(fragments[currentTab]);
			if (!fragments[selectedTab].isAdded()) {
				trx.add(R.id.fragment_container, fragments[selectedTab]);
			}
			trx.show(fragments[selectedTab]).commit();
		}
		mTabs[currentTab].setSelected(false);
		// 把当前tab设为选中状态
		mTabs[selectedTab].setSelected(true);
		currentTab = selectedTab;
	}

	public void refreshNetworkData() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isWifiConn = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
		boolean isMobileConn = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
				&& connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
		if (isWifiConn | isMobileConn) {
			new NetworkDataTask(MainActivity.this).execute(new String[0]);
		}
	}

	public void loadNickname() {
		new NicknameTask(MainActivity.this).execute(new String[0]);
	}

	public void loadFriendsInBackground() {
		new FriendsBackgroundThread(this).start();
	}

	public void loadAddressBook() {
		new AddressBookThread(this).start();
	}

	public void checkVersion() {

		Thread updateThread = new VersionCheckThread(this);
		updateThread.start();

	}

	public void loadUserProfile() {
		Thread userProfileThread = new UserProfileThread(this);
		userProfileThread.start();
	}

	public void loadHeadPhotos() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isWifiConn = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
		boolean isMobileConn = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
				&& connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
		if (isWifiConn | isMobileConn) {
			new HeadPhotoTask(MainActivity.this)
					.execute(new String[0]);
		} else {
			for (UserInfo savedUser : userDb.queryUsers(app.getUserName())) {
				String headPhotoName = savedUser.getHeadPhoto();
				loadImage(headPhoto, DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/images/" + headPhotoName);
			}
		}
	}

	/** 取旧服务器（YuanLaiAiAppServers 下的 servlet）的一段文字回复，失败时为空串 */
	static String fetchText(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			if (conn.getResponseCode() != 200) {
				return "";
			}
			InputStream in = conn.getInputStream();
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8").trim();
		} catch (Exception e) {
			return "";
		}
	}

	/** 新消息：更新未读数，在前台时提示，刷新会话列表 */
	static class NewMessageBroadcastReceiver extends BroadcastReceiver {
		private final MainActivity activity;

		NewMessageBroadcastReceiver(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context ctx, Intent intent) {
			EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
			if (message != null) {
				activity.showNotification(message);
			}
			activity.refreshUnreadCount();
			if (activity.currentTab == 0) {
				activity.conversationFragment.refresh();
			}
			abortBroadcast();
		}
	}

	/** 联系人变化：好友申请存为邀请消息并提示 */
	static class ContactChangeListener implements EMContactListener {
		private final MainActivity activity;

		ContactChangeListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onContactAdded(List<String> usernames) {
			for (String username : usernames) {
				DemoApplication.getInstance().getContactList().put(username, activity.buildUser(username));
			}
			activity.refreshUi();
		}

		@Override
		public void onContactDeleted(List<String> usernames) {
			for (String username : usernames) {
				DemoApplication.getInstance().getContactList().remove(username);
			}
			activity.refreshUi();
		}

		@Override
		public void onContactInvited(String username, String reason) {
			invite(username, reason, InviteMessage.InviteMesageStatus.BEINVITEED);
		}

		@Override
		public void onContactAgreed(String username) {
			invite(username, null, InviteMessage.InviteMesageStatus.BEAGREED);
		}

		@Override
		public void onContactRefused(String username) {
			EMLog.d("MainActivity", username + " refused the invitation");
		}

		private void invite(String username, String reason, InviteMessage.InviteMesageStatus status) {
			InviteMessage msg = InviteMessageFactory.create(activity);
			msg.setFrom(username);
			msg.setReason(reason);
			msg.setStatus(status);
			activity.handleNewMessage(msg);
			activity.runOnUiThread(new Runnable() {
				public void run() {
					int count = activity.getNewFriendsCount();
					activity.unreadAddressCount.setText(String.valueOf(count));
					activity.unreadAddressCount.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
				}
			});
		}
	}

	/** 连接状态：帐号在别处登录或被移除时提示 */
	static class ConnectionStateListener implements com.easemob.EMConnectionListener {
		private final MainActivity activity;

		ConnectionStateListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onConnected() {
		}

		@Override
		public void onDisconnected(final int error) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (error == EMError.USER_REMOVED) {
						activity.showAccountRemovedDialog();
					} else if (error == EMError.CONNECTION_CONFLICT) {
						activity.showConflictDialog();
					}
				}
			});
		}
	}

	/** 群组变化：刷新界面 */
	static class GroupEventListener implements GroupChangeListener {
		private final MainActivity activity;

		GroupEventListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
			activity.refreshUi();
		}

		@Override
		public void onUserRemoved(String groupId, String groupName) {
			activity.refreshUi();
		}

		@Override
		public void onGroupDestroy(String groupId, String groupName) {
			activity.refreshUi();
		}
	}

	/** 头像文件名：有就下载 */
	static class HeadPhotoNameListener implements Response.Listener<String> {
		private final MainActivity activity;

		HeadPhotoNameListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(String fileName) {
			if (!TextUtils.isEmpty(fileName.trim())) {
				activity.downloadHeadPhoto(fileName.trim());
			}
		}
	}

	static class HeadPhotoNameErrorListener implements Response.ErrorListener {
		private final MainActivity activity;

		HeadPhotoNameErrorListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			EMLog.e("MainActivity", "head photo name: " + error);
		}
	}

	/** 头像下载完：显示并记在本地库，离线时用 */
	static class HeadPhotoDownloadCallback extends RequestCallBack<File> {
		private final MainActivity activity;
		private final String fileName;
		private final String picPath;

		HeadPhotoDownloadCallback(MainActivity activity, String fileName, String picPath) {
			this.activity = activity;
			this.fileName = fileName;
			this.picPath = picPath;
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			activity.headPhoto.setImageBitmap(BitmapFactory.decodeFile(picPath));
			activity.userDb.saveUser(new UserInfo(activity.app.getUserName(), null, fileName));
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			EMLog.e("MainActivity", "head photo download: " + msg);
		}
	}

	/** 取图片显示在 imageView */
	static class ImageLoadTask extends AsyncTask<String, Void, android.graphics.Bitmap> {
		private final MainActivity activity;
		private final ImageView imageView;

		ImageLoadTask(MainActivity activity, ImageView imageView) {
			this.activity = activity;
			this.imageView = imageView;
		}

		@Override
		protected android.graphics.Bitmap doInBackground(String... urls) {
			try {
				InputStream in = new URL(urls[0]).openStream();
				android.graphics.Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				return bitmap;
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(android.graphics.Bitmap bitmap) {
			if (bitmap != null && !activity.isFinishing()) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	/** 在线取头像：文件名记在本地库，图片显示在侧滑菜单 */
	static class HeadPhotoTask extends AsyncTask<String, Void, String> {
		private final MainActivity activity;

		HeadPhotoTask(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		protected String doInBackground(String... params) {
			return fetchText(ServletClient.url("selectheadpicname_servlet?user_telnumber=" + activity.phoneNumber));
		}

		@Override
		protected void onPostExecute(String fileName) {
			if (!TextUtils.isEmpty(fileName)) {
				activity.userDb.saveUser(new UserInfo(activity.app.getUserName(), null, fileName));
				activity.loadImage(activity.headPhoto, ServletClient.url("images/" + fileName));
			}
		}
	}

	/** 在线取昵称：显示并记在本地库 */
	static class NicknameTask extends AsyncTask<String, Void, String> {
		private final MainActivity activity;

		NicknameTask(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		protected String doInBackground(String... params) {
			return fetchText(ServletClient.url("selectnickname_servlet?user_telnumber=" + activity.phoneNumber));
		}

		@Override
		protected void onPostExecute(String nickname) {
			if (!TextUtils.isEmpty(nickname)) {
				activity.nicknameText.setText(nickname);
				activity.userDb.saveUser(new UserInfo(activity.app.getUserName(), nickname, null));
			}
		}
	}

	/** 版本检查：服务器的版本描述比本机新时提示更新 */
	static class VersionCheckThread extends Thread {
		private final MainActivity activity;

		VersionCheckThread(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			try {
				activity.versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
				HttpURLConnection conn = (HttpURLConnection) new URL(InterfaceUrl.MAIN_UPDATE_APPURL).openConnection();
				if (conn.getResponseCode() != 200) {
					return;
				}
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(conn.getInputStream(), "UTF-8");
				int newVersion = 0;
				for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
					if (e != XmlPullParser.START_TAG) {
						continue;
					}
					String tag = parser.getName();
					if ("version".equals(tag)) {
						newVersion = Integer.parseInt(parser.nextText().trim());
					} else if ("name".equals(tag)) {
						activity.updateVersion = parser.nextText().trim();
					} else if ("url".equals(tag)) {
						activity.updateUrl = parser.nextText().trim();
					} else if ("description".equals(tag)) {
						activity.updateDescription = parser.nextText().trim();
					}
				}
				if (newVersion > activity.versionCode) {
					activity.messageHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				EMLog.e("MainActivity", "version check: " + e);
			}
		}
	}

	/** 主线程消息：1 显示更新对话框 */
	static class MessageHandler extends Handler {
		private final MainActivity activity;

		MessageHandler(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 && !activity.isFinishing()) {
				activity.showUpdateDialog("发现新版本 " + activity.updateVersion, activity.updateDescription);
			}
		}
	}

	/** 下载更新包 */
	static class UpdateDownloadThread extends Thread {
		private final MainActivity activity;

		UpdateDownloadThread(MainActivity activity) {
			this.activity = activity;
			activity.autoUpdate = new AutoUpdate(activity, activity.pendingHandler, 1);
		}

		@Override
		public void run() {
			try {
				activity.autoUpdate.download(activity.updateUrl);
			} catch (Exception e) {
				activity.pendingHandler.sendEmptyMessage(1);
			}
		}
	}

	AutoUpdate autoUpdate;

	/** 下载进度：-1 进度，0 完成并安装，1、2 失败 */
	static class PendingHandler extends Handler {
		private final MainActivity activity;

		PendingHandler(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				activity.updateProgressBar.setProgress(activity.autoUpdate.getDownloadPercent());
			} else if (msg.what == 0) {
				activity.updateProgressBar.setProgress(100);
				activity.updateDialog.dismiss();
				File file = activity.autoUpdate.getSaveFile();
				activity.updateDir = file.getParent();
				activity.apkFileName = file.getName();
				activity.installApk();
			} else {
				activity.updateDialog.dismiss();
				Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 从聊天服务器同步联系人到内存和本地库 */
	static class ContactSyncThread extends Thread {
		private final MainActivity activity;

		ContactSyncThread(MainActivity activity) {
			this.activity = activity;
			java.util.Map<String, User> contacts = DemoApplication.getInstance().getContactList();
			if (!contacts.containsKey("item_new_friends")) {
				User newFriends = activity.buildUser("item_new_friends");
				newFriends.setNick(activity.getString(R.string.Application_and_notify));
				contacts.put("item_new_friends", newFriends);
			}
		}

		@Override
		public void run() {
			try {
				java.util.Map<String, User> contacts = DemoApplication.getInstance().getContactList();
				for (String username : EMContactManager.getInstance().getContactUserNames()) {
					if (!contacts.containsKey(username)) {
						contacts.put(username, activity.buildUser(username));
					}
				}
				new ContactDao(activity).saveContactList(new ArrayList<User>(contacts.values()));
				activity.refreshUi();
			} catch (Exception e) {
				EMLog.e("MainActivity", "contact sync: " + e);
			}
		}
	}

	/** 好友列表（聊天联系人的用户名） */
	static class FriendsLoadTask extends AsyncTask<String, Void, List<String>> {
		private final MainActivity activity;

		FriendsLoadTask(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		protected List<String> doInBackground(String... params) {
			try {
				return EMContactManager.getInstance().getContactUserNames();
			} catch (Exception e) {
				return new ArrayList<String>();
			}
		}

		@Override
		protected void onPostExecute(List<String> names) {
			userList = names;
		}
	}

	/** 后台取好友列表并同步 */
	static class FriendsBackgroundThread extends Thread {
		private final MainActivity activity;

		FriendsBackgroundThread(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			try {
				userList = EMContactManager.getInstance().getContactUserNames();
				activity.dataLoaded = true;
			} catch (Exception e) {
				activity.dataLoaded = false;
			}
		}
	}

	/** 读手机通讯录的号码 */
	static List<String> readPhoneNumbers(Context context) {
		List<String> numbers = new ArrayList<String>();
		android.database.Cursor c = null;
		try {
			c = context.getContentResolver().query(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			while (c != null && c.moveToNext()) {
				numbers.add(c.getString(0).replace(" ", ""));
			}
		} catch (SecurityException e) {
			EMLog.e("MainActivity", "contacts: " + e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return numbers;
	}

	/** 手机通讯录 */
	static class ContactsLoadTask extends AsyncTask<String, Void, List<String>> {
		private final MainActivity activity;

		ContactsLoadTask(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		protected List<String> doInBackground(String... params) {
			return readPhoneNumbers(activity);
		}

		@Override
		protected void onPostExecute(List<String> numbers) {
			activity.contactsList = numbers;
		}
	}

	/** 后台读手机通讯录 */
	static class AddressBookThread extends Thread {
		private final MainActivity activity;

		AddressBookThread(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			final List<String> numbers = readPhoneNumbers(activity);
			activity.mainHandler.post(new Runnable() {
				public void run() {
					activity.contactsList = numbers;
				}
			});
		}
	}

	/** 在线状态：未读消息数和网络状态文字 */
	static class NetworkDataTask extends AsyncTask<String, Void, Integer> {
		private final MainActivity activity;

		NetworkDataTask(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		protected Integer doInBackground(String... params) {
			return activity.getUnreadMsgCount();
		}

		@Override
		protected void onPostExecute(Integer unread) {
			activity.statusText = unread > 0 ? unread + "条未读消息" : "";
			activity.lastState = String.valueOf(unread);
			activity.refreshUnreadCount();
		}
	}

	/** 本地库里的昵称和头像 */
	static class UserProfileThread extends Thread {
		private final MainActivity activity;

		UserProfileThread(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			final List<UserInfo> users = activity.userDb.queryUsers(activity.app.getUserName());
			if (users.isEmpty()) {
				return;
			}
			activity.mainHandler.post(new Runnable() {
				public void run() {
					if (!TextUtils.isEmpty(users.get(0).getNickname())) {
						activity.nicknameText.setText(users.get(0).getNickname());
					}
				}
			});
		}
	}

	/** 按页查联系人：第 page 页的用户名 */
	static class SearchResultTask extends AsyncTask<String, Void, List<String>> {
		private final MainActivity activity;
		private final int page;

		SearchResultTask(MainActivity activity, String page) {
			this.activity = activity;
			this.page = Integer.parseInt(page);
		}

		@Override
		protected List<String> doInBackground(String... params) {
			List<String> names = new ArrayList<String>(DemoApplication.getInstance().getContactList().keySet());
			int from = Math.min(page * 20, names.size());
			return names.subList(from, Math.min(from + 20, names.size()));
		}

		@Override
		protected void onPostExecute(List<String> names) {
			userList = names;
		}
	}
}
