/*
 * Shows the signed-in user's personal page: a header with avatar, name, counts and a phone-binding
 * banner sits above a two-column staggered feed of cards, with pull-to-refresh and load-more.
 * initView inflates the header and wires the listeners. onResume reloads page 1 whenever a
 * non-empty user id is stored, and loadData fetches one page for userUid and page. The success
 * callback builds the adapter on first data, replaces its items on page 1 and appends them on
 * later pages, while onComplete stops the spinner that matches the page. The page counter is
 * shared by the refresh, load-more and retry paths.
 */
package com.selledex.alpha.home;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.common.cards.WaterfallsFlowTopicCardProvider;
import com.selledex.alpha.common.cards.bean.DataConverter;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.personal.bean.PersonBean;
import com.selledex.alpha.personal.fragment.SettingActivity;
import com.selledex.alpha.personal.ui.BindPhoneActivity;
import com.selledex.base.bean.CardBean;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import unnamed.CircleTransformation;
import unnamed.ImageLoader;
import unnamed.ImageTransformation;
import unnamed.CardAdapter;
import unnamed.ApiManager;
import unnamed.PrefKeys;
import unnamed.HeaderRecyclerAdapter;
import unnamed.PreferenceHelper;
import unnamed.ResponseCallback;
import unnamed.ToastUtils;

