/*
 * Crops the image like its parent. Then, in the onClipped hook, it uploads the clipped file to the
 * current user's album on a background thread, with the phone number read from the application
 * before the task starts. On success any open personal page reloads its album and this screen
 * closes. On failure a toast is shown and the screen stays open.
 */
package com.elvato.yuanlaiaiapp.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiaiapp.personalinformation.Activity_PersonalInformation_PersonalPage;
import com.net.http.ServletClient;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 相册加照片：像 ClipPictureActivity 一样裁剪 extra "path" 的图片，确定后上传到我的相册，
 * 成功后刷新打开着的个人页的相册
 */
public class ClipPictureActivity4 extends ClipPictureActivity {

	@Override
	protected void onClipped(final String path) {
		final String phone = ((DemoApplication) getApplication()).getCurrentUser();
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				Map<String, String> fields = new HashMap<String, String>();
				fields.put("telnumber", phone);
				try {
					ServletClient.post("uploadphoto_servlet", fields, new File(path));
					return true;
				} catch (IOException e) {
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				if (!ok) {
					Toast.makeText(ClipPictureActivity4.this, "上传失败，请检查网络", Toast.LENGTH_SHORT).show();
					return;
				}
				// instance is a static reference that is null when no personal page is alive, so
				// the reload is skipped rather than failing.
				if (Activity_PersonalInformation_PersonalPage.instance != null) {
					Activity_PersonalInformation_PersonalPage.instance.loadAlbumPhotos();
				}
				finish();
			}
		}.execute();
	}
}
