// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): content of a web page message.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
