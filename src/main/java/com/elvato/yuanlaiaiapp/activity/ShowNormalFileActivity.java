/*
 * Opens a chat file attachment passed in the intent as "msgbody". A worker thread opens the file
 * at once if it already exists at the body's local URL. Otherwise it downloads it from the chat
 * storage server, updating the progress bar, and opens it on success. openFile hands the file to
 * another app through an ACTION_VIEW intent over a FileProvider uri and then closes this screen.
 * On a download error the partial file is deleted, a toast is shown and the screen closes.
 */
package com.elvato.yuanlaiaiapp.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.easemob.chat.EMChatConfig;
import com.easemob.chat.FileMessageBody;
import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;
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
		
		// localFile is taken from the body's local URL, and the download below writes to that same
		// path.
		FileMessageBody fileMessageBody = (FileMessageBody) getIntent().getParcelableExtra("msgbody");
		localFile = new File(fileMessageBody.getLocalUrl());
		Map<String, String> maps = new HashMap<String, String>();
		// The share-secret header is added only when the message carries a non-empty secret.
		if(!TextUtils.isEmpty(fileMessageBody.getSecret())){
		    maps.put("share-secret", fileMessageBody.getSecret());
		}
		
		new Thread(new FileDownloadRunnable(this, fileMessageBody, maps)).start();		
	}
	

	/** 打开下载好的文件，然后关闭本界面 */
	void openFile() {
		String ext = MimeTypeMap.getFileExtensionFromUrl(localFile.getName());
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The authority is the package name plus ".chatfiles", which must match a FileProvider
		// declared for this app.
		intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".chatfiles", localFile), type == null ? "*/*" : type);
		// The read grant lets the receiving app open the content uri without any storage
		// permission of its own.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
		}
		// The screen closes whether or not a viewer app was found.
		finish();
	}

	/**
	 * 文件已在本地时直接打开，否则从聊天存储下载到本地路径（进度显示在 progressBar），完成后打开；失败时删掉残缺文件并提示
	 */
	static class FileDownloadRunnable implements Runnable {
		final ShowNormalFileActivity activity;
		final FileMessageBody body;
		final Map<String, String> headers;

		FileDownloadRunnable(ShowNormalFileActivity activity, FileMessageBody body, Map<String, String> headers) {
			this.activity = activity;
			this.body = body;
			this.headers = headers;
		}

		@Override
		public void run() {
			// This check runs on the worker thread, and openFile is posted to the UI thread
			// because it starts an activity and finishes this one.
			if (activity.localFile.exists()) {
				activity.runOnUiThread(activity::openFile);
				return;
			}
			new HttpFileManager(activity, EMChatConfig.getInstance().getStorageUrl()).downloadFile(body.getRemoteUrl(), body.getLocalUrl(), headers,
					new CloudOperationCallback() {
						@Override
						public void onSuccess(String result) {
							activity.runOnUiThread(activity::openFile);
						}

						@Override
						public void onError(String message) {
							// The incomplete download is removed so the exists() check above does
							// not open a broken file next time.
							activity.localFile.delete();
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(activity, "下载文件失败", Toast.LENGTH_SHORT).show();
									activity.finish();
								}
							});
						}

						@Override
						public void onProgress(final int percent) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									activity.progressBar.setProgress(percent);
								}
							});
						}
					});
		}
	}
}
