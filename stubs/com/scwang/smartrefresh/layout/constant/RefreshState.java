// Stand-in for SmartRefreshLayout 1.1's com.scwang.smartrefresh.layout.constant.RefreshState (the states this stand-in goes through).
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    PullUpToLoad,
    Refreshing,
    Loading
}
