/*
 * Lists the user's friends from the server so the user can pick some and send them a confession.
 * It reuses the phone-contacts screen's adapter, submit flow and listeners. onCreate prepares an
 * avatar cache directory and starts DelayedLoadRunnable, which fills names, phones and avatars off
 * the UI thread and only then runs initViews on the UI thread. initViews sorts the friends by
 * pinyin into a ContactsAdapter, whose avatars come from AvatarTask. AvatarTask is a
 * download-or-cache loader that the flower ranking screen also uses. After a successful send, the
 * tip dialog lists the names that were sent.
 */
package com.elvato.yuanlaiai.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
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
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//缘来爱好友页面
public class Activity_YuanLaiAi_Ilove_Yuanlaiai extends Activity {

	DemoApplication app;
	String serverHost;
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
	/**
	 * names, phones and avatars get one entry each per reply line from DelayedLoadRunnable, so
	 * index i always describes one friend.
	 */
	ArrayList names;
	ArrayList phones;
	private ArrayList photos;
	ArrayList avatars;
	ListView listView;
	List resultList;
	Map selectedMap;
	ArrayList selectedNames;
	String pendingPhone;
	String confessedNames;
	private PinyinComparator pinyinComparator;
	private ArrayList selectedIds;
	private File cacheDir;
	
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
	 * phones is checked here once the load has finished.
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

