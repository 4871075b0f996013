// Stand-in for the Douyin open SDK (com.bytedance.sdk.open.aweme): videos to share, by local path.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class DYVideoObject {
    public ArrayList<String> mVideoPaths;
}
