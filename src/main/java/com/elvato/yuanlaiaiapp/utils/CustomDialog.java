package com.elvato.yuanlaiaiapp.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elvato.yuanlaiaiapp.R;

/**
 * 提示对话框：标题、内容和一个确定按钮；设置按钮后即显示。
 */
public class CustomDialog extends Dialog {
	private final TextView titleView;
	private final TextView messageView;
	private final Button positiveButton;

	public CustomDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yla_custom_dialog);
		titleView = (TextView) findViewById(R.id.yla_dialog_title);
		messageView = (TextView) findViewById(R.id.yla_dialog_message);
		positiveButton = (Button) findViewById(R.id.yla_dialog_ok);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public String getMessage() {
		return messageView.getText().toString();
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		positiveButton.setText(text);
		positiveButton.setOnClickListener(listener);
		show();
	}
}
