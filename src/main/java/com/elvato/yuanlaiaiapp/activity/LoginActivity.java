/*
 * Login screen for the app. On start it prepares the app folders on external storage and empties
 * the head-photo folder, then jumps straight to MainActivity if SessionManager reports a valid
 * earlier login. Otherwise it shows the form: login() checks the network and the trimmed fields
 * and starts LoginTask. LoginTask posts mobile and password to the server, stores the returned uid
 * and token, and logs into the chat server. ContactLoadTask then caches contacts, the blacklist
 * and groups before opening MainActivity. The nested static classes share state through the
 * activity's fields: username, password, progressDialog and loginFlag.
 */
package com.elvato.yuanlaiaiapp.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.toolbox.RequestFuture;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.elvato.chatuidemo.DemoApplication;
import com.elvato.chatuidemo.SessionManager;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.db.ContactDao;
import com.elvato.yuanlaiaiapp.domain.User;
import com.elvato.yuanlaiaiapp.model.YLASharedPref;
import com.elvato.yuanlaiaiapp.model.utils.Constant;
import com.elvato.yuanlaiaiapp.model.volley.InterfaceUrl;
import com.elvato.yuanlaiaiapp.model.volley.RequestHelper;
import com.elvato.yuanlaiaiapp.model.volley.VolleyQueueController;
import com.elvato.yuanlaiaiapp.utils.MessageTextUtils;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;

