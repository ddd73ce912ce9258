/*
 * Shows the forward layout without a title bar; its one image button just closes the screen.
 */
package com.elvato.friends.friend;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;

import com.elvato.yuanlaiaiapp.R;

public class Activity_Friends_retransmission extends Activity {
	
	private ImageButton forwardButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_friends_zhuanfa);
		forwardButton = (ImageButton) findViewById(R.id.zhuanimageView11);
		forwardButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// finish returns to whichever screen started this one.
				finish();
			}
		});
	}

}
