package com.selledex.alpha.common.webview;

import com.selledex.hybrid.core.JsBridge;

/**
 * Passes data from the JS bridge to onWebData unchanged.
 */
class BaseHybridActivity$1 implements JsBridge.OnLoadWebDataListener {
    BaseHybridActivity activity;

    BaseHybridActivity$1(BaseHybridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleWebData(String str) {
        this.activity.onWebData(str);
    }
}
