/*
 * Shows a topic's image and text above a paged list of pictorials that the topic can be collected
 * into. Tapping a pictorial asks the view model to collect the topic, returns the pictorial name
 * as the result and closes the screen. Topic id, text and image come either from deep-link query
 * parameters or from intent extras. Four live data streams from the view model drive the screen:
 * the first page replaces the list, later pages append, and the two flags stop the loading dialog
 * and the load-more indicator. Each resume reloads from the first page.
 */
package com.selledex.alpha.topic.ui;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.manager.UserManager;
import com.selledex.alpha.face.controller.EventBuilder;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.alpha.group.ui.CreatePictorialActivity;
import com.selledex.alpha.topic.bean.Pictorial;
import com.selledex.alpha.topic.controller.CollectTopicVm;
import com.selledex.alpha.topic.ui.adapter.PictorialAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class CollectTopicActivity extends BaseActivity implements OnRefreshLoadMoreListener {

    @Bind(R.id.collect_rl_root)
    RelativeLayout rlRoot;

    @Bind(R.id.collect_iv_image)
    ImageView ivImage;

    @Bind(R.id.collect_tv_content)
    TextView tvContent;

    @Bind(R.id.group_detail_srl)
    SmartRefreshLayout mRefreshLayout;

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    @Bind(R.id.no_topic_list_ll)
    LinearLayout noTopicListLl;

    private CollectTopicVm viewModel;
    private String topicId;
    private String topicContent;
    private String topicImage;
    private PictorialAdapter pictorialAdapter;

    /**
     * Deep-link entry: a query parameter missing from the URI leaves its field null.
     */
    @Override
    public void intentWithActionView(Uri uri) {
        super.intentWithActionView(uri);
        topicId = uri.getQueryParameter("topic_id");
        topicContent = uri.getQueryParameter("topic_content");
        topicImage = uri.getQueryParameter("topic_image");
    }

    /**
     * Normal entry: the same three values come from string extras, and each is null when absent.
     */
    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        topicId = intent.getStringExtra("topic_id");
        topicContent = intent.getStringExtra("topic_content");
        topicImage = intent.getStringExtra("topic_image");
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_collect_topic;
    }

    @Override
    public void pendingTransitionExit() {
        // Leaves with the same mask animation pair that initialize applies on entry.
        overridePendingTransition(R.anim.gm_filter_mask_in, R.anim.gm_filter_mask_out);
    }

    @Override
    public void initialize() {
        this.PAGE_NAME = "page_collect";
        overridePendingTransition(R.anim.gm_filter_mask_in, R.anim.gm_filter_mask_out);
        viewModel = ViewModelProviders.of(this).get(CollectTopicVm.class);
        // The view model is initialised before any of its live data is observed below.
        viewModel.init();
        // Load-more only; this activity is the combined refresh and load-more listener.
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        // One default icon serves as placeholder, error and fallback image for the topic picture.
        AlphaGlide.config(this).setPageName(PAGE_NAME).setUrl(topicImage)
                .setPlaceholderRes(R.drawable.icon_default_head).setErrorRes(R.drawable.icon_default_head)
                .setFallbackRes(R.drawable.icon_default_head).setView(ivImage).build();
        tvContent.setText(topicContent);
        List<Pictorial> list = new ArrayList<>();
        // The adapter starts empty and is filled by the first-page observer.
        pictorialAdapter = new PictorialAdapter(this, list);
        pictorialAdapter.setOnItemClickListener(new PictorialAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String resultId, String pictorialName) {
                new EventBuilder().setEventName("collect_click_create_pictorial").setPageName(PAGE_NAME)
                        .putParam("user_id", UserManager.getInstance().getUid()).send();
                // The collect request is fired and the screen finishes at once, without waiting
                // for its outcome.
                viewModel.collectTopic(resultId, topicId);
                setResult(RESULT_OK, new Intent().putExtra("pictorial_name", pictorialName));
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(pictorialAdapter);
        viewModel.getNextPagePictorials().observe(this, pictorials -> {
            appendPictorials(pictorials);
        });
        viewModel.getFirstPagePictorials().observe(this, pictorials -> {
            refreshPictorials(pictorials);
        });
        viewModel.getFavoriteSuccess().observe(this, success -> {
            onLoadingFinished(success);
        });
        viewModel.getLoadSuccess().observe(this, success -> {
            finishRefreshing(success);
        });
    }

    /**
     * The list ends with a blank Pictorial row, added here and in refreshPictorials. That blank
     * row is removed before the page is added and then re-added at the end. For example, 5 items
     * plus the blank make 6; removing it gives 5, a page of 3 gives 8, and the new blank gives 9.
     * On an empty adapter nothing is removed.
     */
    private void appendPictorials(List pictorials) {
        if (pictorialAdapter.mBeans.size() > 0) {
            pictorialAdapter.removeItem(pictorialAdapter.mBeans.size() - 1);
        }
        pictorialAdapter.addData(pictorials);
        pictorialAdapter.insert(pictorialAdapter.mBeans.size(), new Pictorial());
    }

    private void refreshPictorials(List pictorials) {
        // A null or empty first page shows the empty-state layout and hides the list. It returns
        // before clearing, so the adapter keeps what it held.
        if (pictorials == null || pictorials.size() == 0) {
            noTopicListLl.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
            return;
        }
        pictorialAdapter.clearData();
        pictorialAdapter.addData(pictorials);
        pictorialAdapter.insert(pictorialAdapter.mBeans.size(), new Pictorial());
    }

    /**
     * Only dismisses the loading dialog; the success flag is not read.
     */
    private void onLoadingFinished(Boolean isFavoriteSuccess) {
        dismissLD();
    }

    /**
     * Stops both indicators whatever the flag says; refresh itself is disabled in initialize.
     */
    private void finishRefreshing(Boolean isLoadSuccess) {
        mRefreshLayout.finishLoadMore();
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page every time the activity resumes.
        viewModel.refresh();
    }

    @OnClick({R.id.collect_rl_root, R.id.collect_tv_create_pictorial})
    public void onClick(View view) {
        // Tapping the root layout closes the screen. The create button logs an event, opens
        // CreatePictorialActivity with the topic id and closes this screen.
        switch (view.getId()) {
            case R.id.collect_rl_root:
                finish();
                break;
            case R.id.collect_tv_create_pictorial:
                new EventBuilder().setEventName("collect_click_create_pictorial").putParam("page_name", PAGE_NAME)
                        .putParam("user_id", UserManager.getInstance().getUid()).send();
                startActivity(new Intent(this, CreatePictorialActivity.class).putExtra("topic_id_extra", topicId));
                finish();
                break;
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Load-more fetches the next page, which arrives through the next-page observer.
        viewModel.loadPictorials();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        viewModel.refresh();
    }
}
