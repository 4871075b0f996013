/*
 * Shows a promotional image card whose height follows the image's aspect ratio, or hides the card
 * when the image data is unusable. onBindViewHolder sizes the image, loads it and attaches a click
 * listener. That listener calls trackClick, which sends a statistics event and then opens the
 * card's URL with a VIEW intent. The tab name set through setTabName is the only state shared
 * across rows.
 */
package com.selledex.alpha.common.cards;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.selledex.alpha.R;
import com.selledex.alpha.common.cards.bean.OperationCardBean;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.base.PageDataUtil;
import com.selledex.base.cards.CardViewProvider;
import com.selledex.base.recycler.GMRecyclerAdapter;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.LogUtil;
import com.selledex.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 运营位资源卡片
 *
 */
public class OperationCardProvider extends CardViewProvider<OperationCardBean, OperationCardProvider.OperationCardViewHolder> {
    private String tabName = "";
    /**
     * Card-level clicks do nothing here. Taps are taken by the listener that onBindViewHolder puts
     * on the image.
     */
    @Override
    public void onCardClick(View view, OperationCardBean cardModel, int position) {

    }
    public OperationCardProvider setTabName(String tabName) {
        this.tabName = tabName;
        return this;
    }
    @Override
    public void onBindViewHolder(@NonNull OperationCardViewHolder holder,
                  @NonNull OperationCardBean cardModel, int position) {
        // The card shows only with a non-empty image URL and a non-zero width and height. The zero
        // checks also keep the height division below from dividing by zero.
        if (cardModel != null && cardModel.image != null && !TextUtils.isEmpty(cardModel.image.url) && cardModel.image.width != 0 && cardModel.image.height != 0) {
            holder.flView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(holder.ivImage.getLayoutParams());
            if (cardModel.image.width != 0) {
                // Height is half of the screen width less 48dp, scaled by height/width in integer
                // math. For example, with a 1080 px screen and 48dp = 144 px at density 3,
                // (1080-144)/2 = 468, and a 600x800 image gives 468*800/600 = 624 px. Width stays
                // as copied from the current params.
                layoutParams.height = (((DeviceUtils.getScreenWidth() - ScreenUtils.dipToPixelsRounded(48f)) / 2) * cardModel.image.height / cardModel.image.width);
            }
            AlphaGlide.config(getHost().getContext())
            .setPageName(PageDataUtil.buildPageData(holder.ivImage).pageName)
            .setUrl(cardModel.image.url)
            .setSize(layoutParams.width,layoutParams.height)
            .setPlaceholderRes(R.drawable.icon_topic_default)
            .setErrorRes(R.drawable.icon_topic_default)
            .setFallbackRes(R.drawable.icon_topic_default)
            .setView(holder.ivImage)
            .build();
            holder.ivImage.setLayoutParams(layoutParams);
            // The lambda captures the position and model of this bind, and a later bind replaces
            // it.
            holder.ivImage.setOnClickListener(view -> trackClick(holder,position,cardModel,view));
        } else {
            holder.flView.setVisibility(View.GONE);
        }
    }
    /**
     * Tracking and navigation sit in separate try blocks, so an exception in one is logged and the
     * other still runs. business_id is always sent as "0".
     */
    private void trackClick(OperationCardViewHolder holder, int position, OperationCardBean cardModel,View view){
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("page_name", PageDataUtil.buildPageData(holder.ivImage).pageName);
            params.put("business_id", "0");
            params.put("position", position);
            params.put("tab_name", tabName);
            StatisticsSDK.onEvent("on_click_pick_card", params);
        } catch (Exception e) {
            LogUtil.logMessageDefaultTag(e.toString());
        }
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(cardModel.url));
            startActivity(intent, holder.ivImage);
        } catch (Exception e) {
            LogUtil.logMessageDefaultTag(e.toString());
        }
    }

    @Override
    @NonNull
    public OperationCardViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the list attaches the row itself.
        return new OperationCardViewHolder(inflater.inflate(R.layout.item_operation_card, parent, false));
    }

    public static class OperationCardViewHolder extends GMRecyclerAdapter.GMRecyclerViewHolder {

        @Bind(R.id.waterfallsflow_topic_view)
        public FrameLayout flView;

        @Bind(R.id.operation_image)
        public ImageView ivImage;

        public OperationCardViewHolder(View itemView) {
            super(itemView);
        }

    }
}
