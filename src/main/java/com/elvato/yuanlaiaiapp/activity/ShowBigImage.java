/*
 * Shows one image full screen in a PhotoView, choosing among three sources. If the intent's "uri"
 * points to an existing file, the bitmap comes from ImageCache or from an ImageLoadTask limited to
 * 640x960. Otherwise, if "remotepath" is given, the file is downloaded on a background thread into
 * PathUtil's image folder. DownloadRunnable and DownloadCallback share the activity's localPath,
 * progressDialog and photoView, and the callback moves all view work onto the UI thread. After a
 * successful download, back returns RESULT_OK so the caller knows a new local file exists. Tapping
 * the photo closes the screen.
 */
package com.elvato.yuanlaiaiapp.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;

import com.easemob.chat.EMChatConfig;
import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;
import com.easemob.util.PathUtil;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.task.ImageLoadTask;
import com.elvato.yuanlaiaiapp.utils.ImageCache;
import com.elvato.yuanlaiaiapp.widget.photoview.PhotoView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载显示大图
 * 
 */
public class ShowBigImage extends BaseActivity {
    ProgressDialog progressDialog;
    PhotoView photoView;
    Bitmap bitmap;
    boolean shouldSetResult;
    private ProgressBar loadProgressBar;
    String localPath;
    int defaultImageRes = R.drawable.default_image;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
	    setContentView(R.layout.activity_show_big_image);
		super.onCreate(savedInstanceState);
		photoView = (PhotoView) findViewById(R.id.image);
		loadProgressBar = (ProgressBar) findViewById(R.id.pb_load_local);
		
		// This replaces the field's initial value; with no "default_image" extra the fallback is
		// default_avatar, not default_image.
		defaultImageRes = getIntent().getIntExtra("default_image", R.drawable.default_avatar);
        Uri uri = getIntent().getParcelableExtra("uri");
        String remotepath = getIntent().getExtras().getString("remotepath");
        String secret = getIntent().getExtras().getString("secret");
        System.err.println("show big image uri:" + uri + " remotepath:" + remotepath);

