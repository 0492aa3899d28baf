/* WeChat open SDK (com.tencent.mm.opensdk): a plain stand-in for the WeChat pay service; only the members the app calls. It never answers paid. */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/** What an app's entry activity is told when WeChat hands it a request or an answer. */
public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
