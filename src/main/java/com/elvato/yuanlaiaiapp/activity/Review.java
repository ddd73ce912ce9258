package com.elvato.yuanlaiaiapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows three shop entries. Their data is loaded on a separate thread started from onCreate.
 */
public class Review extends Activity {

	Handler handler = new Handler();

	private LinearLayout llShop1, llShop2, llShop3;
	
	ImageView ivShop1, ivShop2, ivShop3;

	TextView tvShop1, tvShop2, tvShop3;

	private RelativeLayout backLayout;

	File cacheDir;
	
	final void loadImage(ImageView view, String url) {
		ImageLoadTask loadTask = new ImageLoadTask(this, view);
		loadTask.execute(url);
	}

	private void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.activity_dianping_back);
		ivShop1 = (ImageView) findViewById(R.id.imdp1);
		ivShop2 = (ImageView) findViewById(R.id.imdp2);
		ivShop3 = (ImageView) findViewById(R.id.imdp3);
		tvShop1 = (TextView) findViewById(R.id.tvdp1);
		tvShop2 = (TextView) findViewById(R.id.tvdp2);
		tvShop3 = (TextView) findViewById(R.id.tvdp3);
		
		llShop1 = (LinearLayout) findViewById(R.id.lldp1);
		llShop2 = (LinearLayout) findViewById(R.id.lldp2);
		llShop3 = (LinearLayout) findViewById(R.id.lldp3);
	
		// Shared cache folder "cache_c" on external storage. It is created only when missing and
		// made readable by the owner only.
		cacheDir = new File(Environment.getExternalStorageDirectory(), "cache_c");
		
		if (!cacheDir.exists()){
			cacheDir.mkdirs();
			cacheDir.setReadable(true, true);
		}
	}
	private void initStatusBar() {
		// KitKat is the first level with FLAG_TRANSLUCENT_STATUS.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			// Translucent status bar
			WindowManager.LayoutParams winParams = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			window.setAttributes(winParams);
		}
		StatusBarHelper statusBarHelper = new StatusBarHelper(this);
		statusBarHelper.setTintEnabled(true);
		statusBarHelper.setTintColor(0);
		statusBarHelper.setTintDrawable(getResources().getDrawable(R.drawable.daohang));

	}
	List shopList = new ArrayList();
	
	public void loadShopData(){
		ShopLoadThread thread = new ShopLoadThread(this);
		thread.start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		initStatusBar();
		setContentView(R.layout.activity_dianping);
		
		// Must run before loadShopData and the listener setup below, since both use the views
		// found here.
		initViews();
		
		loadShopData();

		backLayout.setOnClickListener(new ShopClickListener1(this));
		llShop1.setOnClickListener(new ShopClickListener2(this));
		llShop2.setOnClickListener(new ShopClickListener3(this));
		llShop3.setOnClickListener(new ShopClickListener4(this));

	}

	/** 第 index 家店的页面 */
	void openShop(int index) {
		if (shopList.size() > index) {
			JSONObject shop = (JSONObject) shopList.get(index);
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(shop.optString("shopurl"))));
		}
	}

	/** 从服务器取推荐的店，填进三个格子 */
	static class ShopLoadThread extends Thread {
		private final Review activity;

		ShopLoadThread(Review activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			try {
				String server = DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/";
				HttpURLConnection conn = (HttpURLConnection) new URL(server + "selectshops_servlet").openConnection();
				Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
				final JSONArray shops = new JSONArray(scanner.hasNext() ? scanner.next() : "[]");
				scanner.close();
				final ImageView[] images = {activity.ivShop1, activity.ivShop2, activity.ivShop3};
				final TextView[] names = {activity.tvShop1, activity.tvShop2, activity.tvShop3};
				activity.handler.post(new Runnable() {

					@Override
					public void run() {
						for (int i = 0; i < shops.length() && i < 3; i++) {
							JSONObject shop = shops.optJSONObject(i);
							activity.shopList.add(shop);
							names[i].setText(shop.optString("shopname"));
							activity.loadImage(images[i], server + "images/" + shop.optString("shoppic"));
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 下载图片到 cache_c 目录（已有就直接用）再显示 */
	static class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
		private final Review activity;
		private final ImageView view;

		ImageLoadTask(Review activity, ImageView view) {
			this.activity = activity;
			this.view = view;
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			try {
				File file = new File(activity.cacheDir, Uri.parse(urls[0]).getLastPathSegment());
				if (!file.exists()) {
					InputStream in = new URL(urls[0]).openStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0; ) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
				}
				return BitmapFactory.decodeFile(file.getPath());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				view.setImageBitmap(bitmap);
			}
		}
	}

	/** 返回 */
	static class ShopClickListener1 extends AutographbookActivity.BackClickListener {
		ShopClickListener1(Review activity) {
			super(activity);
		}
	}

	/** 打开第一家店，3 和 4 打开第二、三家 */
	static class ShopClickListener2 implements View.OnClickListener {
		private final Review activity;
		private final int index;

		ShopClickListener2(Review activity) {
			this(activity, 0);
		}

		ShopClickListener2(Review activity, int index) {
			this.activity = activity;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			activity.openShop(index);
		}
	}

	static class ShopClickListener3 extends ShopClickListener2 {
		ShopClickListener3(Review activity) {
			super(activity, 1);
		}
	}

	static class ShopClickListener4 extends ShopClickListener2 {
		ShopClickListener4(Review activity) {
			super(activity, 2);
		}
	}

}
