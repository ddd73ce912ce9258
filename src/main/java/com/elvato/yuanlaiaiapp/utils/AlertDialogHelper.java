package com.elvato.yuanlaiaiapp.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.elvato.yuanlaiaiapp.R;

/**
 * 自己显示的提示框：标题、内容和一个确定按钮
 */
public class AlertDialogHelper {
	private final AlertDialog dialog;
	private final TextView titleView;
	private final TextView messageView;
	private final Button positiveButton;

	public AlertDialogHelper(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_helper, null);
		titleView = (TextView) view.findViewById(R.id.tv_alert_title);
		messageView = (TextView) view.findViewById(R.id.tv_alert_message);
		positiveButton = (Button) view.findViewById(R.id.btn_alert_ok);
		dialog = new AlertDialog.Builder(context).setView(view).create();
		dialog.show();
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setPositiveButton(String text, OnClickListener listener) {
		positiveButton.setText(text);
		positiveButton.setOnClickListener(listener);
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
