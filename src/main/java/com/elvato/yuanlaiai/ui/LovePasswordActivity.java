/*
 * Shows 45 level icons for the current user, lets the user ask a server to unlock a level, and
 * shares a screenshot of the window through QQ or WeChat. onCreate prepares the window and views,
 * then starts two worker threads. Each thread fetches the same "level|vip" status string and posts
 * its result through uiHandler, so icon painting and the shared passedLevels and vipPaid fields
 * are only written on the UI thread. Tapping a level runs a LevelClickListener, which refuses
 * levels above FREE_LEVELS while vipPaid is false and otherwise starts a thread that sends the
 * unlock request and then reloads both status threads. Share actions save the decor view's drawing
 * cache as a PNG on external storage, then pass its path to the QQ SDK or a file URI to an
 * explicit WeChat activity.
 */
package com.elvato.yuanlaiai.ui;

import android.app.Activity;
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
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LovePasswordActivity extends Activity implements View.OnClickListener {
	/**
	 * Icon views for levels 1 to 45, resolved in initViews from ids passiv1 to passiv45;
	 * paintLevels finds the same views again by id name rather than through these fields.
	 */
	ImageView passIcon1;
	ImageView passIcon2;
	ImageView passIcon3;
	ImageView passIcon4;
	ImageView passIcon5;
	ImageView passIcon6;
	ImageView passIcon7;
	ImageView passIcon8;
	ImageView passIcon9;
	ImageView passIcon10;
	ImageView passIcon11;
	ImageView passIcon12;
	ImageView passIcon13;
	ImageView passIcon14;
	ImageView passIcon15;
	ImageView passIcon16;
	ImageView passIcon17;
	ImageView passIcon18;
	ImageView passIcon19;
	ImageView passIcon20;
	ImageView passIcon21;
	ImageView passIcon22;
	ImageView passIcon23;
	ImageView passIcon24;
	ImageView passIcon25;
	ImageView passIcon26;
	ImageView passIcon27;
	ImageView passIcon28;
	ImageView passIcon29;
	ImageView passIcon30;
	ImageView passIcon31;
	ImageView passIcon32;
	ImageView passIcon33;
	ImageView passIcon34;
	ImageView passIcon35;
	ImageView passIcon36;
	ImageView passIcon37;
	ImageView passIcon38;
	ImageView passIcon39;
	ImageView passIcon40;
	ImageView passIcon41;
	ImageView passIcon42;
	ImageView passIcon43;
	ImageView passIcon44;
	ImageView passIcon45;
	/**
	 * bindClickListeners gives passBackLayout a PassBackClickListener and gives shareLayout2 the
	 * listener that opens the share popup.
	 */
	RelativeLayout passBackLayout, shareLayout2;
	/**
	 * Tap targets for the paid levels: vipItemN is bound to VipClickListenerN, which unlocks level
	 * N + 10, so vipItem1 is level 11 and vipItem35 is level 45.
	 */
	RelativeLayout vipItem1, vipItem2, vipItem3, vipItem4, vipItem5, vipItem6, vipItem7, vipItem8, vipItem9, vipItem10, vipItem11, vipItem12, vipItem13, vipItem14, vipItem15, vipItem16, vipItem17, vipItem18, vipItem19, vipItem20,
			vipItem21, vipItem22, vipItem23, vipItem24, vipItem25, vipItem26, vipItem27, vipItem28, vipItem29, vipItem30, vipItem31, vipItem32, vipItem33, vipItem34, vipItem35;
	/**
	 * Tap targets for the free levels: rewardItemN is bound to RewardClickListenerN, which unlocks
	 * level N.
	 */
	RelativeLayout rewardItem1, rewardItem2, rewardItem3, rewardItem4, rewardItem5, rewardItem6, rewardItem7, rewardItem8, rewardItem9, rewardItem10;
	Context appContext;
	/**
	 * Set in initViews; the worker thread constructors and LevelClickListener read the current
	 * user from it, so it must be assigned before startLoadTask or startInitTask run.
	 */
	DemoApplication demoApp;
	/**
	 * QQ SDK client used by shareToQQ; onActivityResult forwards activity results to it.
	 */
	com.tencent.tauth.Tencent tencentApi;
	String pendingText;
	int pendingIndex;
	/** 服务器上已解锁的关数和VIP状态，由加载线程填入 */
	int passedLevels;
	/**
	 * Set only by InitDataThread.show on the UI thread. It stays false until that reply arrives,
	 * so until then every tap on a level above FREE_LEVELS is refused by LevelClickListener.
	 */
	boolean vipPaid;
	/**
	 * Built when the activity object is constructed, which happens on the main thread, so it is
	 * bound to the main looper and runnables posted to it from worker threads run on the UI
	 * thread.
	 */
	Handler uiHandler = new Handler();
	int retryCount = 0;

	// ==================== UI初始化 ====================

	/**
	 * 初始化所有视图控件
	 */
	private void initViews() {
		appContext = this;
		// Creates the SDK client for this activity under the given app id; shareToQQ and
		// onActivityResult use it.
		tencentApi = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", this);
		// The cast succeeds only when the running Application is a DemoApplication; the thread
		// constructors read the current user from it.
		demoApp = (DemoApplication) getApplication();

		// These lookups find views only after setContentView has inflated R.layout.lovepassword,
		// which onCreate does first.
		passBackLayout = (RelativeLayout) findViewById(R.id.passback);
		shareLayout2 = (RelativeLayout) findViewById(R.id.tvfenxiang2);

		// 普通关卡图标
		passIcon1 = (ImageView) findViewById(R.id.passiv1);
		passIcon2 = (ImageView) findViewById(R.id.passiv2);
		passIcon3 = (ImageView) findViewById(R.id.passiv3);
		passIcon4 = (ImageView) findViewById(R.id.passiv4);
		passIcon5 = (ImageView) findViewById(R.id.passiv5);
		passIcon6 = (ImageView) findViewById(R.id.passiv6);
		passIcon7 = (ImageView) findViewById(R.id.passiv7);
		passIcon8 = (ImageView) findViewById(R.id.passiv8);
		passIcon9 = (ImageView) findViewById(R.id.passiv9);
		passIcon10 = (ImageView) findViewById(R.id.passiv10);
		passIcon11 = (ImageView) findViewById(R.id.passiv11);
		passIcon12 = (ImageView) findViewById(R.id.passiv12);
		passIcon13 = (ImageView) findViewById(R.id.passiv13);
		passIcon14 = (ImageView) findViewById(R.id.passiv14);
		passIcon15 = (ImageView) findViewById(R.id.passiv15);
		passIcon16 = (ImageView) findViewById(R.id.passiv16);
		passIcon17 = (ImageView) findViewById(R.id.passiv17);
		passIcon18 = (ImageView) findViewById(R.id.passiv18);
		passIcon19 = (ImageView) findViewById(R.id.passiv19);
		passIcon20 = (ImageView) findViewById(R.id.passiv20);
		passIcon21 = (ImageView) findViewById(R.id.passiv21);
		passIcon22 = (ImageView) findViewById(R.id.passiv22);
		passIcon23 = (ImageView) findViewById(R.id.passiv23);
		passIcon24 = (ImageView) findViewById(R.id.passiv24);
		passIcon25 = (ImageView) findViewById(R.id.passiv25);
		passIcon26 = (ImageView) findViewById(R.id.passiv26);
		passIcon27 = (ImageView) findViewById(R.id.passiv27);
		passIcon28 = (ImageView) findViewById(R.id.passiv28);
		passIcon29 = (ImageView) findViewById(R.id.passiv29);
		passIcon30 = (ImageView) findViewById(R.id.passiv30);
		passIcon31 = (ImageView) findViewById(R.id.passiv31);
		passIcon32 = (ImageView) findViewById(R.id.passiv32);
		passIcon33 = (ImageView) findViewById(R.id.passiv33);
		passIcon34 = (ImageView) findViewById(R.id.passiv34);
		passIcon35 = (ImageView) findViewById(R.id.passiv35);
		passIcon36 = (ImageView) findViewById(R.id.passiv36);
		passIcon37 = (ImageView) findViewById(R.id.passiv37);
		passIcon38 = (ImageView) findViewById(R.id.passiv38);
		passIcon39 = (ImageView) findViewById(R.id.passiv39);
		passIcon40 = (ImageView) findViewById(R.id.passiv40);
		passIcon41 = (ImageView) findViewById(R.id.passiv41);
		passIcon42 = (ImageView) findViewById(R.id.passiv42);
		passIcon43 = (ImageView) findViewById(R.id.passiv43);
		passIcon44 = (ImageView) findViewById(R.id.passiv44);
		passIcon45 = (ImageView) findViewById(R.id.passiv45);

		// 奖励项
		rewardItem1 = (RelativeLayout) findViewById(R.id.jiangli1);
		rewardItem2 = (RelativeLayout) findViewById(R.id.jiangli2);
		rewardItem3 = (RelativeLayout) findViewById(R.id.jiangli3);
		rewardItem4 = (RelativeLayout) findViewById(R.id.jiangli4);
		rewardItem5 = (RelativeLayout) findViewById(R.id.jiangli5);
		rewardItem6 = (RelativeLayout) findViewById(R.id.jiangli6);
		rewardItem7 = (RelativeLayout) findViewById(R.id.jiangli7);
		rewardItem8 = (RelativeLayout) findViewById(R.id.jiangli8);
		rewardItem9 = (RelativeLayout) findViewById(R.id.jiangli9);
		rewardItem10 = (RelativeLayout) findViewById(R.id.jiangli10);

		// VIP项
		vipItem1 = (RelativeLayout) findViewById(R.id.vip1);
		vipItem2 = (RelativeLayout) findViewById(R.id.vip2);
		vipItem3 = (RelativeLayout) findViewById(R.id.vip3);
		vipItem4 = (RelativeLayout) findViewById(R.id.vip4);
		vipItem5 = (RelativeLayout) findViewById(R.id.vip5);
		vipItem6 = (RelativeLayout) findViewById(R.id.vip6);
		vipItem7 = (RelativeLayout) findViewById(R.id.vip7);
		vipItem8 = (RelativeLayout) findViewById(R.id.vip8);
		vipItem9 = (RelativeLayout) findViewById(R.id.vip9);
		vipItem10 = (RelativeLayout) findViewById(R.id.vip10);
		vipItem11 = (RelativeLayout) findViewById(R.id.vip11);
		vipItem12 = (RelativeLayout) findViewById(R.id.vip12);
		vipItem13 = (RelativeLayout) findViewById(R.id.vip13);
		vipItem14 = (RelativeLayout) findViewById(R.id.vip14);
		vipItem15 = (RelativeLayout) findViewById(R.id.vip15);
		vipItem16 = (RelativeLayout) findViewById(R.id.vip16);
		vipItem17 = (RelativeLayout) findViewById(R.id.vip17);
		vipItem18 = (RelativeLayout) findViewById(R.id.vip18);
		vipItem19 = (RelativeLayout) findViewById(R.id.vip19);
		vipItem20 = (RelativeLayout) findViewById(R.id.vip20);
		vipItem21 = (RelativeLayout) findViewById(R.id.vip21);
		vipItem22 = (RelativeLayout) findViewById(R.id.vip22);
		vipItem23 = (RelativeLayout) findViewById(R.id.vip23);
		vipItem24 = (RelativeLayout) findViewById(R.id.vip24);
		vipItem25 = (RelativeLayout) findViewById(R.id.vip25);
		vipItem26 = (RelativeLayout) findViewById(R.id.vip26);
		vipItem27 = (RelativeLayout) findViewById(R.id.vip27);
		vipItem28 = (RelativeLayout) findViewById(R.id.vip28);
		vipItem29 = (RelativeLayout) findViewById(R.id.vip29);
		vipItem30 = (RelativeLayout) findViewById(R.id.vip30);
		vipItem31 = (RelativeLayout) findViewById(R.id.vip31);
		vipItem32 = (RelativeLayout) findViewById(R.id.vip32);
		vipItem33 = (RelativeLayout) findViewById(R.id.vip33);
		vipItem34 = (RelativeLayout) findViewById(R.id.vip34);
		vipItem35 = (RelativeLayout) findViewById(R.id.vip35);
	}

	// ==================== 事件绑定 ====================

	/**
	 * 绑定所有点击事件监听器
	 */
	private void bindClickListeners() {
		// Every listener receives this activity; the level listeners need it to read vipPaid and
		// demoApp and to start the unlock thread.
		passBackLayout.setOnClickListener(new PassBackClickListener(this));
		shareLayout2.setOnClickListener(new ShareButtonClickListener(this));

		// Reward listeners map item N to level N, so these ten cover levels 1 to 10, all at or
		// below FREE_LEVELS and never stopped by the VIP check.
		rewardItem1.setOnClickListener(new RewardClickListener1(this));
		rewardItem2.setOnClickListener(new RewardClickListener2(this));
		rewardItem3.setOnClickListener(new RewardClickListener3(this));
		rewardItem4.setOnClickListener(new RewardClickListener4(this));
		rewardItem5.setOnClickListener(new RewardClickListener5(this));
		rewardItem6.setOnClickListener(new RewardClickListener6(this));
		rewardItem7.setOnClickListener(new RewardClickListener7(this));
		rewardItem8.setOnClickListener(new RewardClickListener8(this));
		rewardItem9.setOnClickListener(new RewardClickListener9(this));
		rewardItem10.setOnClickListener(new RewardClickListener10(this));

		// VIP listeners add 10 to their number and cover levels 11 to 45; each one is refused
		// while vipPaid is false.
		vipItem1.setOnClickListener(new VipClickListener1(this));
		vipItem2.setOnClickListener(new VipClickListener2(this));
		vipItem3.setOnClickListener(new VipClickListener3(this));
		vipItem4.setOnClickListener(new VipClickListener4(this));
		vipItem5.setOnClickListener(new VipClickListener5(this));
		vipItem6.setOnClickListener(new VipClickListener6(this));
		vipItem7.setOnClickListener(new VipClickListener7(this));
		vipItem8.setOnClickListener(new VipClickListener8(this));
		vipItem9.setOnClickListener(new VipClickListener9(this));
		vipItem10.setOnClickListener(new VipClickListener10(this));
		vipItem11.setOnClickListener(new VipClickListener11(this));
		vipItem12.setOnClickListener(new VipClickListener12(this));
		vipItem13.setOnClickListener(new VipClickListener13(this));
		vipItem14.setOnClickListener(new VipClickListener14(this));
		vipItem15.setOnClickListener(new VipClickListener15(this));
		vipItem16.setOnClickListener(new VipClickListener16(this));
		vipItem17.setOnClickListener(new VipClickListener17(this));
		vipItem18.setOnClickListener(new VipClickListener18(this));
		vipItem19.setOnClickListener(new VipClickListener19(this));
		vipItem20.setOnClickListener(new VipClickListener20(this));
		vipItem21.setOnClickListener(new VipClickListener21(this));
		vipItem22.setOnClickListener(new VipClickListener22(this));
		vipItem23.setOnClickListener(new VipClickListener23(this));
		vipItem24.setOnClickListener(new VipClickListener24(this));
		vipItem25.setOnClickListener(new VipClickListener25(this));
		vipItem26.setOnClickListener(new VipClickListener26(this));
		vipItem27.setOnClickListener(new VipClickListener27(this));
		vipItem28.setOnClickListener(new VipClickListener28(this));
		vipItem29.setOnClickListener(new VipClickListener29(this));
		vipItem30.setOnClickListener(new VipClickListener30(this));
		vipItem31.setOnClickListener(new VipClickListener31(this));
		vipItem32.setOnClickListener(new VipClickListener32(this));
		vipItem33.setOnClickListener(new VipClickListener33(this));
		vipItem34.setOnClickListener(new VipClickListener34(this));
		vipItem35.setOnClickListener(new VipClickListener35(this));
	}

	// ==================== 状态栏设置 ====================

	/**
	 * 沉浸式状态栏设置
	 */
	private void setupStatusBar() {
		// The translucent status flag exists from API 19; on older devices only the tint helper
		// calls below run.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(params);
		}
		StatusBarHelper statusHelper = new StatusBarHelper(this);
		statusHelper.setStatusBarTintEnabled(true);
		// The drawable is applied after the transparent colour.
		statusHelper.setStatusBarTintColor(Color.TRANSPARENT);
		statusHelper.setStatusBarTintDrawable(getResources().getDrawable(R.drawable.lianaidaohang));
	}

	// ==================== 分享功能 ====================

	/**
	 * 通过QQ分享截屏
	 */
	private void shareToQQ() {
		// Locale.US keeps the timestamp digits ASCII whatever the device locale. The pattern gives
		// one name per second, so two captures within the same second reuse one file name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
		String timestamp = dateFormat.format(new Date());
		String screenshotPath = Environment.getExternalStorageDirectory() + "/" + timestamp + ".png";
		Display display = getWindowManager().getDefaultDisplay();
		Bitmap bitmap = Bitmap.createBitmap(display.getWidth(), display.getHeight(), Bitmap.Config.ARGB_8888);
		View decorView = getWindow().getDecorView();
		// With the drawing cache enabled, getDrawingCache returns a bitmap of the decor view,
		// which spans the whole window; that bitmap is what gets saved.
		decorView.setDrawingCacheEnabled(true);
		bitmap = decorView.getDrawingCache();
		String filePath = Environment.getExternalStorageDirectory() + "/" + timestamp + ".png";
		// Any failure while writing is only printed, and the share below still runs with filePath
		// whether or not the file was written.
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				// createNewFile runs only when the file is missing; FileOutputStream truncates an
				// existing file anyway, so a same-second name is overwritten.
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			if (null != fos) {
				// PNG is lossless, so the quality argument 90 does not change the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
				Toast.makeText(this, "截屏文件已保存", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// These keys are read by the QQ SDK's shareToQQ. imageLocalUrl points at the screenshot
		// just saved, and title, summary and appName are the text shown with it.
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "炫幸福");
		params.putString("summary", "祝福我们吧！嘻嘻。");
		params.putString("targetUrl", "https://www.share.example/");
		params.putString("imageLocalUrl", filePath);
		params.putString("appName", "源来爱");
		// The outcome arrives later at ShareQQCallback, which the SDK reaches through the results
		// forwarded in onActivityResult.
		tencentApi.shareToQQ(this, params, new ShareQQCallback(this));
	}

	/**
	 * 分享截屏到微信朋友
	 */
	private void shareScreenshotToWeChat(View view) {
		// Capture and save steps are the same as in shareToQQ, with the same per-second file name;
		// only the hand-off at the end differs.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
		String timestamp = dateFormat.format(new Date());
		String screenshotPath = Environment.getExternalStorageDirectory() + "/" + timestamp + ".png";
		Display display = getWindowManager().getDefaultDisplay();
		Bitmap bitmap = Bitmap.createBitmap(display.getWidth(), display.getHeight(), Bitmap.Config.ARGB_8888);
		View decorView = getWindow().getDecorView();
		decorView.setDrawingCacheEnabled(true);
		bitmap = decorView.getDrawingCache();
		String filePath = Environment.getExternalStorageDirectory() + "/" + timestamp + ".png";
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			if (null != fos) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
				Toast.makeText(this, "截屏文件已保存", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The path is rebuilt from the external storage directory, where filePath was written.
		shareToSession(new File(Environment.getExternalStorageDirectory(), "/" + timestamp + ".png"));
	}

	/**
	 * 调用微信朋友截屏并进行分享
	 */
	private void shareToSession(File screenshotFile) {
		Intent intent = new Intent();
		// The explicit component starts the share screen directly, bypassing the chooser. If no
		// such activity is installed, startActivity throws ActivityNotFoundException, and a toast
		// then says the share failed.
		ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
		intent.setComponent(comp);
		intent.setAction("android.intent.action.SEND");
		intent.setType("image/*");
		intent.putExtra("android.intent.extra.TEXT", "我是文字");
		// Uri.fromFile gives a file URI for the saved screenshot, passed under the literal key of
		// Intent.EXTRA_STREAM; the text extra uses the key of Intent.EXTRA_TEXT.
		intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(screenshotFile));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "分享失败：未安装微信", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 分享截屏到微信朋友圈
	 */
	protected void shareScreenshotToMoments(View view) {
		// Works like shareScreenshotToWeChat, except that no toast follows the save and the file
		// goes to the timeline share screen instead.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
		String timestamp = dateFormat.format(new Date());
		String screenshotPath = Environment.getExternalStorageDirectory() + "/" + timestamp + ".png";
		Display display = getWindowManager().getDefaultDisplay();
		Bitmap bitmap = Bitmap.createBitmap(display.getWidth(), display.getHeight(), Bitmap.Config.ARGB_8888);
		View decorView = getWindow().getDecorView();
		decorView.setDrawingCacheEnabled(true);
		bitmap = decorView.getDrawingCache();
		String filePath = Environment.getExternalStorageDirectory() + "/" + timestamp + ".png";
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			if (null != fos) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Same path as filePath, built with File(parent, child).
		shareToTimeline(new File(Environment.getExternalStorageDirectory(), "/" + timestamp + ".png"));
	}

	/**
	 * 调用微信朋友圈截屏并进行分享
	 */
	private void shareToTimeline(File screenshotFile) {
		// Mirrors shareToSession and differs only in the target activity class; a missing app
		// gives the same failure toast.
		Intent intent = new Intent();
		ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
		intent.setComponent(comp);
		intent.setAction("android.intent.action.SEND");
		intent.setType("image/*");
		intent.putExtra("android.intent.extra.TEXT", "我是文字");
		intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(screenshotFile));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "分享失败：未安装微信", Toast.LENGTH_SHORT).show();
		}
	}

	// ==================== 数据加载 ====================

	/**
	 * 启动数据加载任务
	 */
	public void startLoadTask() {
		// Each call starts a fresh thread, so repeated calls, as BackgroundTaskThread makes after
		// every unlock reply, send repeated requests and repaint levels 1 to 10 as each reply
		// arrives.
		Thread loadThread = new LoadDataThread(this);
		loadThread.start();
	}

	/**
	 * 启动初始化任务
	 */
	private void startInitTask() {
		// Fetches the same status as startLoadTask but paints levels 11 to 45 and records vipPaid.
		Thread initThread = new InitDataThread(this);
		initThread.start();
	}

	/**
	 * 启动带两个参数的后台任务
	 */
	final void startBackgroundTask(String user, String level) {
		// Called by LevelClickListener with the current user and the level number as a decimal
		// string.
		new BackgroundTaskThread(this, user, level).start();
	}

	// ==================== Activity生命周期 ====================

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The QQ SDK needs activity results forwarded so it can deliver the share outcome to
		// ShareQQCallback.
		if (tencentApi != null) {
			tencentApi.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches the three share choices by view id; any other id does nothing.
		switch (v.getId()) {
		case R.id.lv_weixin:
			shareScreenshotToWeChat(v);
			break;
		case R.id.lv_friends_group:
			shareScreenshotToMoments(v);
			break;
		case R.id.lv_qq:
			shareToQQ();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters. The window flags are set before content, setContentView must come before
		// the findViewById calls in initViews, initViews must set demoApp before the thread
		// constructors read the user, and listeners are bound only once the fields are filled.
		super.onCreate(savedInstanceState);
		setupStatusBar();
		setContentView(R.layout.lovepassword);
		initViews();
		// The threads post their painting to uiHandler, and those runnables cannot run until
		// onCreate returns on the main thread, so the icons already exist when they are painted.
		startLoadTask();
		startInitTask();
		bindClickListeners();
	}

	// ==================== 关卡 ====================

	/** 前10关免费（奖励），后35关要VIP；每关的图标：已解锁、可解锁、待开通VIP */
	static final int FREE_LEVELS = 10;

	/**
	 * 给第from+1到第to关的图标上色。
	 */
	static void paintLevels(Activity activity, int from, int to, int level, boolean vip) {
		// Paints icons from+1 through to inclusive, so (0, 10) covers 1 to 10 and (10, 45) covers
		// 11 to 45 with no overlap. Example with level 3 and vip false: icons 1 to 3 get
		// yla_level_on, 4 to 10 get yla_level_off, and 11 to 45 get yla_level_vip; with vip true,
		// 11 to 45 get yla_level_off instead.
		for (int i = from + 1; i <= to; i++) {
			// The view is found by the resource name "passiv" + i, so the layout must define
			// passiv1 through passiv45 for every i in the range.
			ImageView icon = (ImageView) activity.findViewById(activity.getResources().getIdentifier("passiv" + i, "id", activity.getPackageName()));
			// An unlocked level always shows as on, even above FREE_LEVELS without VIP; the VIP
			// image appears only on locked paid levels.
			icon.setImageResource(i <= level ? R.drawable.yla_level_on
					: i > FREE_LEVELS && !vip ? R.drawable.yla_level_vip : R.drawable.yla_level_off);
		}
	}

	/** 取某人的关卡状态（已解锁关数|是否VIP），取到后在界面线程上色 */
	abstract static class LevelsThread extends Thread {
		private final Activity activity;
		private final Handler handler;
		private final String user;

		LevelsThread(Activity activity, Handler handler, String user) {
			this.activity = activity;
			this.handler = handler;
			this.user = user;
		}

		@Override
		public void run() {
			// Runs the request through Activity_YuanLaiAi_MainInterface.post on this worker
			// thread, with the single pair telnumber = user; the reply is expected as
			// "level|flag".
			String reply = Activity_YuanLaiAi_MainInterface.post("lovePassword_servlet", "telnumber", user);
			// A null reply, or one without '|', is treated as a network error. A toast is posted
			// and show is never called, so the icons and fields keep their previous state.
			if (reply == null || !reply.contains("|")) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, "网络异常，请稍后重试.", Toast.LENGTH_SHORT).show();
					}
				});
				return;
			}
			// The level is the text before the first '|', and VIP is true only when the reply ends
			// with "|1". Example: "12|1" gives level 12 with vip true, and "12|0" gives level 12
			// with vip false.
			final int level = Integer.parseInt(reply.substring(0, reply.indexOf('|')));
			final boolean vip = reply.endsWith("|1");
			// show runs on the handler's thread, which for the activity's uiHandler is the UI
			// thread, as it must be since show touches views.
			handler.post(new Runnable() {
				@Override
				public void run() {
					show(level, vip);
				}
			});
		}

		/**
		 * Subclasses decide which range of icons to paint and which field to record.
		 */
		abstract void show(int level, boolean vip);
	}

	/** 奖励关（前10关）的状态 */
	static class LoadDataThread extends LevelsThread {
		private final LovePasswordActivity activity;

		LoadDataThread(LovePasswordActivity activity) {
			// The user is read on the calling thread, so it is fixed when the thread is built, not
			// when it runs.
			super(activity, activity.uiHandler, activity.demoApp.getCurrentUser());
			this.activity = activity;
		}

		@Override
		void show(int level, boolean vip) {
			// passedLevels is written only here; the VIP flag from the same reply is used for
			// painting but not stored.
			activity.passedLevels = level;
			paintLevels(activity, 0, FREE_LEVELS, level, vip);
		}
	}

	/** VIP关（后35关）的状态和VIP开通与否 */
	static class InitDataThread extends LevelsThread {
		private final LovePasswordActivity activity;

		InitDataThread(LovePasswordActivity activity) {
			// Same user lookup as LoadDataThread; both threads send identical requests.
			super(activity, activity.uiHandler, activity.demoApp.getCurrentUser());
			this.activity = activity;
		}

		@Override
		void show(int level, boolean vip) {
			// vipPaid is written only here; the level count from this reply is used for painting
			// but not stored in passedLevels.
			activity.vipPaid = vip;
			paintLevels(activity, FREE_LEVELS, 45, level, vip);
		}
	}

	/** 请服务器解锁第level关（user是用户），提示结果后刷新 */
	static class BackgroundTaskThread extends Thread {
		private final LovePasswordActivity activity;
		private final String user;
		private final String level;

		BackgroundTaskThread(LovePasswordActivity activity, String user, String level) {
			this.activity = activity;
			this.user = user;
			this.level = level;
		}

		@Override
		public void run() {
			// Sends the telnumber and level pairs; the reply text itself is shown to the user, so
			// any message comes from the server.
			final String reply = Activity_YuanLaiAi_MainInterface.post("passLevel_servlet", "telnumber", user, "level", level);
			activity.uiHandler.post(new Runnable() {
				@Override
				public void run() {
					// The refresh follows every reply, including null, so even a failed request
					// repaints from a fresh status fetch.
					Toast.makeText(activity, reply == null ? "网络异常，请稍后重试." : reply, Toast.LENGTH_SHORT).show();
					// Both status threads are restarted so that both ranges of icons reflect the
					// change and vipPaid is reloaded.
					activity.startLoadTask();
					activity.startInitTask();
				}
			});
		}
	}

	/** 点一关：VIP关先查VIP，未开通就停在这里 */
	static class LevelClickListener implements View.OnClickListener {
		private final LovePasswordActivity activity;
		private final int level;

		LevelClickListener(LovePasswordActivity activity, int level) {
			this.activity = activity;
			this.level = level;
		}

		@Override
		public void onClick(View v) {
			// Example: level 10 passes straight through, while level 11 with vipPaid false stops
			// with a toast and sends no request. The check uses whatever vipPaid was last loaded.
			if (level > FREE_LEVELS && !activity.vipPaid) {
				Toast.makeText(activity, "开通VIP后才能解锁", Toast.LENGTH_SHORT).show();
				return;
			}
			// The user is read at tap time from demoApp, and the level is sent as a decimal
			// string.
			activity.startBackgroundTask(activity.demoApp.getCurrentUser(), String.valueOf(level));
		}
	}

	static class RewardClickListener1 extends LevelClickListener {
		RewardClickListener1(LovePasswordActivity activity) {
			// Reward listener N unlocks level N; this one is level 1.
			super(activity, 1);
		}
	}

	static class RewardClickListener2 extends LevelClickListener {
		RewardClickListener2(LovePasswordActivity activity) {
			super(activity, 2);
		}
	}

	static class RewardClickListener3 extends LevelClickListener {
		RewardClickListener3(LovePasswordActivity activity) {
			super(activity, 3);
		}
	}

	static class RewardClickListener4 extends LevelClickListener {
		RewardClickListener4(LovePasswordActivity activity) {
			super(activity, 4);
		}
	}

	static class RewardClickListener5 extends LevelClickListener {
		RewardClickListener5(LovePasswordActivity activity) {
			super(activity, 5);
		}
	}

	static class RewardClickListener6 extends LevelClickListener {
		RewardClickListener6(LovePasswordActivity activity) {
			super(activity, 6);
		}
	}

	static class RewardClickListener7 extends LevelClickListener {
		RewardClickListener7(LovePasswordActivity activity) {
			super(activity, 7);
		}
	}

	static class RewardClickListener8 extends LevelClickListener {
		RewardClickListener8(LovePasswordActivity activity) {
			super(activity, 8);
		}
	}

	static class RewardClickListener9 extends LevelClickListener {
		RewardClickListener9(LovePasswordActivity activity) {
			super(activity, 9);
		}
	}

	static class RewardClickListener10 extends LevelClickListener {
		RewardClickListener10(LovePasswordActivity activity) {
			super(activity, 10);
		}
	}

	static class VipClickListener1 extends LevelClickListener {
		VipClickListener1(LovePasswordActivity activity) {
			// VIP listener N unlocks level N + 10; this one is level 11, the first level above
			// FREE_LEVELS.
			super(activity, 11);
		}
	}

	static class VipClickListener2 extends LevelClickListener {
		VipClickListener2(LovePasswordActivity activity) {
			super(activity, 12);
		}
	}

	static class VipClickListener3 extends LevelClickListener {
		VipClickListener3(LovePasswordActivity activity) {
			super(activity, 13);
		}
	}

	static class VipClickListener4 extends LevelClickListener {
		VipClickListener4(LovePasswordActivity activity) {
			super(activity, 14);
		}
	}

	static class VipClickListener5 extends LevelClickListener {
		VipClickListener5(LovePasswordActivity activity) {
			super(activity, 15);
		}
	}

	static class VipClickListener6 extends LevelClickListener {
		VipClickListener6(LovePasswordActivity activity) {
			super(activity, 16);
		}
	}

	static class VipClickListener7 extends LevelClickListener {
		VipClickListener7(LovePasswordActivity activity) {
			super(activity, 17);
		}
	}

	static class VipClickListener8 extends LevelClickListener {
		VipClickListener8(LovePasswordActivity activity) {
			super(activity, 18);
		}
	}

	static class VipClickListener9 extends LevelClickListener {
		VipClickListener9(LovePasswordActivity activity) {
			super(activity, 19);
		}
	}

	static class VipClickListener10 extends LevelClickListener {
		VipClickListener10(LovePasswordActivity activity) {
			super(activity, 20);
		}
	}

	static class VipClickListener11 extends LevelClickListener {
		VipClickListener11(LovePasswordActivity activity) {
			super(activity, 21);
		}
	}

	static class VipClickListener12 extends LevelClickListener {
		VipClickListener12(LovePasswordActivity activity) {
			super(activity, 22);
		}
	}

	static class VipClickListener13 extends LevelClickListener {
		VipClickListener13(LovePasswordActivity activity) {
			super(activity, 23);
		}
	}

	static class VipClickListener14 extends LevelClickListener {
		VipClickListener14(LovePasswordActivity activity) {
			super(activity, 24);
		}
	}

	static class VipClickListener15 extends LevelClickListener {
		VipClickListener15(LovePasswordActivity activity) {
			super(activity, 25);
		}
	}

	static class VipClickListener16 extends LevelClickListener {
		VipClickListener16(LovePasswordActivity activity) {
			super(activity, 26);
		}
	}

	static class VipClickListener17 extends LevelClickListener {
		VipClickListener17(LovePasswordActivity activity) {
			super(activity, 27);
		}
	}

	static class VipClickListener18 extends LevelClickListener {
		VipClickListener18(LovePasswordActivity activity) {
			super(activity, 28);
		}
	}

	static class VipClickListener19 extends LevelClickListener {
		VipClickListener19(LovePasswordActivity activity) {
			super(activity, 29);
		}
	}

	static class VipClickListener20 extends LevelClickListener {
		VipClickListener20(LovePasswordActivity activity) {
			super(activity, 30);
		}
	}

	static class VipClickListener21 extends LevelClickListener {
		VipClickListener21(LovePasswordActivity activity) {
			super(activity, 31);
		}
	}

	static class VipClickListener22 extends LevelClickListener {
		VipClickListener22(LovePasswordActivity activity) {
			super(activity, 32);
		}
	}

	static class VipClickListener23 extends LevelClickListener {
		VipClickListener23(LovePasswordActivity activity) {
			super(activity, 33);
		}
	}

	static class VipClickListener24 extends LevelClickListener {
		VipClickListener24(LovePasswordActivity activity) {
			super(activity, 34);
		}
	}

	static class VipClickListener25 extends LevelClickListener {
		VipClickListener25(LovePasswordActivity activity) {
			super(activity, 35);
		}
	}

	static class VipClickListener26 extends LevelClickListener {
		VipClickListener26(LovePasswordActivity activity) {
			super(activity, 36);
		}
	}

	static class VipClickListener27 extends LevelClickListener {
		VipClickListener27(LovePasswordActivity activity) {
			super(activity, 37);
		}
	}

	static class VipClickListener28 extends LevelClickListener {
		VipClickListener28(LovePasswordActivity activity) {
			super(activity, 38);
		}
	}

	static class VipClickListener29 extends LevelClickListener {
		VipClickListener29(LovePasswordActivity activity) {
			super(activity, 39);
		}
	}

	static class VipClickListener30 extends LevelClickListener {
		VipClickListener30(LovePasswordActivity activity) {
			super(activity, 40);
		}
	}

	static class VipClickListener31 extends LevelClickListener {
		VipClickListener31(LovePasswordActivity activity) {
			super(activity, 41);
		}
	}

	static class VipClickListener32 extends LevelClickListener {
		VipClickListener32(LovePasswordActivity activity) {
			super(activity, 42);
		}
	}

	static class VipClickListener33 extends LevelClickListener {
		VipClickListener33(LovePasswordActivity activity) {
			super(activity, 43);
		}
	}

	static class VipClickListener34 extends LevelClickListener {
		VipClickListener34(LovePasswordActivity activity) {
			super(activity, 44);
		}
	}

	static class VipClickListener35 extends LevelClickListener {
		VipClickListener35(LovePasswordActivity activity) {
			// Level 45, the last level and the upper bound that InitDataThread paints.
			super(activity, 45);
		}
	}

	/**
	 * All behaviour comes from the MainBackClickListener superclass; this subclass only passes the
	 * activity along.
	 */
	static class PassBackClickListener extends Activity_YuanLaiAi_MainInterface.MainBackClickListener {
		PassBackClickListener(Activity activity) {
			super(activity);
		}
	}

	/** 分享：弹出微信好友、朋友圈、QQ三个选项，点选由本页的onClick(View)处理 */
	static class ShareButtonClickListener implements View.OnClickListener {
		private final Activity activity;

		ShareButtonClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The popup layout is inflated without a parent, so its root layout params are not
			// applied; width and height are set on the PopupWindow below instead.
			View content = LayoutInflater.from(activity).inflate(R.layout.yla_share_popup, null);
			// The final true makes the popup focusable, so it takes touch and key input while
			// shown.
			PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// A background drawable is set so that outside touches and the back key dismiss the
			// popup; the empty BitmapDrawable draws nothing.
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.setOutsideTouchable(true);
			// Shown anchored below the tapped share view.
			popup.showAsDropDown(v);
		}
	}

	/** QQ分享的结果 */
	static class ShareQQCallback implements IUiListener {
		private final Activity activity;

		ShareQQCallback(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onComplete(Object response) {
			// Each of the three callbacks reports one outcome as a toast; onError adds the SDK's
			// error message text.
			Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(UiError error) {
			Toast.makeText(activity, "分享失败：" + error.errorMessage, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(activity, "分享已取消", Toast.LENGTH_SHORT).show();
		}
	}
}
