// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): base of the requests the app sends.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
