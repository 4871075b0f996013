// Stand-in for SmartRefreshLayout 1.1's com.scwang.smartrefresh.layout.api.RefreshFooter.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /** Shows or hides the footer's no-more-data look; returns true when the footer handles it. */
    boolean setNoMoreData(boolean noMoreData);
}