import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity
{
	private EditText usernameInput;
	EditText passwordInput;
	String currentUser;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * Created in LoginTask.onPreExecute. LoginTask dismisses it when login fails; after a
	 * successful login ContactLoadTask dismisses it.
	 */
	ProgressDialog progressDialog;
	String username;
	String password;
	String pendingUsername;
	private RelativeLayout backLayout;
	private RelativeLayout contactUsLayout;
	private boolean loggedIn = false;
	/**
	 * Set to "true" only after both the server login and the chat login succeed.
	 */
	String loginFlag = "false";
	private DemoApplication demoApp;

	public static String appDirName = "YuanLaiAiApp";
	public static String photosDirName = "Photos";

	// SD卡上存放头像的目录名
	public static String headPhotosDirName = "_headphotos";

	/**
	 * The trailing separator lets child folder names be appended directly, giving for example
	 * <external root>/YuanLaiAiApp/.
	 */
	private static final String appDirPath = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ appDirName
			+ File.separator;
	private static final String photosDirPath = appDirPath + photosDirName
			+ File.separator;
	/**
	 * Resolves to <external root>/YuanLaiAiApp/Photos/_headphotos/. onCreate builds these three
	 * paths parent first.
	 */
	private static final String headPhotosDirPath = photosDirPath
			+ headPhotosDirName + File.separator;

	/**
	 * 删除文件夹里面的文件（包括子文件夹中的文件）
	 * 
	 * @param pPath
	 *            要清空的文件夹的所在位置
	 * @return 是否遇到过子文件夹
	 */
	public static boolean deleteFilesRecursively(final String pPath)
	{
		// Becomes true once any subdirectory is met. Files at every depth are deleted, but the
		// directories themselves are left in place.
		boolean result = false;

		File dirFile = new File(pPath);
		// A missing path or a path that names a plain file returns false and deletes nothing.
		if ((dirFile == null) || (!dirFile.exists())
				|| (!dirFile.isDirectory()))
		{
			return result;
		}

		for (String tempFileName : dirFile.list())
		{
			File tempFile;
			// Accepts paths with or without a trailing separator: "a/b/" + "x" and "a/b" + "/" +
			// "x" both give "a/b/x".
			if (pPath.endsWith(File.separator))
			{
				tempFile = new File(pPath + tempFileName);
			} else
			{
				tempFile = new File(pPath + File.separator + tempFileName);
			}
			if (tempFile.isFile())
			{
				tempFile.delete();
			}
			if (tempFile.isDirectory())
			{
				// The nested call's own result is ignored. This level reports true simply because
				// it found a directory.
				deleteFilesRecursively(pPath + "/" + tempFileName);
				result = true;
			}
		}
		return result;
	}

	/**
	 * Every call here goes to the chat server or to storage and blocks, so it runs from
	 * ContactLoadTask.doInBackground. Any EaseMobException thrown by the contact manager calls
	 * propagates to that task.
	 */
	final void loadContacts() throws EaseMobException
	{
		List<String> userNames = EMContactManager.getInstance()
				.getContactUserNames();
		System.out.println("----------------" + userNames.toString());
		EMLog.d("roster", "contacts size: " + userNames.size());
		Map<String, User> userlist = new HashMap<String, User>();

		for (String username : userNames)
		{
			User user = new User();
			user.setUsername(username);
			// No nick has been set yet, so the sort letter comes from the username.
			assignSortLetter(username, user);
			userlist.put(username, user);
		}
		// 添加"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(R.string.Application_and_notify);
		newFriends.setNick(strChat);

		// These two list entries share the map with real contacts, keyed by fixed names. A contact
		// with the same name would be replaced.
		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setSignature("");
		userlist.put("item_groups", groupUser);

		// 存入内存
		DemoApplication.getInstance().setUserInfo(userlist);
		// 存入db
		ContactDao dao = new ContactDao(LoginActivity.this);
		dao.saveContactList(new ArrayList<User>(userlist.values()));
		List<String> blackList = EMContactManager.getInstance().getBlackListUsernamesFromServer();
		// 保存黑名单
		EMContactManager.getInstance().saveBlackList(blackList);

		// 从服务器获取群聊列表
		EMGroupManager.getInstance().getGroupsFromServer();
	}

	/**
	 * 根据昵称或用户名设置排序用的首字母
	 */
	protected void assignSortLetter(String username, User user)
	{
		// The sort header is stored in the user's signature field. Digits map to "#", and
		// "item_new_friends" gets "". Otherwise the letter is the upper-cased first letter of the
		// pinyin of the first character; for example, a target of "wang" gives "W". Any letter
		// outside a–z after conversion falls back to "#".
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick()))
		{
			headerName = user.getNick();
		} else
		{
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends"))
		{
			user.setSignature("");
		} else
		{
			if (Character.isDigit(headerName.charAt(0)))
				user.setSignature("#");
			else
			{
				user.setSignature(HanziToPinyin.getInstance()
						.get(headerName.substring(0, 1)).get(0).target
						.substring(0, 1).toUpperCase());
				// Lower-cases the letter so that a single range check covers both cases.
				char header = user.getSignature().toLowerCase().charAt(0);
				if (header < 'a' || header > 'z')
				{
					user.setSignature("#");
				}
			}
		}
	}

	public void runContactLoadTask(String[] args)
	{
		ContactLoadTask task = new ContactLoadTask(LoginActivity.this, args);
		task.execute();
	}

	public void doLogin()
	{
		LoginTask task = new LoginTask(LoginActivity.this);
		task.execute();
	}

	/**
	 * Checks run in this order: network, then username, then password. Only the first failure is
	 * shown. The trimmed values are kept in fields that LoginTask reads.
	 */
	public void login(View view)
	{
		if (!MessageTextUtils.isNetworkAvailable(LoginActivity.this))
		{
			Toast.makeText(this, R.string.network_isnot_available,
					Toast.LENGTH_SHORT).show();
			return;
		}

		username = usernameInput.getText().toString().trim();
		password = passwordInput.getText().toString().trim();

		if (TextUtils.isEmpty(username))
		{
			Toast.makeText(this, R.string.User_name_cannot_be_empty,
					Toast.LENGTH_SHORT).show();
			return;
		} else if (TextUtils.isEmpty(password))
		{
			Toast.makeText(this, R.string.Password_cannot_be_empty,
					Toast.LENGTH_SHORT).show();
			return;
		} else
		{
			doLogin();
		}

	}

	/**
	 * 设置透明状态栏并着色
	 */
	private void setStatusBarColor()
	{
		// The translucent-status flag only exists from KitKat on. The tint helper below then
		// paints the area behind the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			Window window = getWindow();
			// Translucent status bar
			WindowManager.LayoutParams params = window.getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(params);
		}

		StatusBarHelper statusBarHelper = new StatusBarHelper(this);
		statusBarHelper.setStatusBarTintEnabled(true);
		// The drawable set on the next line replaces this color.
		statusBarHelper.setStatusBarTintColor(0);
		statusBarHelper.setStatusBarTintDrawable(getResources().getDrawable(R.color.xindaohang));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		demoApp = (DemoApplication) getApplication();

		currentUser = demoApp.getCurrentUser();

		// 判断SD卡是否已挂载，并创建应用目录、Photos目录和头像目录
		String sdStatus = Environment.getExternalStorageState();
		// mkdir creates one level only, so the folders are made parent first. Each call relies on
		// the folder before it already existing.
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED))
		{
			Toast.makeText(this, "请插入外部SD存储卡", Toast.LENGTH_SHORT).show();
		} else
		{
			File appDir = new File(appDirPath);
			if (!appDir.exists())
			{
				appDir.mkdir();
			}

			File photosDir = new File(photosDirPath);
			if (!photosDir.exists())
			{
				photosDir.mkdir();
			}

			File headPhotosDir = new File(headPhotosDirPath);
			if (!headPhotosDir.exists())
			{
				headPhotosDir.mkdir();
			}
		}

		// 清空SD卡上的头像目录
		deleteFilesRecursively(Environment.getExternalStorageDirectory()
				.getPath() + "/YuanLaiAiApp/Photos/_headphotos");

		// The early return skips setContentView and all view lookups. None of the form fields are
		// set on this path.
		if (SessionManager.getInstance().isLoggedInBefore() && SessionManager.getInstance().isSessionValid())
		{
			// 已经登录过了，快速登录
			loggedIn = true;

			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			startActivity(intent);
			finish();

			return;
		}

		setStatusBarColor();
		setContentView(R.layout.activity_login);

		prefs = getSharedPreferences("yuanlaiai", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		usernameInput = (EditText) findViewById(R.id.username);
		passwordInput = (EditText) findViewById(R.id.password);
		backLayout = (RelativeLayout) findViewById(R.id.activity_login_back);
		contactUsLayout = (RelativeLayout) findViewById(R.id.activity_login_contactus);

		backLayout.setOnClickListener(new BackClickListener2(this));
		contactUsLayout.setOnClickListener(new ContactUsClickListener(this));

		// Also fires for the setText below, so a prefilled username always leaves the password
		// empty.
		usernameInput.addTextChangedListener(new UsernameTextWatcher(this));

		// 有保存的记录时填入用户名输入框，等待用户手动点击登录
		if (DemoApplication.getInstance().getUserName() != null)
		{
			usernameInput.setText(DemoApplication.getInstance().getUserName());
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (loggedIn)
		{
		}
	}

	/** 登录：服务器核对手机号和密码，发给 uid 和令牌；再登录聊天服务器 */
	static class LoginTask extends AsyncTask<Void, Void, String>
	{
		/**
		 * Reads the username and password fields that login() filled on the UI thread.
		 */
		private final LoginActivity activity;

		LoginTask(LoginActivity activity)
		{
			this.activity = activity;
		}

		@Override
		protected void onPreExecute()
		{
			activity.progressDialog = new ProgressDialog(activity);
			activity.progressDialog.setMessage("正在登录…");
			activity.progressDialog.setCanceledOnTouchOutside(false);
			activity.progressDialog.show();
		}

		/** 成功时返回 null，否则返回要提示的话 */
		@Override
		protected String doInBackground(Void... params)
		{
			Map<String, String> form = new HashMap<String, String>();
			form.put("mobile", activity.username);
			form.put("password", activity.password);
			// The future acts as both the success listener and the error listener. get() blocks
			// this background thread for up to 15 seconds. A timeout, an HTTP error or a bad reply
			// all reach the catch below.
			RequestFuture<String> future = RequestFuture.newFuture();
			VolleyQueueController.getInstance(activity).getRuquestQueue()
					.add(new RequestHelper().PostRequest(InterfaceUrl.LOGIN_URL, form, future, future));
			try
			{
				JSONObject reply = JSONObject.parseObject(future.get(15, TimeUnit.SECONDS));
				// Calling equals on the constant means a missing flag also counts as failure. In
				// that case the server's error_msg becomes the toast text.
				if (!Constant.success.equals(reply.getString(Constant.flag)))
				{
					return reply.getString(Constant.error_msg);
				}
				JSONObject result = reply.getJSONObject(Constant.result);
				YLASharedPref pref = YLASharedPref.getInstance();
				pref.setUid(result.getString("uid"));
				pref.setToken(result.getString("utoken"));
				pref.setUserInfo(result.getString("user"));
				pref.setCellphone(activity.username);
				DemoApplication app = DemoApplication.getInstance();
				app.setUsername(activity.username);
				app.setPassword(activity.password);
				app.setToken(result.getString("utoken"));
				app.setCurrentUser(activity.username);
				// The chat account is the server uid with the same password. An exception from
				// this blocking call is handled by the catch below, after the values above have
				// been stored.
				EMChatManager.getInstance().login(result.getString("uid"), activity.password, null);
				return null;
			} catch (Exception e)
			{
				// Every kind of exception maps to this one message.
				return activity.getString(R.string.network_isnot_available);
			}
		}

		@Override
		protected void onPostExecute(String error)
		{
			// On success the dialog stays open until ContactLoadTask finishes.
			if (error == null)
			{
				activity.loginFlag = "true";
				activity.runContactLoadTask(new String[] { activity.username });
			} else
			{
				activity.progressDialog.dismiss();
				Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 登录后取联系人，再进入主界面 */
	static class ContactLoadTask extends AsyncTask<Void, Void, Boolean>
	{
		private final LoginActivity activity;
		/**
		 * args[0] is the username and is only used in the log line.
		 */
		private final String[] args;

		ContactLoadTask(LoginActivity activity, String[] args)
		{
			this.activity = activity;
			this.args = args;
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			try
			{
				activity.loadContacts();
				return true;
			} catch (EaseMobException e)
			{
				EMLog.e("LoginActivity", "contacts of " + args[0] + ": " + e.getMessage());
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean loaded)
		{
			// Null when the quick-login path skipped LoginTask.
			if (activity.progressDialog != null)
			{
				activity.progressDialog.dismiss();
			}
			activity.startActivity(new Intent(activity, MainActivity.class));
			activity.finish();
		}
	}

	/** 用户名改了，清空密码 */
	static class UsernameTextWatcher implements TextWatcher
	{
		private final LoginActivity activity;

		UsernameTextWatcher(LoginActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Runs for every change, including programmatic ones.
			activity.passwordInput.setText(null);
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}
	}

	/** 返回 */
	static class BackClickListener2 implements View.OnClickListener
	{
		private final LoginActivity activity;

		BackClickListener2(LoginActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View v)
		{
			activity.finish();
		}
	}

	/** 联系我们 */
	static class ContactUsClickListener implements View.OnClickListener
	{
		private final LoginActivity activity;

		ContactUsClickListener(LoginActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View v)
		{
			activity.startActivity(new Intent(activity, Activity_ContactUs.class));
		}
	}
}
