// Stand-in for the WeChat SDK (no WeChat here): registerApp keeps the app id in
// WXAPIFactory.registeredAppId.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    /** The app id last registered in this process. */
    public static volatile String registeredAppId;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return id != null;
            }
        };
    }
}
