/* WeChat open SDK (com.tencent.mm.opensdk): a plain stand-in for the WeChat pay service; only the members the app calls. It never answers paid. */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/** The answer to a PayReq. */
public class PayResp extends BaseResp {
    public String prepayId;

    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }
}
