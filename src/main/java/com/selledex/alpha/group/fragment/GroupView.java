/*
 * Callbacks a group-list screen implements to receive results from GroupPersenter.
 */
package com.selledex.alpha.group.fragment;

import com.selledex.alpha.home.creatgroup.bean.GroupBean;

public interface GroupView {
    void showGroups(GroupBean groupBean);

    void hideLoading();

    void finishRefreshing();

    void showLoadFailed();
}
