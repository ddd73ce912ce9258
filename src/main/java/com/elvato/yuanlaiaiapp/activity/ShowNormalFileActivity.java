package com.elvato.yuanlaiaiapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.easemob.chat.FileMessageBody;
import com.elvato.yuanlaiaiapp.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * download and show normal file
 *
 */
public class ShowNormalFileActivity extends BaseActivity{
	ProgressBar progressBar;
	File localFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_file);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		// The "msgbody" extra must be present; localFile is built from its local URL.
		FileMessageBody fileMessageBody = (FileMessageBody) getIntent().getParcelableExtra("msgbody");
		localFile = new File(fileMessageBody.getLocalUrl());
		Map<String, String> maps = new HashMap<String, String>();
		// The share-secret header is added only for a non-empty secret.
		if(!TextUtils.isEmpty(fileMessageBody.getSecret())){
		    maps.put("share-secret", fileMessageBody.getSecret());
		}
		
		// The download runs on its own thread, so onCreate returns without waiting for it.
		new Thread(new FileDownloadRunnable(this, fileMessageBody, maps)).start();		
	}
	
}
