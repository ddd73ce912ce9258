package com.elvato.yuanlaiaiapp.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvato.yuanlaiaiapp.R;

/**
 * 有标题、内容和两个按钮的对话框，创建即显示
 */
public class MessageDialog extends Dialog {

	private final TextView titleText;
	private final TextView messageText;
	private final Button negativeButton;
	private final Button positiveButton;

	public MessageDialog(Context context) {
		super(context, R.style.classdialog);
		setContentView(R.layout.message_dialog);
		titleText = (TextView) findViewById(R.id.message_dialog_title);
		messageText = (TextView) findViewById(R.id.message_dialog_message);
		negativeButton = (Button) findViewById(R.id.message_dialog_negative);
		positiveButton = (Button) findViewById(R.id.message_dialog_positive);
		show();
	}

	public void setTitleText(String title) {
		titleText.setText(title);
	}

	public void setMessageText(String message) {
		messageText.setText(message);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		negativeButton.setText(text);
		negativeButton.setOnClickListener(listener);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		positiveButton.setText(text);
		positiveButton.setOnClickListener(listener);
	}
}
