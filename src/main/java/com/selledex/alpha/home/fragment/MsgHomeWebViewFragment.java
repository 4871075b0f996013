package com.selledex.alpha.home.fragment;

import com.selledex.alpha.common.webview.HybridFragment;

/**
 * The message tab's notice page. It sits beside MsgHomeFragment in the activity's fragment
 * manager, so it carries the page name and business id the tab gives it for referrer lookups.
 */
public class MsgHomeWebViewFragment extends HybridFragment {
    /**
     * Both start empty rather than null, so a referrer lookup made before the tab sets them reads
     * empty strings.
     */
    private String pageName = "";
    private String businessId = "";

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getPageName() {
        return pageName;
    }

    public String getBusinessId() {
        return businessId;
    }

    /** The notice page has no tabs of its own. */
    public String getTabName() {
        return "";
    }
}
