/*
 * First-time profile setup page: shows the user's profile rows, opens an editor for each row, and
 * uploads the result. onCreate fills each row either with its default text or from the "yuanlaiai"
 * prefs, depending on that row's "edit_*_flag" extra. It then writes every shown text back to
 * prefs, so editors and reopen always find current values there. The head photo goes through
 * request 5 (album) or 6 (camera), then ClipPictureActivity (request 7), and ends in prefs as
 * "headpath" with edit_headphoto_flag set to 1. Save runs ProfileEditors.UploadTask and, when it
 * succeeds, opens MainActivity and finishes.
 */
package com.elvato.yuanlaiaiapp.personalinformation;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.activity.ClipPictureActivity;
import com.elvato.yuanlaiaiapp.activity.MainActivity;
import com.elvato.yuanlaiaiapp.utils.BitmapDrawableHelper;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;

import java.io.File;

/**
 * 功能：修改个人信息
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
@SuppressLint("NewApi")
public class Activity_PersonalInformation_FirstEdit extends Activity {
	// 相机拍照保存的图片文件名
	static String photoFileName = "";
	// 本地存储中的图片目录
	public static final File externalStorageDir = Environment.getExternalStorageDirectory();
	/**
	 * The camera branch of onActivityResult expects the photo at screenshotsDir/photoFileName.
	 */
	public static final File appDir = new File(externalStorageDir, "My_weixin");
	public static final File screenshotsDir = new File(appDir, "images/screenshots");

	private ToggleButton switch1,switch2;
	 SharedPreferences prefs;
	 SharedPreferences.Editor prefsEditor;
	 
	 private ImageView headPhotoView;
	 private RelativeLayout headPhotoLayout;
	 
	 private RelativeLayout nicknameRow,signatureRow,datingPurposeRow,appearanceRow,
	 emotionalStateRow,highSchoolRow,hobbyRow;
	 private RelativeLayout saveInfoLayout;
	 private TextView saveInfoView;
	 
	 /**
	  * Each row flag takes the matching "edit_*_flag" extra: 0 shows the default text and 1 reads
	  * prefs. The default branch then sets the flag to 1.
	  */
	 private int nicknameFlag,signatureFlag,datingPurposeFlag,appearanceFlag,emotionalStateFlag,
	 highSchoolFlag,hobbyFlag,headPhotoFlag,spareFlagU,spareFlagV,spareFlagW;
	 TextView nicknameView,signatureView,datingPurposeView,appearanceHeightView,
	 weightView,stateView,emotionalStateView,highSchoolView,hobbyView;
	 
	 private TextView heightFromDataView;
	 
	 /**
	  * Each *Copy field holds the same string that was read from prefs for its row.
	  */
	 private String heightCopy,weightCopy,stateCopy,nicknameCopy,signatureCopy,datingPurposeCopy,
	 emotionalStateCopy,highSchoolCopy,hobbyCopy;
	 
	 private String height,weight,state,nickname,signature,datingPurpose,emotionalState,highSchool,hobby;
	 private TextView levelView,onlineTimeView,yuanomeView,ageView,starView,emptyAppearanceView;
	 private ImageView sexView;
	 
	 // 默认页面设置（未填写内容）：外貌只在身高处显示“未填写”
	 private String spareTextA="",spareTextB="",spareTextC="",heightDefault="未填写",weightDefault="",stateDefault="",
	 emotionalStateDefault="未填写",hobbyDefault="未填写",datingPurposeDefault="未填写",highSchoolDefault="未填写",signatureDefault="未填写",
	 sexData,ageData,starData;
	 
	 private String blankValue = "";
	 /**
	  * cropPath and cropFileName come from the crop result in onActivityResult; headPath is the
	  * stored "headpath" read in onCreate.
	  */
	 private String cropFileName = "",cropPath,headPath = "";
	 private Intent intent;
	 private String nicknameFromIntent;
	 
	 
	 String serverHost,appUserKey;
	 DemoApplication appInstance;
	 /**
	  * Set to this in onCreate; the album branch of onActivityResult uses it for its toast.
	  */
	 Context context;
	 BitmapDrawableHelper bitmapHelper;
	 
	 /**
	  * The thread policy only logs disk and network access on this thread. The VM policy logs a
	  * SQLite object or Closeable that is left unclosed.
	  */
	 private void enableStrictMode() {// 开启严格模式检测
        			// The policies only log, so a violation such as a main-thread file decode or a
        			// prefs commit is written to the log and execution continues. They take effect
        			// from this call on, so earlier work in onCreate, such as inflating the
        			// layout, is not checked.
        			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()   
                    .detectDiskReads()   
                    .detectDiskWrites()   
                    .detectNetwork()   
                    .penaltyLog()   
                    .build());   
        			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()   
                    .detectLeakedSqlLiteObjects()   
                    .detectLeakedClosableObjects()   
                    .penaltyLog()   
                    .build());   
		}
	 
	 
		private void initStatusBar() {// 状态栏背景色
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4
				Window window = getWindow();
				WindowManager.LayoutParams attributes = window.getAttributes();
				// OR-ing keeps the existing window flags and adds translucency on API 19 and
				// above.
				attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
				window.setAttributes(attributes);
			}

			StatusBarHelper statusBarHelper = new StatusBarHelper(this);
			statusBarHelper.setTranslucent(true);
			// Fully transparent colour, so the background drawable set next is what shows behind
			// the status bar.
			statusBarHelper.setColor(0x00000000);

			statusBarHelper.setBackground(this.getResources().getDrawable(R.drawable.daohang));// 顶部背景图片
		}
	    
		
		//处理选图、拍照和裁剪图片的返回结果
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	// Request codes 5 and 6 are the two numbers passed to PhotoSource in
	    	// HeadPhotoClickListener; 5 carries a content URI in data.
	    	if(requestCode==5&&resultCode==RESULT_OK){//相册图片 
	    		if(data!=null){
	    			Uri originalUri = data.getData();
	    			String authority=originalUri.getAuthority();
	    			if (!TextUtils.isEmpty(authority)) {
	    				Cursor cursor = getContentResolver().query(originalUri,
	    						new String[] { MediaStore.Images.Media.DATA }, null,
	    						null, null);
	    				// If there is no cursor, no first row, or no DATA column, a toast is shown
	    				// and no crop is started.
	    				if (cursor == null || !cursor.moveToFirst()
	    						|| cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
	    					if (cursor != null) {
	    						cursor.close();
	    					}
	    					Toast.makeText(context, "图片没找到", Toast.LENGTH_SHORT).show();
	    					return;
	    				} else {
	    					String path = cursor.getString(cursor
	    							.getColumnIndex(MediaStore.Images.Media.DATA));
	    					// The cursor is closed right after reading the one column. Leaving it
	    					// open would be logged by the VM policy.
	    					cursor.close();
	    					
	    					
	    					System.out.println("path="+path);
	    					Intent intent = new Intent(this,ClipPictureActivity.class);
	    					intent.putExtra("path", path);
	    					// Request 7 routes the cropped image back to the third branch below.
	    					startActivityForResult(intent, 7);
	    				}
	    			} else {
	    					System.out.println("path="+originalUri.getPath());
	    					Intent intent = new Intent(this,ClipPictureActivity.class);
	    					intent.putExtra("path", originalUri.getPath());
	    					startActivityForResult(intent, 7);
	    				}
	    	
	    		}
	    	}else if(requestCode==6&&resultCode==RESULT_OK){//相机拍照的照片
	    		// data is not read here. The photo is found by the name
	    		// HeadPhotoClickListener.named stored before the camera was launched.
	    		File f = new File(screenshotsDir, photoFileName);
				Intent intentCamera = new Intent(this,ClipPictureActivity.class);
				intentCamera.putExtra("path", f.getAbsolutePath());
				startActivityForResult(intentCamera, 7);
	        	
	        }else if(requestCode==7&&resultCode==RESULT_OK&&data!=null){//裁剪后的图片
				 // The cropper returns the cropped file's path in its "path" extra.
				 String stringExtra = data.getStringExtra("path");

				cropPath = stringExtra;
				// 获取带后缀的image名称
				cropFileName = cropPath.substring(cropPath.lastIndexOf("/")
						+ 1);
				System.out.println("截取图片名字：" + cropFileName);
				System.out.println("截取到的图片路径是 = " + stringExtra);
				prefsEditor = prefs.edit();
				// Stored flag 1 is what InfoSaveClickListener checks before it includes "headpath"
				// in the upload.
				headPhotoFlag = 1;
				prefsEditor.putInt("edit_headphoto_flag",headPhotoFlag);
				prefsEditor.putString("headpath",cropPath);
				prefsEditor.putString("headpathname", cropFileName);
				// commit writes synchronously, so the new head path is in prefs before the preview
				// is decoded.
				prefsEditor.commit();

				Bitmap bitmapa = BitmapFactory.decodeFile(
								new File(stringExtra).getAbsolutePath());
				// The decoded bitmap is used both as the photo and, converted to a drawable, as
				// the header background.
				headPhotoView.setImageBitmap(bitmapa);
				//把Bitmap 转换成 drawable
				Drawable bd = BitmapDrawableHelper.toDrawable(bitmapa);
				headPhotoLayout.setBackgroundDrawable(bd);
	        }    	
	    }
	 
	/**
	 * Shown by InfoSaveClickListener and handed to UploadTask along with the upload.
	 */
	ProgressDialog uploadDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initStatusBar();
		setContentView(R.layout.activity_personalinformation_firstedit);
		
		// Runs after setContentView, so layout inflation happens before the policies are active.
		enableStrictMode();
		appInstance = (DemoApplication)getApplication();
		serverHost = appInstance.getServerHost();
	    intent = getIntent();
		prefs = getSharedPreferences("yuanlaiai",
				Context.MODE_PRIVATE);
		appUserKey = appInstance.getCurrentUser();
		
		// getExtras() must be non-null. user_Nickname is shown only when edit_nickname_flag is 0;
		// reopen always supplies it from prefs.
		nicknameFromIntent = intent.getExtras().getString("user_Nickname");
		
		System.out.println("打印第一次传值："+nicknameFromIntent+spareTextA+spareTextB+spareTextC+heightDefault);
		
		uploadDialog = new ProgressDialog(Activity_PersonalInformation_FirstEdit.this);
		uploadDialog.setMessage("正在上传，请稍后...");
		uploadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
	    bitmapHelper = new BitmapDrawableHelper();
		
		// These are reset on every create; the row flags are overwritten from the intent just
		// below.
		nicknameFlag = 0;
		signatureFlag = 0;
		highSchoolFlag = 0;
		hobbyFlag = 0;
		datingPurposeFlag = 0;
		appearanceFlag = 0;
		emotionalStateFlag = 0;
		headPhotoFlag = 0;
		spareFlagU = 0;
		spareFlagV = 0;
		spareFlagW = 0;
		
		saveInfoView = (TextView)findViewById(R.id.activity_personalinformation_edit_user_saveinformation_tv);
		heightFromDataView = (TextView)findViewById(R.id.activity_personalinformation_edit__user_heightfromdata);
		nicknameView = (TextView)findViewById(R.id.activity_personalinformation_edit__user_nickname);
		nicknameFlag = intent.getIntExtra("edit_nickname_flag", 0);
		System.out.println("打印edit_nickname_flag:"+nicknameFlag);
		// On a first visit the nickname comes from the intent. Later, a missing prefs key yields
		// "未填写" and a stored empty string is also shown as "未填写".
		if(nicknameFlag==0){
			nicknameView.setText(nicknameFromIntent);
			nicknameFlag = 1;
		}else{
			nickname = prefs.getString("nickname", "未填写");
			nicknameCopy = nickname;
			if(nicknameCopy.equals("")){
				nicknameView.setText("未填写");
			}else{
				nicknameView.setText(nickname);
			}
			
			System.out.println("打印nickname:"+nickname);
		}
		
		signatureView = (TextView)findViewById(R.id.activity_personalinformation_edit__user_individualitysignature);
		signatureFlag = intent.getIntExtra("edit_individualitysignature_flag", 0);
		if(signatureFlag==0){
			signatureView.setText(signatureDefault);
			signatureFlag = 1;
		}else{
			//更换数据
			signature = prefs.getString("individualitysignature", "未填写");
			signatureCopy = signature;
			if(signatureCopy.equals("")){
				signatureView.setText("未填写");
			}else{
				signatureView.setText(signature);
			}
			System.out.println("打印individualitysignature:"+signature);
		}
		
		datingPurposeView = (TextView)findViewById(R.id.activity_personalinformation_edit__user_datingpurpose);
		
		datingPurposeFlag = intent.getIntExtra("edit_datingpurpose_flag", 0);
		if(datingPurposeFlag==0){
			datingPurposeView.setText(datingPurposeDefault);
			datingPurposeFlag = 1;
		}else{
			datingPurpose = prefs.getString("datingpurpose", "未填写");
			datingPurposeCopy = datingPurpose;
			if(datingPurposeCopy.equals("")){
				datingPurposeView.setText("未填写");
			}else{
				datingPurposeView.setText(datingPurpose);
			}
			System.out.println("打印datingpurpose:"+datingPurpose);
		}
		
	
		appearanceHeightView = (TextView)findViewById(R.id.activity_personalinformation_edit_user_appearance_height);
		weightView = (TextView)findViewById(R.id.activity_personalinformation_edit__user_appearance_weight);
		stateView = (TextView)findViewById(R.id.activity_personalinformation_edit__user_appearance_state);
		emptyAppearanceView = (TextView)findViewById(R.id.activity_personalinformation_edit_user_appearance_stateempty);
		
		appearanceFlag = intent.getIntExtra("edit_appearance_flag", 0);
		// Default branch: both height views show heightDefault, while weight and state get their
		// defaults.
		if(appearanceFlag==0){
			
			//个人信息默认页面设置（未填写内容）
			heightFromDataView.setText(heightDefault);
			appearanceHeightView.setText(heightDefault);
			weightView.setText(weightDefault);
			stateView.setText(stateDefault);	
			appearanceFlag = 1;
			
		}else{
			height = prefs.getString("height", "");
			weight = prefs.getString("weight", "");
			state = prefs.getString("state", "");
			heightCopy = height;
			weightCopy = weight;
			stateCopy = state;
			
			// & evaluates all three equals calls; the result matches &&. When all three values are
			// empty, only emptyAppearanceView gets text and the other three views are left as they
			// are.
			if((height.equals(""))&(weight.equals(""))&(state.equals("")))
			{
				emptyAppearanceView.setText("未填写");
			}else{
				//内容修改完成以后，页面重新赋值
				heightFromDataView.setText(heightCopy);
				appearanceHeightView.setText(heightCopy);
				weightView.setText(weightCopy);
				stateView.setText(stateCopy);
			}
			}
		
		emotionalStateView = (TextView)findViewById(R.id.activity_personalinformation_edit__user_emotionalstate);
		
		emotionalStateFlag = intent.getIntExtra("edit_emotionalstate_flag", 0);
		if(emotionalStateFlag==0){
			emotionalStateView.setText(emotionalStateDefault);
			emotionalStateFlag = 1;
		}else{
			// The default here is empty, unlike the other rows, but the next check turns a missing
			// key into "未填写" all the same.
			emotionalState = prefs.getString("emotionalstate", "");
			emotionalStateCopy = emotionalState;
			if(emotionalStateCopy.equals("")){
				emotionalStateView.setText("未填写");
			}else{
				emotionalStateView.setText(emotionalStateCopy);
			}
		}
			
		//高中
		highSchoolView = (TextView)findViewById(R.id.activity_personalinformation_edit__user_highschool);
		
		highSchoolFlag = intent.getIntExtra("edit_highschool_flag", 0);

		if(highSchoolFlag==0){
			highSchoolView.setText(highSchoolDefault);
			highSchoolFlag = 1;
		}else{
			highSchool = prefs.getString("highschool", "未填写");
			highSchoolCopy = highSchool;
			if(highSchoolCopy.equals("")){
				highSchoolView.setText("未填写");
			}else{
				highSchoolView.setText(highSchool);
			}
			System.out.println("打印highschool:"+highSchool);
		}
		
		//兴趣爱好
		hobbyView = (TextView)findViewById(R.id.activity_personalinformation_edit__user_hobby);
		//设置默认值（内容未填写）
		hobbyFlag = intent.getIntExtra("edit_hobby_flag", 0);
		if(hobbyFlag==0){
			hobbyView.setText(hobbyDefault);
			hobbyFlag = 1;
		}else{
			hobby = prefs.getString("hobby", "未填写");
			hobbyCopy = hobby;
			if(hobbyCopy.equals("")){
				hobbyView.setText("未填写");
			}else{
				hobbyView.setText(hobby);
			}
			System.out.println("打印hobby:"+hobby);
		}
		
		//保存修改个人信息内容
		saveInfoLayout = (RelativeLayout)findViewById(R.id.activity_personalinformation_edit_user_saveinformation);
		
		//用户性别
		sexView = (ImageView)findViewById(R.id.activity_personalinformation_edit__user_sexfromdata);
		sexData = prefs.getString("user_sexdata", "");
		// Only the exact value "nv" picks the girl icon; an empty or any other value shows the boy
		// icon.
		if (sexData.equals("nv")) {
			sexView.setImageResource(R.drawable.girl);
		} else {
			sexView.setImageResource(R.drawable.boy);
		}
		//用户年龄
		ageView = (TextView)findViewById(R.id.activity_personalinformation_edit__user_agefromdata);
		ageData = prefs.getString("user_agedata", "");
		ageView.setText(ageData);
		
		//用户星座
		starView = (TextView)findViewById(R.id.activity_personalinformation_edit__user_starfromdata);
		starData = prefs.getString("user_stardata", "");
		starView.setText(starData);
		
		//用户等级
		levelView = (TextView)findViewById(R.id.activity_personalinformation_edit__user_level);
		
		//用户在线时间
		onlineTimeView = (TextView)findViewById(R.id.activity_personalinformation_edit__user_onlinetime);
		
		//用户元藐币
		yuanomeView = (TextView)findViewById(R.id.activity_personalinformation_edit__user_yuanomeony);
		
		switch1 = (ToggleButton) findViewById(R.id.activity_personalinformation_edit__user_thefinallocation);
		switch2 = (ToggleButton) findViewById(R.id.activity_personalinformation_edit__user_mobilephonetype);
		
		nicknameRow = (RelativeLayout)findViewById(R.id.rl_user_nickname);
		signatureRow = (RelativeLayout)findViewById(R.id.rl_user_individualitysignature);
		datingPurposeRow = (RelativeLayout)findViewById(R.id.rl_user_datingpurpose);
		appearanceRow = (RelativeLayout)findViewById(R.id.rl_user_appearance);
		emotionalStateRow = (RelativeLayout)findViewById(R.id.rl_user_emotionalstate);
		highSchoolRow = (RelativeLayout)findViewById(R.id.rl_user_highschool);
		hobbyRow = (RelativeLayout)findViewById(R.id.rl_user_hobby);
		
		/**
		 * 保存修改的个人信息内容
		 */
		saveInfoLayout.setOnClickListener(new InfoSaveClickListener(Activity_PersonalInformation_FirstEdit.this));
		
		/**
		 * 创建context
		 */
		context = this;
		
		/**
		 * 查找头像控件设置ID
		 */
		headPhotoView = (ImageView)findViewById(R.id.activity_personalinformation_edit__user_headphotos);
		
		/**
		 * 查找头像被单击设置ID
		 */
		headPhotoLayout = (RelativeLayout)findViewById(R.id.edit_relativeLayout1e);
		
		headPath = prefs.getString("headpath","");
		System.out.println("打印 getheadpath"+headPath);
		
		// With no stored path, the default head image is shown on an opaque dark grey background.
		if(headPath.equals("")){
			//设置默认头像
			headPhotoView.setImageResource(R.drawable.headmoren);
			headPhotoLayout.setBackgroundColor(0xff3C3C3C);
		}else{
			//显示本地保存的头像
			Bitmap bitmap = BitmapFactory.decodeFile(
					new File(headPath).getAbsolutePath());
			headPhotoView.setImageBitmap(bitmap);
			//把Bitmap 转换成 drawable
			Drawable bd = BitmapDrawableHelper.toDrawable(bitmap);
			headPhotoLayout.setBackgroundDrawable(bd);
		}
		
		
		//头像被单击之后的监听事件
		headPhotoLayout.setOnClickListener(new HeadPhotoClickListener(Activity_PersonalInformation_FirstEdit.this));
			
			//修改昵称
			nicknameRow.setOnClickListener(new NickNameRowClickListener(Activity_PersonalInformation_FirstEdit.this));
			
			//修改个人签名
			signatureRow.setOnClickListener(new SignatureRowClickListener(Activity_PersonalInformation_FirstEdit.this));
			
			//修改交友目的
			datingPurposeRow.setOnClickListener(new DatingPurposeRowClickListener(Activity_PersonalInformation_FirstEdit.this));
			
			//修改容貌情况
			appearanceRow.setOnClickListener(new AppearanceRowClickListener(Activity_PersonalInformation_FirstEdit.this));
		
			//修改情感状况
			emotionalStateRow.setOnClickListener(new EmotionalRowClickListener(Activity_PersonalInformation_FirstEdit.this));
		
			//高中经历
			highSchoolRow.setOnClickListener(new HighSchoolRowClickListener(Activity_PersonalInformation_FirstEdit.this));
			
			//兴趣爱好
			hobbyRow.setOnClickListener(new HobbyRowClickListener(Activity_PersonalInformation_FirstEdit.this));
		
		/**
		 *  “是否在聊天界面看到我的位置”：开关选择
		 */
		switch1.setOnCheckedChangeListener(new LocationCheckedListener(Activity_PersonalInformation_FirstEdit.this));
	    /**
		 *  “是否对搜索我的人显示我的手机类型”：开关选择
		 */
	    switch2.setOnCheckedChangeListener(new MobilePhoneCheckedListener(Activity_PersonalInformation_FirstEdit.this));
	    
	    
		// Every shown text goes back to prefs, placeholders included. After a first visit an
		// unfilled row stores "未填写", not an empty string, and a later reopen shows that text as it
		// is.
		prefsEditor = prefs.edit();
		prefsEditor.putString("hobby", hobbyView.getText().toString());
		prefsEditor.putString("highschool", highSchoolView.getText().toString());
		prefsEditor.putString("nickname", nicknameView.getText().toString());
		prefsEditor.putString("datingpurpose", datingPurposeView.getText().toString());
		prefsEditor.putString("individualitysignature",signatureView.getText().toString());
		prefsEditor.putString("height", appearanceHeightView.getText().toString());
		prefsEditor.putString("weight", weightView.getText().toString());
		prefsEditor.putString("state", stateView.getText().toString());
		prefsEditor.putString("emotionalstate", emotionalStateView.getText().toString());
		
		// commit is synchronous, so editors opened from this page read these values.
		prefsEditor.commit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed: result stays true and super is not called, so Back does not leave this
		// page. Every other key gets the default handling.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			
			break;
		
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}

	/** 编辑页保存后重新打开本页：各项都从 prefs 读 */
	static Intent reopen(Context context) {
		// Only builds the intent; the caller starts it.
		Intent intent = new Intent(context, Activity_PersonalInformation_FirstEdit.class);
		for (String field : new String[] { "nickname", "individualitysignature", "datingpurpose", "appearance",
				"emotionalstate", "highschool", "hobby" }) {
			// Keys are built as "edit_" + field + "_flag", for example "edit_appearance_flag". The
			// seven keys match the seven flags onCreate reads, so every row is filled from prefs.
			intent.putExtra("edit_" + field + "_flag", 1);
		}
		// CLEAR_TOP without SINGLE_TOP finishes any existing instance of this page in the task
		// along with everything above it, then creates it again. onCreate therefore reruns with
		// these extras. A missing prefs nickname is passed as an empty string.
		return intent.putExtra("user_Nickname", context.getSharedPreferences("yuanlaiai", Context.MODE_PRIVATE)
				.getString("nickname", "")).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	/** 上传资料和头像（换过头像时），成功后进入主界面 */
	static class InfoSaveClickListener implements View.OnClickListener {
		private final Activity_PersonalInformation_FirstEdit activity;

		InfoSaveClickListener(Activity_PersonalInformation_FirstEdit activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.uploadDialog.show();
			// The head path is sent only when the stored photo flag is 1. Otherwise head is empty
			// and null is passed, so no photo goes with the upload.
			String head = activity.prefs.getInt("edit_headphoto_flag", 0) == 1 ? activity.prefs.getString("headpath", "") : "";
			new ProfileEditors.UploadTask(activity, activity.uploadDialog, activity.appUserKey, true, head.equals("") ? null : head) {
				@Override
				void done(boolean ok) {
					// On failure nothing here runs, so the page stays open for another try.
					if (ok) {
						activity.startActivity(new Intent(activity, MainActivity.class));
						activity.finish();
					}
				}
			}.execute();
		}
	}

	static class HeadPhotoClickListener extends ProfileEditors.PhotoSource {
		HeadPhotoClickListener(Activity_PersonalInformation_FirstEdit activity) {
			// 5 and 6 are the request codes that the album and camera branches of onActivityResult
			// handle.
			super(activity, 5, 6);
		}

		@Override
		void named(String fileName) {
			// Stored statically so that onActivityResult can rebuild the camera file as
			// screenshotsDir/fileName.
			photoFileName = fileName;
		}
	}

	static class NickNameRowClickListener extends ProfileEditors.Opener {
		NickNameRowClickListener(Activity_PersonalInformation_FirstEdit a) {
			// Each row opener gets the editor class, the extra key for the current value, the view
			// holding that value, and the FIRST_EDIT mode.
			super(a, Activity_PersonalInformation_EditNickName.class, "jumpname", a.nicknameView, ProfileEditors.FIRST_EDIT);
		}
	}

	static class SignatureRowClickListener extends ProfileEditors.Opener {
		SignatureRowClickListener(Activity_PersonalInformation_FirstEdit a) {
			super(a, Activity_PersonalInformation_EditIndividualitySignature.class, "jumpindividualitysignature", a.signatureView, ProfileEditors.FIRST_EDIT);
		}
	}

	static class DatingPurposeRowClickListener extends ProfileEditors.Opener {
		DatingPurposeRowClickListener(Activity_PersonalInformation_FirstEdit a) {
			super(a, Activity_PersonalInformation_EditDatingPurpose.class, "jumpdatingpurpose", a.datingPurposeView, ProfileEditors.FIRST_EDIT);
		}
	}

	static class EmotionalRowClickListener extends ProfileEditors.Opener {
		EmotionalRowClickListener(Activity_PersonalInformation_FirstEdit a) {
			super(a, Activity_PersonalInformation_EditEmotionalState.class, "jumpemotionalstate", a.emotionalStateView, ProfileEditors.FIRST_EDIT);
		}
	}

	static class HighSchoolRowClickListener extends ProfileEditors.Opener {
		HighSchoolRowClickListener(Activity_PersonalInformation_FirstEdit a) {
			super(a, Activity_PersonalInformation_EditHighSchool.class, "jumphighschool", a.highSchoolView, ProfileEditors.FIRST_EDIT);
		}
	}

	static class HobbyRowClickListener extends ProfileEditors.Opener {
		HobbyRowClickListener(Activity_PersonalInformation_FirstEdit a) {
			super(a, Activity_PersonalInformation_EditHobby.class, "jumphobby", a.hobbyView, ProfileEditors.FIRST_EDIT);
		}
	}

	/** 外貌存进 prefs 后重新打开本页 */
	static class AppearanceRowClickListener extends ProfileEditors.Appearance {
		private final Activity_PersonalInformation_FirstEdit activity;

		AppearanceRowClickListener(Activity_PersonalInformation_FirstEdit activity) {
			super(activity, 3);
			this.activity = activity;
		}

		@Override
		String[] current() {
			// Returns the current height, weight and state texts, in that order.
			return new String[] { activity.appearanceHeightView.getText().toString(), activity.weightView.getText().toString(),
					activity.stateView.getText().toString() };
		}

		@Override
		void saved(String height, String weight, String state) {
			// Committed before reopening, so the recreated page's onCreate (with
			// edit_appearance_flag 1) reads the new values.
			activity.prefs.edit().putString("height", height).putString("weight", weight).putString("state", state).commit();
			activity.startActivity(reopen(activity));
		}
	}

	static class LocationCheckedListener extends ProfileEditors.PrefSwitch {
		LocationCheckedListener(Activity_PersonalInformation_FirstEdit activity) {
			// Each switch is tied to its own prefs key: "showlocation" here and "showphonetype"
			// below.
			super(activity, "showlocation");
		}
	}

	static class MobilePhoneCheckedListener extends ProfileEditors.PrefSwitch {
		MobilePhoneCheckedListener(Activity_PersonalInformation_FirstEdit activity) {
			super(activity, "showphonetype");
		}
	}
}
