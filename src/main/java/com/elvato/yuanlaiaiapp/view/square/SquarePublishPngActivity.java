/*
 * Lets the user write a square post, attach images from the camera or a picker, and publish it.
 * The static mDataList holds the chosen images plus one trailing placeholder item whose sourcePath
 * is "0", which the grid shows as the add tile; addFooterAdd restores that placeholder after each
 * change. Camera images return through onActivityResult, and picker images arrive as a
 * CHOOSE_PHOTO broadcast whose handler reloads the draft list that onPause saved to
 * SharedPreferences. Publishing with images first uploads the compressed files as one multipart
 * request, then calls commit with the returned result; text-only posts call commit directly.
 */
package com.elvato.yuanlaiaiapp.view.square;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.YLASharedPref;
import com.elvato.yuanlaiaiapp.model.entity.ImageItem;
import com.elvato.yuanlaiaiapp.model.utils.Constant;
import com.elvato.yuanlaiaiapp.model.utils.CustomConstants;
import com.elvato.yuanlaiaiapp.model.utils.ImageCompress;
import com.elvato.yuanlaiaiapp.model.utils.Validator;
import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiaiapp.model.utils.YLALog;
import com.elvato.yuanlaiaiapp.model.utils.YLAToast;
import com.elvato.yuanlaiaiapp.model.volley.InterfaceUrl;
import com.elvato.yuanlaiaiapp.model.volley.RequestHelper;
import com.elvato.yuanlaiaiapp.model.volley.VolleyQueueController;
import com.elvato.yuanlaiaiapp.presenter.utils.PermissionsChecker;
import com.elvato.yuanlaiaiapp.activity.BaseActivity;
import com.elvato.yuanlaiaiapp.activity.MainActivity;
import com.elvato.yuanlaiaiapp.view.adapter.ImagePublishNoLastAdapter;
import com.elvato.yuanlaiaiapp.view.widget.myGridView.MyGridView;
import com.elvato.yuanlaiaiapp.view.widget.togglebutton.ToggleButton;
import com.sybetia.core.entity.data.YlaSquare;
import com.sybetia.core.entity.data.YlaUsers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SquarePublishPngActivity extends BaseActivity implements OnClickListener {
	private static final String TAG = SquarePublishPngActivity.class.getSimpleName();
	Context mContext;
	private ProgressDialog proDialog ;
	RequestHelper requestHelper;
	private static LayoutInflater inflater;
	MyGridView square_png_gridview ;  // 上传的图片

	EditText squarepub_content; //内容
	ToggleButton squarepub_noname; //是否匿名
	TextView squarepub_unknowname;
	RelativeLayout squarepub_cancel ;
	RelativeLayout squarepub_sure;
	private ImagePublishNoLastAdapter mAdapter ;
	/**
	 * Static, so the list outlives this instance; getTempFromPref replaces it with a new list
	 * object, and the adapter only sees the new list after initView runs again.
	 */
	public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private long startTime = 0;
	private long endTime = 0 ;
	/**
	 * File path of the camera capture in progress, set in takePhoto and read in onActivityResult,
	 * because the captured image is written to this file rather than returned in the result
	 * intent.
	 */
	private String path = "";
	private String imgList = "";
	/**
	 * Chosen in onClick just before publishing and passed on to commit as the post type.
	 */
	int type = 1; // 说说类型 1=>文字表情，2=>图文混合

	boolean isUnknow = false ;
	/**
	 * Set on the first publish tap to ignore repeated taps; dismissProgress clears it on every
	 * path that hides the progress dialog.
	 */
	private boolean isPublish = false ; //是否发布 false 可以发布，true 不可以点击发布按钮

	YlaUsers mYlaUsers = null ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);


		setContentView(R.layout.activity_square_publish_png);
		initView();
		initBroadcast() ;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves the list before leaving for the picker or camera, so the broadcast handler can
		// rebuild it from preferences.
		saveTempToPref() ;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveTempToPref() ;
	}

	@Override
	protected void onResume() {
		super.onResume();
		YLALog.e(TAG, "onResume = " + mDataList.size());
		// Re-adds the placeholder, because the zoom and picker paths remove it before starting
		// another activity.
		notifyDataChanged(mDataList) ;
	}

	private void initView()
	{
		mContext = SquarePublishPngActivity.this;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		squarepub_cancel = (RelativeLayout)findViewById(R.id.squarepub_cancel);
		squarepub_sure = (RelativeLayout)findViewById(R.id.squarepub_sure);
		squarepub_content = (EditText)findViewById(R.id.squarepub_content);
		squarepub_noname = (ToggleButton)findViewById(R.id.squarepub_noname);
		square_png_gridview = (MyGridView)findViewById(R.id.square_png_gridview);
		squarepub_unknowname = (TextView)findViewById(R.id.squarepub_unknowname);

		squarepub_cancel.setOnClickListener(this);
		squarepub_sure.setOnClickListener(this);

		requestHelper = new RequestHelper();
		// The adapter keeps a reference to whatever list mDataList holds at this moment.
		mAdapter = new ImagePublishNoLastAdapter(SquarePublishPngActivity.this,mDataList);

		// The signed-in user, parsed from stored JSON; the anonymous nickname, the upload user
		// name and the post's uid and school fields all come from it, so every later step depends
		// on this parse succeeding.
		mYlaUsers = JSON.parseObject(YLASharedPref.getInstance().getUserInfo(), YlaUsers.class);

		square_png_gridview.setAdapter(mAdapter);


		square_png_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// After addFooterAdd the last position always holds the placeholder, so tapping it
				// opens the image source dialog.
				if(position==mDataList.size()-1)
				{
					setHeadPhoto() ;
				}
				else
				{
					Intent intent = new Intent(SquarePublishPngActivity.this, ImageZoomActivity.class);
					// Drops the placeholder so the zoom screen receives only real images; onResume
					// appends it again when the user comes back.
					mDataList.remove(mDataList.size()-1);
					intent.putExtra("image_list",new ArrayList<ImageItem>(mDataList));
					intent.putExtra("current_img_position", position);
					startActivity(intent);
				}
			}
		});
		YLALog.e(TAG, "initView");
		notifyDataChanged(mDataList) ;
		squarepub_noname.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				isUnknow = on ;
				if(on)
				{
					squarepub_unknowname.setText("匿名昵称："+mYlaUsers.getUnnickName()+"\n(可在个人设置中更改)\n隐藏功能：长按匿名点赞，长按匿名评论") ;
				}else
				{
					squarepub_unknowname.setText("");
				}
			}
		});


		// Created here so takePhoto can check camera access before it launches the camera.
		mPermissionsChecker = new PermissionsChecker(this);

		YLALog.e(TAG, "uid="+YLASharedPref.getInstance().getUid());
	}
	/**
	 * Both permissions are checked together before the camera intent is started.
	 */
	static final String[] PERMISSIONS = new String[]{
			Manifest.permission.CAMERA,
			Manifest.permission.RECORD_AUDIO
	};
	private static final int PERMISSION_REQUEST_CODE = 0;

	private PermissionsChecker mPermissionsChecker;
	private static final String PACKAGE_URL_SCHEME = "package:"; // 方案
	private void setHeadPhoto() {
		dialog = new Dialog(this, R.style.classdialog);
		View v = getLayoutInflater().inflate(R.layout.alert_window, null);
		Button tbn_takePic = (Button) v.findViewById(R.id.tbn_takePic);
		Button btn_fromLocal = (Button) v.findViewById(R.id.btn_fromLocal);
		TextView alert_window_cancel = (TextView) v
				.findViewById(R.id.alert_window_cancel);
		tbn_takePic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The count includes the trailing placeholder item.
				if(mDataList.size() > CustomConstants.MAX_IMAGE_SIZE)
				{
					YLAToast.showToast(mContext,"最多拍摄9张") ;
				}
				else
				{
					// Removes the trailing item, which is the placeholder; onActivityResult or
					// onResume adds it back after the camera returns.
					if(mDataList.size()>0){
						int mlen = mDataList.size();
						mDataList.remove(mlen-1);
					}
					takePhoto();
				}
			}
		});
		alert_window_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_fromLocal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(mDataList.size()>0){
					int mlen = mDataList.size();
					mDataList.remove(mlen-1);
				}
				Intent intent = new Intent(SquarePublishPngActivity.this, ImageChooseActivity.class);
				// Counted after the placeholder was removed; for example, with three real images
				// the picker may add MAX_IMAGE_SIZE minus 3 more, clamped to zero by
				// getAvailableSize.
				intent.putExtra("can_add_image_size", getAvailableSize());
				startActivity(intent);
			}
		});
		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	public void takePhoto() {
		// A true result is treated as access still missing: permissions are requested and the
		// camera is not opened on this tap.
		if (mPermissionsChecker.judgePermissions(PERMISSIONS)) {
			ActivityCompat.requestPermissions(this,PERMISSIONS, PERMISSION_REQUEST_CODE);
			YLAToast.showToast(mContext, "未获取摄像头权限，暂不支持使用此功能") ;
		}else
		{
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The file is named by the current time in milliseconds under the myimage folder on
			// external storage; the folder is created if the file does not exist yet.
			File vFile= new File(Environment
					.getExternalStorageDirectory() + "/myimage/",String.valueOf(System.currentTimeMillis()) + ".jpg");
			if (!vFile.exists()) {
				File vDirPath = vFile.getParentFile();
				vDirPath.mkdirs();
			} else {
				if (vFile.exists()) {
					vFile.delete();
				}
			}
			path = vFile.getPath();
			Uri cameraUri = Uri.fromFile(vFile);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
			startActivityForResult(openCameraIntent, TAKE_PICTURE);

		}
	}
	private static final int TAKE_PICTURE = 0;
	/**
	 * Serialises the whole list, placeholder included, as JSON under pref_temp_images.
	 */
	private void saveTempToPref() {
		SharedPreferences sp = getSharedPreferences("myApp", Context.MODE_PRIVATE); // 0 只能自己调用
		YLALog.e(TAG, "mDataList");
		String prefStr = JSON.toJSONString(mDataList);
		sp.edit().putString("pref_temp_images", prefStr).commit();
	}

	Dialog dialog;
	private MyBroadcastReceiver myReceiver;
	private void initBroadcast() //初始化广播接收
	{
		myReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.CHOOSE_PHOTO);
		// Registered in onCreate and unregistered in onDestroy.
		registerReceiver(myReceiver, filter);
		setMyReceiver(myReceiver);
	}

	class MyBroadcastReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(Constant.CHOOSE_PHOTO))
			{YLALog.e(TAG, "MyBroadcastReceiver ==");


				// Reloads the saved draft first, which replaces mDataList, and only then appends
				// the incoming images to it.
				getTempFromPref();

				List<ImageItem> incomingDataList = (List<ImageItem>) intent.getSerializableExtra("image_list");

				if(incomingDataList != null ){
					mDataList.addAll(incomingDataList);
				}

				// Runs the view setup again so a new adapter is bound to the replaced list.
				initView() ;
				YLALog.e(TAG, "MyBroadcastReceiver onReceive");
				notifyDataChanged(mDataList) ;
			}
		}
	}


	public void setMyReceiver(MyBroadcastReceiver myReceiver) {

		this.myReceiver = myReceiver;
	}

	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.squarepub_cancel: //取消
			// Closes without asking when the text is empty and the list holds at most one entry,
			// which is then only the placeholder.
			if(Validator.isEmpty(squarepub_content.getText().toString()) &&
					(mDataList==null || mDataList.size()<=0 || mDataList.size()<=1))
			{
				finish() ;
				break ;
			}else{
				commDialog("放弃此次编辑？",new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish() ;
					}
				},false);
				break ;
			}

		case R.id.squarepub_sure:
			if(isPublish){return ;}else { isPublish = true;}
			showProgress() ;
			// At most one entry with non-empty text gives type 1; any other non-empty list gives
			// type 2. For example, three images plus the placeholder make size 4, so the type is
			// 2.
			if((mDataList==null || mDataList.size()==0 || mDataList.size()==1)&&
					!Validator.isEmpty(squarepub_content.getText().toString()))
			{
				type = 1 ;
			}else if(mDataList != null && mDataList.size()>0)
			{
				YLALog.e(TAG, "type 2 mDataList.size="+mDataList.size());
				type = 2 ;
			}
			// No real images, only the placeholder or nothing at all: publish text only, or report
			// empty content, where dismissProgress also re-enables the button.
			if(mDataList == null || mDataList.size()<=0||(mDataList.size()==1&&mDataList.get(0).sourcePath.equals("0")))
			{
				if(!Validator.isEmpty(squarepub_content.getText().toString()))
					commit("",isUnknow?1:0,type);
				else{
					dismissProgress() ;
					YLAToast.showShortToast(mContext, "内容不能为空") ;
				}

			}else
			{
				// Collects the real image paths and skips the placeholder.
				List<String> filsp = new ArrayList<String>();
				for (int i = 0; i < mDataList.size(); i++) {
					YLALog.e(TAG, "upload url="+mDataList.get(i).sourcePath) ;
					if(!mDataList.get(i).sourcePath.equals("0"))
					{
						filsp.add(mDataList.get(i).sourcePath);
						YLALog.e(TAG, "mDataList.get(i).sourcePath===="+ mDataList.get(i).sourcePath) ;
					}else
					{
						YLALog.e(TAG, "mDataList.get(i).sourcePath.equals(\"0\")----------");
					}
				}
				YLALog.e(TAG, "filsp.size ="+filsp.size())  ;
				uploadFiles(filsp) ;
			}
			break;

		default:
			break;

		}
	}

	private int getAvailableSize() {
		int availSize = CustomConstants.MAX_IMAGE_SIZE - mDataList.size() ;
		if(availSize<0)
			availSize = 0 ;
		return availSize;
	}
	/**
	 * 处理拍照返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			YLALog.e(TAG, "mDataList.size="+mDataList.size()+",resultCode="+resultCode+",path="+path);
			// Accepts the photo only when the list is below the limit, the camera reported
			// RESULT_OK and a capture path was set; any trailing placeholder is dropped before the
			// new image is appended.
			if (mDataList.size()< CustomConstants.MAX_IMAGE_SIZE && resultCode == RESULT_OK && !TextUtils.isEmpty(path)) {
				int csize = mDataList.size() ;
				if(csize > 0)
				{
					ImageItem lastItem = mDataList.get(csize-1) ;
					if(lastItem.sourcePath.equals("0")) // 判断最后一个是否为“0”
					{
						mDataList.remove(csize-1);
					}
				}
				ImageItem item = new ImageItem();
				item.sourcePath = path;
				mDataList.add(item);
			}
			YLALog.e(TAG, "onActivityResult mDatalist.size ="+mDataList.size());
			// When the new photo is the only item, it is sent through the CHOOSE_PHOTO broadcast,
			// whose handler reloads the draft, appends it and rebinds the grid; otherwise the
			// placeholder is simply re-added here.
			if(mDataList.size() == 1){
			Intent intent2 = new Intent(Constant.CHOOSE_PHOTO);
			intent2.putExtra("image_list", (Serializable) mDataList);
			sendBroadcast(intent2);
			}
			else
				notifyDataChanged(mDataList) ;
			break;
		}
	}

	/**
	 * 上传图片
	 * @param filePaths
	 */
	private void uploadFiles(List<String> filePaths)
	{
		List<File> files = new ArrayList<File>() ;
		if(filePaths !=null && filePaths.size()>0) {
			for (int i = 0; i < filePaths.size(); i++) {
				if (!TextUtils.isEmpty(filePaths.get(i))) {
					try {
						// Each image is compressed before upload; a failure on any one image
						// cancels the whole publish.
						File file = ImageCompress.getInstance().getCompressImgFile(filePaths.get(i));
						files.add(file);
					} catch (Exception e) {
						dismissProgress() ;
						YLAToast.showShortToast(mContext, "发布失败，请稍候重试") ;
						return;
					}
				}
			}
		}
		// Part name and form fields expected by the multipart upload request.
		String filePartName = "inputStream";
		Map<String, String> params = new HashMap<String, String>();
		params.put("fileName", "imgs");
		params.put("objId", YLASharedPref.getInstance().getJpushId());
		params.put("objType", DemoApplication.objType);
		params.put("uname", mYlaUsers.getUloginName());
		YLALog.e(TAG, "jpush id="+YLASharedPref.getInstance().getJpushId());

		VolleyQueueController.getInstance(this).getRuquestQueue()
		.add(requestHelper.moreMultipartRequest(InterfaceUrl.UPLOAD_IMGS_URL,
				new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dismissProgress() ;
				YLALog.e(TAG, "onErrorResponse = "+volleyError.toString());
				YLAToast.showShortToast(mContext, "发布失败，请稍候重试") ;
			}
		}, new Response.Listener<String>() {
			@Override
			public void onResponse(String o) {
				try {

				com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(o);
				String flag = jsonObject.getString("flag");
				String result = jsonObject.getString("result");
				String err_desc = jsonObject.getString("err_desc");
				if (flag.equals(Constant.success)) {
					// The upload's result string is passed on as the post's picture URLs.
					commit(result,isUnknow?1:0,type);

				} else {
						dismissProgress() ;
					YLAToast.showShortToast(mContext, err_desc);
				}
				}catch(Exception e)
				{
					dismissProgress() ;
				}

			}
		}, filePartName, files,params));
	}

	/**
	 * 发布信息
	 */

	public void commit(String urls,int unknow,int ctype) { // unknow 是否匿名，0否，1是；ctype 说说类型 1=>文字表情，2=>图文混合
		Map<String, String> params = new HashMap<String, String>();
		YlaSquare ylaSquare = new YlaSquare() ;
		ylaSquare.setSquareTxt(squarepub_content.getText().toString());  //发布内容
		ylaSquare.setSpicUrl(Validator.isEmpty(urls)?"":urls);
		if(mDataList != null && mDataList.size()>0)
		{
			// Minus one excludes the placeholder; three images plus the placeholder give 3.
			ylaSquare.setSpicNum(mDataList.size()-1);   //发布图片个数
			YLALog.e(TAG, "mdatalist.size=="+mDataList.size());
		}
		ylaSquare.setUid(mYlaUsers.getUid());
		ylaSquare.setSendUnknown(unknow);
		ylaSquare.setStype(ctype);
		ylaSquare.setSchoolId(mYlaUsers.getUschoolId());   //学校id
		ylaSquare.setSchoolStr(mYlaUsers.getUschoolStr());
		if(unknow == 1) // 是否匿名，0否，1是
		{
			ylaSquare.setUnnickName(mYlaUsers.getUnnickName()); //匿名昵称
		}
		params.put("data", JSON.toJSONString(ylaSquare));
		YLALog.e(TAG, "params="+JSON.toJSONString(ylaSquare));
		VolleyQueueController.getInstance(this).getRuquestQueue()
		.add(requestHelper.PostRequest(InterfaceUrl.PUBLISH_SQUARE_URL,params,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String o) {
				try {

				com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(o);
				String flag = jsonObject.getString("flag");
				String err_desc = jsonObject.getString("err_desc");
				// Success is signalled by the flag "T"; the other screens are closed with
				// finishAll and the main screen is opened.
				if(flag.equals("T")) //提交成功
				{
					YLAToast.showToast(mContext, "发布成功") ;
					finishAll() ;
					startActivity(new Intent(SquarePublishPngActivity.this, MainActivity.class)) ;
				}else{
					YLAToast.showToast(mContext, err_desc) ;
				}
				}catch(Exception e){
					YLAToast.showToast(mContext, "发布失败") ;
					isPublish = false ;
				}
				// Runs after success, failure and parse errors alike, so the button is always
				// re-enabled.
				dismissProgress() ;
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dismissProgress() ;
				YLAToast.showToast(mContext, "发布失败") ;
			}
		}));
	}
	@Override
	public void showProgress() {
		// The dialog is created once and reused; its content is swapped for the loading layout
		// after it is shown.
		if (proDialog == null) {
			proDialog = new ProgressDialog(this,
					R.style.classdialog);
		}
		View v = getLayoutInflater().inflate(R.layout.loading_window, null);
		proDialog.show();
		proDialog.setContentView(v);
		proDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void dismissProgress() {
		// Clearing the flag here means every path that hides the dialog also allows publishing
		// again.
		isPublish = false ;
		if (proDialog != null) {
			if (proDialog.isShowing()) {
				proDialog.dismiss();
			}
		}
	}









	private void getTempFromPref() {
		SharedPreferences sp = getSharedPreferences("myApp", Context.MODE_PRIVATE); // 0 只能自己调用
		String prefStr = sp.getString("pref_temp_images", null);
		YLALog.e(TAG, "preStr = "+prefStr);
		if(!TextUtils.isEmpty(prefStr)) {
			List<ImageItem> tempImages = JSON.parseArray(prefStr, ImageItem.class);
			// Only replaces the list when a stored value exists; an empty or missing draft leaves
			// the current list as it is.
			mDataList = tempImages ;
		}
	}


	private void notifyDataChanged(List<ImageItem> mdlist) {
		addFooterAdd(mdlist) ;
	}

	/**
	 * 添加添加按钮
	 * @param tImgList
	 */
	private void addFooterAdd(List<ImageItem> tImgList) {
		// An empty list skips the removal; in every case exactly one placeholder ends up last.
		if(tImgList==null || tImgList.size()==0){
		}else{

			int csize = mDataList.size() ;
			if(csize > 0)
			{
				ImageItem lastItem = mDataList.get(csize-1) ;
				if(lastItem.sourcePath.equals("0")) // 判断最后一个是否为“0”
				{
					mDataList.remove(csize-1);
				}

			}
		}


		ImageItem iitem = new ImageItem();
		iitem.sourcePath = "0";
		mDataList.add(iitem);
		mAdapter.refresh(mDataList);
		YLALog.e(TAG, "addFooterAdd = "+mDataList.size());
	}



	/**
	 * Removes the saved draft and empties the shared static list.
	 */
	private void removeTempFromPref() {
		SharedPreferences sp = getSharedPreferences("myApp", Context.MODE_PRIVATE); // 0 只能自己调用
		sp.edit().remove("pref_temp_images").commit();
		if(mDataList !=null)
			mDataList.clear();
	}
	@Override
	protected void onDestroy() {

		super.onDestroy();
		if(isFinishing()) // 旋转或被系统回收重建时保留已选图片
			removeTempFromPref() ;
		if(myReceiver !=null)
			unregisterReceiver(myReceiver);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the cancel button, asking for confirmation only when there is text or
		// a real image.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			if(Validator.isEmpty(squarepub_content.getText().toString()) &&
					(mDataList==null || mDataList.size()<=0 || mDataList.size()<=1))
			{
				finish() ;
			}else{
				commDialog("放弃此次编辑？",new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish() ;
					}
				},false);
			}
			return false;

		}
		return false;
	}

}
