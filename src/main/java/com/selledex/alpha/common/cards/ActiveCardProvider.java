/*
 * Renders a campaign card and handles its clicks in one of two modes set through setConfig. In
 * mode 1 the selection mark is hidden, and a click logs a statistics event and opens the detail
 * screen for the card's id. In any other mode a click toggles selectedId and posts the new value
 * on the default EventBus. onBindViewHolder then reads selectedId to mark the matching row. mode
 * and selectedId are shared by every row this provider binds.
 */
package com.selledex.alpha.common.cards;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.selledex.alpha.R;
import com.selledex.alpha.active.bean.ActiveCardBran;
import com.selledex.alpha.active.ui.ActiveDetailActivity;
import com.selledex.alpha.base.event.EventMessage;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.base.PageDataUtil;
import com.selledex.base.cards.CardViewProvider;
import com.selledex.base.recycler.GMRecyclerAdapter;
import com.selledex.statistics.StatisticsSDK;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ActiveCardProvider extends CardViewProvider<ActiveCardBran, ActiveCardProvider.ActiveCardViewHolder> {
    /**
     * 1 展示
     * 2 选择
     */
    private int mode;
    /**
     * Id of the chosen card. A value of 0 or below means no card is marked.
     */
    private int selectedId;

    @Override
    public void onCardClick(View view, ActiveCardBran bran, int position) {
        if (mode == 1) {
            trackClick(view,bran);
            Intent intent = new Intent(getHost().getContext(), ActiveDetailActivity.class);
            intent.putExtra("active_id", String.valueOf(bran.id));
            startActivity(intent, view);
        } else {
            // Clicking the chosen card again clears the choice. For example, with selectedId 7 a
            // click on card 7 gives 0, while a click on card 9 gives 9. This method does not
            // rebind rows itself.
            if (selectedId == bran.id) {
                selectedId = 0;
            } else {
                selectedId = bran.id;
            }
            EventBus.getDefault().post(new EventMessage<Integer>(25, selectedId));
        }
    }
    private void trackClick(View view, ActiveCardBran bran) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page_name", PageDataUtil.buildPageData(view).pageName);
        map.put("tab_name","ad_campaign");
        map.put("card_id",bran.id);
        map.put("card_name",bran.name);
        // business_id reports selectedId as last set, not the clicked card's id, which goes in
        // card_id.
        map.put("business_id",selectedId);
        StatisticsSDK.onEvent("on_click_card", map);
    }
    @Override
    public void onBindViewHolder(@NonNull ActiveCardViewHolder holder, @NonNull ActiveCardBran bran, int position) {
        holder.activeName.setText(bran.name);
        holder.activeVoteNum.setText(bran.vote_num + getHost().getContext().getString(R.string.votes));
        // The image address gets a fixed suffix appended. The same default topic icon is passed as
        // the placeholder, error and fallback image.
        AlphaGlide.config(getHost().getContext())
                .setPageName(PageDataUtil.buildPageData(holder.activeImg).pageName)
                .setUrl(bran.image + "-auto_orient_750x1624")
                .setPlaceholderRes(R.drawable.icon_topic_default)
                .setErrorRes(R.drawable.icon_topic_default)
                .setFallbackRes(R.drawable.icon_topic_default)
                .setView(holder.activeImg)
                .build();
        if (mode == 1) {
            holder.activeSelect.setVisibility(View.GONE);
        } else {
            holder.activeSelect.setVisibility(View.VISIBLE);
            // With selectedId 7, only the row whose id is 7 is selected. Every other row, and
            // every row when selectedId is 0 or below, is explicitly unselected, so a recycled
            // view drops an earlier mark.
            if (selectedId > 0) {
                if (selectedId == bran.id) {
                    holder.activeSelect.setSelected(true);
                } else {
                    holder.activeSelect.setSelected(false);
                }
            } else {
                holder.activeSelect.setSelected(false);
            }
        }
    }

    /**
     * Sets both the mode and the initial choice. Call it before rows are bound, because binding
     * reads these values.
     */
    public void setConfig(int mode, int selectId) {
        this.mode = mode;
        this.selectedId = selectId;
    }

    @Override
    @NonNull
    public ActiveCardViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ActiveCardViewHolder(inflater.inflate(R.layout.item_active_card, parent, false));
    }

    public static class ActiveCardViewHolder extends GMRecyclerAdapter.GMRecyclerViewHolder {
        @Bind(R.id.item_active_img)
        ImageView activeImg;
        @Bind(R.id.item_active_name)
        TextView activeName;
        @Bind(R.id.item_active_vote_num)
        TextView activeVoteNum;
        @Bind(R.id.item_active_select_img)
        ImageView activeSelect;

        public ActiveCardViewHolder(View itemView) {
            super(itemView);
        }
    }
}
