/*
 * Lets the user post one photo, passed as a file path in the "path" extra, together with text to
 * the "pengyouquan" circle, the "secret" circle or both, chosen by two check boxes that start
 * checked. On the finish tap, onClick picks the tasks from the two flag fields. A CirclePostTask
 * for each chosen circle uploads the photo and text with the current user's number. A PublishTask
 * queued after them dismisses the progress dialog, shows a toast if any post succeeded, and closes
 * the page. Empty text blocks posting to any circle, and with neither box checked the page just
 * closes.
 */
package com.elvato.yuanlaiaiapp.personalinformation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;
import com.net.http.ServletClient;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FromFlickrToFriendCircle extends Activity implements
		View.OnClickListener {

	private ImageView photoView;

	private EditText contentEdit;
	/**
	 * Read from the text box on each finish tap and sent by every CirclePostTask that tap queues.
	 */
	String content;
	private RelativeLayout backLayout;
	private RelativeLayout finishLayout;

	private CheckBox friendCircleCheckBox;
	private CheckBox mimiCheckBox;
	private Intent intent;
	/**
	 * The "path" extra as it was passed; CirclePostTask uploads this file.
	 */
	String photoPath;
	/**
	 * Created by the first CirclePostTask that runs and dismissed by PublishTask.
	 */
	ProgressDialog progressDialog;
	DemoApplication app;
	String serverHost;
	/**
	 * Sent as "telnumber" with every post.
	 */
	String currentUser;
	private String placeholder = "";

	/**
	 * These two fields mirror the check boxes: the listeners set each one to its circle name when
	 * checked and to empty when not. Their starting values match the boxes being checked in
	 * onCreate, which checks the boxes before attaching the listeners.
	 */
	String circleType = "pengyouquan";// 朋友圈（pengyouquan）
	String visibility = "secret";// 米米圈（secret）

	private void initStatusBar() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			window.setAttributes(winParams);
		}

		StatusBarHelper mStatusBarHelper = new StatusBarHelper(
				FromFlickrToFriendCircle.this);
		mStatusBarHelper.setTintEnabled(true); // 启用状态栏染色
		mStatusBarHelper.setTintColor(0x0000);
		mStatusBarHelper.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.daohang));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initStatusBar();
		setContentView(R.layout.fromflickrtofriendcircle);
		app = (DemoApplication) getApplication();
		serverHost = app.getServerHost();
		currentUser = app.getCurrentUser();
		photoView = (ImageView) findViewById(R.id.xiangcetupian);

		contentEdit = (EditText) findViewById(R.id.fromflickrtofriendscircle_et);

		friendCircleCheckBox = (CheckBox) findViewById(R.id.tofccb);
		mimiCheckBox = (CheckBox) findViewById(R.id.tomimicb);

		app = (DemoApplication) getApplication();

		backLayout = (RelativeLayout) findViewById(R.id.fromflickrtofriendcircle_back);
		finishLayout = (RelativeLayout) findViewById(R.id.fromflickrtofriendcircle_finish);

		backLayout.setOnClickListener(this);
		finishLayout.setOnClickListener(this);

		intent = getIntent();
		photoPath = intent.getStringExtra("path");

		File f = new File(photoPath);
		// A local copy of the path in absolute form, used only to decode the preview; the field
		// keeps the extra's value.
		String photoPath = f.getAbsolutePath();
		// decodeFile returns null for a missing or undecodable file, which leaves the preview
		// empty.
		Bitmap photo = BitmapFactory.decodeFile(photoPath);
		photoView.setImageBitmap(photo);

		friendCircleCheckBox.setChecked(true);
		friendCircleCheckBox.setOnCheckedChangeListener(new FriendCircleCheckedChangeListener(this));

		mimiCheckBox.setChecked(true);
		mimiCheckBox.setOnCheckedChangeListener(new MimiCheckedChangeListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 返回
		case R.id.fromflickrtofriendcircle_back:
			FromFlickrToFriendCircle.this.finish();
			break;
		// 发动态
		case R.id.fromflickrtofriendcircle_finish:

			content = contentEdit.getText().toString();
			// With both boxes checked, two uploads run, one for each circle, and then PublishTask.
			if (circleType.equals("pengyouquan")
					&& visibility.equals("secret")) {
				System.out.println("double ");
				if (!content.equals("")) {
					// 发送到朋友圈和米米圈
					new FriendCirclePostTask(this).execute();
					new MimiCirclePostTask(this)
							.execute();
					new PublishTask(this)
							.execute();
				} else {
					Toast.makeText(FromFlickrToFriendCircle.this, "文字不能为空",
							Toast.LENGTH_SHORT).show();
				}
			} else if (circleType.equals("pengyouquan")) {

				System.out.println("朋友圈1");
				if (!content.equals("")) {
					// 只点第一个pengyouquan
					System.out.println("55555555");
					// With only the first box checked, one upload runs and then PublishTask.
					new FriendCirclePostTask(this).execute();
					new PublishTask(this)
							.execute();

				} else {
					System.out.println("666666");
					Toast.makeText(FromFlickrToFriendCircle.this, "文字不能为空",
							Toast.LENGTH_SHORT).show();
				}

			} else if (visibility.equals("secret")) {
				System.out.println("朋友圈2");
				if (!content.equals("")) {
					// 只点米米圈secret且有文字
					
					new MimiCirclePostTask(this)
							.execute();
					new PublishTask(this)
							.execute();
				} else {
					Toast.makeText(FromFlickrToFriendCircle.this, "文字不能为空",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				System.out.println("88888888");
				// 两个都没点：什么也不发，PublishTask 只关掉本页
				new PublishTask(this)
						.execute();
			}

			break;
		default:
			break;
		}
	}

	/** 发出的动态数 */
	int posted = 0;

	/** 把照片和文字发到 type 圈（pengyouquan 朋友圈，secret 米米圈） */
	static class CirclePostTask extends AsyncTask<Void, Void, Boolean> {
		private final FromFlickrToFriendCircle activity;
		private final String type;

		CirclePostTask(FromFlickrToFriendCircle activity, String type) {
			this.activity = activity;
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			// Only the first task of a tap finds no dialog and creates one; a second task from the
			// same tap skips this step.
			if (activity.progressDialog == null) {
				activity.progressDialog = new ProgressDialog(activity);
				activity.progressDialog.setMessage("正在发布，请稍后...");
				activity.progressDialog.show();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Fields sent with the photo file: the user's number, the circle type and the text.
			Map<String, String> fields = new HashMap<String, String>();
			fields.put("telnumber", activity.currentUser);
			fields.put("type", type);
			fields.put("content", activity.content);
			try {
				// Only an IOException is turned into a false result.
				ServletClient.post("sharephoto_servlet", fields, new File(activity.photoPath));
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			// Each successful post raises posted, which PublishTask checks; each failed post shows
			// its own toast.
			if (ok) {
				activity.posted++;
			} else {
				Toast.makeText(activity, "发布失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	}

	static class FriendCirclePostTask extends CirclePostTask {
		FriendCirclePostTask(FromFlickrToFriendCircle activity) {
			super(activity, "pengyouquan");
		}
	}

	static class MimiCirclePostTask extends CirclePostTask {
		MimiCirclePostTask(FromFlickrToFriendCircle activity) {
			super(activity, "secret");
		}
	}

	/** 在前面的发布之后执行（AsyncTask 依次执行）：收起进度框，关掉本页 */
	static class PublishTask extends AsyncTask<Void, Void, Void> {
		private final FromFlickrToFriendCircle activity;

		PublishTask(FromFlickrToFriendCircle activity) {
			this.activity = activity;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Empty background step; what matters is its place in the queue.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			// With two circles and one failure, posted is 1, so the success toast still shows
			// after the failure toast.
			if (activity.posted > 0) {
				Toast.makeText(activity, "发布成功", Toast.LENGTH_SHORT).show();
			}
			// The page closes whether or not any post succeeded.
			activity.finish();
		}
	}

	static class FriendCircleCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		private final FromFlickrToFriendCircle activity;

		FriendCircleCheckedChangeListener(FromFlickrToFriendCircle activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecking sets the empty string, so the equals checks in onClick no longer match.
			activity.circleType = isChecked ? "pengyouquan" : "";
		}
	}

	static class MimiCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		private final FromFlickrToFriendCircle activity;

		MimiCheckedChangeListener(FromFlickrToFriendCircle activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			activity.visibility = isChecked ? "secret" : "";
		}
	}
}
