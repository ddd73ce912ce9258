/*
 * Shows a web page whose title and address come from the starting intent, and turns a failed load
 * of a non-web address into a QZone share dialog fed by the text after that address's first colon.
 * The shared field shareInfo is written by the web client and read later by shareQZone when the
 * user taps the QZone button. A separate test view starts a two-step lookup: a hot-line request
 * yields a user id, and a profile request for that id fills a ChatActivity intent. Failures in the
 * second step still open the chat, using the id alone.
 */
package com.elvato.yuanlaiaiapp.view.square;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.YLASharedPref;
import com.elvato.yuanlaiaiapp.model.entity.YlaFriendsVo;
import com.elvato.yuanlaiaiapp.model.utils.ConstUtils;
import com.elvato.yuanlaiaiapp.model.utils.Constant;
import com.elvato.yuanlaiaiapp.model.utils.YLALog;
import com.elvato.yuanlaiaiapp.model.utils.YLAToast;
import com.elvato.yuanlaiaiapp.model.volley.InterfaceUrl;
import com.elvato.yuanlaiaiapp.model.volley.RequestHelper;
import com.elvato.yuanlaiaiapp.model.volley.VolleyQueueController;
import com.elvato.yuanlaiaiapp.activity.BaseActivity;
import com.elvato.yuanlaiaiapp.view.ChatActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.sybetia.core.entity.data.YlaUsers;
import com.sybetia.core.entity.data.vo.ImgUrl;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as click listener only for the squareweb_test view; other ids fall through the switch.
 */
public class SquareWebviewActivity extends BaseActivity implements View.OnClickListener {

	String TAG = "SquareWebviewActivity";

	WebView squareweb_webview;
	Context mContext;
	TextView squareweb_title, squareweb_test;
	String title, url;

	/**
	 * Holds the text after the first colon of the most recent failing non-web address; shareQZone
	 * parses it as JSON.
	 */
	String shareInfo = "";

