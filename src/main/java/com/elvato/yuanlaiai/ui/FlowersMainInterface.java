package com.elvato.yuanlaiai.ui;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Two-page screen with a label popup. onClick picks one of the three share targets by view id.
 */
public class FlowersMainInterface extends FragmentActivity implements View.OnClickListener {
    DemoApplication app;
    RelativeLayout quizLayout;

	private RelativeLayout backLayout;

	ViewPager viewPager;
	List fragments;
	private FragmentPagerAdapter pagerAdapter;
	private LinearLayout loveLayout2;
	private LinearLayout iLoveLayout2;
	private RelativeLayout listLayout;
	private TextView dayLabel;
	private TextView yearLabel;
	private TextView unreadCount;
	View popupView;
	PopupWindow labelPopup;
	Tencent tencentApi;
	Context context;

	 private void initStatusBar() {
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	            Window window = getWindow();
	            WindowManager.LayoutParams winParams = window.getAttributes();
	            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	            window.setAttributes(winParams);
	        }
	        StatusBarHelper helper = new StatusBarHelper(this);
	        helper.setTranslucent(true);
	        helper.setTintColor(Color.TRANSPARENT);
	        helper.setNavigationBackground(getResources().getDrawable(R.drawable.lianaidaohang));
	    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initStatusBar();
		setContentView(R.layout.flowersmain);
		 // The popup is built non-focusable and then made focusable. A background drawable
		 // together with outside-touchable lets a touch outside the popup dismiss it.
		 popupView = LayoutInflater.from(this).inflate(
					R.layout.activity_flower_xuanze, null);
			labelPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, false);
			labelPopup.setBackgroundDrawable(new BitmapDrawable());
			labelPopup.setOutsideTouchable(true);
			labelPopup.setFocusable(true);
        context = this;
		tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID",this);

		// findViews needs popupView inflated above and the content view already set. initListeners
		// below uses the fields it fills, so this order must hold.
		findViews();
		app = (DemoApplication) getApplication();

		fragments = new ArrayList();
		//列表-------年日
		FragmentYearMaininterface yearFragment = new FragmentYearMaininterface();
		FragmentDayMaininterface	dayFragment = new FragmentDayMaininterface();
		fragments.add(yearFragment);
		fragments.add(dayFragment);
		
		initListeners();
	}

	private void initListeners() {

		pagerAdapter = new SharePagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		listLayout.setOnClickListener(new ShareTabClickListener(this));

		iLoveLayout2.setOnClickListener(new ShareWeixinClickListener(this));
		loveLayout2.setOnClickListener(new ShareMomentsClickListener(this));
		viewPager.setOnPageChangeListener(new SharePageChangeListener(this));
		backLayout.setOnClickListener(new ShareBackClickListener(this));

		yearLabel.setOnClickListener(new ShareLabelClickListener(this));
		dayLabel.setOnClickListener(new ShareLabelClickListener2(this));

	}

	private void findViews() {
		yearLabel = (TextView) popupView.findViewById(R.id.b);
		dayLabel = (TextView) popupView.findViewById(R.id.a);
		
		quizLayout= (RelativeLayout) findViewById(R.id.qurz);
		backLayout = (RelativeLayout) findViewById(R.id.activity_yuanlaiai_activity_main_back);
		loveLayout2 = (LinearLayout) findViewById(R.id.activity_yuanlaiai_love222);
		iLoveLayout2 = (LinearLayout) findViewById(R.id.activity_yuanlaiai_ilove222);

		unreadCount = (TextView) findViewById(R.id.unread_unreadFriends_number_lm);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		listLayout = (RelativeLayout) findViewById(R.id.Rliebiao);

	}
	/**
	 * Saves a capture of the decor view as a PNG in external storage, then passes that local path to
	 * tencentApi with the fixed title, summary and link.
	 */
	private void shareToQq() {
		// Locale.US keeps the timestamp digits ASCII under any device locale. Names have
		// one-second resolution, so two captures in the same second write the same file.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
        String filename = dateFormat.format(new Date()) + ".png";
        String imageLocal = Environment.getExternalStorageDirectory() + "/" + filename;
        Display localDisplay = this.getWindowManager().getDefaultDisplay();
        Bitmap localBitmap = Bitmap.createBitmap(localDisplay.getWidth(), localDisplay.getHeight(), Bitmap.Config.ARGB_8888);
        View decorView = this.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        Bitmap globalBitmap = decorView.getDrawingCache();
        try {
            localBitmap = globalBitmap;
            File file = new File(imageLocal);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = null;
            fos = new FileOutputStream(file);
            if (fos != null) {
                globalBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
                Toast.makeText(this, "截屏文件已保存", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Save failures are only logged, and the share below still runs with the same path.
            e.printStackTrace();
        }
		Bundle   bundle= new   Bundle(); 
		bundle.putInt("req_type",   1);
		bundle.putString("title", "炫幸福");  //标题
		bundle.putString("summary", "祝福我们吧！嘻嘻。");   //摘要
		bundle.putString("targetUrl", "https://www.app-site.example/");//内容跳转地址
		bundle.putString("imageLocalUrl",imageLocal);   //本地截图路径
		bundle.putString("appName", "源来爱");
		tencentApi.shareToQQ(FlowersMainInterface.this, bundle, new ShareQqCallback(FlowersMainInterface.this));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded only once tencentApi exists; it is created in onCreate.
		if (tencentApi != null) {
			tencentApi.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lv_weixin:
			saveAndShareScreenshot(v);
			break;
		case R.id.lv_friends_group:
			captureAndShareToMoments(v);
			break;
		case R.id.lv_qq:
			shareToQq();
			break;
		default:
			break;
		}
	}
	/**
	 * Same capture as shareToQq, then the file is sent to the chat share screen.
	 */
	private void saveAndShareScreenshot(View v) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
        String filename = dateFormat.format(new Date()) + ".png";

        String imageLocal = Environment.getExternalStorageDirectory() + "/" + filename;

        // 获取当前屏幕的大小
        Display localDisplay = this.getWindowManager().getDefaultDisplay();
        // 创建一个和当前屏幕一样大的Bitmap
        Bitmap localBitmap = Bitmap.createBitmap(localDisplay.getWidth(), localDisplay.getHeight(), Bitmap.Config.ARGB_8888);
        // 将屏幕的视图缓存到Bitmap对象中
        View decorView = this.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        Bitmap globalBitmap = decorView.getDrawingCache();

        try {
            localBitmap = globalBitmap;

            File file = new File(imageLocal);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = null;
            fos = new FileOutputStream(file);
            if (fos != null) {
                globalBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
                // The toast appears only after the PNG has been written and the stream closed.
                Toast.makeText(this, "截屏文件已保存", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // The file is read back from getExternalStorageDirectory(), where it was written.
        shareImageToChat(new File(
				Environment.getExternalStorageDirectory(),
				"/"+filename));
		
	}
	/**
	 * The explicit component targets one activity in the com.tencent.mm package. startActivity
	 * throws ActivityNotFoundException when that package or activity is absent, and a toast then
	 * says the share failed.
	 */
	private void shareImageToChat(File file) {
		Intent intent = new Intent();
		ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TEXT, "我是文字");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "分享失败：未安装微信", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Same capture as saveAndShareScreenshot but with no toast, then the file is shared to the
	 * timeline screen.
	 */
	protected void captureAndShareToMoments(View v) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
        String filename = dateFormat.format(new Date()) + ".png";

        String imageLocal = Environment.getExternalStorageDirectory() + "/" + filename;

        // 获取当前屏幕的大小
        Display localDisplay = this.getWindowManager().getDefaultDisplay();
        // 创建一个和当前屏幕一样大的Bitmap
        Bitmap localBitmap = Bitmap.createBitmap(localDisplay.getWidth(), localDisplay.getHeight(), Bitmap.Config.ARGB_8888);
        // 将屏幕的视图缓存到Bitmap对象中
        View decorView = this.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        Bitmap globalBitmap = decorView.getDrawingCache();

        try {
            localBitmap = globalBitmap;

            File file = new File(imageLocal);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = null;
            fos = new FileOutputStream(file);
            if (fos != null) {
                globalBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        
        shareToTimeline(new File(Environment.getExternalStorageDirectory(), "/"+ filename));
		
	}
	/**
	 * Same contract as shareImageToChat, with a different target activity.
	 */
	private void shareToTimeline(File file) {
		Intent intent = new Intent();
		ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TEXT, "我是文字");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));//分享到朋友圈的图片
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "分享失败：未安装微信", Toast.LENGTH_SHORT).show();
		}
	}

	/** 年榜、日榜两页 */
	static class SharePagerAdapter extends Activity_YuanLaiAi_MainInterface.MainPagerAdapter {
		SharePagerAdapter(FlowersMainInterface activity, FragmentManager fm) {
			super(activity.fragments, fm);
		}
	}

	/** 列表按钮：弹出年榜/日榜标签 */
	static class ShareTabClickListener implements View.OnClickListener {
		private final FlowersMainInterface activity;

		ShareTabClickListener(FlowersMainInterface activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.labelPopup.showAsDropDown(v);
		}
	}

	/** 切到第page页（年榜0、日榜1），标签弹窗随之关闭 */
	static class ShareWeixinClickListener implements View.OnClickListener {
		private final FlowersMainInterface activity;
		private final int page;

		ShareWeixinClickListener(FlowersMainInterface activity) {
			this(activity, 0);
		}

		ShareWeixinClickListener(FlowersMainInterface activity, int page) {
			this.activity = activity;
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			activity.viewPager.setCurrentItem(page);
			activity.labelPopup.dismiss();
		}
	}

	static class ShareMomentsClickListener extends ShareWeixinClickListener {
		ShareMomentsClickListener(FlowersMainInterface activity) {
			super(activity, 1);
		}
	}

	/** 标签“年榜” */
	static class ShareLabelClickListener extends ShareWeixinClickListener {
		ShareLabelClickListener(FlowersMainInterface activity) {
			super(activity, 0);
		}
	}

	/** 标签“日榜” */
	static class ShareLabelClickListener2 extends ShareWeixinClickListener {
		ShareLabelClickListener2(FlowersMainInterface activity) {
			super(activity, 1);
		}
	}

	/** 标出当前页的按钮 */
	static class SharePageChangeListener extends Activity_YuanLaiAi_MainInterface.MainPageChangeListener {
		SharePageChangeListener(FlowersMainInterface activity) {
			super(activity.iLoveLayout2, activity.loveLayout2);
		}
	}

	static class ShareBackClickListener extends Activity_YuanLaiAi_MainInterface.MainBackClickListener {
		ShareBackClickListener(FlowersMainInterface activity) {
			super(activity);
		}
	}

	static class ShareQqCallback extends LovePasswordActivity.ShareQQCallback {
		ShareQqCallback(FlowersMainInterface activity) {
			super(activity);
		}
	}
}
