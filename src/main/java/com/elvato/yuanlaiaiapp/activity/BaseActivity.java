package com.elvato.yuanlaiaiapp.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.e.a.b.f_2;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.EasyUtils;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.MessageUtils;

/**
 * 基础Activity
 * 
 */
public class BaseActivity extends FragmentActivity {
	protected f_2 imageLoader = f_2.a();
	protected NotificationManager notificationManager;
	
	/**
	 * 显示通知栏提示
	 * 
	 * @param message
	 */
	protected void showNotification(EMMessage message) {

		// 更新最新消息 status bar notification
		if (EasyUtils.isAppRunningForeground(this)) {
			// Builds a notification only while the app is in the foreground; otherwise the message
			// is ignored here.
			android.support.v4.app.ah msgCompat = new android.support.v4.app.ah(this).
					a(this.getApplicationInfo().icon).
					a(System.currentTimeMillis()).
					a(true);
			
			String ticker = MessageUtils.getMessageDigest(message, this);
			String ExtraString = getResources().getString(R.string.expression);
			if(message.getType() == EMMessage.Type.TXT){
				// Bracketed tokens of 2 or 3 characters, such as [ab] or [abc], become the
				// expression text; a token like [abcd] is kept as is.
				ticker = ticker.replaceAll("\\[.{2,3}\\]", ExtraString);
			}
			msgCompat.a(message.getFrom() + ": " + ticker);
			Intent msgIntent = new Intent(this,MainActivity.class);
			msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// FLAG_ONE_SHOT lets this pending intent fire only once.
			msgCompat.a(PendingIntent.getActivity(this, 11, msgIntent, PendingIntent.FLAG_ONE_SHOT));
			Notification notification = msgCompat.a();
			
			notificationManager.notify(11, notification);
			notificationManager.cancel(11);
		}
	}

	
	public void back(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// showNotification uses this manager, so subclasses must call super.onCreate before
		// showing notifications.
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Subclasses that override onResume must call super so that the chat manager is told about
		// every resume.
		EMChatManager.getInstance().activityResumed();
		com.i.a.g.b(this);
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		com.i.a.g.a(this);
	}
}
