/*
 * Shows the activity_friends_liaotian layout without a title bar and has no behavior of its own.
 */
package com.elvato.friends.friend;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.elvato.yuanlaiaiapp.R;

public class MainActiontwo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_friends_liaotian);
	}
}
