package com.elvato.yuanlaiai.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiai.sortlistview.ContactItem;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 有谁猜我喜欢他详情页面
public class Activity_YuanLaiAi_Lovemi_Caiwoxihuanta extends Activity {

	private static final String[] CONTACT_PROJECTION = { "display_name", "data1", "photo_id", "contact_id" };
	DemoApplication app;
	private RelativeLayout backButton;
	private ListView listView;
	private ChoiceAdapter adapter;
	String userName;
	String userId;
	private ContactItem pendingSort = null;
	String targetPhone;
	private List items;
	private Intent intent;
	RelativeLayout secondScreen;
	Context context = null;
	private ArrayList names;
	private ArrayList phones;
	private ArrayList photos;
	private ArrayList avatars;
	private ArrayList sortKeys;
	private ArrayList pinyinKeys;
	private ArrayList ids;
	private ArrayList nicknames;
	private ArrayList labels;
	List resultList;
	Map phoneMap;
	private Map selectedMap;
	private ArrayList choiceNames;
	String pendingText;
	ArrayList optionLabels;
	ArrayList optionValues;
	String savedNickname;
	boolean firstLoad;
	Thread loadThread;
	Button submitButton;
	int maxChoices;
	private RadioGroup choiceGroup;
	RadioButton optionOne;
	RadioButton optionTwo;
	RadioButton optionThree;
	int selectedOption;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	/**
	 * All lists exist from construction. firstLoad starts true.
	 */
	public Activity_YuanLaiAi_Lovemi_Caiwoxihuanta() {
		names = new ArrayList();
		phones = new ArrayList();
		photos = new ArrayList();
		avatars = new ArrayList();
		sortKeys = new ArrayList();
		pinyinKeys = new ArrayList();
		ids = new ArrayList();
		nicknames = new ArrayList();
		labels = new ArrayList();
		resultList = new ArrayList();
		phoneMap = new HashMap();
		selectedMap = new HashMap();
		choiceNames = new ArrayList();
		optionLabels = new ArrayList();
		optionValues = new ArrayList();
		firstLoad = true;
	}
	
	/**
	 * The running thread is kept in loadThread.
	 */
	public void startPolling() {
		loadThread = new Thread(new PollingRunnable(this));
		loadThread.start();
	}
	
	final void submitChoice(String s, String s1) {
		(new SubmitChoiceTask(this, s, s1)).execute(new Void[0]);
	}
	
	final void startRequest(String s) {
		(new Thread(new RequestRunnable(this, s))).start();
	}
	
	private void initViews() {
		backButton = (RelativeLayout)findViewById(R.id.activity_whoguessuloveta__back);
		backButton.setOnClickListener(new CaiwoxihuantaBackListener(this));
		secondScreen = (RelativeLayout)findViewById(R.id.activity_lovemi_whoguessulovetasecondscreen);
		// The radio buttons are looked up inside secondScreen, not the whole layout.
		choiceGroup = (RadioGroup)secondScreen.findViewById(R.id.guesswhoguessuloveitchoose_rg);
		optionOne = (RadioButton)secondScreen.findViewById(R.id.rbbb1);
		optionTwo = (RadioButton)secondScreen.findViewById(R.id.rbbb2);
		optionThree = (RadioButton)secondScreen.findViewById(R.id.guesswhoguessuloveitchoose_rbb3);
		choiceGroup.setOnCheckedChangeListener(new ChoiceCheckedListener(this));
	}

	/**
	 * Uses context, which is set in onCreate, so this must only be called after onCreate.
	 */
	final void showLoadingToast() {
		View v = getLayoutInflater().inflate(R.layout.activityforjingdaijiayin, null);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(v);
		toast.show();
	}

	private void setStatusBar() {
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			WindowManager.LayoutParams layoutparams = window.getAttributes();
			int i = 0x4000000 | layoutparams.flags;
			layoutparams.flags = i;
			window.setAttributes(layoutparams);
		}
		StatusBarHelper statusbarhelper = new StatusBarHelper(this);
		statusbarhelper.setTintEnabled(true);
		statusbarhelper.setColor(0);
		Drawable drawable = getResources().getDrawable(R.drawable.daohang);
		statusbarhelper.setDrawable(drawable);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBar();
		setContentView(R.layout.activity_lovemi_whoguessuloveta);
		context = Activity_YuanLaiAi_Lovemi_Caiwoxihuanta.this;
		app = (DemoApplication) getApplication();
		userName = app.getServerHost();
		userId = app.getCurrentUser();
		// Private preferences file. When "baocunnicheng" is absent, the saved nickname falls back
		// to userId.
		prefs = getSharedPreferences("yuanlaiai", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		savedNickname = prefs.getString("baocunnicheng", userId);
		intent = getIntent();
		// This screen must be started with extras holding "biaobaitel" and "ziyuan". Without them,
		// bundle is null and onCreate fails.
		Bundle bundle = intent.getExtras();
		targetPhone = bundle.getString("biaobaitel");
		// Fixed limit of three choices.
		maxChoices = 3;
		// "ziyuan" must hold a List, because the cast would fail otherwise.
		items = (List) bundle.getSerializable("ziyuan");
		listView = (ListView) findViewById(R.id.guesswhoguessuloveta_lv);
		adapter = new ChoiceAdapter(this, items, this);
		listView.setAdapter(adapter);
		// initViews runs after the adapter is set and wires the back button and the radio group.
		initViews();
	}

	
	@Override
	public boolean onKeyDown(int i, KeyEvent keyevent) {
		boolean flag;
		if (i == KeyEvent.KEYCODE_BACK) {
			new ExitTask(this).execute(new Void[0]);
			
			startActivity(new Intent(this, LoveMeforILoveActivity.class));
			// activeInstance is null when that screen has no live instance, and the reload is then
			// skipped.
			if(LoveMeforILoveActivity.activeInstance!=null) {
			LoveMeforILoveActivity.activeInstance.reloadContacts();
			}
			startPolling();
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(i, keyevent);
		}
		return flag;
	}
	
}
