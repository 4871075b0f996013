// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): the API handle made by WXAPIFactory.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Returns false when the request could not be handed to WeChat. */
    boolean sendReq(BaseReq req);
}
