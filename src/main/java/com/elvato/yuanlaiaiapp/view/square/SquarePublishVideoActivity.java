/*
 * Lets the user record a short video with the Qupai SDK, add text and an optional anonymous flag,
 * and publish it to the square. onCreate binds the views and opens the recorder straight away.
 * onActivityResult stores the exported video path and thumbnail and sets isWithVideo. Confirming
 * uploads both files as one multipart request; on a "T" flag, the returned result string is passed
 * to commit, which posts a YlaSquare as JSON and closes the screen on success. Cancel and back
 * close at once only when there is no text and no video; otherwise they ask for confirmation
 * first.
 */
package com.elvato.yuanlaiaiapp.view.square;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.duanqu.qupai.engine.session.MovieExportOptions;
import com.duanqu.qupai.engine.session.ProjectOptions;
import com.duanqu.qupai.engine.session.ThumbnailExportOptions;
import com.duanqu.qupai.engine.session.UISettings;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.sdk.android.QupaiManager;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.duanqu.qupai.utils.AppGlobalSetting;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.YLASharedPref;
import com.elvato.yuanlaiaiapp.model.entity.ImageItem;
import com.elvato.yuanlaiaiapp.model.utils.Constant;
import com.elvato.yuanlaiaiapp.model.utils.Contant;
import com.elvato.yuanlaiaiapp.model.utils.ImageDisplayer;
import com.elvato.yuanlaiaiapp.model.utils.Validator;
import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiaiapp.model.utils.YLALog;
import com.elvato.yuanlaiaiapp.model.utils.YLAToast;
import com.elvato.yuanlaiaiapp.model.volley.InterfaceUrl;
import com.elvato.yuanlaiaiapp.model.volley.RequestHelper;
import com.elvato.yuanlaiaiapp.model.volley.VolleyQueueController;
import com.elvato.yuanlaiaiapp.activity.BaseActivity;
import com.elvato.yuanlaiaiapp.view.adapter.ImagePublishNoLastAdapter;
import com.elvato.yuanlaiaiapp.view.widget.togglebutton.ToggleButton;
import com.sybetia.core.entity.data.YlaSquare;
import com.sybetia.core.entity.data.YlaUsers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SquarePublishVideoActivity extends BaseActivity implements
		View.OnClickListener {
	private static final int TAKE_PICTURE = 0;
	private static final String TAG = SquarePublishPngActivity.class
			.getSimpleName();
	RelativeLayout squarepubvi_cancel;
	RelativeLayout squarepubvi_sure;
	EditText squarepubvi_content;
	ToggleButton squarepubvi_noname;
	TextView squarepubvi_unknowname;
	ImageView squarepubvi_addpng;

	private ImagePublishNoLastAdapter mAdapter;
	/**
	 * Static, so one list is shared by every instance of this activity and outlives any single
	 * screen.
	 */
	public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private long startTime = 0;
	private long endTime = 0;
	private String path = "";
	private String imgList = "";
	private int mWaterMark = -1;
	/**
	 * Becomes true only after a recording returns RESULT_OK. It gates the upload in onClick and
	 * decides whether leaving needs a confirmation dialog.
	 */
	private boolean isWithVideo = false;

	Context mContext;
	private ProgressDialog proDialog;
	/**
	 * Mirrors the anonymous toggle; commit sends it as sendUnknown 1 or 0.
	 */
	boolean isUnknow = false;

	RequestHelper requestHelper;

	/** 当前文件名 */
	String video_url;
	/**
	 * Thumbnail paths from the recorder. Only index 0 is read, matching the thumbnail count of 1
	 * set in toGetVideo.
	 */
	String[] thum;

	/**
	 * Maximum recording length; it and mMinDurationLimit form the duration range passed to
	 * ProjectOptions.
	 */
	private float mDurationLimit;

	private float mMinDurationLimit;

	private int mVideoBitrate;

	private String waterMarkPath;

	private int beautySkinProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_square_publish_video);
		// Must be set before toGetVideo, which passes it to QupaiManager.
		mContext = this;
		initView();
		toGetVideo();
	}

	/**
	 * Logged-in user parsed from shared preferences, or null. Every read below checks for null and
	 * falls back to "" or 0.
	 */
	YlaUsers mYlaUsers = null;

	private void initView() {
		squarepubvi_cancel = (RelativeLayout) findViewById(R.id.squarepubvi_cancel);
		squarepubvi_sure = (RelativeLayout) findViewById(R.id.squarepubvi_sure);
		squarepubvi_content = (EditText) findViewById(R.id.squarepubvi_content);
		squarepubvi_noname = (ToggleButton) findViewById(R.id.squarepubvi_noname);
		squarepubvi_addpng = (ImageView) findViewById(R.id.squarepubvi_addpng);
		squarepubvi_unknowname = (TextView) findViewById(R.id.squarepubvi_unknowname);

		squarepubvi_cancel.setOnClickListener(this);
		squarepubvi_sure.setOnClickListener(this);
		squarepubvi_addpng.setOnClickListener(this);

		requestHelper = new RequestHelper();

		// Any parse failure leaves the user null instead of crashing the screen.
		try {
			mYlaUsers = JSON.parseObject(YLASharedPref.getInstance()
					.getUserInfo(), YlaUsers.class);
		} catch (Exception e) {
			mYlaUsers = null;
		}

		// Turning the toggle on shows the anonymous-nickname label with the user's unnickName;
		// turning it off clears the label.
		squarepubvi_noname.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				isUnknow = on;
				if (on) {
					squarepubvi_unknowname
							.setText("匿名昵称："
									+ (mYlaUsers != null ? mYlaUsers
											.getUnnickName() : ""));
				} else {
					squarepubvi_unknowname.setText("");
				}
			}
		});
	}

	/**
	 * Configures and launches the recorder. If the Qupai service is missing, it shows a toast and
	 * returns, leaving the form open with no video.
	 */
	public void toGetVideo() {
		QupaiService qupaiService = QupaiManager.getQupaiService(mContext);
		if (qupaiService == null) {
			Toast.makeText(this, "插件没有初始化，无法获取 QupaiService",
					Toast.LENGTH_LONG).show();
			return;
		}
		mDurationLimit = Contant.DEFAULT_DURATION_LIMIT;
		mMinDurationLimit = Contant.DEFAULT_MIN_DURATION_LIMIT;
		mVideoBitrate = Contant.DEFAULT_BITRATE;
		mWaterMark = 1;
		waterMarkPath = Contant.WATER_MARK_PATH;
		beautySkinProgress = 80;
		// The recorder runs with the importer only; the editor, guide page and skin beautifier are
		// turned off.
		UISettings uiSettings = new UISettings() {
			@Override
			public boolean hasEditor() {
				return false;// 不需要编辑
			}

			@Override
			public boolean hasImporter() {
				return true;
			}

			@Override
			public boolean hasGuide() {
				return false;// 不需要显示拍摄指导页
			}

			@Override
			public boolean hasSkinBeautifer() {
				return false;// 不需要美肤功能
			}
		};

		// The FFmpeg muxer flag "+faststart" moves the index to the front of the MP4, so playback
		// can begin before the whole file is read.
		MovieExportOptions movie_options = new MovieExportOptions.Builder()
				.setVideoBitrate(this.mVideoBitrate)
				.configureMuxer("movflags", "+faststart").build();
		// Square 480x480 video at 30 fps; recording length is held between the minimum and maximum
		// limits.
		ProjectOptions projectOptions = new ProjectOptions.Builder()
				.setVideoSize(480, 480).setVideoFrameRate(30)
				.setDurationRange(mMinDurationLimit, mDurationLimit).get();
		ThumbnailExportOptions thumbnailExportOptions = new ThumbnailExportOptions.Builder()
				.setCount(1).get();// 生成缩略图属性
		VideoSessionCreateInfo info = new VideoSessionCreateInfo.Builder()
				.setCameraFacing(1).setBeautySkinOn(false)
				.setMovieExportOptions(movie_options)
				.setThumbnailExportOptions(thumbnailExportOptions).build();
		qupaiService.initRecord(info, projectOptions, uiSettings);

		Intent moreMusic = null;
		qupaiService.hasMroeMusic(moreMusic);
		// The guide flag defaults to true, so the first launch passes true. It is then saved as
		// false, so later launches pass false.
		AppGlobalSetting sp = new AppGlobalSetting(getApplicationContext());
		Boolean isGuideShow = sp.getBooleanGlobalItem(
				"Qupai_has_video_exist_in_user_list_pref", true);
		qupaiService.showRecordPage(this, RequestCode.RECORDE_SHOW, isGuideShow);
		sp.saveGlobalConfigItem("Qupai_has_video_exist_in_user_list_pref", false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so any RESULT_OK is read as a recording result.
		// Cancelling the recorder closes this screen too.
		if (resultCode == RESULT_OK) {
			RecordResult result = new RecordResult(data);
			video_url = result.getPath();// 获取合成视频地址
			thum = result.getThumbnail();
			isWithVideo = true;
			squarepubvi_addpng.setImageBitmap(ImageDisplayer.getInstance(
					mContext).getimage(thum[0]));
		} else if (resultCode == RESULT_CANCELED) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Same leave rule as the back key: close directly only when both the text and the video
		// are absent.
		case R.id.squarepubvi_cancel:
			if (Validator.isEmpty(squarepubvi_content.getText().toString())
					&& !isWithVideo) {
				finish();
			} else {
				commDialog("放弃此次编辑？", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, false);
			}
			break;
		case R.id.squarepubvi_addpng:
			startActivity(new Intent(this, PlayVideoActivity.class).putExtra(
					"local_path", video_url));
			break;
		case R.id.squarepubvi_sure:
			// Without a video, the progress dialog is dismissed at once and nothing is sent.
			showProgress();
			if (isWithVideo) {
				startUpload();
			} else {
				dismissProgress();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Adds the video first, then the thumbnail. Each file is added only when its path is
	 * non-empty, and both go out under one part name.
	 */
	private void startUpload() {
		List<File> files = new ArrayList<File>();

		if (!Validator.isEmpty(video_url)) {
			try {
				File file = new File(video_url);
				files.add(file);
			} catch (Exception e) {
				return;
			}
		}
		if (!Validator.isEmpty(thum[0])) {
			try {
				File file = new File(thum[0]);
				files.add(file);
			} catch (Exception e) {
				return;
			}
		}

		showProgress();
		final String filePartName = "inputStream";
		Map<String, String> params = new HashMap<String, String>();
		// objId is the stored push id, objType comes from DemoApplication, and uname is the user's
		// login name.
		params.put("objId", YLASharedPref.getInstance().getJpushId());
		params.put("objType", DemoApplication.objType);
		params.put("uname", mYlaUsers != null ? mYlaUsers.getUloginName() : ""
				+ "");
		YLALog.i(TAG,
				",objId=" + YLASharedPref.getInstance().getJpushId()
						+ ",objType=" + DemoApplication.objType + ",uname="
						+ "sampleuser");

		VolleyQueueController.getInstance(this).getRuquestQueue()
				.add(requestHelper.moreMultipartRequest(
						InterfaceUrl.SQUARE_VIDEO_UPLOAD,
						new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError volleyError) {
								dismissProgress();
							}
						}, new Response.Listener<String>() {
							@Override
							public void onResponse(String s) {
								try {
									YLALog.e(TAG, "startUpload s=" + s);
									JSONObject jsonObject = JSON.parseObject(s);
									final String flag = jsonObject
											.getString("flag");
									String err_desc = jsonObject.getString("err_desc");
									String result = jsonObject
											.getString(Constant.result);
									// "T" means the upload succeeded. The progress dialog stays up
									// while commit publishes the post, with result as the video
									// URL, the anonymous flag, and type 3.
									if (flag.equals("T")) {
										commit(result, isUnknow ? 1 : 0, 3);
									} else {
										dismissProgress();
										YLAToast.showToast(mContext, err_desc);
									}
								} catch (Exception e) {
									YLAToast.showToast(mContext, "请求异常 ");
								}
							}
						}, filePartName, files, params));

	}

	/**
	 * Builds a YlaSquare from the form and the user profile, then sends it as one JSON string in
	 * the "data" parameter.
	 */
	public void commit(String urls, int unknow, int ctype) {
		Map<String, String> params = new HashMap<String, String>();
		YlaSquare ylaSquare = new YlaSquare();
		ylaSquare.setSquareTxt(squarepubvi_content.getText().toString());
		ylaSquare.setSvideoUrl(urls);
		ylaSquare.setUid(mYlaUsers != null ? mYlaUsers.getUid() : "");
		ylaSquare.setSendUnknown(unknow);
		ylaSquare.setStype(ctype);
		ylaSquare.setSchoolId(mYlaUsers != null ? mYlaUsers.getUschoolId() : Integer.valueOf(0));
		ylaSquare.setSchoolStr(mYlaUsers != null ? mYlaUsers.getUschoolStr()
				: "");
		// The anonymous nickname is attached only for anonymous posts; otherwise the field stays
		// unset.
		if (unknow == 1) {
			ylaSquare
					.setUnnickName(mYlaUsers != null ? mYlaUsers
							.getUnnickName() : "");
		}
		params.put("data", JSON.toJSONString(ylaSquare));

		YLALog.e(TAG, "data=" + JSON.toJSONString(ylaSquare));
		VolleyQueueController.getInstance(this)
				.getRuquestQueue()
				.add(requestHelper.PostRequest(
						InterfaceUrl.PUBLISH_SQUARE_URL, params,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								// Dismissed before parsing, so the dialog closes whatever the
								// response holds.
								dismissProgress();
								YLALog.e(TAG, "commit onResponse = " + response);

								try {
									JSONObject jsonObject = JSON
											.parseObject(response);
									final String flag = jsonObject
											.getString("flag");
									String err_desc = jsonObject
											.getString("err_desc");
									// Success closes the screen; otherwise the server's err_desc
									// is shown and the form stays for another try.
									if (flag.equals("T")) {
										finish();
									} else {
										YLAToast.showToast(mContext, err_desc);
									}
								} catch (Exception e) {

								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError volleyError) {
								dismissProgress();
								YLALog.e(TAG, "commit onErrorResponse = "
										+ volleyError.toString());
							}
						}));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first key-down event, so holding back does not stack dialogs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			if (Validator.isEmpty(squarepubvi_content.getText().toString())
					&& !isWithVideo) {
				finish();
			} else {
				commDialog("放弃此次编辑？", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, false);
			}
		}

		return false;
	}
}
