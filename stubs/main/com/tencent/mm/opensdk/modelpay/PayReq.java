/* WeChat open SDK (com.tencent.mm.opensdk): a plain stand-in for the WeChat pay service; only the members the app calls. It never answers paid. */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
