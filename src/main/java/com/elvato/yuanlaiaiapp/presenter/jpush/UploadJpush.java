/*
 * Registers this device's push id with the server by POSTing it as "udeviced" to
 * InterfaceUrl.JPUSH_TAG through the shared Volley request queue. When there is no network it only
 * shows the net_error toast and sends nothing. An empty jid falls back to the id stored in
 * YLASharedPref. Both response listeners are empty, so the outcome is never reported to the
 * caller.
 */
package com.elvato.yuanlaiaiapp.presenter.jpush;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.YLASharedPref;
import com.elvato.yuanlaiaiapp.model.utils.ConstUtils;
import com.elvato.yuanlaiaiapp.model.utils.Validator;
import com.elvato.yuanlaiaiapp.model.utils.YLALog;
import com.elvato.yuanlaiaiapp.model.utils.YLAToast;
import com.elvato.yuanlaiaiapp.model.volley.InterfaceUrl;
import com.elvato.yuanlaiaiapp.model.volley.RequestHelper;
import com.elvato.yuanlaiaiapp.model.volley.VolleyQueueController;

import java.util.HashMap;
import java.util.Map;

public class UploadJpush {
    static String TAG ="UploadJpush";
    /** 上传极光标识 */
    // udeviced 用户使用设备号
                public static void uploadJpush(final Context mContext,String jid){
                    // The connectivity check comes first so an offline call ends at the toast and
                    // never builds a request.
                    if (!ConstUtils.isNetWorkConnected(mContext)) {
                        YLAToast.showToast(mContext, mContext.getResources().getString(R.string.net_error));
                    } else {
                        Map<String, String> params = new HashMap<>();
                        // An empty argument means the caller has no fresh id, so the value saved
                        // earlier in shared preferences is sent instead.
                        if( Validator.isEmpty(jid)) {
                            params.put("udeviced", YLASharedPref.getInstance().getJpushId());
                            YLALog.e(TAG,"local push jid="+YLASharedPref.getInstance().getJpushId());
                        }else{
                            YLALog.e(TAG,"params jid="+jid);
                            params.put("udeviced",jid);
                        }

                        // The request runs asynchronously on the Volley queue, so this method
                        // returns before the server answers.
                        VolleyQueueController.getInstance(mContext).getRuquestQueue()
                                .add(new RequestHelper()
                                .PostRequest(InterfaceUrl.JPUSH_TAG, params, new Response.Listener<String>() {
                            // Success is ignored: nothing is parsed, stored or retried.
                            @Override
                            public void onResponse(String result) {


                            }
                        }, new Response.ErrorListener() {
                            // Failures are dropped silently, so a lost upload is only noticed if
                            // something calls this method again.
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {


                            }
                        }));
                    }
                }
}
