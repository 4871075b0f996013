/*
 * Turns a list of ranked users into swipe-card views. Each card shows a name, an optional topic
 * count, a subtitle or city, a two-digit rank and a cover image, and its pick-list button opens
 * PickListActivity. The pick title and id given at construction are shared by every card, and the
 * title also tags the click statistics event. Cover loading goes through GlideRunnable, run at
 * once or posted until the image view is laid out, and the card background is sized from the
 * screen width.
 */
package com.selledex.alpha.pick.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.selledex.alpha.R;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.alpha.layoutmanager.swipecard.PickCardViewHolder;
import com.selledex.alpha.pick.bean.UserListBean;
import com.selledex.alpha.pick.ui.PickListActivity;
import com.selledex.base.PageDataUtil;
import com.selledex.base.recycler.GMRecyclerAdapter;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.ScreenUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PickCardsAdapter extends GMRecyclerAdapter<UserListBean.UsersBean> {

    private String pickTitle;
    private String pickId;

    public PickCardsAdapter(@NonNull Context context, @NonNull List<UserListBean.UsersBean> dataList, String pickTitle, String pickId) {
        super(context, dataList);
        this.pickTitle = pickTitle;
        this.pickId = pickId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PickImagesViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_swipe_card, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PickImagesViewHolder viewHolder = (PickImagesViewHolder) holder;
        final UserListBean.UsersBean data = mBeans.get(position);
        viewHolder.tvName.setText(data.name);
        // An empty or null count hides the view, and the other branch sets it back to VISIBLE
        // because a recycled holder may still be hidden from an earlier row.
        if (TextUtils.isEmpty(data.topic_nums)) {
            viewHolder.tvCount.setVisibility(View.GONE);
        } else {
            viewHolder.tvCount.setVisibility(View.VISIBLE);
            viewHolder.tvCount.setText(data.topic_nums);
        }
        // A pick_type of "1" shows the subtitle; any other value, including null, shows the city.
        viewHolder.tvDesc.setText("1".equals(data.pick_type) ? data.subtitle : data.city);
        DecimalFormat df = new DecimalFormat("00");
        // rank must parse as a decimal int or Integer.valueOf throws; the "00" pattern pads to two
        // digits, so "3" shows as 03 while "12" and "105" stay unchanged.
        viewHolder.rank.setText(df.format(Integer.valueOf(data.rank)));

        // The image view has no size before its first layout, so load after it is laid out
        if (viewHolder.iv.getWidth() == 0) {
            viewHolder.iv.post(new GlideRunnable(data.image, viewHolder.iv));
        } else {
            // A nonzero width means layout has already happened, so the load runs synchronously.
            new GlideRunnable(data.image, viewHolder.iv).run();
        }

        // The card is the screen width minus 30dp wide, with an 87:69 height ratio using integer
        // division; for example, a 1080px screen at density 3 gives 990 wide and 990*87/69 = 1248
        // high.
        LinearLayout.LayoutParams rllp = new LinearLayout.LayoutParams(DeviceUtils.getScreenWidth() - ScreenUtils.dipToPixelsRounded(30.0F), (DeviceUtils.getScreenWidth() - ScreenUtils.dipToPixelsRounded(30.0F)) * 87 / 69);
        viewHolder.rlBg.setLayoutParams(rllp);

        // The listener is set on every bind so that the lambda captures this position's data and
        // not a previous row's.
        viewHolder.tvPickList.setOnClickListener(view -> openPickList(data, viewHolder, view));
    }

    /**
     * Logs the click with the row's pick_user_id, then opens the list screen; the intent carries
     * only the adapter-wide pick id and title.
     */
    private void openPickList(UserListBean.UsersBean data, PickImagesViewHolder viewHolder, View view) {
        reportPickClick(data.pick_user_id);
        startActivity(new Intent(mContext, PickListActivity.class).putExtra("pick_id", pickId).putExtra("extra_pick_title", pickTitle), viewHolder.tvPickList);
    }

    private void reportPickClick(String business_id) {
        Map<String, Object> param = new HashMap<>();
        param.put("tab_name", pickTitle);
        param.put("business_id", business_id);
        StatisticsSDK.onEvent("pick_home_click_view_rankboard", param);
    }


    public static class PickImagesViewHolder extends PickCardViewHolder {
        @Bind(R.id.pick_card_tv_count)
        public TextView tvCount;
        @Bind(R.id.pick_card_tv_desc)
        public TextView tvDesc;
        @Bind(R.id.pick_card_tv_name)
        public TextView tvName;
        @Bind(R.id.pick_iv_cover)
        public ImageView iv;
        @Bind(R.id.pick_card_tv_pick_list)
        public TextView tvPickList;
        @Bind(R.id.pick_card_tv_top)
        public TextView rank;
        @Bind(R.id.pick_card_rl_bg)
        public RelativeLayout rlBg;

        public PickImagesViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds a URL and a target view so the load can be posted to the view's queue. The default
     * card drawable shows while loading and when the URL is null.
     */
    public static class GlideRunnable implements Runnable {

        private String imageUrl;
        private ImageView imageView;

        public GlideRunnable(String imageUrl, ImageView imageView) {
            this.imageUrl = imageUrl;
            this.imageView = imageView;
        }

        @Override
        public void run() {
            AlphaGlide.config(imageView.getContext())
                    .setPageName(PageDataUtil.buildPageData(imageView).pageName)
                    .setUrl(imageUrl)
                    .setFallbackRes(R.drawable.icon_pick_card_default)
                    .setPlaceholderRes(R.drawable.icon_pick_card_default)
                    .setView(imageView).build();

        }
    }
}
