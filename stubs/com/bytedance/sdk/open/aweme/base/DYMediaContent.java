// Stand-in for the Douyin open SDK (com.bytedance.sdk.open.aweme): the media of a share request.
package com.bytedance.sdk.open.aweme.base;

public class DYMediaContent {
    public DYVideoObject mMediaObject;
}