        // 本地存在，直接显示本地的图片
        if (uri != null && new File(uri.getPath()).exists()) {
            System.err.println("showbigimage file exists. directly show it");
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            bitmap = ImageCache.getInstance().get(uri.getPath());
            if (bitmap == null) {
                ImageLoadTask loadTask = new ImageLoadTask(ShowBigImage.this, uri.getPath(), photoView, loadProgressBar, 640, 960);
                // From Honeycomb on, AsyncTask.execute runs tasks one at a time, so the thread
                // pool executor lets this load run in parallel with other tasks; older versions
                // already run execute() in parallel.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                } else {
                    loadTask.execute();
                }

            } else {
                photoView.setImageBitmap(bitmap);
            }

        } else if (remotepath != null) { // 去服务器下载图片
            System.err.println("download remote image");
            Map<String, String> maps = new HashMap<String, String>();
            // The share-secret header is sent only when a secret was supplied; an empty or missing
            // secret sends no headers.
            if (!TextUtils.isEmpty(secret)) {
                maps.put("share-secret", secret);
            }
            downloadRemoteImage(remotepath, maps);
        } else {
            // With neither a local file nor a remote path, only the placeholder image is shown.
            photoView.setImageResource(defaultImageRes);
        }

        photoView.setOnClickListener(new PhotoClickListener(this));
	}

	/**
	 * show the download image from remote
	 */
	private void downloadRemoteImage(String remoteFilePath, final Map<String, String> headers) {
		String message = getResources().getString(R.string.Download_the_pictures);

		progressDialog = new ProgressDialog(ShowBigImage.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Outside taps cannot dismiss the dialog; it closes only in the success or error callback.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(message);
		progressDialog.show();
		// localPath has to be assigned before the thread starts, because DownloadRunnable writes
		// to it and the callbacks read and decode it.
		localPath = getLocalImagePath(remoteFilePath);
		HttpFileManager httpFileMgr = new HttpFileManager(this,
				EMChatConfig.getInstance().getStorageUrl());
		
		final DownloadCallback callback = new DownloadCallback(this);
		Thread downThread = new Thread(new DownloadRunnable(this, httpFileMgr,remoteFilePath,headers,callback));

		downThread.start();
	}

	/**
	 * 从服务器获取图片后合成本地图片路径
	 * 
	 * @param remotePath
	 */
	public String getLocalImagePath(final String remotePath) {
		// Only the last path segment is kept. For example, "chat/files/abc.jpg" becomes "<image
		// dir>/abc.jpg", and "abc.jpg" with no slash is appended unchanged.
		if (remotePath.contains("/")) {
			return PathUtil.getInstance().getImagePath().getAbsolutePath() + "/"
                    + remotePath.substring(remotePath.lastIndexOf("/") + 1);
		}
		return PathUtil.getInstance().getImagePath().getAbsolutePath() + "/" + remotePath;
	}

    @Override
    public void onBackPressed() {
        // shouldSetResult is set only by a successful download and decode, so a cached or local
        // image returns the default result.
        if(shouldSetResult){
            setResult(RESULT_OK);
        }
        finish();
    }
			

	/** 点击图片关闭 */
	static class PhotoClickListener implements View.OnClickListener {
		final ShowBigImage activity;

		PhotoClickListener(ShowBigImage activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** 在下载线程里把远程图片存到 localPath */
	static class DownloadRunnable implements Runnable {
		final ShowBigImage activity;
		final HttpFileManager httpFileMgr;
		final String remoteFilePath;
		final Map<String, String> headers;
		final DownloadCallback callback;

		DownloadRunnable(ShowBigImage activity, HttpFileManager httpFileMgr, String remoteFilePath, Map<String, String> headers, DownloadCallback callback) {
			this.activity = activity;
			this.httpFileMgr = httpFileMgr;
			this.remoteFilePath = remoteFilePath;
			this.headers = headers;
			this.callback = callback;
		}

		@Override
		public void run() {
			httpFileMgr.downloadFile(remoteFilePath, activity.localPath, headers, callback);
		}
	}

	/** 下载完成：按屏幕大小显示并缓存，返回时告诉调用方已下载；失败：删掉残缺文件，显示默认图 */
	static class DownloadCallback implements CloudOperationCallback {
		final ShowBigImage activity;

		DownloadCallback(ShowBigImage activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(String result) {
			// All view and dialog changes are posted to the UI thread, because views may only be
			// touched there.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DisplayMetrics metrics = new DisplayMetrics();
					activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
					// The bitmap is decoded scaled to the screen's pixel size instead of the
					// earlier 640x960 limit.
					activity.bitmap = ImageLoadTask.decodeScaleImage(activity.localPath, metrics.widthPixels, metrics.heightPixels);
					// A file that cannot be decoded shows the placeholder, leaves shouldSetResult
					// false and is not cached.
					if (activity.bitmap == null) {
						activity.photoView.setImageResource(activity.defaultImageRes);
					} else {
						activity.photoView.setImageBitmap(activity.bitmap);
						ImageCache.getInstance().put(activity.localPath, activity.bitmap);
						activity.shouldSetResult = true;
					}
					activity.progressDialog.dismiss();
				}
			});
		}

		@Override
		public void onError(String message) {
			// The partly written file is deleted first, so a later visit does not find a corrupt
			// file at localPath.
			new File(activity.localPath).delete();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.progressDialog.dismiss();
					activity.photoView.setImageResource(activity.defaultImageRes);
				}
			});
		}

		@Override
		public void onProgress(final int progress) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The percentage is appended to the base text, for example
					// "<Download_the_pictures>42%".
					activity.progressDialog.setMessage(activity.getResources().getString(R.string.Download_the_pictures) + progress + "%");
				}
			});
		}
	}
}
