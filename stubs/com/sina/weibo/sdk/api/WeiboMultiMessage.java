// Stand-in for the Weibo SDK (com.sina.weibo.sdk): a message of text, image and media parts.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
