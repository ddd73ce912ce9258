/*
 * Shows the candidates passed in by the caller and lets the user pick one with radio buttons.
 * Picking submits the choice and then waits for the server's answer. onCreate reads the target
 * phone and the candidate list from the intent extras, builds the adapter and only then the views,
 * because the radio listener takes the adapter when it is created. SubmitChoiceTask posts the
 * choice; a "1" reply starts an AnswerPoller thread that asks the server repeatedly and shows the
 * answer as a toast. Back, by key or by the on-screen button, saves the nickname, opens
 * LoveMeforILoveActivity, polls once more and closes this screen.
 */
package com.elvato.yuanlaiai.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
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
	String serverHost;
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
	 * Polls for the answer for targetPhone on a new thread, and keeps the thread in loadThread.
	 */
	public void startPolling() {
		loadThread = new Thread(new PollingRunnable(this));
		loadThread.start();
	}
	
	final void submitChoice(String target, String chosen) {
		(new SubmitChoiceTask(this, target, chosen)).execute(new Void[0]);
	}
	
	final void startRequest(String target) {
		(new Thread(new RequestRunnable(this, target))).start();
	}
	
	private void initViews() {
		backButton = (RelativeLayout)findViewById(R.id.activity_whoguessuloveta__back);
		backButton.setOnClickListener(new CaiwoxihuantaBackListener(this));
		secondScreen = (RelativeLayout)findViewById(R.id.activity_lovemi_whoguessulovetasecondscreen);
		choiceGroup = (RadioGroup)secondScreen.findViewById(R.id.guesswhoguessuloveitchoose_rg);
		optionOne = (RadioButton)secondScreen.findViewById(R.id.rbbb1);
		optionTwo = (RadioButton)secondScreen.findViewById(R.id.rbbb2);
		optionThree = (RadioButton)secondScreen.findViewById(R.id.guesswhoguessuloveitchoose_rbb3);
		// adapter must already be set here, because ChoiceCheckedListener reads activity.adapter
		// once, in its constructor.
		choiceGroup.setOnCheckedChangeListener(new ChoiceCheckedListener(this));
	}

	/**
	 * Shows a long, centred toast with a custom loading layout as a wait indicator while a choice
	 * is submitted.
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
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams layoutparams = window.getAttributes();
			layoutparams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | layoutparams.flags;
			window.setAttributes(layoutparams);
		}
		StatusBarHelper statusbarhelper = new StatusBarHelper(this);
		statusbarhelper.setTintEnabled(true);
		statusbarhelper.setColor(Color.TRANSPARENT);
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
		serverHost = app.getServerHost();
		userId = app.getCurrentUser();
		prefs = getSharedPreferences("yuanlaiai", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// The saved nickname, or the user id when none has been stored yet; ExitTask writes it
		// back under the same key.
		savedNickname = prefs.getString("baocunnicheng", userId);
		intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The caller must supply extras: biaobaitel as the target phone and ziyuan as the
		// serialized list of ContactItem candidates. Both are read without a null check.
		targetPhone = bundle.getString("biaobaitel");
		maxChoices = 3;
		items = (List) bundle.getSerializable("ziyuan");
		listView = (ListView) findViewById(R.id.guesswhoguessuloveta_lv);
		adapter = new ChoiceAdapter(this, items, this);
		listView.setAdapter(adapter);
		initViews();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On back, in order: save the nickname, open LoveMeforILoveActivity, ask an existing
			// instance to reload its contacts, poll once more for the answer, then finish.
			// Returning true stops the default back handling.
			new ExitTask(this).execute(new Void[0]);
			
			startActivity(new Intent(this, LoveMeforILoveActivity.class));
			if(LoveMeforILoveActivity.activeInstance!=null) {
			LoveMeforILoveActivity.activeInstance.reloadContacts();
			}
			startPolling();
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, keyevent);
		}
		return flag;
	}

	/** 三位候选人，编号对应三个选项 */
	static class ChoiceAdapter extends BaseAdapter {
		private final Context context;
		private final List items;

		ChoiceAdapter(Context context, List items, Activity activity) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are numbered from 1, so the first candidate reads "1. name".
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.yla_grid_item, null);
			}
			((TextView) convertView.findViewById(R.id.yla_grid_name)).setText((position + 1) + ". " + ((ContactItem) items.get(position)).getName());
			return convertView;
		}

		/** 第index个选项所指的电话 */
		String phoneOf(RadioGroup group, int checkedId) {
			// The checked button's position among the group's child views picks the candidate: the
			// second child gives index 1 and items[1]. A button that is not found (-1) or an index
			// past the list gives null.
			int index = group.indexOfChild(group.findViewById(checkedId));
			return index >= 0 && index < items.size() ? ((ContactItem) items.get(index)).getNumber() : null;
		}
	}

	/** 选中一项即提交 */
	static class ChoiceCheckedListener implements RadioGroup.OnCheckedChangeListener {
		private final Activity_YuanLaiAi_Lovemi_Caiwoxihuanta activity;
		private final ChoiceAdapter adapter;

		ChoiceCheckedListener(Activity_YuanLaiAi_Lovemi_Caiwoxihuanta activity) {
			this(activity, activity.adapter);
		}

		ChoiceCheckedListener(Activity_YuanLaiAi_Lovemi_Caiwoxihuanta activity, ChoiceAdapter adapter) {
			this.activity = activity;
			this.adapter = adapter;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			String chosen = adapter.phoneOf(group, checkedId);
			// A null phone means the button has no matching candidate, and nothing is submitted.
			if (chosen != null) {
				chose(group.indexOfChild(group.findViewById(checkedId)), chosen);
			}
		}

		void chose(int index, String chosen) {
			activity.selectedOption = index;
			activity.submitChoice(activity.targetPhone, chosen);
		}
	}

	/**
	 * 把选择交给服务器（kind：ilove我喜欢的人是否猜中了我，loveme喜欢我的人是谁），成功后等答案。
	 */
	static class ChoiceTask extends AsyncTask<Void, Void, String> {
		private final Activity activity;
		private final String[] params;
		private final Runnable waitAnswer;

		ChoiceTask(Activity activity, Runnable waitAnswer, String kind, String user, String nickname, String target, String chosen) {
			this.activity = activity;
			this.waitAnswer = waitAnswer;
			// Key and value pairs in order, passed to post as one array.
			this.params = new String[] { "kind", kind, "telnumber", user, "nickname", nickname, "biaobaitel", target, "choice", chosen };
		}

		@Override
		protected String doInBackground(Void... voids) {
			return Activity_YuanLaiAi_MainInterface.post("choice_servlet", params);
		}

		@Override
		protected void onPostExecute(String reply) {
			// Only "1" starts the wait. null or any other reply shows the network toast.
			if ("1".equals(reply)) {
				// The poller blocks with sleeps, so it gets its own thread instead of running here
				// on the UI thread.
				new Thread(waitAnswer).start();
			} else {
				Toast.makeText(activity, "网络异常，请稍后重试.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	static class SubmitChoiceTask extends ChoiceTask {
		SubmitChoiceTask(Activity_YuanLaiAi_Lovemi_Caiwoxihuanta activity, String target, String chosen) {
			super(activity, new RequestRunnable(activity, target), "ilove", activity.userId, activity.savedNickname, target, chosen);
			// The loading toast appears when the task is built, which happens in the radio
			// listener on the UI thread.
			activity.showLoadingToast();
		}
	}

	/** 轮询服务器上这一格的答案，有了就在界面线程显示 */
	abstract static class AnswerPoller implements Runnable {
		private final Activity activity;
		private final String user;
		private final String target;
		String answer;

		AnswerPoller(Activity activity, String user, String target) {
			this.activity = activity;
			this.user = user;
			this.target = target;
		}

		@Override
		public void run() {
			// At most 20 requests, stopping at the first non-empty answer. With a 500 ms pause
			// after each empty reply, the wait lasts about 10 seconds plus request time.
			for (int i = 0; i < 20 && (answer == null || answer.length() == 0); i++) {
				answer = Activity_YuanLaiAi_MainInterface.post("answer_servlet", "telnumber", user, "biaobaitel", target);
				if (answer == null || answer.length() == 0) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						// An interrupt ends polling without showing anything.
						return;
					}
				}
			}
			// Nothing is shown if every attempt came back null or empty.
			if (answer != null && answer.length() > 0) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						shown(answer);
						Toast.makeText(activity, answer, Toast.LENGTH_LONG).show();
					}
				});
			}
		}

		/** 答案到达时在界面线程记下 */
		abstract void shown(String answer);
	}

	static class RequestRunnable extends AnswerPoller {
		private final Activity_YuanLaiAi_Lovemi_Caiwoxihuanta activity;

		RequestRunnable(Activity_YuanLaiAi_Lovemi_Caiwoxihuanta activity, String target) {
			super(activity, activity.userId, target);
			this.activity = activity;
		}

		@Override
		void shown(String answer) {
			// Keeps the latest answer on the activity in pendingText.
			activity.pendingText = answer;
		}
	}

	/** 离开时再取一次这一格的答案 */
	static class PollingRunnable extends RequestRunnable {
		PollingRunnable(Activity_YuanLaiAi_Lovemi_Caiwoxihuanta activity) {
			// Polls for the target this screen was opened with, targetPhone.
			super(activity, activity.targetPhone);
		}
	}

	/** 离开时保存昵称 */
	static class ExitTask extends AsyncTask<Void, Void, Void> {
		private final SharedPreferences.Editor editor;
		private final String nickname;

		ExitTask(Activity_YuanLaiAi_Lovemi_Caiwoxihuanta activity) {
			this(activity.prefsEditor, activity.savedNickname);
		}

		ExitTask(SharedPreferences.Editor editor, String nickname) {
			this.editor = editor;
			this.nickname = nickname;
		}

		@Override
		protected Void doInBackground(Void... voids) {
			// commit blocks until the value is written; here it runs on the background thread.
			editor.putString("baocunnicheng", nickname).commit();
			return null;
		}
	}

	/** 返回键同样回到九宫格并刷新 */
	static class CaiwoxihuantaBackListener implements View.OnClickListener {
		private final Activity activity;

		CaiwoxihuantaBackListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Sends a made-up back key-down to the activity, so the on-screen button takes the
			// same path as the back key.
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
	}
}
