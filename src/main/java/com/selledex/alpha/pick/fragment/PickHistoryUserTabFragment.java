/*
 * Sets up a vertical list in the common list layout and puts the status view in its loaded state
 * without fetching anything.
 */
package com.selledex.alpha.pick.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;

public class PickHistoryUserTabFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private LoadingStatusViewAlpha statusView;

    private int page = 0;
    private int pageSize = 10;
    private boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void parseArguments() {
        super.parseArguments();
    }

    @Override
    public int loadLayoutId() {
        // Uses the common list layout, which supplies both the loading status view and the list
        // view looked up in initialize.
        return R.layout.layout_common_list;
    }

    @Override
    public void initialize() {
        statusView = (LoadingStatusViewAlpha) findViewById(R.id.loading_status_view);
         recyclerView= (RecyclerView) findViewById(R.id.common_rv_content);
        // Vertical linear layout, not reversed, so rows run from top to bottom.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

        // Loaded state is set at once, because this fragment starts no request.
        statusView.loadSuccess();
    }


}
