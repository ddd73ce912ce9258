package com.elvato.yuanlaiaiapp.personalinformation;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;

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
	int count;// 图片的数量

	private int lastIndex = 0;
	private DemoApplication app;
	private String userId;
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
		userId = app.getServerHost();
		intent = getIntent();
		// Null when the extra is absent. It is only stored here.
		uid = intent.getStringExtra("uid");// 接收uid

		gallery = (Gallery) findViewById(R.id.gallery);
		showTextView = (TextView) findViewById(R.id.showtextq);

		// The extras must be present. "number" is the starting index, and missing ints read as 0.
		Bundle bundle = intent.getExtras();
		screenWidth = bundle.getInt("screenWidth");
		position = bundle.getInt("number");
		count = bundle.getInt("count");

		// The same "cache_c" folder as the personal page, created if absent and readable by the
		// owner only.
		cacheDir = new File(Environment.getExternalStorageDirectory(),
				"cache_c");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
			cacheDir.setReadable(true, true);
		}

		// "piclist" must hold a Serializable list. It reaches the adapter before setSelection, so
		// the starting index refers to loaded items.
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
}
