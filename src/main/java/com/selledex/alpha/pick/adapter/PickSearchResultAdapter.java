/*
 * Lists user search results for one pick as plain rows, each with a name, pick count and circular
 * portrait, plus pick and invite buttons. Picking posts a PickEvent with the stored pick id and
 * closes the host and pick-list activities. Inviting rewrites the shared share data with a
 * per-user URL, title and image, then opens the share dialog. The original share path and title
 * are saved at construction so each invite rebuilds from them.
 */
package com.selledex.alpha.pick.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.selledex.alpha.R;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.CircleImageView;
import com.selledex.alpha.common.view.DialogForShareAlpha;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.alpha.pick.bean.PickEvent;
import com.selledex.alpha.pick.bean.UserListBean;
import com.selledex.alpha.pick.ui.PickListActivity;
import com.selledex.base.GMActivity;
import com.selledex.base.PageDataUtil;
import com.selledex.base.recycler.GMRecyclerAdapter;
import com.selledex.cache.core.CacheManager;

import org.greenrobot.eventbus.EventBus;

public class PickSearchResultAdapter extends GMRecyclerAdapter<UserListBean.UsersBean> {

    private UserListBean userList;
    /**
     * Read once from share_data before any invite overwrites it, so the constructor needs
     * share_data and its wechat part to be non-null.
     */
    private final String shareUrl;
    private final String shareTitle;
    /**
     * Kept as a string and put into both the event and the share URL as is.
     */
    private String pickId;

    public PickSearchResultAdapter(@NonNull Context context,UserListBean userListBean,String pickId) {
        super(context, userListBean.users, "pick_user_id");
        this.userList = userListBean;
        this.shareUrl = userListBean.share_data.url;
        this.shareTitle = userListBean.share_data.wechat.title;
        this.pickId = pickId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PickImagesViewHolder(View.inflate(mContext, R.layout.item_pick_search_result,null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        PickImagesViewHolder pickViewHolder = (PickImagesViewHolder) holder;

        final UserListBean.UsersBean userData = mBeans.get(position);

        // The rank is written, but the view is always hidden, so search rows show no ranking.
        pickViewHolder.tvRanking.setText(String.valueOf(userData.rank));
        pickViewHolder.tvRanking.setVisibility(View.GONE);
        pickViewHolder.tvName.setText(userData.name);
        // Fixed label with no space: 12 picks shows as "Pick:12".
        pickViewHolder.tvSubTitle.setText("Pick:" + userData.pick_counts);

        // Every row uses the plain portrait whatever its rank; setting both views on each bind
        // keeps a recycled holder consistent.
        pickViewHolder.rlSpecialPortrait.setVisibility(View.GONE);
        pickViewHolder.ivPortrait.setVisibility(View.VISIBLE);

        AlphaGlide.config(mContext)
                .setPageName(PageDataUtil.buildPageData(pickViewHolder.ivPortrait).pageName)
                .setUrl(userData.portrait)
                .setPlaceholderRes(R.drawable.icon_default_head)
                .setErrorRes(R.drawable.icon_default_head)
                .setFallbackRes(R.drawable.icon_default_head)
                .setShapeMode(AlphaGlide.SHAPE_CIRCLE)
                .setView(pickViewHolder.ivPortrait)
                .build();

        pickViewHolder.tvPick.setOnClickListener(v -> pickUser(userData, v));
        pickViewHolder.tvInvite.setOnClickListener(v -> shareInvite(position, userData, v));
    }

    /**
     * No statistics are recorded and no exception is caught here; a null pickId turns into the
     * text "null" through string concatenation.
     */
    private void pickUser(UserListBean.UsersBean userData, View v) {
        EventBus.getDefault().post(new PickEvent(""+pickId,userData.pick_user_id));
        ((GMActivity) mContext).finish();
        GMActivity.finishActivity(PickListActivity.class);
    }

    private void shareInvite(int position, UserListBean.UsersBean userData, View v) {

        // Same query layout as the pick list: with pickId "7", pick_user_id u9 and uid abc, the
        // tail is "?pick_id=7&pick_user_id=u9&user_id=abc".
        String url = ApiService.resolveBaseUrl() + shareUrl + "?"
                + "pick_id=" + pickId
                + "&pick_user_id=" + userList.users.get(position).pick_user_id
                + "&user_id=" + CacheManager.getCache(Constants.CACHE_NAME).getString("user_uid", "");
        // The title names the row's user, not the signed-in user, with no space after the @: a row
        // named abc gives "@abc" followed by the saved title.
        String titlePat = "@"+userData.name + shareTitle;
        userList.share_data.qq.title = titlePat;
        userList.share_data.wechat.title = titlePat;
        userList.share_data.weibo.title =  titlePat;
        userList.share_data.image =  userData.portrait;
        userList.share_data.url = url;

        /* 显示分享弹窗 */
        new DialogForShareAlpha.Builder(v.getContext())
                .setShareParams(userList.share_data)
                .build()
                .show();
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

}
