/*
 * Shows recommended users, each with a round avatar, a name, recommendation text and a follow
 * button, and lets the user follow or unfollow them. The setters store context ids that only feed
 * analytics events: sourceType "1" selects the person-home events, and any other value selects the
 * topic card events. Binding styles the follow button from is_follow. A tap logs an event and
 * calls the follow or cancel endpoint, and only on success flips is_follow and restyles the
 * button. Avatar taps log an event and open the user's personal center.
 */
package com.selledex.alpha.topic.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.selledex.alpha.R;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.alpha.personal.ui.PersonalCenterActivity;
import com.selledex.alpha.topic.bean.TopicRecommendBean;
import com.selledex.base.PageDataUtil;
import com.selledex.base.recycler.GMRecyclerAdapter;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecommendFollowAdapter extends GMRecyclerAdapter<TopicRecommendBean> {

    /**
     * Sent as person_id in the sourceType "1" events. It stays null unless setPersonId is called.
     */
    private String personId;
    private String businessId = "";
    private String topicId = "";
    private String sourceType = "";
    /**
     * Collects the id from each follow-button tap in sourceType "1" mode, follow and unfollow
     * alike, in tap order. Entries are never removed and repeats are kept, and the whole list is
     * sent with every such event.
     */
    private List<String> followedIds = new ArrayList<>();

    public RecommendFollowAdapter(@NonNull Context context, @NonNull List<TopicRecommendBean> items) {
        super(context, items);
    }

    public void setPersonId(String userId) {
        this.personId = userId;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }
    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }
    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_recommend_follow, null);
        return new TopicDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TopicRecommendBean item = mBeans.get(position);
        // Null entries are skipped, which leaves the recycled holder showing whatever it last
        // bound.
        if (item == null) {
            return;
        }
        TopicDetailViewHolder viewHolder = (TopicDetailViewHolder) holder;
        AlphaGlide
                .config(mContext)
                .setPageName(PageDataUtil.buildPageData(viewHolder.ivPortrait).pageName)
                .setUrl(item.icon)
                .setPlaceholderRes(R.drawable.icon_default_head)
                .setErrorRes(R.drawable.icon_default_head)
                .setFallbackRes(R.drawable.icon_default_head)
                .setShapeMode(AlphaGlide.SHAPE_CIRCLE)
                .setView(viewHolder.ivPortrait)
                .build();
        viewHolder.tvName.setText(item.name);
        viewHolder.tvDesc.setText(item.recommend_str);
        bindFollowButton(item, viewHolder);
        // Each card is 140dp wide. The first card gets a 10dp left margin and the last a 10dp
        // right margin. With a single item only the left margin is applied, because position 0 is
        // tested first.
        RelativeLayout.LayoutParams llViewLayoutParams = new RelativeLayout.LayoutParams(viewHolder.llView.getLayoutParams());
        llViewLayoutParams.width = (int) ScreenUtils.dipToPixelsRounded(140);
        if (position == 0) {
            llViewLayoutParams.setMargins((int) ScreenUtils.dipToPixelsRounded(10),
                    0, 0, 0);
        } else if (position == mBeans.size() - 1) {
            llViewLayoutParams.setMargins(0, 0, (int) ScreenUtils.dipToPixelsRounded(10), 0);
        } else {
            llViewLayoutParams.setMargins(0, 0, 0, 0);
        }
        viewHolder.llView.setLayoutParams(llViewLayoutParams);
        viewHolder.ivPortrait.setOnClickListener(v -> onPortraitClick(item, viewHolder, v));


    }

    private void onPortraitClick(TopicRecommendBean item, TopicDetailViewHolder viewHolder, View v) {
        // With sourceType "1" the avatar tap is reported with the viewer's id and the recommended
        // person's id. Every other value reports the page name plus the business, topic and avatar
        // ids.
        if ("1".equals(sourceType)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("person_id", personId);
            params.put("recommend_person_id", item.id);
            StatisticsSDK.onEvent("other_person_home_click_recommend_person_avatar", params);
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("page_name", PageDataUtil.buildPageData(viewHolder.ivPortrait).pageName);
            params.put("business_id", businessId);
            params.put("topic_id", topicId);
            params.put("avatar_id", item.id);
            StatisticsSDK.onEvent("topic_card_recommend_click_avatar", params);
        }
        // Opens the personal center for this recommended user whichever event was logged.
        startActivity(new Intent(mContext, PersonalCenterActivity.class).putExtra("user_id", item.id), viewHolder.ivPortrait);
    }

    /**
     * Sets the button's look from is_follow. The same three style calls are repeated in the
     * success callbacks below, so changing one state's look means updating every copy.
     */
    private void bindFollowButton(TopicRecommendBean item, TopicDetailViewHolder viewHolder) {
        if (item.is_follow) {
            viewHolder.tvFollow.setBackgroundResource(R.drawable.bg_tv_recommend_has_follow);
            viewHolder.tvFollow.setText(R.string.has_focus);
            viewHolder.tvFollow.setTextColor(mContext.getResources().getColor(R.color.c_8E8E8E));
        } else {
            viewHolder.tvFollow.setBackgroundResource(R.drawable.bg_tv_recommend_un_follow);
            viewHolder.tvFollow.setText(R.string.follow);
            viewHolder.tvFollow.setTextColor(mContext.getResources().getColor(R.color.c_323232));
        }
        viewHolder.tvFollow.setOnClickListener(v -> onFollowClick(item, viewHolder, v));
    }

    private void onFollowClick(TopicRecommendBean item, TopicDetailViewHolder viewHolder, View v) {
        if ("1".equals(sourceType)) {
            followedIds.add(item.id);
            HashMap<String, Object> params = new HashMap<>();
            params.put("person_id", personId);
            // ArrayList's toString gives the bracketed, comma-separated form, for example [12,
            // 34].
            params.put("attention_recommend_person_ids", followedIds.toString());
            StatisticsSDK.onEvent("other_person_home_click_attention_recommend_person", params);
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("page_name", PageDataUtil.buildPageData(viewHolder.tvFollow).pageName);
            params.put("business_id", businessId);
            params.put("topic_id", topicId);
            params.put("focus_id", item.id);
            // focus reports the action being attempted: undo when the user is already followed, do
            // otherwise.
            params.put("focus", item.is_follow ? "undo" : "do");
            StatisticsSDK.onEvent("topic_card_recommend_click_focus", params);
        }
        // The request is chosen from is_follow as it stands before the tap. The flag changes only
        // in onSuccess, so taps made before a response arrives send the same request again.
        if (!item.is_follow) {
            // 添加关注
            ApiService.getApi().followUser(item.id, item.type).enqueue(new BusinessCallback<String>(0) {

                @Override
                public void onSuccess(int httpCode, String body, GMResponse response) {
                    // Updates the bean as well as the button, so a later rebind of this position
                    // shows the followed style.
                    item.is_follow = true;
                    viewHolder.tvFollow.setBackgroundResource(R.drawable.bg_tv_recommend_has_follow);
                    viewHolder.tvFollow.setText(R.string.has_focus);
                    viewHolder.tvFollow.setTextColor(mContext.getResources().getColor(R.color.c_8E8E8E));
                }

                // Errors are ignored, so the bean and the button keep their previous state.
                @Override
                public void onError(int httpCode, int errCode, String errMsg) {
                }

            });
        } else {
            // 取消关注
            ApiService.getApi().cancelFollow(item.id, item.type).enqueue(new BusinessCallback<String>(0) {

                @Override
                public void onSuccess(int httpCode, String body, GMResponse response) {
                    // Mirrors the follow case: the bean flips back and the button returns to the
                    // unfollowed style.
                    item.is_follow = false;
                    viewHolder.tvFollow.setBackgroundResource(R.drawable.bg_tv_recommend_un_follow);
                    viewHolder.tvFollow.setText(R.string.follow);
                    viewHolder.tvFollow.setTextColor(mContext.getResources().getColor(R.color.c_323232));
                }

                @Override
                public void onError(int httpCode, int errCode, String errMsg) {
                }

            });

        }

    }

    public class TopicDetailViewHolder extends GMRecyclerViewHolder {

        @Bind(R.id.recommend_follow_rv_portrait)
        public ImageView ivPortrait;

        @Bind(R.id.recommend_follow_tv_name)
        public TextView tvName;

        @Bind(R.id.recommend_follow_tv_desc)
        public TextView tvDesc;

        @Bind(R.id.recommend_follow_tv_follow)
        public TextView tvFollow;

        @Bind(R.id.recommend_follow_ll_view)
        public LinearLayout llView;

        public TopicDetailViewHolder(View itemView) {
            super(itemView);
        }


    }

}
