// Stand-in for the Douyin open SDK (com.bytedance.sdk.open.aweme): the API handle.
package com.bytedance.sdk.open.aweme.api;

import com.bytedance.sdk.open.aweme.share.Share;

public interface TiktokOpenApi {
    /** Returns false when the request could not be handed to Douyin. */
    boolean share(Share.Request request);
}
