/*
 * Holds the loading flag shared with the listener and forwards preload requests to it only while
 * no load is in progress.
 */
package com.selledex.alpha.common.preload;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public abstract class PreLoadHelper {

    public boolean loading;
    private OnPreloadDataListener listener;

    public void setListener(OnPreloadDataListener listener){
        this.listener = listener;
    }

    public void preload(){
        if(loading) return;
        if(listener!=null){
            listener.onPreload();
        }
    }

    /**
     * Clears the flag and closes whichever of refresh or load-more the layout is currently in; any
     * other state is left alone.
     */
    public void finishRefreshOrLoad(RefreshLayout refreshLayout){
        if (loading) {
            loading = false;
        }
        switch (refreshLayout.getState()) {
            case Refreshing:
                refreshLayout.finishRefresh();// 完成拉取
                break;
            case Loading:
                refreshLayout.finishLoadMore();// 完成加载
                break;
            default:
                break;
        }
    }

}
