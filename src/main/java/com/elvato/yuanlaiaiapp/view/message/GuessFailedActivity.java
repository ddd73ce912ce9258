/*
 * Shows the screen after a failed guess and sells a paid retry. On creation it reports the missed
 * result to the server and loads the prompt text for the header, then lets the user pay through
 * Alipay or WeChat Pay. Alipay runs on a worker thread and posts its result to mHandler; a "9000"
 * status leads to alipaysuccess, then paysuccess, which opens GuessActivity with the partner's
 * picture as PNG bytes. WeChat payment saves the trade number, lid and guessMe to YLASharedPref,
 * hands the order to the WeChat SDK and finishes this screen. Every request except the header text
 * is keyed by the same lid.
 */
package com.elvato.yuanlaiaiapp.view.message;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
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
import com.elvato.yuanlaiaiapp.presenter.pay.alipay.AuthResult;
import com.elvato.yuanlaiaiapp.presenter.pay.alipay.PayResult;
import com.elvato.yuanlaiaiapp.activity.BaseActivity;
import com.sybetia.core.entity.data.GuessPerson;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuessFailedActivity extends BaseActivity implements View.OnClickListener {
    String TAG = this.getClass().getSimpleName();

    Context mContext;
    /**
     * Values for Message.what that tell mHandler which result map msg.obj holds: SDK_PAY_FLAG for
     * a payV2 result, SDK_AUTH_FLAG for an auth result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * WeChat API handle, created and registered in onCreate; payWx sends nothing when it is null
     * but still finishes the activity.
     */
    private IWXAPI api;
    /**
     * Id taken from the "lid" extra. It goes into the guess query, both order requests, the Alipay
     * confirmation and the list request, and it is forwarded to the next screen.
     */
    String lid;
    /**
     * Taken from the "guessMe" extra. It is forwarded to GuessActivity under the lowercase key
     * "guessme", to a restarted GuessFailedActivity under "guessMe", and stored for WeChat
     * follow-up.
     */
    boolean guessMe = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guess_failed);

        // The extra keys differ in case: "lid" and "guessMe" here, "uresult" below. Callers must
        // use exactly these spellings or the defaults (null, false) apply.
        lid = getIntent().getStringExtra("lid");
        guessMe = getIntent().getBooleanExtra("guessMe", false);
        uResult = getIntent().getStringExtra("uresult");
        mContext = this;

        // Assigned to a static field, so every instance overwrites it; toChoisePayMethod depends
        // on it being set here first.
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        guessfailed_back = (Button) findViewById(R.id.guessfailed_back);
        guessfailed_back.setOnClickListener(this);
        guessfailed_head = (TextView) findViewById(R.id.guessfailed_head);
        guessfailed_peo = (ImageView) findViewById(R.id.guessfailed_peo);
        guessfailed_pay = (Button) findViewById(R.id.guessfailed_pay);
        guessfailed_pay.setOnClickListener(this);

        // The app must be registered with the WeChat API before payWx can call sendReq on the same
        // handle.
        api = WXAPIFactory.createWXAPI(this, Constant.APP_ID, true);
        api.registerApp(Constant.APP_ID);

        Glide.with(this).load(R.drawable.guess_failed_png).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.ease_default_expression).into(guessfailed_peo);

        // The two requests are queued independently, so their responses can arrive in either
        // order. The Volley listeners run on the main thread, which allows them to update views
        // and show toasts directly.
        guessQuery();
        getPayNum();
    }

    Button guessfailed_back;
    TextView guessfailed_head;
    ImageView guessfailed_peo;
    Button guessfailed_pay;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the confirm click of the dialog closes the screen; dismissing the dialog leaves
            // the user here. Unlike back(View), this path leaves the stored WeChat record values
            // untouched.
            case R.id.guessfailed_back:
                commDialog("确认取消支付", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }, true);
                break;
            case R.id.guessfailed_pay:
                toChoisePayMethod();
                break;
        }
    }

    /**
     * Static, so it is shared by all instances of this activity and holds whichever context's
     * inflater was assigned last.
     */
    private static LayoutInflater inflater;
    /**
     * Holds the payment-method dialog so that the button listeners built in toChoisePayMethod can
     * dismiss it.
     */
    Dialog mDialog;

    /**
     * Order string from the EXPRESS_PAY result. getAliPay sets it on the main thread before
     * payAli's worker thread reads it.
     */
    String alipayRecordInfo;
    String uResult;


    /**
     * Created as a field during construction on the main thread, so it is bound to the main
     * looper. That lets handleMessage show toasts and start Volley requests for results posted
     * from the payment thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            YLALog.e(TAG, "handleMessage msg=" + msg.toString());
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by payV2 in payAli; the unchecked cast relies on
                    // only that map being sent with SDK_PAY_FLAG.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    YLALog.e(TAG, "SDK_PAY_FLAG handleMessage resultInfo=" + resultInfo);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        YLAToast.showToast(GuessFailedActivity.this, "支付成功");
                        // Only this branch contacts the server. The "8000" pending case and every
                        // other status just show a toast, so no further request is made.
                        alipaysuccess();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        YLAToast.showToast(GuessFailedActivity.this, "支付结果确认中");
                    } else {
                        YLAToast.showToast(GuessFailedActivity.this, "支付失败");
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {

                    // Auth results are parsed the same way; the branch only shows the auth code in
                    // a toast and does not change any state.
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    YLALog.e(TAG, "SDK_AUTH_FLAG handleMessage authResult=" + authResult);
                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        YLAToast.showToast(GuessFailedActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));
                    } else {
                        // 其他状态值则为授权失败
                        YLAToast.showToast(GuessFailedActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()));

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * payV2 runs on a new thread each call because it blocks until the Alipay flow returns. The
     * result map travels back through mHandler so it is handled on the main thread. Nothing here
     * prevents two threads if payment is started twice.
     */
    private void payAli() {

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(GuessFailedActivity.this);
                // Uses whatever alipayRecordInfo holds when the thread runs; getAliPay always sets
                // it just before calling this method.
                Map<String, String> result = alipay.payV2(alipayRecordInfo, true);
                YLALog.e("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Copies the server's order fields from the uniform_str JSON into a PayReq and hands it to the
     * WeChat SDK. The JSON keys must be the lowercase names read here. After sending, the progress
     * is dismissed and the activity finishes unconditionally, so the payment outcome is never
     * delivered back to this instance. A parse exception propagates to the caller's catch in
     * getWxPay.
     */
    private void payWx(String wxRecordStr) {
        if (null != api) {
            JSONObject json = JSON.parseObject(wxRecordStr);
            PayReq req = new PayReq();
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.packageValue = json.getString("package");
            req.sign = json.getString("sign");

            api.sendReq(req);

        }

        dismissProgress();

        finish();
    }

    /**
     * 获取支付提示文字并显示在标题
     */
    private void getPayNum() {
        //  判断是否有网络
        if (!ConstUtils.isNetWorkConnected(mContext)) {
            YLAToast.showToast(mContext, mContext.getResources().getString(R.string.net_error));
        } else {
            Map<String, String> params = new HashMap<String, String>();

            VolleyQueueController.getInstance(mContext).getRuquestQueue().add(new RequestHelper().PostRequest(InterfaceUrl.PAY_NUMBER, params,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                            try {
                                JSONObject jsonObject = JSONObject.parseObject(result);
                                String flag = jsonObject.getString(Constant.flag);
                                String err_desc = jsonObject.getString(Constant.error_msg);
                                String rresult = jsonObject.getString(Constant.result);
                                // The nested result is parsed before the flag is checked, so a
                                // result that is not JSON lands in the catch and shows the generic
                                // retry toast.
                                JSONObject resJson = JSON.parseObject(rresult);
                                if (flag.equals(Constant.success)) {
                                    YLALog.e(TAG, "getPayNum T =" + result);

                                    String keyString = resJson.getString("key").replace("\\n", "\r\n");
                                    YLALog.e(TAG, "keyString=" + keyString);
                                    guessfailed_head.setText(keyString);
                                } else {
                                    YLAToast.showToast(mContext, err_desc);
                                }
                            } catch (Exception e) {
                                YLAToast.showToast(mContext, "请求失败，请稍侯重试");
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            YLALog.e(TAG, volleyError.toString());
                            YLAToast.showToast(mContext, "暂无网络");
                        }
                    }));
        }
    }

    /**
     * Runs after the server confirms payment. It shows progress and posts lid to
     * MESSAGE_EXPRESS_RADOM_LIST. With a non-empty list, it downloads upic and starts
     * GuessActivity with the raw result JSON as "uinfo" and the image bytes as "bitmap". With an
     * empty list, it reopens this same activity. Both routes finish the current instance.
     */
    private void paysuccess() {
        //  判断是否有网络
        if (!ConstUtils.isNetWorkConnected(mContext)) {
            YLAToast.showToast(mContext, mContext.getResources().getString(R.string.net_error));
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("lid", lid);

            showProgress();
            VolleyQueueController.getInstance(mContext).getRuquestQueue().add(new RequestHelper().PostRequest(InterfaceUrl.MESSAGE_EXPRESS_RADOM_LIST, params,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                            try {
                                JSONObject jsonObject = JSONObject.parseObject(result);
                                String flag = jsonObject.getString(Constant.flag);
                                String err_desc = jsonObject.getString(Constant.error_msg);
                                final String jresult = jsonObject.getString(Constant.result);
                                JSONObject rJson = JSONObject.parseObject(jresult);
                                YLALog.e(TAG, "result=" + result);

                                // Both fields are read before the flag check; if the result
                                // carries no object, the resulting exception goes to the outer
                                // catch, which dismisses progress and shows the retry toast.
                                final String list = rJson.getString("list");
                                final String upic = rJson.getString("upic");

                                if (flag.equals(Constant.success)) {
                                    try {
                                        // A list that does not parse as GuessPerson objects goes
                                        // to the inner catch, which only hides the progress and
                                        // shows no message.
                                        List<GuessPerson> mGuessPersons = JSON.parseArray(list, GuessPerson.class);

                                        if (mGuessPersons != null && mGuessPersons.size() != 0) {

                                            // The image is loaded without a target view, so the
                                            // bitmap arrives only through onLoadingComplete; the
                                            // activity does not change until then.
                                            ImageLoader.getInstance().loadImage(upic, new ImageLoadingListener() {
                                                @Override
                                                public void onLoadingStarted(String imageUri, View view) {

                                                }

                                                @Override
                                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                    dismissProgress();
                                                    YLAToast.showToast(mContext, "请求失败，请稍侯重试");
                                                }

                                                @Override
                                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                                    // PNG is lossless, so the quality argument of 100
                                                    // has no effect on the bytes; the whole picture
                                                    // travels inside the Intent as a byte array.
                                                    loadedImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                                    byte[] byteArray = stream.toByteArray();
                                                    dismissProgress();
                                                    startActivity(new Intent(GuessFailedActivity.this, GuessActivity.class)
                                                            .putExtra("uinfo", jresult)
                                                            .putExtra("lid", lid)
                                                            .putExtra("bitmap", byteArray)
                                                            .putExtra("guessme", guessMe));
                                                    finish();
                                                }

                                                @Override
                                                public void onLoadingCancelled(String imageUri, View view) {

                                                }
                                            });

                                        } else {
                                            dismissProgress();
                                            // Starting a fresh instance of this activity reruns
                                            // onCreate, so the guess query and the header request
                                            // are sent again for the same lid. The "uresult" extra
                                            // is not passed on.
                                            startActivity(new Intent(GuessFailedActivity.this, GuessFailedActivity.class)
                                                    .putExtra("lid", lid).putExtra("guessMe", guessMe));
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
                        public void onErrorResponse(VolleyError volleyError) {
                            dismissProgress();
                            YLAToast.showToast(mContext, "暂无网络");
                        }
                    }));
        }
    }

    /**
     * Called from mHandler only after the Alipay client reports "9000". It posts lid to
     * ALIPAY_SUCCESS and moves on to paysuccess only when the server's flag equals
     * Constant.success; any other flag shows the server's error text.
     */
    private void alipaysuccess() {
        //  判断是否有网络
        if (!ConstUtils.isNetWorkConnected(mContext)) {
            YLAToast.showToast(mContext, mContext.getResources().getString(R.string.net_error));
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("lid", lid);

            VolleyQueueController.getInstance(mContext).getRuquestQueue().add(new RequestHelper().PostRequest(InterfaceUrl.ALIPAY_SUCCESS, params,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                            try {
                                JSONObject jsonObject = JSONObject.parseObject(result);
                                String flag = jsonObject.getString(Constant.flag);
                                String err_desc = jsonObject.getString(Constant.error_msg);
                                jsonObject.getString(Constant.result);

                                if (flag.equals(Constant.success)) {
                                    paysuccess();
                                } else {
                                    YLAToast.showToast(mContext, err_desc);
                                }

                                dismissProgress();
                            } catch (Exception e) {
                                YLAToast.showToast(mContext, "请求失败，请稍侯重试");
                            }

                            dismissProgress();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            YLALog.e(TAG, volleyError.toString());
                            dismissProgress();
                            YLAToast.showToast(mContext, "暂无网络");
                        }
                    }));
        }
    }

    /**
     * Reports the result for lid with a fixed status of "6". The response is only checked for an
     * error flag; a success changes nothing on screen.
     */
    private void guessQuery() {
        //  判断是否有网络
        if (!ConstUtils.isNetWorkConnected(mContext)) {
            YLAToast.showToast(mContext, mContext.getResources().getString(R.string.net_error));
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("lid", lid);
            params.put("status", "6");
            YLALog.e(TAG, "lid=" + lid + ",status=6" + " 已错过");
            VolleyQueueController.getInstance(mContext).getRuquestQueue().add(new RequestHelper().PostRequest(InterfaceUrl.MESSAGE_EXPRESS_RESULT, params,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                            try {
                                JSONObject jsonObject = JSONObject.parseObject(result);
                                String flag = jsonObject.getString(Constant.flag);
                                String err_desc = jsonObject.getString(Constant.error_msg);
                                jsonObject.getString(Constant.result);

                                if (!flag.equals(Constant.success)) {
                                    YLAToast.showToast(mContext, err_desc);
                                }
                            } catch (Exception e) {
                                YLAToast.showToast(mContext, "请求失败，请稍侯重试");
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            YLALog.e(TAG, volleyError.toString());
                            YLAToast.showToast(mContext, "暂无网络");
                        }
                    }));
        }
    }

    /**
     * Shows progress, then requests the Alipay order for lid from EXPRESS_PAY. On success the
     * top-level result string is used verbatim as the order info passed to payV2.
     */
    private void getAliPay() {
        //  判断是否有网络
        if (!ConstUtils.isNetWorkConnected(mContext)) {
            YLAToast.showToast(mContext, mContext.getResources().getString(R.string.net_error));
        } else {
            showProgress();
            Map<String, String> params = new HashMap<String, String>();
            params.put("lid", lid);

            VolleyQueueController.getInstance(mContext).getRuquestQueue().add(new RequestHelper().PostRequest(InterfaceUrl.EXPRESS_PAY, params,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {

                            try {
                                JSONObject jsonObject = JSONObject.parseObject(result);
                                String flag = jsonObject.getString(Constant.flag);
                                String err_desc = jsonObject.getString(Constant.error_msg);
                                String apString = jsonObject.getString(Constant.result);

                                if (flag.equals(Constant.success)) {
                                    YLALog.e(TAG, "获取支付宝支付订单信息 getAliPay success T =" + result);

                                    alipayRecordInfo = apString;
                                    payAli();
                                } else {
                                    YLAToast.showToast(mContext, err_desc);
                                }
                            } catch (Exception e) {
                                YLAToast.showToast(mContext, "请求失败，请稍侯重试");
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            YLALog.e(TAG, volleyError.toString());
                            YLAToast.showToast(mContext, "暂无网络");
                        }
                    }));
        }
    }

    /**
     * Requests a WeChat order for lid from EXPRESS_PAY_WX. The result must be a JSON object
     * holding uniform_str, the order parameters for payWx, and trade_no.
     */
    private void getWxPay() {
        //  判断是否有网络
        if (!ConstUtils.isNetWorkConnected(mContext)) {
            YLAToast.showToast(mContext, mContext.getResources().getString(R.string.net_error));
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("lid", lid);

            showProgress();
            VolleyQueueController.getInstance(mContext).getRuquestQueue().add(new RequestHelper().PostRequest(InterfaceUrl.EXPRESS_PAY_WX, params,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {

                            try {
                                JSONObject jsonObject = JSONObject.parseObject(result);
                                String flag = jsonObject.getString(Constant.flag);
                                String err_desc = jsonObject.getString(Constant.error_msg);
                                String apString = jsonObject.getString(Constant.result);
                                // The nested fields are read before the flag check, so an error
                                // response without this object ends in the catch's generic toast
                                // rather than the server's message.
                                JSONObject resJson = JSONObject.parseObject(apString);
                                String uniform_str = resJson.getString("uniform_str");
                                String trade_no = resJson.getString("trade_no");

                                if (flag.equals(Constant.success)) {

                                    // Saved before payWx because payWx finishes this activity;
                                    // after that, these preferences are the only place the trade
                                    // number, lid and guessMe remain available.
                                    YLASharedPref.getInstance().setWxPayRecordNum(trade_no);
                                    YLASharedPref.getInstance().setWxPayRecordLid(lid);
                                    YLASharedPref.getInstance().setWxPayRecordGuessMe(guessMe);

                                    payWx(uniform_str);
                                } else {
                                    YLAToast.showToast(mContext, err_desc);
                                }
                            } catch (Exception e) {
                                YLAToast.showToast(mContext, "请求失败，请稍侯重试");
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            YLALog.e(TAG, volleyError.toString());
                            YLAToast.showToast(mContext, "暂无网络");
                        }
                    }));
        }
    }

    /**
     * Public handler that takes the tapped view. On confirmation it resets the stored WeChat trade
     * number and lid to empty strings and guessMe to false before finishing, so no pending WeChat
     * record remains.
     */
    public void back(View v) {
        commDialog("确认取消支付", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YLASharedPref.getInstance().setWxPayRecordNum("");
                YLASharedPref.getInstance().setWxPayRecordLid("");
                YLASharedPref.getInstance().setWxPayRecordGuessMe(false);
                finish();
            }
        }, true);
    }

    /**
     * 选择支付方式
     */
    private void toChoisePayMethod() {
        // Builds a full-screen-styled dialog from popwindow_pay each time it is called. Each
        // payment button first queues its request and then dismisses the dialog; the request still
        // runs after the dismissal.
        mDialog = new Dialog(mContext, R.style.Dialog_Fullscreen);
        View view = inflater.inflate(R.layout.popwindow_pay, null);
        Button popwindow_pay_ali = (Button) view.findViewById(R.id.popwindow_pay_ali);
        Button popwindow_pay_wx = (Button) view.findViewById(R.id.popwindow_pay_wx);
        Button popwindow_pay_cancel = (Button) view.findViewById(R.id.popwindow_pay_cancel);
        popwindow_pay_ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAliPay();
                mDialog.dismiss();
            }
        });
        popwindow_pay_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getWxPay();
                mDialog.dismiss();
            }
        });
        popwindow_pay_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog.setContentView(view);
        // Touching outside the panel cancels it, just like the cancel button, without starting any
        // request.
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int width = ConstUtils.getInstance(mContext).getWindowWdith(mContext);
        // The width is set on the window's layout attributes before show(), taking the screen
        // width from ConstUtils.
        lp.width = width;
        mDialog.show();
    }

}
