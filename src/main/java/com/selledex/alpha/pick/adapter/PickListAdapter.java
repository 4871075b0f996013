/*
 * Shows a ranked list of users for one pick. Each row has a rank, name, pick count and portrait,
 * plus pick and invite buttons. Picking posts a PickEvent on the default EventBus, closes the host
 * and the pick-list activity, and records statistics. Inviting rewrites the shared share data with
 * a per-user URL, title and image, then opens the share dialog. All rows share one share-data
 * object, so the constructor keeps its original URL path and title to rebuild from on every
 * invite.
 */
package com.selledex.alpha.pick.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.CircleImageView;
import com.selledex.alpha.common.view.DialogForShareAlpha;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.alpha.pick.bean.PickDataBean;
import com.selledex.alpha.pick.bean.PickEvent;
import com.selledex.alpha.pick.bean.UserListBean;
import com.selledex.alpha.pick.ui.PickListActivity;
import com.selledex.base.GMActivity;
import com.selledex.base.PageDataUtil;
import com.selledex.base.recycler.GMRecyclerAdapter;
import com.selledex.cache.core.CacheManager;
import com.selledex.statistics.StatisticsSDK;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class PickListAdapter extends GMRecyclerAdapter<UserListBean.UsersBean> {

    private UserListBean userList;
    private PickDataBean.PickListBean pickInfo;

    /**
     * Original share path and title, read once before any invite rewrites share_data, so every
     * built URL and title starts from the unmodified values.
     */
    private String shareUrl;
    private String shareTitle;

    /**
     * userList, its share_data and share_data.wechat must be non-null, since their fields are read
     * here; pickInfo is used later for the pick id and the tracking name.
     */
    public PickListAdapter(@NonNull Context context, UserListBean userList, PickDataBean.PickListBean pickInfo) {
        super(context, userList.users);
        this.userList = userList;
        this.pickInfo = pickInfo;

        this.shareUrl = userList.share_data.url;
        this.shareTitle = userList.share_data.wechat.title;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PickImagesViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_pick_list,parent,false));
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        PickImagesViewHolder pickViewHolder = (PickImagesViewHolder) holder;

        final UserListBean.UsersBean userData = mBeans.get(position);

        /* 默认使用普通风格的头像 */
        bindPortrait(pickViewHolder,userData,true);

        /* 当排名前三时,使用特殊风格 */
        switch (userData.rank) {
            case 1:
            case 2:
            case 3:
                bindPortrait(pickViewHolder,userData,false);
                break;
            default:
                break;
        }

        // Zero-pads to two digits: rank 7 shows as "07", rank 12 as "12", and rank 123 keeps all
        // three digits.
        pickViewHolder.tvRanking.setText(String.format("%02d",userData.rank));
        pickViewHolder.tvName.setText(userData.name);
        pickViewHolder.tvSubTitle.setText(getContext().getString(R.string.menu_bar_pick) + " " + userData.pick_counts);

        pickViewHolder.tvPick.setOnClickListener(v -> pickUser(userData, v));
        pickViewHolder.tvInvite.setOnClickListener(v -> shareInvite(position, userData, v));
    }

    public static class PickImagesViewHolder extends GMRecyclerViewHolder {
        @Bind(R.id.pick_item_tv_ranking)
        public TextView tvRanking;
        @Bind(R.id.pick_item_tv_name)
        public TextView tvName;
        @Bind(R.id.pick_item_tv_sub_title)
        public TextView tvSubTitle;
        @Bind(R.id.pick_item_tv_pick)
        public TextView tvPick;
        @Bind(R.id.pick_item_tv_invite)
        public TextView tvInvite;
        @Bind(R.id.pick_item_iv_portrait)
        public CircleImageView ivPortrait;//普通的头像
        @Bind(R.id.pick_item_rl_special_portrait)
        public RelativeLayout rlSpecialPortrait;
        @Bind(R.id.pick_item_iv_special_portrait)
        public CircleImageView ivSpecialPortrait;
        @Bind(R.id.pick_item_rl_info)
        public RelativeLayout rlInfo;

        public PickImagesViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The context must be a GMActivity for the casts. On success the event is posted, both
     * activities are finished and the pick is tracked before the method returns. If any step
     * throws, the trace is printed and the post and finish steps run again without tracking.
     */
    private void pickUser(UserListBean.UsersBean userData, View v) {
        try {
            GMActivity gmActivity = (GMActivity) mContext;
            final String userName = userData.pick_user_id;
            final int pickId = pickInfo.pick_id;
            // The pick id travels as its decimal string, so pick_id 42 becomes "42".
            EventBus.getDefault().post(new PickEvent(String.valueOf(pickId), userName));
            gmActivity.finish();
            GMActivity.finishActivity(PickListActivity.class);
            trackPick(pickId, userName);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs only when the try block fails, so the event is posted and the activities are
        // finished once.
        EventBus.getDefault().post(new PickEvent(String.valueOf(pickInfo.pick_id),userData.pick_user_id));
        ((GMActivity) mContext).finish();
        GMActivity.finishActivity(PickListActivity.class);
    }

    private void shareInvite(int position, UserListBean.UsersBean userData, View v) {

        // For pick_id 5, a row pick_user_id of u9 and a cached user_uid of abc, the result is the
        // base URL, then the saved share path, then "?pick_id=5&pick_user_id=u9&user_id=abc". A
        // missing uid leaves user_id empty.
        String url = ApiService.resolveBaseUrl() + shareUrl + "?"
                + "pick_id=" + pickInfo.pick_id
                + "&pick_user_id=" + userList.users.get(position).pick_user_id
                + "&user_id=" + CacheManager.getCache(Constants.CACHE_NAME).getString("user_uid", "");
        String titlePat = mContext.getResources().getString(R.string.me)+shareTitle;
        // Logged-out users get the "me" string before the title; logged-in users get "@ " and
        // their cached username instead.
        if (BaseActivity.isLogin()) {
            titlePat = "@ "+CacheManager.getCache(Constants.CACHE_NAME).getString("username", "") + shareTitle;
        }
        // These writes change the adapter's shared share_data in place, which is why the path and
        // title come from the fields saved in the constructor and not from share_data.
        userList.share_data.qq.title = titlePat;
        userList.share_data.wechat.title = titlePat;
        userList.share_data.weibo.title =  titlePat;
        userList.share_data.image =  userData.portrait;
        userList.share_data.url = url;

        trackCanvass(pickInfo.pick_id, userData.pick_user_id);
        /* 显示分享弹窗 */
        new DialogForShareAlpha.Builder(v.getContext())
                .setShareParams(userList.share_data)
                .build()
                .show();

    }

    /**
     * Shows one of the two portrait views and hides the other, sets the rank text colour to match,
     * and loads the user's portrait into the view that is shown.
     */
    private void bindPortrait(PickImagesViewHolder pickViewHolder, UserListBean.UsersBean userData, boolean simpleStyle) {

        pickViewHolder.rlSpecialPortrait.setVisibility(simpleStyle ? View.GONE:View.VISIBLE);
        pickViewHolder.ivPortrait.setVisibility(simpleStyle ? View.VISIBLE:View.GONE);

        CircleImageView targetView = null;

        if (simpleStyle) {
            targetView = pickViewHolder.ivPortrait;
            pickViewHolder.tvRanking.setTextColor(0xff8e8e8e);
        } else {
            targetView = pickViewHolder.ivSpecialPortrait;
            pickViewHolder.tvRanking.setTextColor(0xff323232);
        }

        AlphaGlide.config(mContext)
                .setPageName(PageDataUtil.buildPageData(targetView).pageName)
                .setUrl(userData.portrait)
                .setPlaceholderRes(R.drawable.icon_default_head)
                .setErrorRes(R.drawable.icon_default_head)
                .setFallbackRes(R.drawable.icon_default_head)
                .setView(targetView)
                .build();
    }

    /**
     * Builds the same three-entry map as trackPick; only the event name differs, so a change to
     * the keys belongs in both.
     */
    private void trackCanvass(int pickId, String pickUserId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("tab_name", pickInfo.name);
        map.put("business_id", pickId);
        map.put("object_id", pickUserId);
        StatisticsSDK.onEvent("rank_board_click_canvass", map);
    }

    private void trackPick(int pickId, String pickUserId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("tab_name", pickInfo.name);
        map.put("business_id", pickId);
        map.put("object_id", pickUserId);
        StatisticsSDK.onEvent("rank_board_click_pick", map);
    }
}