	private YlaUsers mYlaUsers = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_square_webview);

		initView();

	}

	/**
	 * Set in initView; showSharePopup inflates with it, so initView must run first.
	 */
	private static LayoutInflater inflater;
	/**
	 * Replaced by a new dialog on every showSharePopup call; its button listeners dismiss
	 * whichever dialog is current.
	 */
	Dialog mDialog;

	/**
	 * Reads "title" and "url" from the intent extras, which must exist because getExtras() is used
	 * without a null check, then configures the WebView and starts loading before the user info is
	 * read.
	 */
	private void initView() {

		mContext = this;

		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		title = getIntent().getExtras().getString("title");
		url = getIntent().getExtras().getString("url");

		squareweb_title = (TextView) findViewById(R.id.squareweb_title);
		squareweb_webview = (WebView) findViewById(R.id.squareweb_webview);
		squareweb_test = (TextView) findViewById(R.id.squareweb_test);

		squareweb_title.setText(title);
		squareweb_test.setOnClickListener(this);

		// JavaScript must be on for the nativeCallJs call that onPageFinished makes.
		squareweb_webview.getSettings().setJavaScriptEnabled(true);
		squareweb_webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				YLALog.e(TAG, "onJsAlert");

				return super.onJsAlert(view, url, message, result);
			}
		});
		squareweb_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);
		squareweb_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		squareweb_webview.setWebChromeClient(new WebChromeClient());
		// MyWebClient keeps followed links in this view and turns load errors into the share path.
		squareweb_webview.setWebViewClient(new MyWebClient());
		squareweb_webview.loadUrl(url);

		// The chat intents read the own avatar from mYlaUsers through selfHead(), which gives ""
		// without stored user info or avatar.
		mYlaUsers = JSON.parseObject(YLASharedPref.getInstance().getUserInfo(),
				YlaUsers.class);

	}

	class MyWebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link the page follows loads in this same WebView; returning true stops the
			// default handling from taking over.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			YLALog.e(TAG, "onPageFinished");

			// Runs after each finished page, including pages reached by links, and calls the
			// page's nativeCallJs function with the argument 'T'.
			squareweb_webview.loadUrl("javascript:nativeCallJs('T')");
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// A failure of the page itself is not reloaded, so it cannot loop.
			if (url.equals(failingUrl)) {
				return;
			}

			// Any other failing address brings the start page back, even when it then goes on to
			// the share path below.
			squareweb_webview.loadUrl(url);
			// An ordinary web address that fails carries no share data.
			if (URLUtil.isNetworkUrl(failingUrl)) {
				return;
			}

			// The failing URL carries the share data after the first ':'
			try {
				// Only logs; split(":")[1] throws when nothing follows the first colon, and the
				// catch turns that into the toast.
				YLALog.e(TAG, "name=" + failingUrl.split(":")[0] + ",value="
						+ failingUrl.split(":")[1]);

				// The name length is used instead of split(":")[1] so that later colons survive:
				// for "ab:{\"k\":1}" the name "ab" has length 2, and substring(3) gives the whole
				// JSON text, while split would stop at the second colon.
				int namelen = failingUrl.split(":")[0].length();
				shareInfo = failingUrl.substring(namelen + 1);

				showSharePopup();

			} catch (Exception e) {
				YLAToast.showToast(mContext, "数据错误，暂不能分享，请稍候再试");
			}

		}

	}

	public void back(View v) {
		finish();
	}


	/**
	 * Inflates popwindow_share with the static inflater set in initView, hides the title and QQ
	 * button so only QZone and cancel remain, and lets a touch outside close the dialog.
	 */
	public void showSharePopup() {

		mDialog = new Dialog(mContext, R.style.Dialog_Fullscreen);
		View view = inflater.inflate(R.layout.popwindow_share, null);
		TextView popwindow_share_title = (TextView) view
				.findViewById(R.id.popwindow_share_title);
		Button popwindow_share_qzone = (Button) view
				.findViewById(R.id.popwindow_share_qzone);
		Button popwindow_share_qq = (Button) view
				.findViewById(R.id.popwindow_share_qq);
		Button popwindow_share_cancel = (Button) view
				.findViewById(R.id.popwindow_share_cancel);

		popwindow_share_title.setVisibility(View.GONE);
		popwindow_share_qq.setVisibility(View.GONE);

		popwindow_share_qzone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareQZone();
				mDialog.dismiss();
			}
		});
		popwindow_share_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();

			}
		});

		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(true);
		Window window = mDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The dialog's layout width is set to the screen width that ConstUtils reports.
		int width = ConstUtils.getInstance(mContext).getWindowWdith(mContext);
		lp.width = width;

		mDialog.show();

	}


	/**
	 * Reads pics, summary, title and url from the "params" object in shareInfo, URL-decoding
	 * summary and title as UTF-8. A parse or decode error is swallowed; values not yet read stay
	 * null and the share is still sent with them.
	 */
	private void shareQZone() {
		String qzonepics = null, qzonesummary = null, qzonetitle = null, qzoneurl = null;
		try {
			JSONObject paramsJson = JSON.parseObject(shareInfo)
					.getJSONObject("params");
			qzonepics = paramsJson.getString("pics");
			qzonesummary = URLDecoder.decode(paramsJson.getString("summary"),
					"UTF-8");
			qzonetitle = URLDecoder
					.decode(paramsJson.getString("title"), "UTF-8");
			qzoneurl = paramsJson.getString("url");
		} catch (Exception e) {
		}

		// The pics string is used directly as the image source.
		UMImage image = new UMImage(this, qzonepics);

		new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE)
				.withText(qzonesummary).withTitle(qzonetitle)
				.withTargetUrl(qzoneurl).withMedia(image)
				.setCallback(new UMShareListener() {
					@Override
					public void onResult(SHARE_MEDIA share_media) {

						YLALog.e(TAG, "qzone onResult 2");

						// Only a successful share shows a toast; errors and cancels are just
						// logged.
						YLAToast.showShortToast(mContext, "分享成功");
					}

					@Override
					public void onError(SHARE_MEDIA share_media,
							Throwable throwable) {

						YLALog.e(TAG, "qzone onError 2");
					}

					@Override
					public void onCancel(SHARE_MEDIA share_media) {

						YLALog.e(TAG, "qzone onCancel 2");
					}
				}).share();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.squareweb_test:

			toConnHotLine();

			break;
		default:
			break;
		}
	}

	/**
	 * Posts one form field, data, holding {"regularType":"K","regularKey":"activity"} as JSON
	 * text. When the reply's flag equals Constant.success, its "result" string is used as a user
	 * id for getOtherInfo, and other flags do nothing. A reply that fails to parse or lacks a flag
	 * shows a retry toast; a transport error shows a no-network toast.
	 */
	private void toConnHotLine() {

		if (!ConstUtils.isNetWorkConnected(mContext)) {
			YLAToast.showToast(mContext,
					mContext.getResources().getString(R.string.net_error));
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		JSONObject paraJson = new JSONObject();
		paraJson.put("regularType", "K");
		paraJson.put("regularKey", "activity");
		params.put("data", JSON.toJSONString(paraJson));

		VolleyQueueController
				.getInstance(mContext)
				.getRuquestQueue()
				.add(new RequestHelper().PostRequest(
						InterfaceUrl.HOT_LINE, params,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String result) {
								try {
									YLALog.e(TAG, "客服result=" + result);

									JSONObject jsonObject = JSONObject
											.parseObject(result);

									String flag = jsonObject
											.getString(Constant.flag);

									jsonObject.getString(Constant.error_msg);

									if (flag.equals(Constant.success)) {

										YLALog.e(TAG, "客服id=" + result);

										JSONObject resJson = JSONObject
												.parseObject(result);

										getOtherInfo(resJson
												.getString("result"));
									}

								} catch (Exception e) {
									YLAToast.showToast(mContext, "请求失败，请稍侯重试");
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError volleyError) {
								YLAToast.showToast(mContext, "暂无网络");
							}
						}));

	}

	/**
	 * 联系人的信息
	 * 
	 * @param ouid
	 */
	private void getOtherInfo(final String ouid) {

		// Without a network it only shows a toast, whereas the failure paths below still open a
		// chat.
		if (!ConstUtils.isNetWorkConnected(mContext)) {
			YLAToast.showToast(mContext,
					mContext.getResources().getString(R.string.net_error));
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		// The id from the hot-line reply is sent as fuid.
		params.put("fuid", ouid);
		VolleyQueueController
				.getInstance(mContext)
				.getRuquestQueue()
				.add(new RequestHelper().PostRequest(
						InterfaceUrl.GET_OTHER_INFO, params,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String result) {
								try {

									JSONObject jsonObject = JSONObject
											.parseObject(result);

									String flag = jsonObject
											.getString(Constant.flag);

									jsonObject.getString(Constant.error_msg);

									String jresult = jsonObject
											.getString(Constant.result);

									YLALog.e(TAG, "result=" + result);

									if (flag.equals(Constant.success)) {

										YlaFriendsVo ylaFriendsvo = JSON
												.parseObject(jresult,
														YlaFriendsVo.class);

										String remarkName;

										// The remark name wins unless it is null or empty; for
										// example, remark "" and nickname "N" give "N".
										if (ylaFriendsvo.getRemarkName() == null
												|| ylaFriendsvo.getRemarkName()
														.equals("")) {
											remarkName = ylaFriendsvo
													.getNickName();
										} else {
											remarkName = ylaFriendsvo
													.getRemarkName();
										}

										YLALog.e(TAG, "cYlafriendsVo="
												+ remarkName);

										Intent intent = new Intent(
												SquareWebviewActivity.this,
												ChatActivity.class);
										intent.putExtra("userId", ouid);
										intent.putExtra("userName", remarkName);
										intent.putExtra(
												"userSelfHead",
												selfHead());
										intent.putExtra("userOtherHead",
												ylaFriendsvo.getUpic());
										startActivity(intent);

									} else {
										// A non-success flag still opens the chat, falling back to
										// the id as the display name.
										toChatWithNoFace(ouid);
									}

									dismissProgress();

								} catch (Exception e) {
									// Also catches replies lacking a flag or with an unparsable
									// result, so every failure after the network check ends in a
									// chat.
									dismissProgress();
									toChatWithNoFace(ouid);
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError volleyError) {
								dismissProgress();
								toChatWithNoFace(ouid);
								YLAToast.showToast(mContext, "暂无网络");
							}
						}));
	}

	/**
	 * Opens the chat with the id doubling as the display name and an empty avatar for the other
	 * side.
	 */
	private void toChatWithNoFace(String uid) {
		Intent intent = new Intent(SquareWebviewActivity.this,
				ChatActivity.class);
		intent.putExtra("userId", uid);
		intent.putExtra("userName", uid);
		intent.putExtra("userSelfHead",
				selfHead());
		intent.putExtra("userOtherHead", "");
		startActivity(intent);
	}

	/** 自己头像的小图，没有登录信息或头像时为空 */
	private String selfHead() {
		// upicUrl holds JSON text that is parsed into ImgUrl; a null parse result also yields "".
		ImgUrl img = mYlaUsers == null ? null : JSON.parseObject(mYlaUsers.getUpicUrl(), ImgUrl.class);
		return img == null ? "" : img.getS_url();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on so the share SDK can complete shares started by shareQZone.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

}
