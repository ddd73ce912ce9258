/*
 * Receives the WeChat SDK's payment result and turns a successful payment into a server-confirmed
 * guess flow. onCreate and onNewIntent pass the incoming intent to IWXAPI.handleIntent, which
 * calls back onReq or onResp on this activity. On ERR_OK, onResp copies lid and guessme from
 * shared preferences into fields. getWxPay then posts the stored trade number, and only on a
 * success flag does paysuccess post lid and fetch a list. A non-empty list leads to GuessActivity
 * once the user picture is downloaded and packed as PNG bytes; an empty or absent list leads to
 * GuessFailedActivity, and either path finishes this activity.
 */
package com.elvato.yuanlaiaiapp.wxapi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.YLASharedPref;
import com.elvato.yuanlaiaiapp.model.utils.ConstUtils;
import com.elvato.yuanlaiaiapp.model.utils.Constant;
import com.elvato.yuanlaiaiapp.model.utils.YLALog;
import com.elvato.yuanlaiaiapp.model.utils.YLAToast;
import com.elvato.yuanlaiaiapp.model.volley.InterfaceUrl;
import com.elvato.yuanlaiaiapp.model.volley.RequestHelper;
import com.elvato.yuanlaiaiapp.model.volley.VolleyQueueController;
import com.elvato.yuanlaiaiapp.activity.BaseActivity;
import com.elvato.yuanlaiaiapp.view.message.GuessActivity;
import com.elvato.yuanlaiaiapp.view.message.GuessFailedActivity;
import com.sybetia.core.entity.data.GuessPerson;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	String TAG = "WXPayEntryActivity";

	/**
	 * The activity itself is the Context for toasts, string resources and the Volley queue.
	 */
	Context mContext = this;

	/**
	 * Created in onCreate; onNewIntent relies on it already existing, which holds because a new
	 * intent only reaches an instance that has already been created.
	 */
	private IWXAPI api;

	TextView wxpay_msg, wxpay_res;

	/**
	 * Filled in onResp from shared preferences and read later by paysuccess and its callbacks when
	 * building the next screen's intent.
	 */
	String lid;
	boolean guessme = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay_entry);

		// handleIntent parses the intent WeChat delivered and dispatches it to onReq or onResp on
		// this handler.
		api = WXAPIFactory.createWXAPI(this, Constant.APP_ID);
		api.handleIntent(getIntent(), this);

		wxpay_msg = (TextView) this.findViewById(R.id.wxpay_msg);

		wxpay_res = (TextView) this.findViewById(R.id.wxpay_res);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest delivery before the result is
		// dispatched again.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	// 微信发送的请求将回调到onReq方法
	@Override
	public void onReq(BaseReq baseReq) {
		YLALog.e(TAG, "baseResp.errStr =" + baseReq.toString());
	}

	// 发送到微信请求的响应结果
	@Override
	public void onResp(BaseResp baseResp) {
		// Any code other than ERR_OK, such as a cancelled or failed payment, only shows a toast,
		// and no server call is made.
		if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
			lid = YLASharedPref.getInstance().getWxPayRecordLid();
			guessme = YLASharedPref.getInstance().getWxPayRecordGuessMe();
			getWxPay();
		} else {
			YLAToast.showShortToast(mContext, "支付失败，请重试");
		}

	}

	// 获取微信返回信息
	private void getWxPay() {
		// Without a connection the confirmation request is skipped and only a toast is shown.
		if (!ConstUtils.isNetWorkConnected(mContext)) {
			YLAToast.showToast(mContext, mContext.getResources().getString(R.string.net_error));
			return;
		}

		final Map<String, String> mPaysMaps = new HashMap<String, String>();
		// The trade number comes from shared preferences, not from baseResp.
		mPaysMaps.put("tradeNo", YLASharedPref.getInstance().getWxPayRecordNum());

		VolleyQueueController.getInstance(mContext).getRuquestQueue().add(new RequestHelper().PostRequest(InterfaceUrl.EXPRESS_PAY_WX_ONRESPONSE, mPaysMaps,

				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						try {
							com.alibaba.fastjson.JSONObject mJsonObject = JSON.parseObject(response);
							String flag = mJsonObject.getString(Constant.flag);
							String err_desc = mJsonObject.getString(Constant.error_msg);
							// A missing flag makes equals throw, and the catch below turns that
							// into the generic retry toast; a flag other than success shows the
							// server's error text instead.
							if (flag.equals(Constant.success)) {
								paysuccess();
							} else {
								YLAToast.showToast(mContext, err_desc);
							}
						} catch (Exception e) {
							YLAToast.showToast(mContext, "请求失败，请稍侯重试");
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						YLALog.e(TAG, error.toString());
						YLAToast.showToast(mContext, "暂无网络");
					}
				}));

	}

	private void paysuccess() {

		// The network check runs before showProgress, so this early return leaves no progress
		// indicator showing.
		if (!ConstUtils.isNetWorkConnected(mContext)) {
			YLAToast.showToast(mContext, mContext.getResources().getString(R.string.net_error));
			return;
		}

		final Map<String, String> mMaps = new HashMap<String, String>();
		mMaps.put("lid", lid);
		showProgress();
		VolleyQueueController.getInstance(mContext).getRuquestQueue().add(new RequestHelper().PostRequest(InterfaceUrl.MESSAGE_EXPRESS_RADOM_LIST, mMaps,

				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						try {
							com.alibaba.fastjson.JSONObject mJsonObject = JSON.parseObject(response);
							// The raw response is shown in wxpay_res before any field is checked.
							wxpay_res.setText(response);
							String flag = mJsonObject.getString(Constant.flag);
							String err_desc = mJsonObject.getString(Constant.error_msg);
							// result, list and upic are read before the flag check, so any
							// exception while reading them ends in the outer catch with the
							// generic toast, even on a failure reply.
							final String result = mJsonObject.getString(Constant.result);
							com.alibaba.fastjson.JSONObject mJsonResultsObject = JSON.parseObject(result);
							String list = mJsonResultsObject.getString("list");
							String upic = mJsonResultsObject.getString("upic");
							if (flag.equals(Constant.success)) {

								try {
									List<GuessPerson> mGuessPersons = JSON.parseArray(list, GuessPerson.class);

									// 猜中
									if (mGuessPersons != null && mGuessPersons.size() != 0) {
										// The picture loads asynchronously, so the progress
										// indicator stays up while it downloads and is dismissed
										// in the failure or completion callback.
										ImageLoader.getInstance().loadImage(upic, new ImageLoadingListener() {

											@Override
											public void onLoadingStarted(final String imageUri, final View view) {
											}

											@Override
											public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {

												dismissProgress();
												YLAToast.showToast(mContext, "请求失败，请稍侯重试");
											}

											@Override
											public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
												ByteArrayOutputStream baos = new ByteArrayOutputStream();
												// The bitmap reaches GuessActivity as PNG bytes in
												// the bitmap extra; PNG is lossless, so the quality
												// argument of 100 has no effect.
												loadedImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
												byte[] bytes = baos.toByteArray();

												dismissProgress();
												Intent intent = new Intent(WXPayEntryActivity.this, GuessActivity.class);
												// uinfo carries the whole result JSON string,
												// including list and upic, not just the list.
												intent.putExtra("uinfo", result);
												intent.putExtra("lid", lid);
												intent.putExtra("bitmap", bytes);
												intent.putExtra("guessme", guessme);
												startActivity(intent);
												finish();
											}

											@Override
											public void onLoadingCancelled(final String imageUri, final View view) {

											}
										});
									} else {
										// This branch reads lid from preferences again rather than
										// from the field, and passes the flag under the key
										// guessMe.
										startActivity(new Intent(WXPayEntryActivity.this, GuessFailedActivity.class)
												.putExtra("lid", YLASharedPref.getInstance().getWxPayRecordLid()).putExtra("guessMe", guessme));
										finish();
									}
								} catch (Exception e) {
									dismissProgress();
								}

							} else {
								dismissProgress();
								YLAToast.showToast(mContext, err_desc);
							}
						} catch (Exception e) {
							dismissProgress();
							YLAToast.showToast(mContext, "请求失败，请稍侯重试");
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgress();
						YLAToast.showToast(mContext, "暂无网络");
					}
				}));
	}
}
