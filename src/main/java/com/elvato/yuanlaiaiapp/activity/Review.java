package com.elvato.yuanlaiaiapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;

import java.io.File;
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
		// 19 is KitKat, the first level with FLAG_TRANSLUCENT_STATUS.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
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

}
