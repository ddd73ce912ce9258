/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk, no registry serves it). There is no WeChat
 * here: a PayReq counts as paid only after a test's own call to markPaid(prepayId); otherwise the
 * user is taken to have cancelled (errCode -2). As WeChat does, the answer is delivered by starting
 * <package>.wxapi.WXPayEntryActivity, whose handleIntent hands it to the IWXAPIEventHandler.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class WXAPIFactory {

    private static final Set<String> PAID = Collections.synchronizedSet(new HashSet<String>());
    private static final String TYPE = "_wxapi_command_type";
    private static final String CODE = "_wxapi_baseresp_errcode";
    private static final String PREPAY = "_wxapi_payresp_prepayid";

    /** Only a test calls this: the user paid the prepay order with this id. */
    public static void markPaid(String prepayId) {
        PAID.add(prepayId);
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    /**
     * This stub ignores checkSignature, while WeChat's SDK uses it to check the WeChat app's
     * signature.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Here only a PayReq sent after registerApp goes through. WeChat's SDK also passes
                // other request types on to WeChat.
                if (registered == null || !(req instanceof PayReq)) {
                    return false;
                }
                String prepayId = ((PayReq) req).prepayId;
                Intent answer = new Intent().setComponent(new ComponentName(context.getPackageName(),
                        context.getPackageName() + ".wxapi.WXPayEntryActivity"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(TYPE, req.getType())
                        .putExtra(CODE, prepayId != null && PAID.contains(prepayId) ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL)
                        .putExtra(PREPAY, prepayId);
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Only payment answers are handled here. WeChat's SDK also dispatches incoming
                // requests and other response types.
                if (intent == null || intent.getIntExtra(TYPE, 0) != PayReq.COMMAND_PAY_BY_WX) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(CODE, BaseResp.ErrCode.ERR_COMM);
                resp.prepayId = intent.getStringExtra(PREPAY);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
