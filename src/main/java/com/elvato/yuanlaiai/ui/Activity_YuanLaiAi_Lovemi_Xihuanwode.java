package com.elvato.yuanlaiai.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiai.sortlistview.ContactItem;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity_YuanLaiAi_Lovemi_Xihuanwode extends Activity {
	DemoApplication app;
	Thread loadThread;
	Thread sendThread;
	 private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor preferencesEditor;
	String nickname;
	private RelativeLayout backLayout;
	String serverHost;
	String defaultNickname;
	String extraText;
	String telephone;
	RelativeLayout chooseLayout;
	private RadioGroup choiceGroup;
	RadioButton firstChoice;
	RadioButton secondChoice;
	RadioButton thirdChoice;
	Button button;
	int checkedPosition;
	int selectedIndex;
	private ContactItem sortHelper = null;
	Context context = null;
	private Intent intent;
	private List extrasList;
	private ArrayList pendingList = new ArrayList();
	private ListView listView;
	List list = new ArrayList();
	Map map = new HashMap();
	private ItemListAdapter adapter;
	ArrayList items = new ArrayList();
	ArrayList selectedItems = new ArrayList();
	/**
	 * Runs SubmitTask asynchronously with both ids and returns at once, so the caller gets no
	 * result here.
	 */
	final void submit(final String target, final String chosen) {
		new SubmitTask(this, target, chosen).execute(new Void[0]);
	}

	private void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.activity_loveme_back);
		backLayout.setOnClickListener(new BackClickListener2(this));

		chooseLayout = (RelativeLayout) findViewById(R.id.lovemi_wholovemi_caiduisecondchoose);

		// The radio group and its buttons are looked up inside chooseLayout, so their ids only
		// need to be unique within that layout.
		choiceGroup = (RadioGroup) chooseLayout.findViewById(R.id.guesswholoveuchoose_rg);
		firstChoice = (RadioButton) chooseLayout.findViewById(R.id.guesswholoveuchoose_rbb1);
		secondChoice = (RadioButton) chooseLayout.findViewById(R.id.guesswholoveuchoose_rbb2);
		thirdChoice = (RadioButton) chooseLayout.findViewById(R.id.guesswholoveuchoose_rbb3);

		choiceGroup.setOnCheckedChangeListener(new ChoiceChangeListener(this));
	}

	boolean finished = false;

	/**
	 * Each call starts a fresh thread and replaces loadThread. An earlier thread is not stopped.
	 */
	public void startLoading() {
		loadThread = new Thread(new LoadRunnable(this));
		loadThread.start();
	}

	/**
	 * Like startLoading, every call creates a new thread and overwrites sendThread.
	 */
	public void startSending(final String text) {
		sendThread = new Thread(new SendRunnable(this, text));
		sendThread.start();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed() is not called, so this path starts loading instead of finishing
		// the activity.
		startLoading();
		System.out.print("public void onBackPressed() 方法");

	}

	 private void initStatusBar() {
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	            Window window = getWindow();
	            WindowManager.LayoutParams winParams = window.getAttributes();
	            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	            window.setAttributes(winParams);
	        }
	        StatusBarHelper helper = new StatusBarHelper(this);
	        helper.setTranslucent(true);
	        helper.setTintColor(Color.TRANSPARENT);
	        helper.setNavigationBackground(getResources().getDrawable(R.drawable.daohang));
	    }
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initStatusBar();

		this.setContentView(R.layout.activity_lovemi_wholoveu);
		context = this;
		app = (DemoApplication) this.getApplication();
		serverHost = app.getServerHost();
		defaultNickname = app.getCurrentUser();
		// A nickname saved under "baocunnicheng" wins, and
		// defaultNickname from getCurrentUser() is used only when none is stored.
		sharedPreferences = getSharedPreferences("yuanlaiai", Context.MODE_PRIVATE);
		preferencesEditor = sharedPreferences.edit();
		nickname = sharedPreferences.getString("baocunnicheng", defaultNickname);
		intent = getIntent();
		// The launching intent must carry extras with "biaobaitel" and "ziyuanforxihuanwode".
		// Without extras, bundle is null and onCreate throws.
		Bundle bundle = intent.getExtras();
		 telephone = bundle.getString("biaobaitel");
		selectedIndex = 3;
		 extrasList = (List) bundle.getSerializable("ziyuanforxihuanwode");
		listView = (ListView) findViewById(R.id.wholoveu_lv);
		adapter = new ItemListAdapter(Activity_YuanLaiAi_Lovemi_Xihuanwode.this, extrasList,
				Activity_YuanLaiAi_Lovemi_Xihuanwode.this);
		listView.setAdapter(adapter);
		// Runs after setContentView so findViewById can resolve the views.
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is handled and consumed here. ExitTask runs, LoveMeforLoveMiActivity is
			// started, any live instance of it reloads its contacts, then this screen finishes.
			new ExitTask(this).execute(new Void[0]);
			this.startActivity(new Intent(this, LoveMeforLoveMiActivity.class));
			if (LoveMeforLoveMiActivity.activeInstance != null) {
				LoveMeforLoveMiActivity.activeInstance.reloadContacts();
			}
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	static class ItemListAdapter extends Activity_YuanLaiAi_Lovemi_Caiwoxihuanta.ChoiceAdapter {
		ItemListAdapter(Context context, List items, Activity_YuanLaiAi_Lovemi_Xihuanwode activity) {
			super(context, items, activity);
		}
	}

	/** 选中一项即提交 */
	static class ChoiceChangeListener extends Activity_YuanLaiAi_Lovemi_Caiwoxihuanta.ChoiceCheckedListener {
		private final Activity_YuanLaiAi_Lovemi_Xihuanwode activity;

		ChoiceChangeListener(Activity_YuanLaiAi_Lovemi_Xihuanwode activity) {
			super(null, activity.adapter);
			this.activity = activity;
		}

		@Override
		void chose(int index, String chosen) {
			activity.checkedPosition = index;
			activity.submit(activity.telephone, chosen);
		}
	}

	static class SubmitTask extends Activity_YuanLaiAi_Lovemi_Caiwoxihuanta.ChoiceTask {
		SubmitTask(Activity_YuanLaiAi_Lovemi_Xihuanwode activity, String target, String chosen) {
			super(activity, new SendRunnable(activity, target), "loveme", activity.defaultNickname, activity.nickname, target, chosen);
		}
	}

	/** 等这一格的答案 */
	static class SendRunnable extends Activity_YuanLaiAi_Lovemi_Caiwoxihuanta.AnswerPoller {
		private final Activity_YuanLaiAi_Lovemi_Xihuanwode activity;

		SendRunnable(Activity_YuanLaiAi_Lovemi_Xihuanwode activity, String target) {
			super(activity, activity.defaultNickname, target);
			this.activity = activity;
		}

		@Override
		void shown(String answer) {
			activity.extraText = answer;
		}
	}

	static class LoadRunnable extends SendRunnable {
		LoadRunnable(Activity_YuanLaiAi_Lovemi_Xihuanwode activity) {
			super(activity, activity.telephone);
		}
	}

	static class ExitTask extends Activity_YuanLaiAi_Lovemi_Caiwoxihuanta.ExitTask {
		ExitTask(Activity_YuanLaiAi_Lovemi_Xihuanwode activity) {
			super(activity.preferencesEditor, activity.nickname);
		}
	}

	static class BackClickListener2 extends Activity_YuanLaiAi_Lovemi_Caiwoxihuanta.CaiwoxihuantaBackListener {
		BackClickListener2(Activity_YuanLaiAi_Lovemi_Xihuanwode activity) {
			super(activity);
		}
	}
}
