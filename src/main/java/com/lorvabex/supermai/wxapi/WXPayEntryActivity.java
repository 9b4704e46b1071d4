/*
 * Handles the WeChat SDK's callbacks for this app. Both onCreate and onNewIntent pass the incoming
 * intent to one IWXAPI instance, which calls back onReq or onResp on this activity. The activity
 * finishes inside onResp, so each delivered response closes it.
 */
package com.lorvabex.supermai.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorvabex.supermai.util.LogUtils;
import com.lorvabex.supermai.util.ToastUtils;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Receives the WeChat pay result. errCode 0 broadcasts "wxsuccess" and -1 broadcasts "wxretry"
 * (the recharge screens listen for both); anything else is shown as a failed payment. The screen
 * has no layout and closes itself.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID", false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that a later getIntent returns this delivery rather than
        // the one the activity was created with.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.i("wxpay errCode:" + resp.errCode);
        // Only pay responses are acted on; a response of any other type skips the branches below
        // and just closes the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                //支付成功
                sendBroadcast(new Intent("wxsuccess"));
            } else if (resp.errCode == -1) {
                //支付出错，重新下单
                sendBroadcast(new Intent("wxretry"));
            } else {
                ToastUtils.show(this, "支付失败");
            }
        }
        // Runs for every response, pay or not, so the screen never stays open after a result
        // arrives.
        finish();
    }
}
