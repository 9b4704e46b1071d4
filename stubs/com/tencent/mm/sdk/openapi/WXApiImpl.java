// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): no WeChat app is there, so this plays it.
// WeChat counts as installed; share requests are accepted; a PayReq is answered unpaid (errCode -2,
// cancelled) by starting the app's <package>.wxapi.WXPayEntryActivity with the answer in the intent,
// which handleIntent turns back into a PayResp.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

class WXApiImpl implements IWXAPI {
    // 回传结果用的 intent 参数名
    private static final String EXTRA_TYPE = "wxapi_resp_type";
    private static final String EXTRA_ERRCODE = "wxapi_resp_errcode";

    private final Context context;

    WXApiImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req instanceof PayReq) {
            // 未支付：用户取消
            PayResp resp = new PayResp();
            resp.errCode = -2;

            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(),
                    context.getPackageName() + ".wxapi.WXPayEntryActivity"));
            intent.putExtra(EXTRA_TYPE, resp.getType());
            intent.putExtra(EXTRA_ERRCODE, resp.errCode);
            context.startActivity(intent);
        }
        // Other requests get no answer at all, while real WeChat answers a share through the app's
        // .wxapi.WXEntryActivity.
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        // Only the intents that sendReq above makes are recognised, not WeChat's own.
        if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return false;
        }
        PayResp resp = new PayResp();
        resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, 0);
        handler.onResp(resp);
        return true;
    }
}
