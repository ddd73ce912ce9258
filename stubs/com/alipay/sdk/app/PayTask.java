/*
 * Stand-in for the Alipay SDK's PayTask (no registry serves it). There is no Alipay here: an order
 * counts as paid only after a test's own call to markPaid(out_trade_no); every other order comes
 * back as cancelled by the user (resultStatus 6001), as the real cashier answers when nothing is paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PayTask {

    private static final Set<String> PAID = Collections.synchronizedSet(new HashSet<String>());

    public PayTask(Activity activity) {
    }

    /** Only a test calls this: the user paid the order with this out_trade_no. */
    public static void markPaid(String outTradeNo) {
        PAID.add(outTradeNo);
    }

    /** orderInfo: the order string from the merchant's server (key=value pairs joined by '&'). */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String tradeNo = null;
        for (String pair : String.valueOf(orderInfo).split("&")) {
            if (pair.startsWith("out_trade_no=")) {
                tradeNo = pair.substring(13);
            }
        }
        Map<String, String> result = new HashMap<String, String>();
        if (tradeNo != null && PAID.contains(tradeNo)) {
            result.put("resultStatus", "9000");
            result.put("result", "{\"out_trade_no\":\"" + tradeNo + "\",\"code\":\"10000\"}");
            result.put("memo", "");
        } else {
            result.put("resultStatus", tradeNo == null ? "4000" : "6001");
            result.put("result", "");
            result.put("memo", tradeNo == null ? "订单信息错误" : "用户中途取消");
        }
        return result;
    }
}
