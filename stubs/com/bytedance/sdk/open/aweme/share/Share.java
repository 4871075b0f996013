// Stand-in for the Douyin open SDK (com.bytedance.sdk.open.aweme): the share request.
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.DYMediaContent;

public final class Share {

    private Share() {
    }

    public static class Request {
        public DYMediaContent mMediaContent;
        /** Opaque state given back with the result. */
        public String mState;
        /** Activity of the caller that receives the result, by class name. */
        public String mCallerLocalEntry;
        public int mTargetSceneType;
    }
}
