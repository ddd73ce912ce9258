/*
 * Shows the album photos passed in the "piclist" extra in a full-screen Gallery, opened at the
 * "number" index, with a "position/count" label updated on each selection. Tapping a photo
 * downloads it by URL into the cache_c folder, and once the download succeeds it opens
 * FromFlickrToFriendCircle with the saved file's path; a failed download shows a toast. Image
 * loading and view recycling come from PhotoAdapter, and GalleryAdapter changes only the cell
 * shape.
 */
package com.elvato.yuanlaiaiapp.personalinformation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 浏览相册
 */
public class BrowseThePhotoAlbumActivity extends Activity {

	private RelativeLayout backLayout;// 返回
	private Gallery gallery;
	private List unusedList = new ArrayList();// 网络图片的集合
	private List pictureList = new ArrayList();// 图片的集合
	private Intent intent;
	TextView showTextView;// 显示照片数量
	private GalleryAdapter adapter;
	private int selectedIndex = -1;
	public int screenWidth = 0;// 当前屏幕的宽
	/**
	 * The "count" extra, used only as the label's total; the profile page sets it to the list's
	 * size.
	 */
	int count;// 图片的数量

	private int lastIndex = 0;
	private DemoApplication app;
	private String serverHost;
	File cacheDir;// 本地缓存文件
	private int position;
	private String uid;

	private void initStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			window.setAttributes(winParams);
		}

		StatusBarHelper mStatusBarHelper = new StatusBarHelper(
				BrowseThePhotoAlbumActivity.this);
		mStatusBarHelper.setTintEnabled(true); // 启用状态栏染色
		mStatusBarHelper.setTintColor(0x0000);
		mStatusBarHelper.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.daohang));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initStatusBar();
		setContentView(R.layout.browsethephotoalbumactivity);
		app = (DemoApplication) getApplication();
		serverHost = app.getServerHost();
		intent = getIntent();
		uid = intent.getStringExtra("uid");// 接收uid

		gallery = (Gallery) findViewById(R.id.gallery);
		showTextView = (TextView) findViewById(R.id.showtextq);

		Bundle bundle = intent.getExtras();
		screenWidth = bundle.getInt("screenWidth");
		position = bundle.getInt("number");
		count = bundle.getInt("count");

		// The same cache_c folder the profile page creates; downloaded photos are saved here.
		cacheDir = new File(Environment.getExternalStorageDirectory(),
				"cache_c");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
			cacheDir.setReadable(true, true);
		}

		// Arrives as the ArrayList copy the profile page serialized, and holds URL strings.
		pictureList = (List) bundle.getSerializable("piclist");

		adapter = new GalleryAdapter(BrowseThePhotoAlbumActivity.this,
				BrowseThePhotoAlbumActivity.this, pictureList);
		gallery.setAdapter(adapter);
		gallery.setSelection(position);
		gallery.setOnItemSelectedListener(new GalleryItemSelectedListener(this));
		gallery.setOnItemClickListener(new GalleryItemClickListener(
				this));

		backLayout = (RelativeLayout) findViewById(R.id.back);
		backLayout.setOnClickListener(new ImageLoadTask2(this));

	}

	/** 整屏看的照片 */
	static class GalleryAdapter extends Activity_PersonalInformation_PersonalPage.PhotoAdapter {
		GalleryAdapter(Context context, Activity activity, List urls) {
			super(context, urls);
		}

		@Override
		ImageView newImage() {
			// Full-screen cells use FIT_CENTER so the whole photo is visible, where the grid
			// version crops it to 80 dp.
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return image;
		}
	}

	/** 显示“第几张/共几张” */
	static class GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener {
		private final BrowseThePhotoAlbumActivity activity;

		GalleryItemSelectedListener(BrowseThePhotoAlbumActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The label shows a 1-based index, so position 0 of 5 reads "1/5".
			activity.showTextView.setText((position + 1) + "/" + activity.count);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** 点一张照片：下载到 cache_c 后拿去发动态 */
	static class GalleryItemClickListener implements AdapterView.OnItemClickListener {
		private final BrowseThePhotoAlbumActivity activity;

		GalleryItemClickListener(BrowseThePhotoAlbumActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String url = (String) activity.pictureList.get(position);
			// The local name is everything after the last "/", so ".../images/p1.jpg" is saved as
			// cache_c/p1.jpg.
			final File target = new File(activity.cacheDir, url.substring(url.lastIndexOf("/") + 1));
			new HttpUtils().download(url, target.getAbsolutePath(), new RequestCallBack<File>() {
				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					// The next screen is started only once the file is complete, because it
					// decodes and uploads the photo from this path.
					activity.startActivity(new Intent(activity, FromFlickrToFriendCircle.class).putExtra("path", target.getAbsolutePath()));
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(activity, "照片下载失败，请检查网络", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/** 返回 */
	static class ImageLoadTask2 extends ProfileEditors.Finish {
		ImageLoadTask2(Activity activity) {
			super(activity);
		}
	}
}
