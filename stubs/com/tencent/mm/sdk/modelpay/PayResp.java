/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk, no registry serves it): the payment's answer. */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String prepayId;

    @Override
    public int getType() {
        return PayReq.COMMAND_PAY_BY_WX;
    }
}
