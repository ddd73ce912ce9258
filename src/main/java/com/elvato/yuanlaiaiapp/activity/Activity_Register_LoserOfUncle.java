/*
 * Shows this outcome page and lets the user share a screenshot of it. onClick dispatches on the
 * clicked view's id. The share button shows a dialog built from layout_dialog. The WeChat, Moments
 * and QQ rows each take the decor view's drawing cache, write it as a timestamped PNG under
 * /sdcard, and hand that file to a share target. QQ sharing goes through the Tencent SDK instance
 * made in onCreate, and its outcome arrives through onActivityResult and ShareResultListener.
 * WeChat sharing uses explicit intents to two WeChat activities.
 */
package com.elvato.yuanlaiaiapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.elvato.yuanlaiaiapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

//注册大叔模版
public class Activity_Register_LoserOfUncle extends Activity implements View.OnClickListener{
	Context context;
	Tencent tencentApi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_loserofuncle);
		// The SDK instance must exist before shareToQq runs, because that method calls it without
		// a null check.
		tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		context=this;

	}
	
	//截屏并分享到QQ
	private void shareToQq() {
		
		 // Locale.US keeps the formatted digits ASCII whatever the device locale is. Two captures
		 // in the same second get the same name, and the later write replaces the earlier file.
		 SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
         Date date = new Date();
         String filename = dateFormat.format(date) + ".png";
		String path = "/sdcard/" + filename;
		Display display = getWindowManager().getDefaultDisplay();
		Bitmap Bmp = Bitmap.createBitmap(display.getWidth(), display.getHeight(), Bitmap.Config.ARGB_8888);
		// 构建位图
		View view=getWindow().getDecorView();
		// Enabling the drawing cache makes getDrawingCache render the window's view tree into a
		// bitmap. If that returns null, the compress call throws inside the try below.
		view.setDrawingCacheEnabled(true);
		Bitmap capture = view.getDrawingCache();
		//创建一个保存截屏的文件
		String shotBitmapPath = "/sdcard/" + filename;
		try {
			File shotFile = new File(shotBitmapPath);
			if (!shotFile.exists()) {
				// createNewFile runs only when the file is absent, and FileOutputStream truncates
				// an existing file in either case.
				shotFile.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(shotFile);
			if (fos != null) {

				// PNG is lossless, so the quality value 90 has no effect on the output.
				capture.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();

				Toast.makeText(this,"截屏文件已保存", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// Any failure is only printed, and the share below still runs with the same path even
			// if no file was written.
			e.printStackTrace();
		}
		 Bundle b = new Bundle();
		//分享类型
		 b.putInt("req_type", 1);
		//标题
		 b.putString("title", "尼玛，被拒绝了。");
		// 摘要
		b.putString("summary", "什么破软件啊，竟然不让我用！！！");
		// 内容地址
		b.putString("targetUrl", "https://www.share-page.example/");
		// 本地图片地址
		b.putString("imageLocalUrl", shotBitmapPath);
		// 应用名称
		b.putString("appName", "源来爱");
		
		
		// The bundle keys follow the Tencent SDK share parameters, and imageLocalUrl points at the
		// screenshot path written above. The outcome reaches ShareResultListener once
		// onActivityResult forwards it.
		tencentApi.shareToQQ(this, b, new ShareResultListener(this));
		
	}
	//分享图片到微信好友
	private void sendImageToWeChat(File file) {
	    Intent intent = new Intent();
	    // The explicit component sends the image straight to WeChat's share screen without a
	    // chooser. If WeChat is not installed, startActivity throws ActivityNotFoundException,
	    // which is caught below.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The result is forwarded to the SDK so that it can call the IUiListener given in
		// shareToQq.
		if (null != tencentApi)
			tencentApi.onActivityResult(requestCode, resultCode, data);
	}

	private void shareToWeChat(View view) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
		Date date = new Date();
		String filename = dateFormat.format(date) + ".png";
		String path = "/sdcard/" + filename;
		Display display = getWindowManager().getDefaultDisplay();
		Bitmap Bmp = Bitmap.createBitmap(display.getWidth(), display.getHeight(), Bitmap.Config.ARGB_8888);
		// 构建位图
		View decorView=getWindow().getDecorView();
		decorView.setDrawingCacheEnabled(true);
		Bitmap capture = decorView.getDrawingCache();
		//创建一个保存截屏的文件


		String shotBitmapPath = "/sdcard/" + filename;
		try {
			File shotFile = new File(shotBitmapPath);
			if (!shotFile.exists()) {
				shotFile.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(shotFile);
			if (fos != null) {

				capture.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();

				Toast.makeText(this,"截屏文件已保存", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The file handed on is built from the external storage directory plus the same
		// timestamped name used for the write.
		sendImageToWeChat(new File(Environment.getExternalStorageDirectory(),"/"+filename));

	}
	private void sendImageToMoments(File file) {
	    Intent intent = new Intent();
	    // Same as sendImageToWeChat, but it targets the Moments timeline share screen.
	    ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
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


	//分享到朋友圈
	protected void shareToWeChatMoments(View view) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
        Date date = new Date();
        String filename = dateFormat.format(date) + ".png";
		String path = "/sdcard/" + filename;
		Display display = getWindowManager().getDefaultDisplay();
		Bitmap Bmp = Bitmap.createBitmap(display.getWidth(), display.getHeight(), Bitmap.Config.ARGB_8888);
		
		
		
		
		
		// 构建位图
		View decorView=getWindow().getDecorView();
		decorView.setDrawingCacheEnabled(true);
		Bitmap capture = decorView.getDrawingCache();
		//创建一个保存截屏的文件
        
        
   
		
		
        String shotBitmapPath = "/sdcard/" + filename;
		try {
			File shotFile = new File(shotBitmapPath);
			if (!shotFile.exists()) {
				shotFile.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(shotFile);
			if (fos != null) {


				capture.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();

				Toast.makeText(this,"截屏文件已保存", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendImageToMoments(new File(Environment.getExternalStorageDirectory(),"/"+filename));
		
	}
	
	//分享按钮点击处理
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			
		case R.id.btn_share:
			System.out.println("fenx");
			// The dialog view is inflated with a null parent and shown through
			// AlertDialog.Builder.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
		     LayoutInflater inflater = LayoutInflater.from(context);
		     View localView = inflater.inflate(R.layout.layout_dialog, null);
		
			builder.setView(localView);
			builder.show();
			break;
			
		// Each of the three share cases saves a fresh screenshot before handing it on.
		case R.id.lv_weixin:
			shareToWeChat(v);
			break;
		case R.id.lv_friends_group:
			shareToWeChatMoments(v);
			break;
		case R.id.lv_qq:
			shareToQq();
			break;
		
		}
	}

	// QQ 分享的结果
	static class ShareResultListener implements IUiListener {
		/**
		 * Holds the activity only to show toasts for the three SDK outcomes.
		 */
		private final Activity_Register_LoserOfUncle activity;

		ShareResultListener(Activity_Register_LoserOfUncle activity) {
			this.activity = activity;
		}

		@Override
		public void onComplete(Object response) {
			Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(UiError error) {
			// errorMessage comes from the SDK's UiError and is appended to the failure toast.
			Toast.makeText(activity, "分享失败：" + error.errorMessage, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(activity, "取消分享", Toast.LENGTH_SHORT).show();
		}
	}
}
