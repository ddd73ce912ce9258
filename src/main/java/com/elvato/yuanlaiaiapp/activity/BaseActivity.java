/*
 * Base for the app's screens. Each screen adds itself to a shared static list on create and
 * removes itself on destroy, which lets finishAll close every open screen. It also gives
 * subclasses a reusable loading dialog, a two-button confirm or notice dialog, a status-bar notice
 * for chat messages, and a back(View) handler that finishes the screen. Subclasses must call
 * super.onCreate before showNotification, because onCreate sets notificationManager.
 */
package com.elvato.yuanlaiaiapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.EasyUtils;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.MessageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础Activity
 * 
 */
public class BaseActivity extends FragmentActivity {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected NotificationManager notificationManager;
	/** 打开着的界面，finishAll 用 */
	private static final List<Activity> activities = new ArrayList<Activity>();
	private ProgressDialog progressDialog;
	private Dialog dialog;
	
	/**
	 * 显示通知栏提示
	 * 
	 * @param message
	 */
	protected void showNotification(EMMessage message) {

		// 更新最新消息 status bar notification
		if (EasyUtils.isAppRunningForeground(this)) {
			// Nothing is built unless the app is in the foreground; otherwise the method does
			// nothing.
			NotificationCompat.Builder msgCompat = new NotificationCompat.Builder(this).
					setSmallIcon(this.getApplicationInfo().icon).
					setWhen(System.currentTimeMillis()).
					setAutoCancel(true);
			
			String ticker = MessageUtils.getMessageDigest(message, this);
			String ExtraString = getResources().getString(R.string.expression);
			if(message.getType() == EMMessage.Type.TXT){
				// In text messages, each bracketed token of two or three characters, such as
				// [abc], becomes the expression string. Bracketed text of any other length is
				// kept.
				ticker = ticker.replaceAll("\\[.{2,3}\\]", ExtraString);
			}
			msgCompat.setTicker(message.getFrom() + ": " + ticker);
			Intent msgIntent = new Intent(this,MainActivity.class);
			msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Request code 11 with FLAG_ONE_SHOT lets the tap open MainActivity once, and
			// FLAG_IMMUTABLE keeps the intent's contents from being changed.
			msgCompat.setContentIntent(PendingIntent.getActivity(this, 11, msgIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
			Notification notification = msgCompat.build();
			
			notificationManager.notify(11, notification);
			// The notice is cancelled right after it is posted under the same id 11, so it does
			// not stay in the notification list.
			notificationManager.cancel(11);
		}
	}

	
	public void back(View view) {
		finish();
	}

	/** 显示加载框 */
	public void showProgress() {
		if (progressDialog == null) {
			// A single dialog is created on first use and reused by later calls.
			progressDialog = new ProgressDialog(this, R.style.classdialog);
		}
		progressDialog.show();
		// The custom layout is set after show(), because the dialog builds its own default content
		// when first shown and would replace a layout set earlier.
		progressDialog.setContentView(getLayoutInflater().inflate(R.layout.loading_window, null));
		progressDialog.setCanceledOnTouchOutside(false);
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** 确认框：确定执行 listener，取消关闭 */
	public void commDialog(String titleStr, View.OnClickListener listener, boolean cancelOutSid) {
		// A title-only confirm with empty content and fixed button labels. The listener is passed
		// on as given, so a null listener also hides the cancel button.
		commDialogNotify(titleStr, "", cancelOutSid, "确定", "取消", listener);
	}

	/** 提示框：listener 为空时确定只关闭 */
	public void commDialogNotify(String titleStr, String content, boolean cancelOutSid, String ok, String cancel, final View.OnClickListener listener) {
		// Each call replaces the dialog field, and the button handlers below dismiss whatever
		// dialog that field holds at click time.
		dialog = new Dialog(this, R.style.classdialog);
		View view = getLayoutInflater().inflate(R.layout.alert_clear_cache, null);
		((TextView) view.findViewById(R.id.title)).setText(TextUtils.isEmpty(titleStr) ? "" : titleStr);
		((TextView) view.findViewById(R.id.content)).setText(TextUtils.isEmpty(content) ? "" : content);
		TextView butnSure = (TextView) view.findViewById(R.id.set_dialog_clearcache_sure);
		TextView butnCancel = (TextView) view.findViewById(R.id.set_dialog_clearcache_cancel);
		butnSure.setText(TextUtils.isEmpty(ok) ? "确定" : ok);
		butnCancel.setText(TextUtils.isEmpty(cancel) ? "取消" : cancel);
		// Without a listener there is nothing to confirm, so only the confirm button remains and
		// it just closes the dialog.
		butnCancel.setVisibility(listener == null ? View.GONE : View.VISIBLE);
		butnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		butnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, so a listener that opens
				// another dialog through this method does not have it closed by this click.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(cancelOutSid);
		dialog.show();
	}

	/** 关闭所有打开着的界面 */
	public void finishAll() {
		// Loops over a copy, because finishing can lead to onDestroy removing entries from the
		// shared list.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}

	@Override
	protected void onDestroy() {
		activities.remove(this);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every screen built on this class is tracked until its onDestroy runs.
		activities.add(this);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().activityResumed();
		com.i.a.g.b(this);
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		com.i.a.g.a(this);
	}
}
