/*
 * Shows group cards in a RecyclerView and reports taps on them. Each holder is inflated from
 * item_recommend_adapter, and the matching ViewBinder fills its views. onBindViewHolder takes the
 * name, description and icon for each card from mBeans, hides the choose mark and attaches a click
 * listener to the card row. A click sends a statistics event whose sub tab depends on the tabType
 * set through setTabType, then opens GroupDetailActivity with the group id as pictorial_id.
 */
package com.selledex.alpha.group.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.selledex.alpha.R;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.alpha.group.ui.GroupDetailActivity;
import com.selledex.alpha.home.creatgroup.bean.GroupBean;
import com.selledex.base.PageDataUtil;
import com.selledex.base.recycler.GMRecyclerAdapter;
import com.selledex.statistics.StatisticsSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecomendAdapter extends GMRecyclerAdapter<GroupBean.GBean>{

    /**
     * A value of 1 reports the recommend sub tab in click statistics, and any other value reports
     * attention.
     */
    private int tabType = 1 ;

    /**
     * The click listener reads this field when the tap happens, not when the row is bound, so a
     * change also applies to rows that are already on screen.
     */
    public void setTabType (int type) {
        tabType = type ;
    }

    public RecomendAdapter(@NonNull Context context, @NonNull List<GroupBean.GBean> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with a null root, so the root layout parameters in the XML are not
        // resolved against the RecyclerView parent.
        return new TopicDetailViewHolder(View.inflate(mContext, R.layout.item_recommend_adapter, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final TopicDetailViewHolder viewHolder = (TopicDetailViewHolder) holder;

        // A null entry skips all binding, so the holder keeps whatever it showed before.
        if (mBeans.get(position) != null) {
            // The choose mark is hidden on every card this adapter binds.
            viewHolder.imgChoose.setVisibility(View.GONE);
            viewHolder.name.setText(mBeans.get(position).name);
            viewHolder.desc.setText(mBeans.get(position).desc);

            // The same default group avatar is used as the placeholder, on error and as the
            // fallback for a null URL. The page name comes from the image view through
            // PageDataUtil.
            AlphaGlide.config(mContext)
                    .setPageName(PageDataUtil.buildPageData(viewHolder.img).pageName)
                    .setUrl(mBeans.get(position).icon)
                    .setPlaceholderRes(R.drawable.icon_group_default_avatar)
                    .setErrorRes(R.drawable.icon_group_default_avatar)
                    .setFallbackRes(R.drawable.icon_group_default_avatar)
                    .setView(viewHolder.img)
                    .build();

            // The position is captured at bind time, and mBeans is read again when the tap
            // happens. For example, a followed group at position 3 with tabType 2 sends
            // sub_tab_name attention, position "3" and is_attention 1.
            viewHolder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("page_name", "page_discovery");
                    params.put("tab_name", "group_home");
                    if(tabType == 1){
                        params.put("sub_tab_name", "recommend");
                    }else{
                        params.put("sub_tab_name", "attention");
                    }
                    params.put("group_id", mBeans.get(position).id);
                    params.put("position", position+""); // 名单里位置
                    if(mBeans.get(position).if_follow){
                        params.put("is_attention", 1);// 是否关注圈子     1:是, 0: 否
                    }else{
                        params.put("is_attention", 0);// 是否关注圈子     1:是, 0: 否
                    }
                    // The event is sent before the detail screen is started, so every tap is
                    // counted even if the launch does not go ahead.
                    StatisticsSDK.onEvent("group_home_click_group_card", params);
                    Intent intent = new Intent(mContext, GroupDetailActivity.class);
                    // pictorial_id is added only for a non-null id, so a bean without an id still
                    // opens the detail screen, but without that extra.
                    if (mBeans.get(position).id != null) {
                        intent.putExtra("pictorial_id", mBeans.get(position).id);
                    }
                    startActivity(intent, viewHolder.llItem);
                }
            });

        }
    }

    /**
     * Holds the five views of item_recommend_adapter. The matching ViewBinder assigns these fields
     * and sets them back to null.
     */
    public class TopicDetailViewHolder extends GMRecyclerViewHolder {
        @Bind(R.id.name)
        TextView name;
        @Bind(R.id.desc)
        TextView desc;
        @Bind(R.id.llItem)
        LinearLayout llItem;
        @Bind(R.id.img)
        ImageView img;
        @Bind(R.id.imgChoose)
        ImageView imgChoose;

        public TopicDetailViewHolder(View view) {
            super(view);
        }
    }

}
