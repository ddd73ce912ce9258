/*
 * Lets the user pair a picture with the passed-in text, nudge the text over the picture, and
 * publish both. The picture comes from the gallery (request 5) or the camera (request 6). Either
 * path goes to ClipPictureActivity (request 7), whose result sets clipPath and the preview. Arrow
 * listeners change the counters moveX and moveY and apply them through shiftContent. The submit
 * listener uploads clipPath, the text, typeFlag, the negated counters and keyword on a worker
 * thread. The font and rotate buttons reset the text position, start another publish screen and
 * finish this one.
 */
package com.elvato.friends.friend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.elvato.chatuidemo.DemoApplication;
import com.elvato.friends.helper.CircleHelper;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.activity.ClipPictureActivity;
import com.elvato.yuanlaiaiapp.utils.SmileUtils;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;
import com.elvato.yuanlaiaiapp.widget.MyTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Activity_Friends_publish_second extends Activity {
	
	private RelativeLayout rightLayout;
	private TextView rotateTextView;						//旋转
	private RelativeLayout imageLayout;						//自定义view
	private TextView fontTextView;							//更换字体
	private RelativeLayout publishLayout;					//发布
	private TextView secretTextView;						//发布标签
	private RelativeLayout upLayout;
	private RelativeLayout downLayout;
	private RelativeLayout leftLayout;
	
	public List imageList = new ArrayList();
	
	private Intent intent;
	
	/**
	 * Static and computed at class load: the camera listener writes the photo into screenshotDir,
	 * under the external storage root, and the request 6 branch reads it back from there.
	 */
	public  final static File externalStorageDir = Environment.getExternalStorageDirectory();
	public  final static File weixinDir = new File(externalStorageDir, "My_weixin");  
	public  final static File screenshotDir = new File(weixinDir, "images/screenshots");  
	
	/**
	 * Static, so one value is shared by every instance in the process; PublishCameraListener sets
	 * it to a timestamp name before launching the camera, and the request 6 branch rebuilds the
	 * same File from it.
	 */
	static String tempPhotoName = "";
	private File cacheDir;
	
	int state = 1;
	
	MyTextView contentTextView;
	
	private ImageView imageView;
	
	String keyword;
	
	int imageCount = 0;
	
	String cancelCode = "3";
	
	String contentText;
	
	 private TextView albumTextView;
	 
	 DemoApplication app;
	 
	 /**
	  * Set only by a successful request 7 result; the submit listener refuses to publish while it
	  * is null.
	  */
	 String clipPath;
	 
	 String headPath;
	 
	 String clipFileName;
	 
	 String headFileName;
	 
	 SharedPreferences preferences;
	 SharedPreferences.Editor editor;
	 ProgressDialog progressDialog;
	 ProgressDialog loadingDialog;
	
	 Context context;
	 
	 /**
	  * Derived from the "str1" extra in onCreate: "1" becomes "0", "2" becomes "1", and any other
	  * value leaves it null; it is sent as the upload's type field.
	  */
	 String  typeFlag;
	 int uploadCount = 0;
	 /**
	  * On KitKat and later the translucent-status flag is OR-ed into the window attributes, then
	  * StatusBarHelper paints the daohang drawable behind the bar; onCreate calls this before
	  * setContentView.
	  */
	 private void initStatusBar() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Window window = getWindow();
				WindowManager.LayoutParams attributes = window.getAttributes();
				attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
				window.setAttributes(attributes);
			}
			// set bar's color
			StatusBarHelper mhelper = new StatusBarHelper(this);
			mhelper.setTranslucent(true);
			mhelper.setColor(Color.TRANSPARENT);
			mhelper.setDrawable(getResources().getDrawable(R.drawable.daohang));
		}
	/**
	 * Places the text view at -30 pixels per step on each axis, so positive counters move it left
	 * and up; counters (1, 2) put it at x = -30, y = -60, and (0, 0) puts it back at the parent's
	 * origin.
	 */
	final void shiftContent(int counter, int position) {
		contentTextView.setX(counter *-30);
		contentTextView.setY(position *-30);
	}
	
	
	@Override  
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {  
     
		 //相册返回
		 if (requestCode == 5 && resultCode == RESULT_OK) {
		    if (data != null) {
		        Uri sourceUri = data.getData();
		        // A Uri with no authority is treated as a plain file Uri whose path can be used
		        // directly; otherwise the MediaStore DATA column is queried for the file path.
		        if (TextUtils.isEmpty(sourceUri.getAuthority())) {
		            String path = sourceUri.getPath();
		            Intent intent = new Intent(Activity_Friends_publish_second.this, ClipPictureActivity.class);
		            intent.putExtra("path", path);
		            startActivityForResult(intent, 7);
		        } else {
		            Cursor cursor = getContentResolver().query(sourceUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		            if (null == cursor) {
		                Toast.makeText(context, "图片没找到", Toast.LENGTH_SHORT).show();
		            } else {
		                cursor.moveToFirst();
		                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
		                cursor.close();
		                System.out.println("path=" + path);
		                Intent intent = new Intent(Activity_Friends_publish_second.this, ClipPictureActivity.class);
		                intent.putExtra("path", path);
		                startActivityForResult(intent, 7);
		            }
		        }
		    }
		//拍照返回
		} else if (requestCode == 6 && resultCode == RESULT_OK) {
			// Camera result: data is not read here; the photo is found again from screenshotDir
			// and the static tempPhotoName.
			final File file = new File(screenshotDir, tempPhotoName);
            Intent intent = new Intent( Activity_Friends_publish_second.this,ClipPictureActivity.class);
            intent.putExtra("path", file.getAbsolutePath());
            startActivityForResult(intent,7);
		//裁剪返回
		}else if(requestCode==7&& resultCode == Activity.RESULT_OK)
		    {
		     // Clip result: a non-empty "path" extra becomes clipPath and the preview, and a
		     // "quxiao2" extra marks a cancel.
		     if(data!=null)
		     {
		      String path = data.getStringExtra("path");
		      String quxiao2 = data.getStringExtra("quxiao2");
		      
		      if(path!=null&&!path.equals(""))
		      {
		      System.out.println("path" +path);
		      clipPath = path;
		      // For "/a/b/pic.jpg" the last slash is found and clipFileName becomes "pic.jpg"; a
		      // path with no slash gives index -1 and keeps the whole string.
		      clipFileName = clipPath.substring(clipPath.lastIndexOf("/")+1);
		      System.out.println("截取图片名字：" +clipFileName);
			  System.out.println("截取到的图片路径是 = " + path);
		  	  Bitmap bitMap = BitmapFactory.decodeFile(path);
		      imageView.setImageBitmap(bitMap);

		      }
		      if(quxiao2!=null&&quxiao2.equals("quxiao2"))
		      {
		       
		       cancelCode = "3";
	
		      }
	    
		     }
		    }else if(requestCode == 8 && resultCode == Activity.RESULT_OK)
		    {
		     // Request 8 result: the "path1" extra is saved to preferences as headpath2 and
		     // headpathname2 and shown in the same preview, without touching clipPath.
		     if(data!=null)
		     {
		      String path1 = data.getStringExtra("path1");
		      String quxiao1 = data.getStringExtra("quxiao1");
		      if(path1!=null&&!path1.equals(""))
		      {
		      	headPath = path1;
		      	headFileName = headPath.substring(headPath.lastIndexOf("/")+1);
		      	  editor.putString("headpath2", headPath);
		      	  editor.putString("headpathname2", headFileName);				  
		   		  editor.commit();
		   		  			   		  
		   		  File f = new File(headPath);
			      String filePath = f.getAbsolutePath();
				  Bitmap bitMap = BitmapFactory.decodeFile(filePath);
				  imageView.setImageBitmap(bitMap);
		      }
		      if(quxiao1!=null&&quxiao1.equals("quxiao1"))
		      {
		      
		       cancelCode = "3";
		      }
		     }
		    }   
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		initStatusBar();
		setContentView(R.layout.activity_friends_fabu1);
		// The editor is made once here and reused by the request 8 branch.
		preferences = getSharedPreferences("yuanlaiai", MODE_PRIVATE);
		editor = preferences.edit();
		app = (DemoApplication) getApplication();
		 cacheDir = new File(Environment.getExternalStorageDirectory(),"cache_c");	//缓存文件夹
		 
		//目录不存在则新建，并设置所有者可读
			if(!cacheDir.exists()) {    
			    cacheDir.mkdirs();      
			    cacheDir.setReadable(true, true);  
			}
		
			
		rotateTextView = (TextView) findViewById(R.id.TextViewhuantu);
		imageView = (ImageView) findViewById(R.id.ImageViewfabu1);
		contentTextView = (MyTextView) findViewById(R.id.TextViewfabu1);
		fontTextView = (TextView) findViewById(R.id.TextViewziti);
		
		upLayout = (RelativeLayout) findViewById(R.id.fabu1_up);
		downLayout = (RelativeLayout) findViewById(R.id.fabu1_down);
		leftLayout = (RelativeLayout) findViewById(R.id.fabu1_left);
		rightLayout = (RelativeLayout) findViewById(R.id.fabu1_right);

		upLayout.setOnClickListener(new PublishMoveUpListener(this));
		
		downLayout.setOnClickListener(new PublishMoveDownListener(this));
		leftLayout.setOnClickListener(new PublishMoveLeftListener(this));
		rightLayout.setOnClickListener(new PublishMoveRightListener(this));
		
		
		intent = getIntent();
		contentText = intent.getStringExtra("str");
		// type is declared further down the class; it drives the secret label, the "str11" extra
		// for the rotate screen and typeFlag.
		type = intent.getStringExtra("str1");
		keyword = intent.getStringExtra("keyword");
		secretTextView = (TextView) findViewById(R.id.fabuTextView1111);
		if("2".equals(type))
		{
			secretTextView.setText("秘密");
		}
		context = this;
		albumTextView = (TextView) findViewById(R.id.TextViewxiangce);
		// Opens the system picker filtered to images; the choice comes back to onActivityResult as
		// request 5.
		albumTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
		        albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		        startActivityForResult(albumIntent, 5);

		
			}
		});
		
		// Text passed in through "str" is shown with smiley spans; without it the saved
		// searchpiccontext preference is shown, or the default literal.
		if(contentText!=null)
		{
			Spannable span = SmileUtils.getSmiledText(Activity_Friends_publish_second.this, contentText);
			contentTextView.setText(span, BufferType.SPANNABLE);
		}else
		{
			contentTextView.setText(preferences.getString("searchpiccontext", "美女"));
		}
		
		
		contentTextView.setTextColor(getResources().getColor(R.color.tv_white));//设置初始颜色为白色
		  
		  imageLayout = (RelativeLayout) findViewById(R.id.fabu1imageView);
		  imageLayout.setOnClickListener(new PublishCameraListener(this));
		  
		  contentTextView.setTextColor(getResources().getColor(R.color.tv_white));	//初始化颜色值为白
		  
		  fontTextView.setOnClickListener(new OnClickListener() {
			  
			@Override
			public void onClick(View v) {
				// Only the view is moved back to the origin here; moveX and moveY keep their
				// values.
				shiftContent(0, 0);
				Intent fontIntent = new Intent(Activity_Friends_publish_second.this, Activity_friends_fabufont.class);
				// The font screen receives app.searchPicContext, not contentText.
				fontIntent.putExtra("second", app.searchPicContext);
				startActivity(fontIntent);
				finish();
			}
		  });
		
		  rotateTextView.setOnClickListener(new OnClickListener() {
			  
				@Override
				public void onClick(View v) {
					shiftContent(0, 0);
					Intent rotateIntent = new Intent(Activity_Friends_publish_second.this, Activity_friends_fabu.class);
					// The rotate screen gets rotate=true, the keyword and, when type is "1" or
					// "2", that same value as "str11".
					rotateIntent.putExtra("rotate", true);
					rotateIntent.putExtra("keyword", keyword);
					if(type!=null)
					{
						if(type.equals("1")){
							rotateIntent.putExtra("str11", "1");
					
						}else if(type.equals("2"))
						{
							rotateIntent.putExtra("str11", "2");
							
						}
					}
					startActivity(rotateIntent);
					finish();
				}
		  });
		  
		  if(type!=null)
		  {
			  if(type.equals("1")){
				  typeFlag = "0";
			  }else if(type.equals("2"))
			  {
				  typeFlag = "1";
			  }
		  }
		
		publishLayout = (RelativeLayout) findViewById(R.id.fabuTextView1);
		publishLayout.setOnClickListener(new PublishSubmitListener(this));
	}
	
	private String type;
	String commentText = "";
	/**
	 * nextInt(40) yields 0 to 39, so randomIndex lies in 1 to 40.
	 */
	int randomIndex = new Random().nextInt(40) + 1;
	int tempIndex = 0; 

	/** 文字的位置（格）：shiftContent(moveX, moveY) */
	int moveX, moveY;

	/** 上下左右移动文字；dx、dy 为每次点的变化 */
	static class PublishMoveUpListener implements OnClickListener {
		/**
		 * The class is static, so this field is its only link to the activity whose counters it
		 * changes.
		 */
		final Activity_Friends_publish_second a;
		final int dx, dy;

		PublishMoveUpListener(Activity_Friends_publish_second a) {
			// The one-argument form steps up: dy = 1 raises moveY, which shiftContent turns into
			// -30 pixels on y.
			this(a, 0, 1);
		}

		PublishMoveUpListener(Activity_Friends_publish_second a, int dx, int dy) {
			this.a = a;
			this.dx = dx;
			this.dy = dy;
		}

		@Override
		public void onClick(View v) {
			// Two taps on up and one on left give moveX = 1, moveY = 2, so the text sits at (-30,
			// -60) and the upload later sends x = -1, y = -2.
			a.moveX += dx;
			a.moveY += dy;
			a.shiftContent(a.moveX, a.moveY);
		}
	}

	static class PublishMoveDownListener extends PublishMoveUpListener {
		PublishMoveDownListener(Activity_Friends_publish_second a) {
			// Down lowers moveY by 1, moving the text 30 pixels lower.
			super(a, 0, -1);
		}
	}

	static class PublishMoveLeftListener extends PublishMoveUpListener {
		PublishMoveLeftListener(Activity_Friends_publish_second a) {
			// Left adds 1 to moveX, which shiftContent turns into -30 pixels on x.
			super(a, 1, 0);
		}
	}

	static class PublishMoveRightListener extends PublishMoveUpListener {
		PublishMoveRightListener(Activity_Friends_publish_second a) {
			super(a, -1, 0);
		}
	}

	/** 拍照：存到 screenshotDir/tempPhotoName，回来（6）再去裁剪 */
	static class PublishCameraListener extends PublishMoveUpListener {
		PublishCameraListener(Activity_Friends_publish_second a) {
			// Zero steps: this subclass keeps only the activity reference and replaces onClick.
			super(a, 0, 0);
		}

		@Override
		public void onClick(View v) {
			// The folder must exist before the camera app writes to the file named in
			// EXTRA_OUTPUT.
			screenshotDir.mkdirs();
			tempPhotoName = System.currentTimeMillis() + ".jpg";
			a.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
					.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(screenshotDir, tempPhotoName))), 6);
		}
	}

	/** 发布：裁剪好的图与文字、类别、颜色、位置、关键词一起上传 */
	static class PublishSubmitListener extends PublishMoveUpListener {
		PublishSubmitListener(Activity_Friends_publish_second a) {
			super(a, 0, 0);
		}

		@Override
		public void onClick(View v) {
			if (a.clipPath == null) {
				Toast.makeText(a, "请先选一张图片", Toast.LENGTH_SHORT).show();
				return;
			}
			// Kept on the activity so that the UI-thread callback below can dismiss it.
			a.progressDialog = ProgressDialog.show(a, null, "正在发布…");
			// Read on the UI thread before the worker starts; contentText takes precedence over
			// what the view shows.
			final String text = a.contentText != null ? a.contentText : a.contentTextView.getText().toString();
			new Thread(() -> {
				// Fields follow the file as name/value pairs; x and y carry the negated counters,
				// colorCode is fixed at "1", and a null result counts as failure.
				final String ok = new CircleHelper().upload(DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/publishFriends_servlet",
						new File(a.clipPath), "telnumber", a.app.getCurrentUser(), "type", a.typeFlag, "content", text, "colorCode", "1",
						"x", String.valueOf(-a.moveX), "y", String.valueOf(-a.moveY), "keyword", a.keyword);
				a.runOnUiThread(() -> {
					a.progressDialog.dismiss();
					Toast.makeText(a, ok == null ? "发布失败" : "发布成功", Toast.LENGTH_SHORT).show();
					// Only a non-null result closes the screen; after a failure the picture and
					// text stay for another try.
					if (ok != null) a.finish();
				});
			}).start();
		}
	}
}
