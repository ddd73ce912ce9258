package com.elvato.yuanlaiaiapp.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
	public  static com.tencent.connect.b.s qqUserInfo =null;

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
	String userId;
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
	private com.tencent.tauth.c_2 tencentInstance;
	public static String appId;
	
	Context context = null;
	
	ArrayList contactNames = new ArrayList();
	ArrayList contactNumbers = new ArrayList();
	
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
		userId = app.getServerHost();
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
		qqUserInfo = com.tencent.connect.b.s.a(appId, context);
		tencentInstance = com.tencent.tauth.c_2.a(appId, this);
		
		super.onStart();

	}
}