		// An empty reply and a failed request both leave phones empty, and both show the same
		// toast. adapter then stays null, which the letter jump allows for.
		if(phones.size()<1) {
			Toast.makeText(this, "网络异常，请稍后重试.", Toast.LENGTH_SHORT).show();
		}else {
			contacts = buildSortedContacts();
			Collections.sort(contacts, pinyinComparator);
			adapter = new ContactsAdapter(this, contacts, this, cacheDir);
			listView.setAdapter(adapter);
		}
		submitLayout.setOnClickListener(new YuanlaiaiSubmitClickListener(this));
		backButton.setOnClickListener(new YuanlaiaiBackListener(this));
	}

	final void showTipDialog() {
		CustomDialog dialog = new CustomDialog(this);
		// The message shows the confessedNames field: the names, not the phones.
		String msg = (new StringBuilder("你的表白“")).append(confessedNames)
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
		for (int i = 0; i < names.size(); i++) {
			ContactItem contact = new ContactItem();
			System.out.println("打印了吗  爱啊："+names.get(i));
			contact.setName((String) names.get(i));
			contact.setPhone((String) phones.get(i));
			 // avatars holds file names from the reply, not pictures. ContactsAdapter loads a
			 // picture only when its row is bound.
			 contact.setPhoto((String) avatars.get(i));
			String pinyin = characterParser.toPinyin((String) names.get(i));

			// Same grouping rule as the phone-contacts screen: the first pinyin letter if it is
			// A–Z, otherwise "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();

			if (sortString.matches("[A-Z]")) {
				contact.setSortLetter(sortString.toUpperCase());

			} else {
				contact.setSortLetter("#");
			}

			contactlist.add(contact);
		}
		return contactlist;
	}

	final void submitInBackground()
	{
		(new Thread(new YuanlaiaiSubmitRunnable(this))).start();
	}

	/**
	 * Starts the load thread, which runs initViews on the UI thread once the lists are filled.
	 */
	private void delayedLoad() {
		(new Thread(new DelayedLoadRunnable(this))).start();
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
		return;
	}

	@Override
	protected void onCreate(Bundle savedinstanceState) {
		super.onCreate(savedinstanceState);
		setStatusBar();
		setContentView(R.layout.activity_ilove_yuanlaiai);
		context = Activity_YuanLaiAi_Ilove_Yuanlaiai.this;
		app = (DemoApplication) getApplication();
		serverHost = app.getServerHost();
		userId = app.getCurrentUser();
		// Same cache directory as the flower ranking screen, so an avatar fetched on one screen is
		// reused on the other.
		cacheDir = new File(Environment.getExternalStorageDirectory(), "cache_c");
		if (!cacheDir.exists())
		{
			cacheDir.mkdirs();
			cacheDir.setReadable(true, true);
		}
		// initViews reads the lists that delayedLoad fills, so the load runs it when done.
		delayedLoad();
		
	}

	/** 好友列表：头像从服务器取，缓存在cacheDir */
	static class ContactsAdapter extends Activity_YuanLaiAi_Ilove_Tongxunlu.ContactBookAdapter {
		private final File cacheDir;

		ContactsAdapter(Context context, List list, Activity_YuanLaiAi_Ilove_Yuanlaiai activity, File cacheDir) {
			super(context, activity.selectedMap, list);
			this.cacheDir = cacheDir;
		}

		@Override
		void bindPhoto(ImageView photo, ContactItem item) {
			// The default picture is set first because rows are recycled. The tag names the file
			// this view waits for, and AvatarTask sets its bitmap only if the tag still matches.
			photo.setImageResource(R.drawable.morentongxunlupic);
			if (!TextUtils.isEmpty(item.getPhotoFile())) {
				photo.setTag(item.getPhotoFile());
				new AvatarTask(photo, cacheDir).execute(item.getPhotoFile());
			}
		}
	}

	/** 取 /images/ 下的一张图，先看缓存目录；取到后放进仍在显示它的ImageView */
	static class AvatarTask extends AsyncTask<String, Void, Bitmap> {
		private final ImageView imageView;
		private final File cacheDir;
		private String file;

		AvatarTask(ImageView imageView, File cacheDir) {
			this.imageView = imageView;
			this.cacheDir = cacheDir;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			file = params[0];
			// The cache name keeps letters, digits, dot, underscore and hyphen and turns
			// everything else into "_": "a/b c.jpg" becomes "a_b_c.jpg".
			File cached = new File(cacheDir, file.replaceAll("[^A-Za-z0-9._-]", "_"));
			try {
				// Downloads only when the file is not cached yet; in both cases the picture is
				// then decoded from the cache file.
				if (!cached.exists()) {
					// The file is fetched from the images folder under the server base that
					// DemoApplication.server returns.
					InputStream in = new URL(DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/images/" + file).openStream();
					FileOutputStream out = new FileOutputStream(cached);
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) > 0; ) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
				}
				return BitmapFactory.decodeFile(cached.getPath());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Runs on the UI thread. The bitmap is skipped if the view was rebound to another file
			// while this task ran.
			if (bitmap != null && file.equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	/** 从服务器取我的好友（每行：昵称|电话|头像文件），取完后在界面线程初始化列表 */
	static class DelayedLoadRunnable implements Runnable {
		private final Activity_YuanLaiAi_Ilove_Yuanlaiai activity;

		DelayedLoadRunnable(Activity_YuanLaiAi_Ilove_Yuanlaiai activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Blocking network call, made on the thread that delayedLoad started.
			String reply = Activity_YuanLaiAi_MainInterface.post("selectFriends_servlet", "telnumber", activity.userId);
			if (!TextUtils.isEmpty(reply)) {
				for (String line : reply.split("\n")) {
					// The -1 limit keeps an empty trailing avatar field, so parts[2] exists for a
					// line such as "name|phone|".
					String[] parts = line.split("\\|", -1);
					activity.names.add(parts[0]);
					activity.phones.add(parts[1]);
					activity.avatars.add(parts[2]);
				}
			}
			// initViews runs even when nothing was loaded, so the listeners are set up and the
			// empty case shows its toast.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.initViews();
				}
			});
		}
	}

	static class LetterTouchListener implements SideBar.OnTouchingLetterChangedListener {
		private final Activity_YuanLaiAi_Ilove_Yuanlaiai activity;

		LetterTouchListener(Activity_YuanLaiAi_Ilove_Yuanlaiai activity) {
			this.activity = activity;
		}

		@Override
		public void onTouchingLetter(String letter) {
			// Reuses the contacts screen's jump, which allows adapter to still be null before
			// loading ends or after a failed load.
			Activity_YuanLaiAi_Ilove_Tongxunlu.ContactLetterTouchListener.jump(activity.listView, activity.adapter, letter);
		}
	}

	static class YuanlaiaiSubmitClickListener extends Activity_YuanLaiAi_Ilove_Tongxunlu.SubmitClickListener {
		private final Activity_YuanLaiAi_Ilove_Yuanlaiai activity;

		YuanlaiaiSubmitClickListener(Activity_YuanLaiAi_Ilove_Yuanlaiai activity) {
			super(activity, activity.selectedMap);
			this.activity = activity;
		}

		@Override
		void submit() {
			activity.submitInBackground();
		}
	}

	/** 提交表白；提示框里的confessedNames是被表白的好友名字 */
	static class YuanlaiaiSubmitRunnable implements Runnable {
		private final Activity_YuanLaiAi_Ilove_Yuanlaiai activity;

		YuanlaiaiSubmitRunnable(Activity_YuanLaiAi_Ilove_Yuanlaiai activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// One copy serves both the request and the names shown, so the dialog lists exactly
			// the people who were sent.
			final Map selected = new HashMap(activity.selectedMap);
			final boolean sent = Activity_YuanLaiAi_Ilove_Tongxunlu.sendConfession(activity.userId, selected);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (sent) {
						// Names joined with "、", for example "A、B"; assigned before showTipDialog
						// reads them.
						activity.confessedNames = TextUtils.join("、", selected.values());
						activity.showTipDialog();
					} else {
						Toast.makeText(activity, "网络异常，请稍后重试.", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	static class YuanlaiaiBackListener extends Activity_YuanLaiAi_Ilove_Tongxunlu.BackButtonListener {
		YuanlaiaiBackListener(Activity activity) {
			super(activity);
		}
	}

	static class YuanlaiaiTipOkListener extends Activity_YuanLaiAi_Ilove_Tongxunlu.TipOkListener {
		YuanlaiaiTipOkListener(Activity activity, CustomDialog dialog) {
			super(activity, dialog);
		}
	}
}
