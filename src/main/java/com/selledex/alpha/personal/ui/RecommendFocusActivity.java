/*
 * Shows recommended accounts to follow and sends the user on to CreateUniqueMainActivity.
 * initialize hides the back arrow, turns the header end text into a skip link, fetches the account
 * pool and attaches the skip handler. When the pool comes back non-empty, showUsers fills the list
 * and reveals the follow-all button. That button sends only the entries marked selected to the
 * follow endpoint and moves to the main screen once the request succeeds. Skip, a successful
 * follow and an empty selection all leave through goToMainPage, which finishes this screen.
 */
package com.selledex.alpha.personal.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.personal.adapter.RecommendUserAdapter;
import com.selledex.alpha.personal.bean.RecommendFocusUser;
import com.selledex.alpha.personal.bean.RecommendUser;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐关注用户
 */
public class RecommendFocusActivity extends BaseActivity {
    @Bind(R.id.header_back_iv)
    public ImageView mFaceInfoBack;

    @Bind(R.id.header_end_tv)
    public TextView mJumpToMainPage;

    @Bind(R.id.recommend_users_rv)
    public RecyclerView mRecommendUsers;

    @Bind(R.id.recommend_users_focus_all)
    public TextView mFocusAll;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_recpmmend_focus;
    }

    @Override
    public void initialize() {
        PAGE_NAME = "kol_attention";
        initViews();
        loadRecommendUsers();
        bindJumpListener();
    }

    private void initViews() {
        // With the back arrow hidden, the header's only control is the skip text.
        mFaceInfoBack.setVisibility(View.GONE);
        mJumpToMainPage.setText(getResources().getString(R.string.skip));
        mJumpToMainPage.setTextColor(mContext.getResources().getColor(R.color.c_8E8E8E));

        // The list gets its layout manager here, before showUsers sets any adapter.
        mRecommendUsers.setLayoutManager(new LinearLayoutManager(mContext));
    }

    private void bindJumpListener() {
        mJumpToMainPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEnterHome();
                goToMainPage();
            }
        });
    }

    private void loadRecommendUsers() {
        showLD();
        // The loading dialog is dismissed on both success and error; after an error the list stays
        // empty and this code never makes the follow-all button visible.
        ApiService.getApi().getKolPool().enqueue(new BusinessCallback<RecommendFocusUser>(0) {
            @Override
            public void onSuccess(int code, RecommendFocusUser data, GMResponse<RecommendFocusUser> rep) {
                handleUsers(code, data, rep);
            }

            public void handleUsers(int code, RecommendFocusUser data, GMResponse rep) {
                dismissLD();
                showUsers(data);
            }

            @Override
            public void onError(int code, int errorNo, String errorMsg) {
                dismissLD();
            }

        });
    }

    private void showUsers(final RecommendFocusUser focusUser) {
        // Nothing is shown unless the response has at least one user; the response title is stored
        // on the first user entry only, before the list goes to the adapter.
        if (focusUser != null && focusUser.users != null && focusUser.users.size() > 0) {
            focusUser.users.get(0).title = focusUser.title;
            RecommendUserAdapter adapter = new RecommendUserAdapter(mContext, focusUser.users);
            mRecommendUsers.setAdapter(adapter);

            mFocusAll.setVisibility(View.VISIBLE);
            mFocusAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured user list is read when the button is tapped, so the isSelected
                    // flags are taken as they stand at that moment.
                    followAllUsers(focusUser.users);
                }
            });
        }
    }

    private void followAllUsers(List<RecommendUser> users) {
        showLD();
        // A null result means nothing was selected: no request is sent, the event records "[]",
        // and the user still goes on to the main screen.
        String userIds = buildSelectedIdsJson(users);
        if (userIds != null) {
            trackFollowUsers(userIds);
            ApiService.getApi().followUsers(userIds).enqueue(new BusinessCallback(0) {
                @Override
                public void onSuccess(int code, Object data, GMResponse rep) {
                    dismissLD();
                    // The screen is left only after a successful follow request; on error the
                    // dialog closes and the follow-all button stays available.
                    goToMainPage();
                }

                @Override
                public void onError(int code, int errorNo, String errorMsg) {
                    dismissLD();
                }
            });
        } else {
            trackFollowUsers("[]");
            goToMainPage();
        }
    }

    /**
     * Builds a bracketed, comma-separated id list from the selected users. For example, selected
     * ids 12 and 40 give "[12,40]", a single id 7 gives "[7]", and no selection gives null rather
     * than "[]".
     */
    private String buildSelectedIdsJson(List<RecommendUser> users) {
        String json = null;
        List<RecommendUser> selectedUsers = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).isSelected) {
                selectedUsers.add(users.get(i));
            }
        }

        if (selectedUsers.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            for (int i = 0; i < selectedUsers.size(); i++) {
                if (i != selectedUsers.size() - 1) {
                    sb.append(selectedUsers.get(i).id);
                    sb.append(",");
                } else {
                    sb.append(selectedUsers.get(i).id);
                    sb.append("]");
                }
            }
            json = sb.toString();
        }
        return json;
    }

    private void goToMainPage() {
        Intent intent = new Intent(mContext, CreateUniqueMainActivity.class);
        startActivity(intent);
        finish();
    }

    private void trackEnterHome() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("page_name", PAGE_NAME);
        properties.put("button_name", "enter_home");
        StatisticsSDK.onEvent("on_click_button", properties);
    }

    /**
     * The same id string sent to the follow endpoint is logged as kol_user_id, so the event
     * records which ids were requested.
     */
    private void trackFollowUsers(String ids) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("page_name", PAGE_NAME);
        properties.put("kol_user_id", ids);
        properties.put("button_name", "kol_attention");
        StatisticsSDK.onEvent("on_click_button", properties);
    }
}
