package com.elvato.yuanlaiai.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiai.sortlistview.CharacterParser;
import com.elvato.yuanlaiai.sortlistview.ContactItem;
import com.elvato.yuanlaiai.sortlistview.PinyinComparator;
import com.elvato.yuanlaiai.sortlistview.SideBar;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.CustomDialog;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//缘来爱好友页面
public class Activity_YuanLaiAi_Ilove_Yuanlaiai extends Activity {

	DemoApplication app;
	String userName;
	String userId;
	private ContactItem pendingSort = null;
	ContactsAdapter adapter;

	// 汉字转换成拼音参数类
	private CharacterParser characterParser;
	private List contacts;
	private SideBar sideBar;
	private TextView letterDialog;
	private RelativeLayout submitLayout;
	private RelativeLayout backButton;
	private Button okButton;
	private RelativeLayout loadingLayout;
	Context context = null;
	ArrayList names;
	ArrayList phones;
	private ArrayList photos;
	ArrayList avatars;
	ListView listView;
	List resultList;
	Map selectedMap;
	ArrayList selectedNames;
	String pendingPhone;
	String phone;
	private PinyinComparator pinyinComparator;
	private ArrayList selectedIds;
	private File cacheDir;
	
	/**
	 * The lists are created before onCreate so that delayedLoad and initViews can use them.
	 */
	public Activity_YuanLaiAi_Ilove_Yuanlaiai() {
		names = new ArrayList();
		phones = new ArrayList();
		photos = new ArrayList();
		avatars = new ArrayList();
		resultList = new ArrayList();
		selectedMap = new HashMap();
		selectedIds = new ArrayList();
		selectedNames = new ArrayList();
	}

	/**
	 * phones is checked here as it stands after the one-second pause in delayedLoad.
	 */
	private void initViews() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		submitLayout = (RelativeLayout) findViewById(R.id.acitivity_ilove_yuanlaiai_tijiao);
		backButton = (RelativeLayout) findViewById(R.id.activity_ilove_yuanlaiai_back);
		loadingLayout = (RelativeLayout) findViewById(R.id.jingdaijiayin);
		okButton = (Button) findViewById(R.id.ilove_tongnluOk);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		letterDialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(letterDialog);

		sideBar.setOnTouchingLetterChangedListener(new LetterTouchListener(this));

		listView = (ListView) findViewById(R.id.country_lvcountry);

		// With no phones, only a toast is shown and no adapter is set.
		if(phones.size()<1) {
			Toast.makeText(this, "网络异常，请稍后重试.", Toast.LENGTH_SHORT).show();
		}else {
			contacts = buildSortedContacts();
			Collections.sort(contacts, pinyinComparator);
			// cacheDir must already be set, which onCreate does before calling initViews.
			adapter = new ContactsAdapter(this, contacts, this, cacheDir);
			listView.setAdapter(adapter);
		}
		submitLayout.setOnClickListener(new YuanlaiaiSubmitClickListener(this));
		backButton.setOnClickListener(new YuanlaiaiBackListener(this));
	}

	final void showTipDialog() {
		CustomDialog dialog = new CustomDialog(this);
		// The message shows the phone field, not a name.
		String msg = (new StringBuilder("你的表白“")).append(phone)
				.append("”已收到").append("\n").append("一般会在24小时内得到反馈")
				.append("\n").append("请确定自己使用真实姓名").append("\n")
				.append("并且填写了Ta的真实姓名").append("\n").append("（通讯录表白无需填写对方姓名）")
				.append("\n").append("如果其中一项不是真实姓名，请更改后重新表白").toString();
		dialog.setTitle("提示");
		dialog.setMessage(msg);
		dialog.setPositiveButton("确定", new YuanlaiaiTipOkListener(this, dialog));
	}

	private List buildSortedContacts() {
		List contactlist = new ArrayList();
		// Loops over names but reads phones and avatars at the same index, so both must be at
		// least as long as names.
		for (int i = 0; i < names.size(); i++) {
			ContactItem contacts = new ContactItem();
			System.out.println("打印了吗  爱啊："+(String) names.get(i));
			contacts.setName((String) names.get(i));
			contacts.setPhone((String) phones.get(i));
			 // The photo here is an avatar string, whereas the contact book uses a Bitmap.
			 contacts.setPhoto((String) avatars.get(i));
			String pinyin = characterParser.toPinyin((String) names.get(i));

			// Same bucketing as the contact book: A–Z, otherwise "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();

			if (sortString.matches("[A-Z]")) {
				contacts.setSortLetter(sortString.toUpperCase());

			} else {
				contacts.setSortLetter("#");
			}

			contactlist.add(contacts);
		}
		return contactlist;
	}

	final void submitInBackground()
	{
		(new Thread(new YuanlaiaiSubmitRunnable(this))).start();
	}

	/**
	 * Starts the load thread, then blocks the calling thread for one second before returning.
	 */
	private void delayedLoad() {
		(new Thread(new DelayedLoadRunnable(this))).start();
		try {
			Thread.sleep(1000L);
		} catch (InterruptedException interruptedexception) {
			interruptedexception.printStackTrace();
		}
		return;
	}

	private void setStatusBar() {
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			WindowManager.LayoutParams layoutparams = window.getAttributes();
			// ORing the flag keeps any flags already set on the window.
			int i = 0x4000000 | layoutparams.flags;
			layoutparams.flags = i;
			window.setAttributes(layoutparams);
		}
		StatusBarHelper statusbarhelper = new StatusBarHelper(this);
		statusbarhelper.setTintEnabled(true);
		statusbarhelper.setColor(0);
		Drawable drawable = getResources().getDrawable(R.drawable.daohang);
		statusbarhelper.setDrawable(drawable);
		return;
	}

	@Override
	protected void onCreate(Bundle savedinstanceState) {
		super.onCreate(savedinstanceState);
		setStatusBar();
		setContentView(R.layout.activity_ilove_yuanlaiai);
		context = Activity_YuanLaiAi_Ilove_Yuanlaiai.this;
		app = (DemoApplication) getApplication();
		userName = app.getServerHost();
		userId = app.getCurrentUser();
		cacheDir = new File(Environment.getExternalStorageDirectory(), "cache_c");
		if (!cacheDir.exists())
		{
			cacheDir.mkdirs();
			cacheDir.setReadable(true, true);
		}
		// delayedLoad must run before initViews, which reads the lists it loads.
		delayedLoad();
		initViews();
		
	}
}
