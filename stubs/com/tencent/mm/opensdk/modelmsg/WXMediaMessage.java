// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): the message carried by a share request.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {

    /** Content of a message: text, image, music, video, web page or mini program. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
