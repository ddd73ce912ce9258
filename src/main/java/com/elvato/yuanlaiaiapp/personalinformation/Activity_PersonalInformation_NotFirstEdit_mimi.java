/*
 * Shows and edits one user's profile (nickname, dating purpose, height, weight, emotional state
 * and avatar), loads it from a server and uploads it on save. onCreate starts FetchInfoThread,
 * which posts the user id to a servlet and, back on the UI thread, fills the static profile fields
 * only where they are still null before showing them. Picking an avatar chains request codes 5
 * (gallery) or 6 (camera) into ClipPictureActivity with code 7; the cropped result is shown, kept
 * in headBitmap and written to cachePath. Saving shows the dialog, then SaveInfoThread posts the
 * displayed texts plus the cached image file and finishes the activity on success. The static
 * fields outlive each instance, so values set by the editors survive reopen.
 */
package com.elvato.yuanlaiaiapp.personalinformation;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.activity.ClipPictureActivity;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;
import com.net.http.ServletClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * @Desciption 人性信息设置类
 */
@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class Activity_PersonalInformation_NotFirstEdit_mimi extends Activity{
	private RelativeLayout backLayout, nicknameLayout, datingPurposeLayout,
			appearanceLayout, emotionalStateLayout,avatarLayout,saveLayout;
	private TextView nicknameView, datingPurposeView, heightView,weightView,
			emotionalStateView;
	TextView saveTextView;
	private Intent intent;
	Context context;
	DemoApplication app;
	private String pendingNickname = "", pendingHeight = "", pendingWeight = "",
			saveFlag = "";
	// 个人信息资料
	public static String nickname, datingPurpose, emotionalState,
			height,weight;
	private String userId, userNickname, userHobby, userDatingPurpose,
			userHeight, userWeight, userState, userEmotionalState,
			userSignature, userHighSchool, serverHost,
			pendingHobby = "", pendingState = "",pendingHighSchool = "";
	public static final File externalStorageDir = Environment
			.getExternalStorageDirectory();
	// 图片文件目录
	public static final File appDir = new File(externalStorageDir, "My_weixin");
	public static final File screenshotsDir = new File(appDir, "images/screenshots");
	static String imageFileName = "";
	ImageView headImageView;
	File cacheDir;
	/**
	 * Static so a picked avatar survives recreation of the activity; onCreate restores it, and
	 * FetchInfoThread skips the server picture while it is set.
	 */
	static Bitmap headBitmap = null;
	ProgressDialog uploadDialog;
	Bitmap selectedBitmap;
	/**
	 * cachePath names the cropped avatar written by saveBitmapToCache; SaveInfoThread uploads that
	 * file only if it exists.
	 */
	static String lastImagePath = "", cachePath = "";
	private TextView heightFromDataView;
	
	/**
	 * Finds a power-free downsampling factor: the larger of the rounded height and width ratios,
	 * or 1 when both sides fit. Example with req 150x150, outHeight 600, outWidth 400: heightRatio
	 * = round(4.0) = 4, widthRatio = round(2.67) = 3, 4 is not below 3, so 4 is returned. A
	 * 160x140 image gives round(1.07) = 1.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		int outHeight = options.outHeight;
		int outWidth = options.outWidth;
		if ((outHeight > reqHeight) || (outWidth > reqWidth)) {
			int heightRatio = Math.round((float) outHeight / reqHeight);
			int widthRatio = Math.round((float) outWidth / reqWidth);
			if (heightRatio < widthRatio) {
				heightRatio = widthRatio;
			}
			inSampleSize = heightRatio;
		}
		return inSampleSize;
	}
	
	/**
	 * Returns a bitmap downsampled toward 150x150, or null when the file cannot be decoded.
	 */
	public static Bitmap decodeSampledBitmap(String picturePath) {  
	    BitmapFactory.Options options = new BitmapFactory.Options();  
	    // The bounds-only pass fills outWidth and outHeight without allocating pixels, so the
	    // sample size can be chosen before the real decode.
	    options.inJustDecodeBounds = true;  
	    BitmapFactory.decodeFile(picturePath, options);  
	    options.inSampleSize = calculateInSampleSize(options, 150, 150);  
	    // Must be reset, otherwise the second decodeFile would again return only bounds and no
	    // bitmap.
	    options.inJustDecodeBounds = false;  
	    Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);  
	    ByteArrayOutputStream baos = null;   
		try {  
		    if(bitmap != null){  
		    	baos = new ByteArrayOutputStream();    
		        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);    
		        return bitmap;  
		    }  
		
		}finally{  
		    if(baos != null){  
		        try {  
		            baos.close();  
		        } catch (IOException e) {  
		            e.printStackTrace();  
		        }  
		    }  
		} 
	    return null; 
	}
	
	/**
	 * Decoding runs in ImageLoadTask off the UI thread; path may be a local file or an http URL,
	 * and the view is set only when decoding succeeds.
	 */
	final void loadImageInto(ImageView imageView, String path)
	{
		ImageLoadTask task = new ImageLoadTask(this,imageView);
		String[] params = new String[1];
		params[0] = path;
		task.execute(params);
	}
	//透明状态栏要用的方法
		private void setupStatusBar() {
			// The translucent status flag exists only from KitKat on; older versions keep the
			// normal status bar but still get the tint helper set up.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Window window = getWindow();
				WindowManager.LayoutParams layoutParams = window.getAttributes();
				layoutParams.flags |=
						   WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
				window.setAttributes(layoutParams);
			}
			StatusBarHelper helper = new StatusBarHelper(this);
			helper.setTintEnabled(true);
			helper.setTintColor(Color.argb(0, 0, 0, 0));
			helper.setTintDrawable(getResources().getDrawable(R.drawable.daohang));

		}
	// 启动上传个人信息的线程
	public void uploadPersonalInfo() {
		// The upload is a network call, which Android does not allow on the main thread, so it
		// runs on its own thread and reports back through runOnUiThread.
		SaveInfoThread saveInfoThread = new SaveInfoThread(this);

		saveInfoThread.start();
	}
	// 把图片写到缓存目录
	public void saveBitmapToCache(Bitmap bm) {
		// The timestamp makes each cropped avatar a new file; cachePath is assigned before
		// writing, so SaveInfoThread checks that the file actually exists.
		cachePath = "/sdcard/cache_c/" + new Date().getTime() + "image";
		File file = new File(cachePath);
		FileOutputStream out;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 70 has no effect on the output.
			if (bm.compress(Bitmap.CompressFormat.PNG, 70, out)) {
				out.flush();
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	// 启动获取用户信息的线程
	public void fetchUserInfo() {
		FetchInfoThread fetchInfoThread = new FetchInfoThread(this);
		fetchInfoThread.start();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery result: a content URI with an authority is resolved to a file path through the
		// _data column; a URI without an authority is used as a path directly.
		if (requestCode == 5 && resultCode ==Activity.RESULT_OK){
			if (data != null) {
				Uri uri = data.getData();
				String authority = uri.getAuthority();
				if (!TextUtils.isEmpty(authority)) {
					Cursor cursor = getContentResolver().query(uri, new String[] { "_data" }, null, null, null);
					// A missing cursor, an empty result or a missing _data column all end in the
					// not-found toast, and no crop is started.
					if (cursor == null || !cursor.moveToFirst() || cursor.getColumnIndex("_data") < 0) {
						if (cursor != null) {
							cursor.close();
						}
						Toast.makeText(context, "图片没找到", Toast.LENGTH_SHORT).show();
					} else {
						String path = cursor.getString(cursor.getColumnIndex("_data"));
						cursor.close();
						System.out.println("path=" + path);
						
						Intent intent = new Intent(this, ClipPictureActivity.class);
						intent.putExtra("path",path);
						this.startActivityForResult(intent,7);
					}
				} else {

					System.out.println("path=" + uri.getPath());
					Intent intent = new Intent(this, ClipPictureActivity.class);
					intent.putExtra("path",uri.getPath() );
					this.startActivityForResult(intent,7);
				}
			}
		}else if (requestCode == 6 && resultCode ==Activity.RESULT_OK){
			// Camera result: the picture was saved in screenshotsDir under imageFileName, set
			// earlier through AvatarClickListener.named.
			File file = new File(screenshotsDir, imageFileName);
			
			Intent intent = new Intent(this, ClipPictureActivity.class);
			intent.putExtra("path", file.getAbsolutePath());
			startActivityForResult(intent, 7);  
		}else if (requestCode ==7 && resultCode ==Activity.RESULT_OK && data !=null){
			// 这里接收裁剪后的图片
			
			selectedBitmap = decodeSampledBitmap(data.getStringExtra("path"));
			// Null when the cropper's path is missing or the file cannot be decoded; the previous
			// avatar and cachePath stay unchanged.
			if (selectedBitmap == null) {
				Toast.makeText(context, "图片没找到", Toast.LENGTH_SHORT).show();
				return;
			}
			// Caching first sets cachePath to the file that the next save uploads; storing in
			// headBitmap keeps the new avatar over the server one.
			saveBitmapToCache(selectedBitmap);
			headImageView.setImageBitmap(selectedBitmap);
			headBitmap = selectedBitmap;
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupStatusBar();
		setContentView(R.layout.activity_personalinformation_notfirstedit_mimi);
		context = this;
		app = (DemoApplication) getApplication();
		serverHost = app.getServerHost();
		// Creates the cache_c directory under external storage if missing; setReadable(true, true)
		// makes it readable by the owner only.
		cacheDir = new File(Environment.getExternalStorageDirectory(), "cache_c");// 缓存目录
		if (!cacheDir.exists()) {	
			cacheDir.mkdirs();
			cacheDir.setReadable(true, true);
		}

		intent = getIntent();

		// 获取用户信息
		Bundle bundle = intent.getExtras();
		// The user id comes from the application, not the extras; it is the telnumber key for both
		// the fetch and the update servlet.
		userId = app.getCurrentUser();
		System.out.println("da yin UserID:"+userId);
		// getExtras returns null when the intent has no extras, so this activity must be started
		// with at least one extra, as reopen does.
		userNickname = bundle.getString("user_Nickname");
		userHeight = bundle.getString("user_Height");
		userWeight =bundle.getString("user_Weight");
		userState = bundle.getString("user_State");
		userEmotionalState = bundle.getString("user_Emotionalstate");
		userHobby = bundle.getString("user_Hobby");
		userDatingPurpose = bundle.getString("user_Datingpurpose");
		userHighSchool = bundle.getString("user_Highschool");
		userSignature = bundle.getString("user_Individualitysignature"); 
		
		uploadDialog = new ProgressDialog(this);// 对话框
		uploadDialog.setMessage("正在上传，请稍后...");
		uploadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// headImageView is assigned before fetchUserInfo starts; the fetch posts its results with
		// runOnUiThread, and onCreate is itself on the UI thread, so they run after it returns and
		// every view below is already found.
		headImageView = (ImageView) findViewById(R.id.iv_show_head_picture);// 头像
		
		// 获取用户信息
		fetchUserInfo();
		
		backLayout = (RelativeLayout) findViewById(R.id.activity_personalinformation_edit__user_back);// 回退键
		saveTextView= (TextView) findViewById(R.id.activity_personalinformation_edit_user_saveinformationtvss);
		saveLayout = (RelativeLayout) findViewById(R.id.activity_personalinformation_edit_user_saveinformation);
		saveLayout.setOnClickListener(new SaveClickListener2(this));
		
		heightFromDataView = (TextView) findViewById(R.id.activity_personalinformation_edit__user_heightfromdata);// 身高信息
		
		System.out.println("onCreate baocunflagsss"+saveFlag);
		
		// 返回
		backLayout.setOnClickListener(new BackClickListener2(this));
		// Restores an avatar picked in an earlier instance; on a first opening it is null and the
		// server picture is loaded by the fetch instead.
		if (headBitmap != null) {
			headImageView.setImageBitmap(headBitmap);
		}

		nicknameView = (TextView) findViewById(R.id.activity_personalinformation_edit__user_nickname);// 昵称信息
		// The static values are shown immediately; they are null on a first opening until the
		// fetch fills them.
		nicknameView.setText(nickname);
		datingPurposeView = (TextView) findViewById(R.id.activity_personalinformation_edit__user_datingpurpose);// 约会目的信息
		datingPurposeView.setText(datingPurpose);
		heightView = (TextView) findViewById(R.id.activity_personalinformation_edit_user_appearance_height);// 容貌信息
		weightView = (TextView) findViewById(R.id.activity_personalinformation_edit__user_appearance_weight);// 容貌信息
		heightView.setText(height);									//身高
		weightView.setText(weight);									//体重
		emotionalStateView = (TextView) findViewById(R.id.activity_personalinformation_edit__user_emotionalstate);// 情感状态信息
		emotionalStateView.setText(emotionalState);

		nicknameLayout = (RelativeLayout) findViewById(R.id.rl_user_nickname);// 昵称布局
		
		avatarLayout = (RelativeLayout) findViewById(R.id.rl_user_nickname_touxiang);// 头像布局
		datingPurposeLayout = (RelativeLayout) findViewById(R.id.rl_user_datingpurpose);// 约会目布局
		appearanceLayout = (RelativeLayout) findViewById(R.id.rl_user_appearance);// 容貌布局
		emotionalStateLayout = (RelativeLayout) findViewById(R.id.rl_user_emotionalstate);// 情感布局

		nicknameLayout.setOnClickListener(new NicknameClickListener2(this));
		avatarLayout.setOnClickListener(new AvatarClickListener(this));
		datingPurposeLayout.setOnClickListener(new DatingPurposeClickListener2(this));
		appearanceLayout.setOnClickListener(new AppearanceClickListener2(this));
		emotionalStateLayout.setOnClickListener(new EmotionalStateClickListener2(this));
	}

	/** 米米编辑页保存后重新打开本页，显示静态字段里的新值 */
	static void reopen(Activity editor) {
		// With FLAG_ACTIVITY_CLEAR_TOP and a standard launch mode, an existing instance above the
		// editor is cleared and recreated, so onCreate shows the static values the editor just
		// changed. Only user_Nickname is passed; the other extras read in onCreate are null.
		editor.startActivity(new Intent(editor, Activity_PersonalInformation_NotFirstEdit_mimi.class)
				.putExtra("user_Nickname", nickname).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		editor.finish();
	}

	/** 从服务器取米米资料；静态字段只在还没有值时填（编辑过的值留着，保存时上传） */
	static class FetchInfoThread extends Thread {
		private final Activity_PersonalInformation_NotFirstEdit_mimi activity;

		FetchInfoThread(Activity_PersonalInformation_NotFirstEdit_mimi activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			Map<String, String> fields = new HashMap<String, String>();
			fields.put("telnumber", activity.userId);
			try {
				// An IOException from the post is only logged; the views keep whatever the static
				// fields held.
				final JSONObject info = JSON.parseObject(ServletClient.post("selectsecretinformation_servlet", fields, null));
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only null fields take the server value, so a value already edited in
						// this process is kept and later uploaded instead of being reset.
						nickname = nickname == null ? info.getString("nickname") : nickname;
						datingPurpose = datingPurpose == null ? info.getString("datingpurpose") : datingPurpose;
						height = height == null ? info.getString("height") : height;
						weight = weight == null ? info.getString("weight") : weight;
						emotionalState = emotionalState == null ? info.getString("emotionalstate") : emotionalState;
						activity.nicknameView.setText(nickname);
						activity.datingPurposeView.setText(datingPurpose);
						activity.heightView.setText(height);
						activity.weightView.setText(weight);
						activity.emotionalStateView.setText(emotionalState);
						// The server picture is loaded only when no avatar was picked locally and
						// headpic is non-empty; the URL is built by ServletClient.url.
						if (headBitmap == null && !info.getString("headpic").equals("")) {
							activity.loadImageInto(activity.headImageView, ServletClient.url("images/" + info.getString("headpic")));
						}
					}
				});
			} catch (IOException e) {
				Log.e("mimi", "取米米资料失败", e);
			}
		}
	}

	/** 上传米米资料和新头像（cachePath 有文件时），成功后关掉本页 */
	static class SaveInfoThread extends Thread {
		private final Activity_PersonalInformation_NotFirstEdit_mimi activity;

		SaveInfoThread(Activity_PersonalInformation_NotFirstEdit_mimi activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			Map<String, String> fields = new HashMap<String, String>();
			fields.put("telnumber", activity.userId);
			// The values come from the displayed texts, so whatever the views show, including
			// edits from the editors, is what gets sent.
			fields.put("nickname", activity.nicknameView.getText().toString());
			fields.put("datingpurpose", activity.datingPurposeView.getText().toString());
			fields.put("height", activity.heightView.getText().toString());
			fields.put("weight", activity.weightView.getText().toString());
			fields.put("emotionalstate", activity.emotionalStateView.getText().toString());
			// The avatar file is attached only when cachePath names an existing regular file, such
			// as the one saveBitmapToCache wrote.
			File head = new File(cachePath);
			boolean saved;
			try {
				ServletClient.post("updatesecretinformation_servlet", fields, head.isFile() ? head : null);
				saved = true;
			} catch (IOException e) {
				saved = false;
			}
			// A final copy is needed so the anonymous Runnable can read the result.
			final boolean ok = saved;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Dismisses the dialog shown by SaveClickListener2; on failure the activity
					// stays open so the user can try again.
					activity.uploadDialog.dismiss();
					Toast.makeText(activity, ok ? "保存成功" : "上传失败，请检查网络", Toast.LENGTH_SHORT).show();
					if (ok) {
						activity.finish();
					}
				}
			});
		}
	}

	static class SaveClickListener2 implements View.OnClickListener {
		private final Activity_PersonalInformation_NotFirstEdit_mimi activity;

		SaveClickListener2(Activity_PersonalInformation_NotFirstEdit_mimi activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The dialog is shown before the thread starts so that SaveInfoThread always has a
			// dialog to dismiss when it finishes.
			activity.uploadDialog.show();
			activity.uploadPersonalInfo();
		}
	}

	static class BackClickListener2 extends ProfileEditors.Finish {
		BackClickListener2(Activity activity) {
			super(activity);
		}
	}

	static class NicknameClickListener2 extends ProfileEditors.Opener {
		NicknameClickListener2(Activity_PersonalInformation_NotFirstEdit_mimi a) {
			// The three openers differ only in editor activity, extra key and the view handed to
			// ProfileEditors.Opener, all in NOT_FIRST_EDIT mode.
			super(a, Activity_PersonalInformation_EditNickName_mimi.class, "jumpname", a.nicknameView, ProfileEditors.NOT_FIRST_EDIT);
		}
	}

	static class DatingPurposeClickListener2 extends ProfileEditors.Opener {
		DatingPurposeClickListener2(Activity_PersonalInformation_NotFirstEdit_mimi a) {
			super(a, Activity_PersonalInformation_EditDatingPurpose_mimi.class, "jumpdatingpurpose", a.datingPurposeView, ProfileEditors.NOT_FIRST_EDIT);
		}
	}

	static class EmotionalStateClickListener2 extends ProfileEditors.Opener {
		EmotionalStateClickListener2(Activity_PersonalInformation_NotFirstEdit_mimi a) {
			super(a, Activity_PersonalInformation_EditEmotionalState_mimi.class, "jumpemotionalstate", a.emotionalStateView, ProfileEditors.NOT_FIRST_EDIT);
		}
	}

	static class AvatarClickListener extends ProfileEditors.PhotoSource {
		AvatarClickListener(Activity_PersonalInformation_NotFirstEdit_mimi activity) {
			// Codes 5 and 6 match the gallery and camera branches of onActivityResult.
			super(activity, 5, 6);
		}

		@Override
		void named(String fileName) {
			// Stored statically so the request-code-6 branch can join it with screenshotsDir after
			// the camera returns.
			imageFileName = fileName;
		}
	}

	/** 米米资料只有身高和体重 */
	static class AppearanceClickListener2 extends ProfileEditors.Appearance {
		private final Activity_PersonalInformation_NotFirstEdit_mimi activity;

		AppearanceClickListener2(Activity_PersonalInformation_NotFirstEdit_mimi activity) {
			super(activity, 2);
			this.activity = activity;
		}

		@Override
		String[] current() {
			// The third slot is left empty because this profile keeps no value for it.
			return new String[] { height, weight, "" };
		}

		@Override
		void saved(String newHeight, String newWeight, String state) {
			height = newHeight;
			weight = newWeight;
			activity.heightView.setText(height);
			activity.weightView.setText(weight);
		}
	}

	/** 读本地文件或下载网址的图片，显示在 imageView 上 */
	static class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
		private final ImageView imageView;

		ImageLoadTask(Activity activity, ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// Local paths go through the sampled 150x150 decode; http URLs are decoded at full
			// size from the stream.
			if (!params[0].startsWith("http")) {
				return decodeSampledBitmap(params[0]);
			}
			try {
				InputStream in = new URL(params[0]).openStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					// Closes the stream whether or not decoding succeeds.
					in.close();
				}
			} catch (IOException e) {
				// A network failure yields null, and onPostExecute then leaves the image view as
				// it was.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
