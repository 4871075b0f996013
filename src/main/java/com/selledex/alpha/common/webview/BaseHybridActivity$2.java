package com.selledex.alpha.common.webview;

import com.selledex.hybrid.core.GMHybridFragment;

/**
 * Passes the loaded page title to updateTitle, where a non-empty getTitleText() overrides it.
 */
class BaseHybridActivity$2 implements GMHybridFragment.OnLoadWebViewTitleListener {
    BaseHybridActivity activity;

    BaseHybridActivity$2(BaseHybridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadWebViewTitle(String title) {
        this.activity.updateTitle(title);
    }
}
