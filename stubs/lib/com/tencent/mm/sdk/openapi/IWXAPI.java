// Stand-in for the WeChat SDK: the API handle an app registers with.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);
}
