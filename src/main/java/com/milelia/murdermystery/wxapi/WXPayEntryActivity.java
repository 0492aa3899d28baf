/*
 * Receives the WeChat SDK's callback intent, turns a pay response into an EventBus event and
 * closes. onCreate builds the API from the app id in resources and hands it the starting intent.
 * onNewIntent does the same for an intent delivered to an instance that is already running.
 * Responses of other types post nothing but still finish the activity, and incoming requests are
 * ignored.
 */
package com.milelia.murdermystery.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.model.eventbus.shop.PayFailNotify;
import com.milelia.murdermystery.model.eventbus.shop.PaySuccessNotify;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat hands a payment's result to this activity; it posts PaySuccessNotify (errCode 0) or
 * PayFailNotify for MoneyPageActivity, and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, getString(R.string.weChat_appid));
        // An intent the SDK can't handle leaves this activity nothing to do, so it closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent just delivered.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus.getDefault().post(new PaySuccessNotify());
            } else {
                EventBus.getDefault().post(new PayFailNotify());
            }
        }
        finish();
    }
}
