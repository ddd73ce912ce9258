/*
 * Runs the same contact-grid flow as LoveMeforILoveActivity with its own layout, back button,
 * servlet, empty-reply message and target screen. Local contacts are loaded into parallel lists,
 * and a LoveMiContactsLoadTask sends the current user to selectLoveme_servlet. The inherited
 * GridLoadTask.show then turns the "name|phone" reply into a shuffled card list through this
 * class's own buildShuffledList. Its lists and its static activeInstance are separate from the
 * other activity's, so each screen keeps its own selection across reloads.
 */
package com.elvato.yuanlaiai.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiai.sortlistview.ContactItem;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.adapter.ContactGridAdapter;
import com.elvato.yuanlaiaiapp.utils.MyScrollView;
import com.elvato.yuanlaiaiapp.utils.OnHeaderRefreshListener;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;
import com.elvato.yuanlaiaiapp.view.widget.myGridView.MyGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("NewApi")
public class LoveMeforLoveMiActivity extends Activity implements
		OnHeaderRefreshListener {

	private RelativeLayout backLayout;
	/** 自定义的ScrollView */
	private MyScrollView scrollView;
	private static final String[] CONTACT_PROJECTION = { Phone.DISPLAY_NAME,
			Phone.NUMBER, Contacts.PHOTO_ID, Phone.CONTACT_ID };
	/** 头部背景图片 */
	private ImageView headerImage;
	MyGridView gridView;
	ArrayList shuffledNames = new ArrayList();
	ArrayList selectedItems = new ArrayList();
	ArrayList recentItems = new ArrayList();
	private ArrayList displayNames = new ArrayList();

	/**
	 * Grid pages; their count times 14 caps how many local contacts are chosen.
	 */
	ArrayList pages = new ArrayList();
	/**
	 * Chosen local numbers, parallel to shuffledNames and kept across reloads.
	 */
	ArrayList selectedPhones = new ArrayList();
	ContactGridAdapter adapter;

	List items;
	private ArrayList allNumbers = new ArrayList();
	private ArrayList messages = new ArrayList();

	int screenWidth;
	private ArrayList phoneNumbers = new ArrayList();
	public static LoveMeforLoveMiActivity activeInstance = null;

	Context context = null;
	DemoApplication demoApplication;
	String serverHost;
	String currentUser;

	/**
	 * Same algorithm as the other screen's builder, run on this activity's lists. Example: after a
	 * first call with 20 local contacts, 14 are selected and 15 entries exist. On a second call
	 * the selection is exactly 14, so no branch adds contacts and 16 items come back.
	 */
	final List buildShuffledList(String name, String phone) {
		this.allNumbers.add(phone);
		this.messages.add(name);

		if (this.selectedPhones.size() == 0) {
			List items = new ArrayList();

			for (int i = 0; i < this.phoneNumbers.size(); i++) {
				ContactItem item = new ContactItem();
				item.setNumber((String) this.phoneNumbers.get(i));
				item.setName((String) this.displayNames.get(i));
				items.add(item);
			}

			Collections.shuffle(items);

			if (this.phoneNumbers.size() < (this.pages.size()) * 14) {
				for (int i = 0; i < this.phoneNumbers.size(); i++) {
					this.selectedPhones.add(((ContactItem) items.get(i))
							.getNumber());
					this.shuffledNames.add(((ContactItem) items.get(i))
							.getName());
				}
			} else {
				for (int i = 0; i < (this.pages.size()) * 14; i++) {
					this.selectedPhones.add(((ContactItem) items.get(i))
							.getNumber());
					this.shuffledNames.add(((ContactItem) items.get(i))
							.getName());
				}
			}

			// Re-appends the whole selection, so contacts picked on earlier calls are shown again.
			for (int i = 0; i < this.selectedPhones.size(); i++) {
				this.allNumbers.add((String) this.selectedPhones.get(i));
				this.messages.add((String) this.shuffledNames.get(i));
			}
		} else if (this.selectedPhones.size() > 0 && this.selectedPhones.size() < 14) {
			List items = new ArrayList();

			for (int i = 0; i < this.phoneNumbers.size(); i++) {
				ContactItem item = new ContactItem();
				item.setNumber((String) this.phoneNumbers.get(i));
				item.setName((String) this.displayNames.get(i));
				items.add(item);
			}

			Collections.shuffle(items);

			// Room left on the pages is pages*14 minus the current selection; e.g. 3 selected on
			// one page leaves 11, so up to 11 more shuffled contacts are taken.
			if (this.phoneNumbers.size() < (this.pages.size()) * 14
					- this.selectedPhones.size()) {
				for (int i = 0; i < this.phoneNumbers.size(); i++) {
					this.selectedPhones.add(((ContactItem) items.get(i))
							.getNumber());
					this.shuffledNames.add(((ContactItem) items.get(i))
							.getName());
				}
			} else {
				// Captured before the loop because the loop grows selectedPhones.
				int alength = this.selectedPhones.size();

				for (int i = 0; i < (this.pages.size()) * 14 - alength; i++) {
					this.selectedPhones.add(((ContactItem) items.get(i))
							.getNumber());
					this.shuffledNames.add(((ContactItem) items.get(i))
							.getName());
				}
			}

			for (int i = 0; i < this.selectedPhones.size(); i++) {
				this.allNumbers.add((String) this.selectedPhones.get(i));
				this.messages.add((String) this.shuffledNames.get(i));
			}
		} else if (this.selectedPhones.size() > 14) {
			for (int i = 0; i < Math.min((this.pages.size()) * 14, this.selectedPhones.size()); i++) {
				this.allNumbers.add((String) this.selectedPhones.get(i));
				this.messages.add((String) this.shuffledNames.get(i));
			}
		}

		List selectedItems = new ArrayList();

		for (int i = 0; i < this.allNumbers.size(); i++) {
			ContactItem item = new ContactItem();
			item.setNumber((String) this.allNumbers.get(i));
			item.setName((String) this.messages.get(i));
			selectedItems.add(item);
		}

		Collections.shuffle(selectedItems);
		return selectedItems;
	}

	/**
	 * The back button id differs from the other screen; the setup order is otherwise the same,
	 * with currentUser set before the load task is created.
	 */
	private void initViews() {
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		backLayout = (RelativeLayout) findViewById(R.id.activity_lovemi_back);
		backLayout.setOnClickListener(new LoveMiBackClickListener(this));
		headerImage = (ImageView) findViewById(R.id.header);
		scrollView = (MyScrollView) findViewById(R.id.myScrollView);
		scrollView.setHeader(headerImage);
		scrollView.setOnHeaderRefreshListener(this);
		gridView = (MyGridView) findViewById(R.id.myGridView);
		demoApplication = (DemoApplication) LoveMeforLoveMiActivity.this
				.getApplication();
		serverHost = demoApplication.getServerHost();
		currentUser = demoApplication.getCurrentUser();

		context = LoveMeforLoveMiActivity.this;
		loadPhoneContacts();
		
		if(phoneNumbers.size()<1){
			loadSimContacts();
		}

		new LoveMiContactsLoadTask(LoveMeforLoveMiActivity.this).execute();
	}

	@SuppressLint("NewApi")
	private void loadPhoneContacts() {
		ContentResolver resolver = context.getContentResolver();

		Cursor cursor = resolver.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				CONTACT_PROJECTION, null, null, null);
		if (cursor == null) {
			return;
		}
		// Index 0 is the display name and index 1 the number, matching the order of
		// CONTACT_PROJECTION.
		while (cursor.moveToNext()) {
			String phone = cursor.getString(1).trim();
			phone = phone.replace(" ", "");
			if (TextUtils.isEmpty(phone)) {
				continue;
			}
			String name = cursor.getString(0);
			this.displayNames.add(name);
			this.phoneNumbers.add(phone);
		}
		cursor.close();
	}
	
	@SuppressLint("NewApi")
	private void loadSimContacts() {
		ContentResolver resolver = context.getContentResolver();

		// Fallback source with the same projected columns; rows are cleaned and filtered the same
		// way as in the phone query.
		Cursor cursor = resolver.query(Uri.parse("content://icc/adn"),
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER,
						Contacts.PHOTO_ID, Phone.CONTACT_ID }, null, null,
				null);
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String phone = cursor.getString(1).trim();
			phone = phone.replace(" ", "");
			if (TextUtils.isEmpty(phone)) {
				continue;
			}
			String name = cursor.getString(0);
			this.displayNames.add(name);
			this.phoneNumbers.add(phone);
		}
		cursor.close();
	}

	@SuppressLint("NewApi")
	private void setupStatusBar() {
		// Only the flag change depends on KitKat; the helper tint below runs on every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window localWindow = getWindow();
			WindowManager.LayoutParams localLayoutParams = localWindow
					.getAttributes();
			localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
			localWindow.setAttributes(localLayoutParams);
		}

		StatusBarHelper helper = new StatusBarHelper(this);
		helper.setTintEnabled(true);
		helper.setTintColor(Color.TRANSPARENT);
		helper.setTintDrawable(getResources().getDrawable(R.drawable.daohang));
	}

	@Override
	public void onHeaderRefresh() {
		Toast.makeText(LoveMeforLoveMiActivity.this, "执行下拉操作，不需要则不执行", Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * Each reload needs a new task object, since an AsyncTask executes only once; the result adds
	 * to the lists kept from earlier loads.
	 */
	public void reloadContacts() {
		new LoveMiContactsLoadTask(LoveMeforLoveMiActivity.this).execute();
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupStatusBar();
		setContentView(R.layout.lovemeforlovemi);
		// Cleared again in onDestroy; separate from the other activity's field of the same name.
		activeInstance = this;
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activeInstance = null;
	}

	/**
	 * Shares GridLoadTask's request and reply handling; only the servlet name, empty-reply
	 * message, target screen and adapter key differ.
	 */
	static class LoveMiContactsLoadTask extends LoveMeforILoveActivity.GridLoadTask {
		private final LoveMeforLoveMiActivity activity;

		LoveMiContactsLoadTask(LoveMeforLoveMiActivity activity) {
			super(activity, "selectLoveme_servlet", activity.currentUser);
			this.activity = activity;
		}

		@Override
		protected void onPostExecute(String reply) {
			// Null for the iLove argument makes show call this activity's buildShuffledList.
			show(reply, activity.pages, activity.gridView, "还没有人向你表白", Activity_YuanLaiAi_Lovemi_Xihuanwode.class, "ziyuanforxihuanwode", null, activity);
		}
	}

	/**
	 * Inherits the click handling unchanged through the I-love screen's listener.
	 */
	static class LoveMiBackClickListener extends LoveMeforILoveActivity.ILoveBackClickListener {
		LoveMiBackClickListener(Activity activity) {
			super(activity);
		}
	}
}