public class PersonalFragment extends BaseFragment implements OnRefreshLoadMoreListener, View.OnClickListener, LoadingStatusViewAlpha.LoadingCallback {
    @Bind(R.id.group_detail_srl)
    SmartRefreshLayout mRefreshLayout;
    @Bind(R.id.img_setting)
    ImageView img_setting;
    @Bind(R.id.loading_status_view)
    LoadingStatusViewAlpha loading_status_view;
    @Bind(R.id.name)
    TextView name;
    private RecyclerView recyclerView;
    private CardAdapter adapter;
    private HeaderRecyclerAdapter headerAdapter;
    /**
     * Next page to request; 1 means the list is replaced, and higher values append.
     */
    private int page = 1;
    /**
     * Only read when the adapter is first built; it stays 1 here, so the card provider gets the
     * tab name recommend.
     */
    private int feedType = 1;
    private View headView;
    private ImageView headImage;
    private TextView tvTopNum, tvGroupNum;
    private LinearLayout llBind;
    private TextView tv_bind;
    private ImageView imgClose;
    private LayoutInflater inflater;
    private String userUid;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_personal_home;
    }

    @Override
    public void initView() {
        pageName = "personal_home";
        userId = PreferenceHelper.getInstance(PrefKeys.USER).getString("user_uid", "");
        inflater = LayoutInflater.from(getActivity());
        // Inflated without a parent; it is attached only when the first successful response adds
        // it as the adapter's header.
        headView = inflater.inflate(R.layout.person_fragment_head_layout, null);
        headImage = (ImageView) headView.findViewById(R.id.imgHead);
        tvTopNum = (TextView) headView.findViewById(R.id.tvTopNum);
        tvGroupNum = (TextView) headView.findViewById(R.id.tvGroupNum);
        llBind = (LinearLayout) headView.findViewById(R.id.llBind);
        tv_bind = (TextView) headView.findViewById(R.id.tv_bind);
        imgClose = (ImageView) headView.findViewById(R.id.imgClose);
        tv_bind.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        img_setting.setOnClickListener(this);

        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        loading_status_view.setCallback(this);

        recyclerView = (RecyclerView) byId(R.id.home_fragment_rv_content);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
    }

    @Override
    public void onResume() {
        super.onResume();
        userUid = PreferenceHelper.getInstance(PrefKeys.USER).getString("user_uid", "");
        // Each resume with a stored id restarts from page 1, so coming back to the screen replaces
        // the feed rather than appending; with no id, only a toast is shown and nothing is
        // requested.
        if (userUid != null && !"".equals(userUid)) {
            page = 1;
            loadData();
        } else {
            ToastUtils.show("未登录");
        }
    }

    private void loadData() {
        ApiManager.getInstance().getPersonalHome(userUid, page).enqueue(new ResponseCallback<PersonBean>(0) {
            @Override
            public void onSuccess(int flag, PersonBean data, GMResponse<PersonBean> response) {
                // The loading view is hidden on any success, even when data is null and nothing
                // else changes.
                loading_status_view.setVisibility(View.GONE);
                if (data == null) {
                    return;
                }
                List<CardBean> cbs = DataConverter.convert(data.cards, true);
                // The adapter is created once and kept, so the header and card provider are set up
                // only on the first success; a page 1 response after that clears and refills the
                // existing adapter.
                if (page == 1 || adapter == null) {
                    if (adapter == null) {
                        adapter = new CardAdapter(context, cbs);
                        String feed;
                        if (feedType == 0) {
                            feed = "focus";
                        } else {
                            feed = "recommend";
                        }

                        adapter.addProvider(0, new WaterfallsFlowTopicCardProvider().setTabName(feed));
                        headerAdapter = new HeaderRecyclerAdapter(adapter);
                        headerAdapter.addHeaderView(headView);
                        recyclerView.setAdapter(headerAdapter);
                    } else {
                        adapter.clear();
                        adapter.addData(cbs);
                    }
                } else {
                    // A later page only appends to the adapter built above.
                    adapter.addData(cbs);
                }

                PersonBean.UserInfo userInfo = data.user_info;
                if (userInfo != null) {
                    // The bind banner follows the server flag on each load, so hiding it with the
                    // close icon lasts only until the next successful response for a user without
                    // a bound phone.
                    if (userInfo.is_bind_phone) {
                        llBind.setVisibility(View.GONE);
                    } else {
                        llBind.setVisibility(View.VISIBLE);
                    }
                    name.setText(userInfo.name);
                    tvTopNum.setText(userInfo.topic_num);
                    tvGroupNum.setText(userInfo.group_num);
                    // An empty icon leaves the current image in place; otherwise the icon is
                    // loaded as a circle, with the default head icon used while loading, on error
                    // and for a null source.
                    if (!TextUtils.isEmpty(userInfo.icon)) {
                        ImageLoader.with(context)
                                .load(userInfo.icon)
                                .transform(new ImageTransformation[]{new CircleTransformation(context)})
                                .crossFade(1000)
                                .placeholder(R.drawable.default_head_icon)
                                .error(R.drawable.default_head_icon)
                                .fallback(R.drawable.default_head_icon)
                                .into(headImage);
                    }
                }
            }

            @Override
            public void onError(int flag, int code, String message) {
                // Shows the failure state, whose retry calls clickReLoading.
                loading_status_view.loadFailed();
            }

            @Override
            public void onComplete(int flag, Call call) {
                super.onComplete(flag, call);
                // Page 1 ends a pull-to-refresh and any other page ends a load-more, matching the
                // counter set by onRefresh or onLoadMore.
                if (page == 1) {
                    mRefreshLayout.finishRefresh();
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgClose:
                llBind.setVisibility(View.GONE);
                break;
            case R.id.tv_bind:
                startActivity(new Intent(getActivity(), BindPhoneActivity.class));
                break;
            case R.id.img_setting:
                Map<String, Object> paramMap = new HashMap<>();
                // The settings click is logged with the user id read in onResume.
                paramMap.put("business_id", userUid);
                StatisticsSDK.onEvent("personal_home_click_more", paramMap);
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The counter moves before the request, so from page 1 the next call asks for page 2 and
        // its cards are appended.
        page++;
        loadData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 1 makes the success path clear the adapter before adding the new cards.
        page = 1;
        loadData();
    }

    @Override
    public void clickReLoading() {
        // Retries with the current page unchanged, so a failed load-more asks for the same page
        // again.
        loadData();
    }
}
