/*
 * Inflates history-star rows and binds each one to a circle-cropped portrait and a name line built
 * from the row's position. The portrait load goes through AlphaGlide, with the page name taken
 * from the image view and the default head drawable standing in while loading, on error and for a
 * null URL.
 */
package com.selledex.alpha.pick.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.request.RequestOptions;
import com.selledex.alpha.R;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.alpha.pick.bean.PickHistoryStarBean;
import com.selledex.base.PageDataUtil;
import com.selledex.base.recycler.GMRecyclerAdapter;

import java.util.List;

public class PickHistoryStarAdapter extends GMRecyclerAdapter<PickHistoryStarBean> {

    public PickHistoryStarAdapter(@NonNull Context context, List<PickHistoryStarBean> dataList) {
        super(context, dataList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PickHistoryStarViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_pick_history_star_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PickHistoryStarViewHolder ho = (PickHistoryStarViewHolder) holder;
        // A new circleCrop options object is built on each bind and handed to the loader so the
        // portrait is drawn as a circle.
        RequestOptions options = new RequestOptions().circleCrop();
        AlphaGlide.config(mContext).setPageName(PageDataUtil.buildPageData(ho.ivPortrait).pageName).setUrl("https://ss0.baidu.com/6ONWsjip0QIZ8tyhnq/it/u=3519305562,3239058322&fm=173&app=49&f=JPEG?w=640&h=400&s=F6A0D54F6901A45304F1112F03008040").setRequestOptions(options).setPlaceholderRes(R.drawable.icon_default_head).setErrorRes(R.drawable.icon_default_head).setFallbackRes(R.drawable.icon_default_head).setView(ho.ivPortrait).build();
        // position is zero-based, so the first row's text contains 0.
        ho.tvName.setText("第" + position + "个姓名");
    }

    /**
     * Views are bound by id from the inflated row layout through the annotated fields.
     */
    public static class PickHistoryStarViewHolder extends GMRecyclerViewHolder {
        @Bind(R.id.pick_history_iv_portrait)
        public ImageView ivPortrait;
        @Bind(R.id.pick_history_tv_name)
        public TextView tvName;
        @Bind(R.id.pick_history_tv_pick)
        public TextView tvPick;

        public PickHistoryStarViewHolder(View itemView) {
            super(itemView);
        }
    }
}
