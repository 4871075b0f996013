// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): content of a mini program message.
package com.tencent.mm.opensdk.modelmsg;

public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
    /** Original id of the mini program. */
    public String userName;
    /** Page path inside the mini program. */
    public String path;
}
