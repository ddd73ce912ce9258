/*
 * Lets the user pick people from the phone's contacts and send them a confession. In onCreate,
 * initViews reads every phone-number row from the contacts provider into three parallel lists. It
 * turns them into ContactItems sorted by pinyin, each with a first-letter group, and shows them in
 * a ContactBookAdapter whose check boxes write into selectedMap (phone to name). The SideBar jumps
 * the list to the first row of a letter. Submitting posts selectedMap on a background thread; on
 * success a tip dialog appears, and its OK button closes the screen.
 */
package com.elvato.yuanlaiai.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiai.sortlistview.CharacterParser;
import com.elvato.yuanlaiai.sortlistview.ContactItem;
import com.elvato.yuanlaiai.sortlistview.PinyinComparator;
import com.elvato.yuanlaiai.sortlistview.SideBar;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.CustomDialog;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// 表白电话本页面
public class Activity_YuanLaiAi_Ilove_Tongxunlu extends Activity 
{
	/**
	 * Column order matters: readContacts reads the name at 0, the number at 1, the photo id at 2
	 * and the contact id at 3.
	 */
	private static final String[] CONTACT_PROJECTION = { "display_name", "data1","photo_id","contact_id" };

	/** 作为拼音比较器实现类的参数 */
	private PinyinComparator pinyinComparator;
	DemoApplication app;
	String serverHost;
	String userId;
	private ContactItem pendingSort = null;
	ContactBookAdapter adapter;
	private String contactName;// 要接收表白的联系人名字
	// 汉字转换成拼音参数类
	private CharacterParser characterParser;
	private List contacts;
	private List sourceList = new ArrayList();
	private SideBar sideBar;
	private TextView letterDialog;
	private RelativeLayout submitLayout;
	private RelativeLayout backButton;
	private Button okButton;
	private RelativeLayout loadingLayout;
	Context context = null;
	/**
	 * names, phones and photos are parallel lists. readContacts adds to all three for each kept
	 * row, and buildSortedContacts reads them back by the same index.
	 */
	private ArrayList names = new ArrayList();
	private ArrayList phones = new ArrayList();
	private ArrayList photos = new ArrayList();
	ListView listView;
	List resultList = new ArrayList();
	Map phoneMap = new HashMap();
	/**
	 * Maps phone to name for each checked contact. The adapter and the submit listener hold this
	 * same map. Because the phone number is the key, a number can be selected only once.
	 */
	Map selectedMap = new HashMap();
	ArrayList selectedIds = new ArrayList();
	ArrayList selectedNames = new ArrayList();
	String pendingPhone;
	

	
	private void initViews()
	{
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		submitLayout = (RelativeLayout)findViewById(R.id.acitivity_ilove_tongxunlu_tijiao);
		backButton = (RelativeLayout)findViewById(R.id.activity_ilove_tongxunlu_back);
		loadingLayout = (RelativeLayout)findViewById(R.id.jingdaijiayin);
		okButton = (Button)findViewById(R.id.ilove_tongnluOk);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		letterDialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(letterDialog);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new ContactLetterTouchListener(this));
		listView = (ListView) findViewById(R.id.country_lvcountry);
		// 根据a-z进行排序源数据
		readContacts();
		// Contacts must be read before the list is built, and sorted before the adapter is set,
		// because the letter headers depend on sort order.
		contacts = buildSortedContacts();
		Collections.sort(contacts, pinyinComparator);
		adapter = new ContactBookAdapter(this, this, contacts);
		listView.setAdapter(adapter);
		submitLayout.setOnClickListener(new SubmitClickListener(this));
		backButton.setOnClickListener(new BackButtonListener(this));
	}

	final void showTipDialog() {
		String selected = "";
		Collection collection = selectedMap.values();
		Object object;
		StringBuilder stringbuilder;
		// Each name is added with a trailing "、": values A and B give "A、B、", and the last
		// separator is cut below to give "A、B". With nothing selected the string stays empty.
		for(Iterator iterator = collection.iterator(); iterator.hasNext(); 
		   selected = stringbuilder.append(object).append("、").toString()) {
			object = iterator.next();
			stringbuilder = new StringBuilder(String.valueOf(selected));
		}
		if (selected.length() > 0) {
			selected = selected.substring(0, -1 + selected.length());
		}
		CustomDialog dialog = new CustomDialog(this);
		dialog.setTitle("提示");
		String msg = (new StringBuilder("你的表白“")).append(selected).append("”已收到").append("\n").append("一般会在24小时内得到反馈").append("\n").append("请确定自己使用真实姓名").append("\n").append("并且填写了Ta的真实姓名").append("\n").append("（通讯录表白无需填写对方姓名）").append("\n").append("如果其中一项不是真实姓名，请更改后重新表白").toString();
		dialog.setMessage(msg);
		String log = (new StringBuilder("------已经向")).append(contactName).append("表白---------").append(contactName).toString();
		System.out.print(log);
		dialog.setPositiveButton("确定", new TipOkListener(this,dialog));
	}

	/**
	 * 读取联系人列表
	 */
	private void readContacts() {
		ContentResolver cr = context.getContentResolver();
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		Cursor cursor = cr.query(uri, CONTACT_PROJECTION, null, null, null);
	
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Spaces are removed, so "138 0000" is stored as "1380000". Rows whose number ends
				// up empty are skipped.
				String phone = cursor.getString(1).trim();
				phone = phone.replace(" ","");
				if (!TextUtils.isEmpty(phone)) {
					contactName = cursor.getString(0);
					Long contactid = cursor.getLong(3);
					Long photoid = cursor.getLong(2);
					Bitmap contactPhoto=null;
					//如果photoid大于0表示联系人有头像 如果没有给此人设置头像则给他一个默认的
					if(photoid>0 ) {
					// The photo stream is opened through the contact id (column 3), not the photo
					// id.
					Uri uri2 =ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
					InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri2);
					contactPhoto =BitmapFactory.decodeStream(input);
					}
					else {
						contactPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.morentongxunlupic);
					}
					names.add(contactName);
					phones.add(phone);
					photos.add(contactPhoto);
				}
			}
			cursor.close();
		}
	}

	/**
	 * 根据名称生成联系人列表
	 * 
	 * @return
	 */
	private List buildSortedContacts() {
		List contactlist = new ArrayList();
		for (int i = 0; i < phones.size(); i++) {
			ContactItem contact = new ContactItem();
			contact.setName((String) names.get(i));
			contact.setPhone((String) phones.get(i));
			contact.setPhoto((Bitmap)photos.get(i));
			// 汉字转换成拼音
			String pinyin = characterParser.toPinyin((String) names.get(i));
			
			// The group letter is the first pinyin character, uppercased: a pinyin starting with
			// "z" gives "Z". Anything outside A–Z, such as a digit, goes to "#", the last SideBar
			// entry.
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				contact.setSortLetter(sortString.toUpperCase());

			} else {
				contact.setSortLetter("#");
			}

			contactlist.add(contact);
		}
		return contactlist;
	}

	final void submitInBackground() {
		(new Thread(new SubmitRunnable(this))).start();
	}

	private void setStatusBar()
	{
		// The translucent status flag is added only on KitKat and later; the tint below is applied
		// on every version.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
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
		setContentView(R.layout.activity_ilove_tongxunlu);
		app = (DemoApplication)getApplication();
		serverHost = app.getServerHost();
		userId = app.getCurrentUser();
		// Must be set before initViews, because readContacts gets its ContentResolver from this
		// context.
		context=Activity_YuanLaiAi_Ilove_Tongxunlu.this;
		System.out.println("  sss UserID"+userId);
		initViews();
	}

	/** 通讯录列表：按首字母分组，勾选的联系人记在selectedMap（电话→名字） */
	static class ContactBookAdapter extends BaseAdapter {
		final Context context;
		/**
		 * Shared by reference with the activity, so the checks made here are exactly what the
		 * submit step sends.
		 */
		final Map selected;
		final List list;

		ContactBookAdapter(Context context, Activity_YuanLaiAi_Ilove_Tongxunlu activity, List list) {
			this(context, activity.selectedMap, list);
		}

		ContactBookAdapter(Context context, Map selected, List list) {
			this.context = context;
			this.selected = selected;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/** 第一个以该字母分组的位置，没有时为-1 */
		int getPositionForSection(String letter) {
			// Linear scan over the sorted list, so the first match is the first row of that group;
			// -1 when no contact has the letter.
			for (int i = 0; i < list.size(); i++) {
				if (((ContactItem) list.get(i)).getSortLetter().equals(letter)) {
					return i;
				}
			}
			return -1;
		}

		void bindPhoto(ImageView photo, ContactItem item) {
			photo.setImageBitmap(item.getPhoto());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.yla_contact_item, null);
			}
			final ContactItem item = (ContactItem) list.get(position);
			TextView letter = (TextView) convertView.findViewById(R.id.yla_contact_letter);
			letter.setText(item.getSortLetter());
			// The letter header shows only on the first row of a group: for A, A, B it appears at
			// positions 0 and 2.
			letter.setVisibility(position == getPositionForSection(item.getSortLetter()) ? View.VISIBLE : View.GONE);
			((TextView) convertView.findViewById(R.id.yla_contact_name)).setText(item.getName());
			bindPhoto((ImageView) convertView.findViewById(R.id.yla_contact_photo), item);
			CheckBox check = (CheckBox) convertView.findViewById(R.id.yla_contact_check);
			// A recycled view still carries the listener of the contact it showed before. Without
			// this removal, setChecked would add or remove that earlier contact in the map.
			check.setOnCheckedChangeListener(null);
			check.setChecked(selected.containsKey(item.getPhone()));
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					if (checked) {
						selected.put(item.getPhone(), item.getName());
					} else {
						selected.remove(item.getPhone());
					}
				}
			});
			return convertView;
		}
	}

	/** 侧边字母：跳到该字母的第一位联系人 */
	static class ContactLetterTouchListener implements SideBar.OnTouchingLetterChangedListener {
		private final Activity_YuanLaiAi_Ilove_Tongxunlu activity;

		ContactLetterTouchListener(Activity_YuanLaiAi_Ilove_Tongxunlu activity) {
			this.activity = activity;
		}

		@Override
		public void onTouchingLetter(String letter) {
			jump(activity.listView, activity.adapter, letter);
		}

		static void jump(ListView listView, ContactBookAdapter adapter, String letter) {
			// adapter can be null when a screen has no list yet. A letter with no contacts gives
			// -1, and the list stays where it is.
			int position = adapter == null ? -1 : adapter.getPositionForSection(letter);
			if (position != -1) {
				listView.setSelection(position);
			}
		}
	}

	/** 没选人时提示，否则在后台提交表白 */
	static class SubmitClickListener implements View.OnClickListener {
		private final Activity activity;
		private final Map selected;

		SubmitClickListener(Activity_YuanLaiAi_Ilove_Tongxunlu activity) {
			this(activity, activity.selectedMap);
		}

		SubmitClickListener(Activity activity, Map selected) {
			this.activity = activity;
			this.selected = selected;
		}

		@Override
		public void onClick(View v) {
			if (selected.isEmpty()) {
				Toast.makeText(activity, "请选择表白对象", Toast.LENGTH_SHORT).show();
			} else {
				submit();
			}
		}

		/**
		 * The cast holds only for this activity; subclasses override submit to start their own
		 * upload.
		 */
		void submit() {
			((Activity_YuanLaiAi_Ilove_Tongxunlu) activity).submitInBackground();
		}
	}

	static class BackButtonListener extends Activity_YuanLaiAi_MainInterface.MainBackClickListener {
		BackButtonListener(Activity activity) {
			super(activity);
		}
	}

	/**
	 * 把表白发给服务器：表白人userId，被表白的电话和名字（selected：电话→名字）各以逗号连接。
	 * 成功时返回true。
	 */
	static boolean sendConfession(String userId, Map selected) {
		// A HashMap that is not changed iterates keySet and values in the same order, so the nth
		// phone lines up with the nth name: {p1→A, p2→B} sends "p1,p2" and "A,B".
		String reply = Activity_YuanLaiAi_MainInterface.post("biaobai_servlet", "telnumber", userId,
				"phones", TextUtils.join(",", selected.keySet()), "names", TextUtils.join(",", selected.values()));
		// Only the exact reply "1" counts as success. A null from a failed request and any other
		// text both give false.
		return "1".equals(reply);
	}

	/** 提交后在界面线程显示提示框，失败时提示网络异常 */
	static class SubmitRunnable implements Runnable {
		private final Activity_YuanLaiAi_Ilove_Tongxunlu activity;

		SubmitRunnable(Activity_YuanLaiAi_Ilove_Tongxunlu activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Sends a copy, so ticking or unticking boxes while the request runs does not change
			// what is sent.
			final boolean sent = sendConfession(activity.userId, new HashMap(activity.selectedMap));
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (sent) {
						// Runs on the UI thread. showTipDialog reads selectedMap itself there, not
						// the copy that was sent.
						activity.showTipDialog();
					} else {
						Toast.makeText(activity, "网络异常，请稍后重试.", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/** 确定：关掉提示框，表白完成后回到上一页 */
	static class TipOkListener implements View.OnClickListener {
		private final Activity activity;
		private final CustomDialog dialog;

		TipOkListener(Activity activity, CustomDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			activity.finish();
		}
	}
}
