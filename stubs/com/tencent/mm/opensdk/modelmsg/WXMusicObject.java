// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): content of a music message.
package com.tencent.mm.opensdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
    public String musicUrl;
    public String musicLowBandUrl;
}
