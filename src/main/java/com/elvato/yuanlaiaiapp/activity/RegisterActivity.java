package com.elvato.yuanlaiaiapp.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.db.ContactDao;
import com.elvato.yuanlaiaiapp.domain.User;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.Tencent;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Final registration step. It takes phone, password, sex and name from the launching intent and
 * lets the user pick a birthday, which starts at 1995-07-15.
 */
@SuppressLint("NewApi")
public class RegisterActivity extends  BaseActivity { 
	private static final String TAG = MainActivity.class.getName();
	RelativeLayout  backLayout;
	RelativeLayout nextLayout;
	private DatePicker datePicker;
	private Intent intent;
	public  static QQAuth qqUserInfo =null;

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	TextView constellationText;
	TextView startText;
	
	String phone;
	String password;
	String sex;
	String name;
	
	String  birthdayText;
	Calendar birthdayCalendar ;
	String serverHost;
	String phoneExtra;
	String falseFlag = "false";
	int birthYear = 1995;
	int birthMonth;
	int birthDay; 
	
	int sexIndex=0;
	
	String pendingText = "";
	ProgressDialog progressDialog;
	private final  String qqAppId = "YOUR_QQ_APP_ID";
	static int statusFlag;
	String qqFlag = "0";
	static String qqToken;
	static String qqHeadUrl;
	static String qqNickName;
	static int loginState;
	boolean checkFlag;
	private DemoApplication  app;
	static int sdkVersion;
	private Tencent tencentInstance;
	public static String appId;
	
	Context context = null;
	
	ArrayList contactNames = new ArrayList();
	ArrayList contactNumbers = new ArrayList();
	/** 通讯录里已注册者的 uid（聊天用户名），由 EmchatUpLoadPhoneTask 填入 */
	List<String> registeredFriends = new ArrayList<String>();
	/** 新账号的 uid，注册时服务器回复，用来登录聊天 */
	String uid;
	/** 可以注册的年龄（与交友目的的年龄范围一致） */
	static final int MIN_AGE = 14;
	static final int MAX_AGE = 24;
	private static final String[] STAR_NAMES = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
			"巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
	private static final int[] STAR_START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
	
	final void loadContacts() {
		ContactsLoadTask loadTask = new ContactsLoadTask(this);
		loadTask.execute();
	}

	
	private static final String[] CONTACT_PROJECTION = {
      ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
      ContactsContract.CommonDataKinds.Phone.NUMBER,
      ContactsContract.CommonDataKinds.Phone.PHOTO_ID, 
      ContactsContract.CommonDataKinds.Phone.CONTACT_ID
    };
	
