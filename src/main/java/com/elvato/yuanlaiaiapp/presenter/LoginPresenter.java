/*
 * Validates a phone number and, when it is a mobile number and a network is connected, posts it to
 * the verification-code endpoint through RequestHelper and the shared Volley queue. The boolean
 * result only reports whether a request was queued. The server's answer arrives later in the
 * listeners, which log the raw reply and show either the server's error text or a fallback toast.
 */
package com.elvato.yuanlaiaiapp.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.utils.ConstUtils;
import com.elvato.yuanlaiaiapp.model.utils.Constant;
import com.elvato.yuanlaiaiapp.model.utils.Validator;
import com.elvato.yuanlaiaiapp.model.utils.YLALog;
import com.elvato.yuanlaiaiapp.model.utils.YLAToast;
import com.elvato.yuanlaiaiapp.model.volley.InterfaceUrl;
import com.elvato.yuanlaiaiapp.model.volley.RequestHelper;
import com.elvato.yuanlaiaiapp.model.volley.VolleyQueueController;
import com.elvato.yuanlaiaiapp.activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenter {
    BaseActivity mLoginActivity;
    String TAG = getClass().getSimpleName();

    public LoginPresenter(BaseActivity ac) {
        mLoginActivity = ac;
    }

    /**
     * Checks run in this order: valid mobile, then empty, then anything else counts as a badly
     * formed number, and true means only that the request was queued, not that a code was sent.
     */
    public boolean sendVerfiCody(final Context mtx, String phoneNum) {
        if (Validator.isMobile(phoneNum)) {
            if (!ConstUtils.isNetWorkConnected(mtx)) {
                YLAToast.showToast(mtx, mtx.getResources().getString(R.string.net_error));
                return false;
            } else {
                Map<String, String> dMap = new HashMap<>();
                // PostRequest adds uid and utoken to this same map, so the body carries three
                // fields.
                dMap.put("mobile", phoneNum);
                VolleyQueueController.getInstance(mtx).getRuquestQueue().add(new RequestHelper().PostRequest(InterfaceUrl.GetVerifyUrl, dMap, new Response
                        .Listener<String>() {
                    @Override
                    public void onResponse(String dStrReturn) {
                        try {
                            JSONObject dJsonRecive = JSONObject.parseObject(dStrReturn);
                            String flg = dJsonRecive.getString(Constant.flag);
                            String err_desc = dJsonRecive.getString(Constant.error_msg);
                            // A reply without the flag key leaves flg null, and the resulting
                            // exception is caught below and shown as the generic failure toast, as
                            // is a reply that is not JSON.
                            if (flg.equals(Constant.success)) {
                                YLALog.e(TAG, "T " + dStrReturn);
                            } else {
                                YLALog.e(TAG, "eror_info" + dJsonRecive.getString(Constant.error_msg));
                                YLAToast.showToast(mtx, err_desc);
                            }
                        } catch (Exception e) {
                            YLAToast.showToast(mtx, "请求失败，请稍侯重试");
                        }
                        // Runs after both branches and after the catch, so every reply is logged,
                        // including failed ones.
                        YLALog.i(TAG, dStrReturn);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        YLALog.e(TAG, volleyError.toString());
                        // Every Volley error, including server errors and timeouts, shows this
                        // same no-network message.
                        YLAToast.showToast(mtx, "暂无网络");
                    }
                }));
                return true;
            }
        } else if (Validator.isEmpty(phoneNum)) {
            YLAToast.showToast(mtx, mtx.getResources().getString(R.string.login_tips_no_phone));
            return false;
        } else {
            YLAToast.showToast(mtx, mtx.getResources().getString(R.string.login_tips_error_phone));
            return false;
        }
    }
}
