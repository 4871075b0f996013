/*
 * Shows HomeAdapter in a two-column vertical staggered grid inside a pull-to-refresh wrapper,
 * filled with 25 default CreatGroupBean items. initialize uses rvContent directly, so the view
 * binding must be done before it runs.
 */
package com.selledex.alpha.home.creatgroup;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import butterknife.Bind;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.home.creatgroup.bean.CreatGroupBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MyHomeActivity extends BaseActivity {

    @Bind(R.id.topic_detail_rv_content)
    public PullToRefreshRecyclerView rvContent;

    private RecyclerView recyclerView;


    @Override
    public int loadLayoutId() {

        return R.layout.activity_my_home;
    }

    @Override
    public void initialize() {

        // The inner RecyclerView gets the layout manager and the adapter; the wrapper only adds
        // the pull gestures.
        recyclerView = rvContent.getRefreshableView();
        // BOTH allows pulling from the top and from the bottom; no refresh listener is set here,
        // so nothing reloads.
        rvContent.setMode(PullToRefreshBase.Mode.BOTH);

        List<CreatGroupBean> homeDetailList = new ArrayList<>();
        // Each item is a new default bean, so the grid shows 25 cells.
        for (int i = 0; i < 25; i++) {
            homeDetailList.add(new CreatGroupBean());
        }

        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        HomeAdapter adapter = new HomeAdapter(this, homeDetailList);

        recyclerView.setAdapter(adapter);

    }

}
