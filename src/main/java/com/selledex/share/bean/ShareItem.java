package com.selledex.share.bean;

import android.text.TextUtils;

/**
 * 单个平台的分享文案
 */
public class ShareItem {
    public String title;
    public String content;

    /**
     * A platform's text is usable when it has both a title and a content.
     */
    public boolean isValid() {
        // Whitespace counts as text: TextUtils.isEmpty only rejects null and "".
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(content);
    }
}
