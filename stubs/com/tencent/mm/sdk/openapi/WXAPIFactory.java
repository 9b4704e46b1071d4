// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): makes the app's handle on WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // appId and checkSignature are ignored here.
        return new WXApiImpl(context);
    }
}