	/**
	 * Fills contactNames and contactNumbers in step, so index i in one list matches index i in the
	 * other. Spaces are stripped from numbers, e.g. "138 0013 8000" becomes "13800138000". Rows
	 * whose number ends up empty are skipped in both lists.
	 */
	final void readPhoneContacts() {
	    //联系人
	    Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, CONTACT_PROJECTION, null, null, null);
	    if (null == cursor) return;
	    while(cursor.moveToNext()) {
	      String phoneNumber = cursor.getString(1).trim().replace(" ", "");
	      if (TextUtils.isEmpty(phoneNumber)) continue;
	      String name = cursor.getString(0);
	      contactNames.add(name);
	      contactNumbers.add(phoneNumber);
	    }
	    cursor.close();
	}
	
	
	/**
	 * Builds one map keyed by username and hands it to both the in-memory cache and the contact
	 * DB. The two fixed entries go in last, so a server contact with the same username would be
	 * replaced by them.
	 */
	final void syncRoster() throws EaseMobException {
		List<String> usernames = EMContactManager.getInstance().getContactUserNames();
		System.out.println("----------------" + usernames.toString());
		EMLog.d("roster", "contacts size: " + usernames.size());
		Map<String, User> userlist = new HashMap<String, User>();
		for (String username : usernames) {
			User user = new User();
			user.setUsername(username);
			assignUserSection(username, user);
			userlist.put(username, user);
		}
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);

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
		ContactDao dao = new ContactDao(this);
		// The map's values are copied into a list because saveContactList takes a List.
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);

		// 获取黑名单列表
		List<String> blackList = EMContactManager.getInstance()
				.getBlackListUsernamesFromServer();
		EMContactManager.getInstance().saveBlackList(blackList);

		// 获取群聊列表
		EMGroupManager.getInstance().getGroupsFromServer();
	}
	
	/**
	 * Sets the section letter shown in the contact list. It uses the nick if one is set, otherwise
	 * the username. "item_new_friends" gets no letter, and a leading digit gives "#". Anything
	 * else gets its first pinyin letter upper-cased, e.g. "zhang" gives "Z".
	 */
	protected void assignUserSection(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick()))
			headerName = user.getNick();
		else
			headerName = user.getUsername();
		if (username.equals("item_new_friends")) {
			user.setSignature("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setSignature("#");
		} else {
			user.setSignature(HanziToPinyin.getInstance()
					.get(headerName.substring(0, 1)).get(0).target
					.substring(0, 1).toUpperCase());
			// A first letter outside a to z, such as punctuation, falls back to the "#" section.
			char header = user.getSignature().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setSignature("#");
			}
		}
	}
	
	/**
	 * 上传联系人
	 */
	public void uploadContacts(String[] persons){
		EmchatUpLoadPhoneTask uploadTask = new EmchatUpLoadPhoneTask(this,persons);
		uploadTask.execute();
	}
	
	/**
	 * 同步群聊
	 */
	public void syncGroups(){
  		GroupSyncTask groupTask = new GroupSyncTask(this);
  		groupTask.execute();
  	}
	
	/**
	 * 同步好友
	 */
	public void syncFriends(){
		FriendSyncTask friendTask= new FriendSyncTask(this);
		friendTask.execute();
  	}
	
	/**
	 * 
	 * 同步联系人
	 */
	public void syncContacts(){
		RosterSyncTask	contactTask = new RosterSyncTask(this);
		contactTask.execute();
	}
	
    @Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState); 
		initStatusBar();
		setContentView(R.layout.activity_register_fourthstep);
		
		context = this;
		app = (DemoApplication)getApplication();
		serverHost = app.getServerHost();
		intent = getIntent();
		
		// Private preferences file "yuanlaiai", shared by name with any code that opens the same
		// file.
		prefs = RegisterActivity.this.getSharedPreferences("yuanlaiai", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		
		backLayout = (RelativeLayout)findViewById(R.id.register4_title_bt1);
		backLayout.setOnClickListener(new BackClickListener3(this));
		
		constellationText = (TextView)findViewById(R.id.register4_boch_righttv);
		startText = (TextView) findViewById(R.id.register4_boch_startvname);
		nextLayout = (RelativeLayout)findViewById(R.id.registerfourtnext);
		nextLayout.setOnClickListener(new NextClickListener(this));
		
		Bundle bundle = intent.getExtras();
		checkFlag = bundle.getBoolean("checkflag");
		System.out.println("dayinle ma    flag  :" + checkFlag);
		phone = bundle.getString("phone");
		password = bundle.getString("password");
		sex = bundle.getString("sex");
		name = bundle.getString("name");
		// qqFlag keeps its "0" default and qqHeadUrl is left as it was unless the "flagqq" extra
		// is present.
		if(bundle.getString("flagqq")!=null)
		{
			qqFlag= bundle.getString("flagqq");
			qqHeadUrl= bundle.getString("headqq");
		}
		birthdayCalendar = Calendar.getInstance(Locale.CHINA);
		birthYear = 1995;
		// DatePicker months are zero-based, so 6 means July.
		birthMonth = 6;
		birthDay = 15;
		constellationText.setText("21");
		startText.setText("巨蟹座");
		datePicker = (DatePicker) findViewById(R.id.datepicker);
		datePicker.setCalendarViewShown(false);
		// Blocking descendant focus keeps the picker's number fields from taking focus and opening
		// the soft keyboard.
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		datePicker.init(birthYear, birthMonth, birthDay,new BirthdayChangeListener(this));
	}
    
    /**
     * The back key is consumed by returning true, so it never leaves this screen. Every other key
     * gets the default handling.
     */
    public boolean onKeyDown(int keyCode,KeyEvent event){
    	boolean flag = true;
    	switch (keyCode) {
    	    case KeyEvent.KEYCODE_BACK://返回键
    	     flag = true;
    	     break;
    	     
    	default:
    		flag = super.onKeyDown(keyCode, event);
    	}
    	return flag;
    }
	
	private void initStatusBar() {
		// FLAG_TRANSLUCENT_STATUS exists only from KitKat (API 19), so older versions skip it and
		// get only the tint.
		if (android.os.Build.VERSION.SDK_INT>= android.os.Build.VERSION_CODES.KITKAT) {  
			Window window = getWindow();
			  // Translucent status bar
			WindowManager.LayoutParams winParams = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			window.setAttributes(winParams);
		}
		StatusBarHelper statusBarHelper = new StatusBarHelper(this);
		statusBarHelper.setTintEnabled(true);
		statusBarHelper.setTintColor(0);
		statusBarHelper.setTintDrawable(getResources().getDrawable(R.color.xindaohang));
    }
	
	
	@Override
	protected void onStart() {
		Log.d(TAG, "-->onStart");

		Context context = getApplicationContext();
		// appId is static, so the value set here on each start is what other classes read.
		appId =  qqAppId;
		qqUserInfo = QQAuth.createInstance(appId, context);
		tencentInstance = Tencent.createInstance(appId, this);
		
		super.onStart();

	}

	/** 周岁 */
	int age() {
		Calendar today = Calendar.getInstance(Locale.CHINA);
		int age = today.get(Calendar.YEAR) - birthYear;
		int month = today.get(Calendar.MONTH);
		if (month < birthMonth || (month == birthMonth && today.get(Calendar.DAY_OF_MONTH) < birthDay)) {
			age--;
		}
		return age;
	}

	/** 星座 */
	static String starOf(int month, int day) {
		return STAR_NAMES[day < STAR_START_DAYS[month] ? month : month + 1];
	}

	/** 到满 MIN_AGE 岁还差的天数 */
	long daysUntilOldEnough() {
		Calendar eligible = Calendar.getInstance(Locale.CHINA);
		eligible.clear();
		eligible.set(birthYear + MIN_AGE, birthMonth, birthDay);
		Calendar now = Calendar.getInstance(Locale.CHINA);
		Calendar today = Calendar.getInstance(Locale.CHINA);
		today.clear();
		today.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		return Math.round((eligible.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
	}

	/** 表单提交到 servlet；成功时返回正文，失败时抛出带服务器说明的 IOException */
	String post(String servlet, String... keyValues) throws IOException {
		HttpPost request = new HttpPost(DemoApplication.server("http://" + app.getServerHost() + ":8080")
				+ "/YuanLaiAiAppServers/" + servlet);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.add(new BasicNameValuePair(keyValues[i], keyValues[i + 1]));
		}
		request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		HttpResponse response = new DefaultHttpClient().execute(request);
		String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new IOException(body.length() > 0 ? body : "抱歉，网络连接失败，请检查网络状况");
		}
		return body;
	}

	/** 注册成功：登录聊天，记下用户资料，同步联系人、通讯录、群聊和好友，再回到登录页 */
	void onRegistered() {
		app.setCurrentUser(phone);
		app.setUsername(phone);
		prefsEditor.putString("user_sexdata", sex);
		prefsEditor.putString("user_agedata", String.valueOf(age()));
		prefsEditor.putString("user_stardata", starOf(birthMonth, birthDay));
		prefsEditor.commit();
		EMChatManager.getInstance().login(uid, password, null);
		syncContacts();
		loadContacts();
		syncGroups();
		Toast.makeText(this, "注册成功，请登录", Toast.LENGTH_SHORT).show();
		// LoginActivity 用手机号和密码登录
		Intent login = new Intent(this, LoginActivity.class);
		login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(login);
		finish();
	}

	static class BackClickListener3 implements View.OnClickListener {
		private final RegisterActivity activity;

		BackClickListener3(RegisterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	static class BirthdayChangeListener implements DatePicker.OnDateChangedListener {
		private final RegisterActivity activity;

		BirthdayChangeListener(RegisterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			activity.birthYear = year;
			activity.birthMonth = monthOfYear;
			activity.birthDay = dayOfMonth;
			activity.birthdayText = String.format(Locale.US, "%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
			activity.constellationText.setText(String.valueOf(activity.age()));
			activity.startText.setText(starOf(monthOfYear, dayOfMonth));
		}
	}

	// 完成：年龄不合适的去萝莉、正太或大叔页，否则注册
	static class NextClickListener implements View.OnClickListener {
		private final RegisterActivity activity;

		NextClickListener(RegisterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			int age = activity.age();
			if (age < MIN_AGE) {
				Intent intent = new Intent(activity, "nv".equals(activity.sex) ? Activity_Register_LoserOfLori.class
						: Activity_Register_LoserOfShota.class);
				intent.putExtra("chazhi", String.valueOf(activity.daysUntilOldEnough()));
				activity.startActivity(intent);
				return;
			}
			if (age > MAX_AGE) {
				activity.startActivity(new Intent(activity, Activity_Register_LoserOfUncle.class));
				return;
			}
			activity.birthdayText = String.format(Locale.US, "%d-%02d-%02d", activity.birthYear, activity.birthMonth + 1, activity.birthDay);
			activity.pendingText = "正在注册...";
			activity.progressDialog = ProgressDialog.show(activity, null, activity.pendingText);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String error = null;
					try {
						activity.uid = activity.post("register_servlet", "telnumber", activity.phone, "password", activity.password, "sex", activity.sex,
								"nickname", activity.name, "birthday", activity.birthdayText);
					} catch (IOException e) {
						error = e.getMessage();
					}
					final String message = error;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activity.progressDialog.dismiss();
							if (message == null) {
								activity.onRegistered();
							} else {
								Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}).start();
		}
	}

	/** 聊天服务器上的同步，失败只记日志 */
	abstract static class EaseMobSyncTask extends AsyncTask<Void, Void, Void> {
		final RegisterActivity activity;

		EaseMobSyncTask(RegisterActivity activity) {
			this.activity = activity;
		}

		abstract void sync() throws EaseMobException;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				sync();
			} catch (EaseMobException e) {
				Log.e(TAG, getClass().getSimpleName() + " failed", e);
			}
			return null;
		}
	}

	static class RosterSyncTask extends EaseMobSyncTask {
		RosterSyncTask(RegisterActivity activity) {
			super(activity);
		}

		@Override
		void sync() throws EaseMobException {
			activity.syncRoster();
		}
	}

	// 读手机通讯录，再上传
	static class ContactsLoadTask extends AsyncTask<Void, Void, Void> {
		private final RegisterActivity activity;

		ContactsLoadTask(RegisterActivity activity) {
			this.activity = activity;
		}

		@Override
		protected Void doInBackground(Void... params) {
			activity.readPhoneContacts();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			activity.uploadContacts((String[]) activity.contactNumbers.toArray(new String[0]));
		}
	}

	// 上传通讯录号码，服务器回复其中已注册者的 uid，随后加为好友
	static class EmchatUpLoadPhoneTask extends AsyncTask<Void, Void, List<String>> {
		private final RegisterActivity activity;
		private final String[] persons;

		EmchatUpLoadPhoneTask(RegisterActivity activity, String[] persons) {
			this.activity = activity;
			this.persons = persons;
		}

		@Override
		protected List<String> doInBackground(Void... params) {
			List<String> found = new ArrayList<String>();
			if (persons.length == 0) {
				return found;
			}
			try {
				for (String line : activity.post("uploadphone_servlet", "telnumber", activity.phone,
						"phones", TextUtils.join(",", persons)).split("\n")) {
					if (line.trim().length() > 0) {
						found.add(line.trim());
					}
				}
			} catch (IOException e) {
				Log.e(TAG, "phone book upload failed", e);
			}
			return found;
		}

		@Override
		protected void onPostExecute(List<String> found) {
			activity.registeredFriends = found;
			activity.syncFriends();
		}
	}

	static class GroupSyncTask extends EaseMobSyncTask {
		GroupSyncTask(RegisterActivity activity) {
			super(activity);
		}

		@Override
		void sync() throws EaseMobException {
			EMGroupManager.getInstance().getGroupsFromServer();
		}
	}

	// 通讯录里已注册、还不是好友的人：按 uid 发出好友邀请
	static class FriendSyncTask extends EaseMobSyncTask {
		FriendSyncTask(RegisterActivity activity) {
			super(activity);
		}

		@Override
		void sync() throws EaseMobException {
			List<String> contacts = EMContactManager.getInstance().getContactUserNames();
			for (String number : activity.registeredFriends) {
				if (!contacts.contains(number)) {
					EMContactManager.getInstance().addContact(number, "通讯录好友");
				}
			}
		}
	}
}
