/*
 * Builds a fixed list of three message entries from string resources and registers itself as the
 * refresh and load-more listener of its refresh layout. Its view fields are package-visible so the
 * generated binder can assign them.
 */
package com.selledex.alpha.home.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.home.bean.MsgLikeBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment implements OnRefreshLoadMoreListener {
    /**
     * Filled by the binder; initialize calls messageSrl, so binding has to happen before it runs.
     */
    @Bind(R.id.message_srl)
    SmartRefreshLayout messageSrl;
    @Bind(R.id.message_list_rv)
    RecyclerView mMessageListRv;
    /**
     * Only a refresh changes this, setting it back to 1.
     */
    private int pageNumber = 1;
    private List<MsgLikeBean> messages = new ArrayList<>();

    @Override
    public void initialize() {
        // Entries are appended in the order notice, like, focus, and each call appends three more.
        addDefaultMessages();
        messageSrl.setOnRefreshLoadMoreListener(this);
    }

    private void addDefaultMessages() {
        MsgLikeBean notice = new MsgLikeBean();
        notice.title = getResources().getString(R.string.msg_notice);
        messages.add(notice);
        MsgLikeBean msgLikeBean = new MsgLikeBean();
        msgLikeBean.title = getResources().getString(R.string.msg_like);
        messages.add(msgLikeBean);
        MsgLikeBean focus = new MsgLikeBean();
        focus.title = getResources().getString(R.string.msg_focus);
        messages.add(focus);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Refresh only resets the page counter; no request is made, so the refresh indicator is
        // finished right away.
        pageNumber = 1;
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
    }


    @Override
    public int loadLayoutId() {
        return R.layout.fragment_message;
    }
}
