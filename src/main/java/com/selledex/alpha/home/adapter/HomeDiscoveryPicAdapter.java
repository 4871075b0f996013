/*
 * Shows discovery cards as rows of three images in one of three arrangements, chosen for each card
 * by its layout value. Every row inflates the same item layout, and the holder class created for
 * the view type resizes and places the three image views once, in its constructor, on a grid of
 * screen-width thirds. On bind, the holder loads the card's first three topic images through
 * Glide. It also wires each image's click to the adapter's listener with the row position and the
 * image index 0, 1 or 2.
 */
package com.selledex.alpha.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.example.library.utils.DisplayUtils;
import com.selledex.alpha.R;
import com.selledex.alpha.home.bean.HomeDiscoverBean;
import com.selledex.base.recycler.GMRecyclerAdapter;

import java.util.List;

public class HomeDiscoveryPicAdapter extends GMRecyclerAdapter<HomeDiscoverBean.CardsBean> {

    /**
     * Receives the adapter position of the card and which of its three images was tapped, 0 to 2.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, int index);
    }

    public HomeDiscoveryPicAdapter(@NonNull Context context, List<HomeDiscoverBean.CardsBean> data) {
        super(context, data);
    }

    /**
     * Read when a tap happens, not at bind time, so a listener set after binding still gets
     * clicks; while it is null, taps do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All three modes share one layout file; only the holder class differs, and it rewrites
        // the image sizes and rules itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discovery_pic, parent, false);
        // Layout 1 gives mode A and layout 2 gives mode B; every other value, including 0 or a
        // negative, falls through to mode C.
        if (1 == viewType) {
            return new AModeHolder(view, this);
        } else if (2 == viewType) {
            return new BModeHolder(view, this);
        } else {
            return new CModeHolder(view, this);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((BaseModeHolder)holder).bindItem(position);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows rather than throwing.
        return null == mBeans ? 0 : mBeans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The card's layout value is passed straight through as the view type that
        // onCreateViewHolder switches on.
        return mBeans.get(position).layout;
    }

    /**
     * RecyclerView reuses a holder only for the same view type, so sizing the images once in the
     * constructor holds for every later bind.
     */
    abstract static class BaseModeHolder extends GMRecyclerViewHolder {

        protected ImageView imageView1;
        protected ImageView imageView2;
        protected ImageView imageView3;
        protected HomeDiscoveryPicAdapter adapter;
        /**
         * Gap in pixels, 1.6 dp converted for the device density.
         */
        protected int margin;
        protected int unitSize;
        private final RequestOptions requestOptions;

        {
            // Runs before the constructor body. RGB_565 decoding uses two bytes per pixel instead
            // of four, and the placeholder colour shows until each image loads.
            requestOptions = new RequestOptions()
                    .placeholder(R.color.hint_order_comment)
                    .format(DecodeFormat.PREFER_RGB_565);
        }

        public BaseModeHolder(@NonNull View itemView, HomeDiscoveryPicAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            imageView1 = itemView.findViewById(R.id.iv_1);
            imageView2 = itemView.findViewById(R.id.iv_2);
            imageView3 = itemView.findViewById(R.id.iv_3);
            margin = DisplayUtils.dipToPx(itemView.getContext(), 1.6f);
            // Adding 0.5 before the int cast rounds to nearest: a 1080 px screen gives 360.5,
            // stored as 360, and a 1082 px screen gives 361.17, stored as 361. The item view's
            // context must be an Activity, or the cast throws.
            unitSize = (int) (((float) DisplayUtils.getScreenWidth((Activity) itemView.getContext())) / 3 + 0.5f);/* 按格子算大小 */
            // Called last because layoutViews reads the image views, margin and unitSize set
            // above; subclass field initializers have not run yet at this point.
            layoutViews();
        }

        protected abstract void layoutViews();

        /**
         * Expects the card at this position to have at least three topics; fewer throws an index
         * error.
         */
        protected void bindItem(int position) {
            HomeDiscoverBean.CardsBean cardsBean = adapter.mBeans.get(position);
            Glide.with(adapter.mContext)
                    .load(cardsBean.topics.get(0).image_url)
                    .apply(requestOptions)
                    .into(imageView1);
            Glide.with(adapter.mContext)
                    .load(cardsBean.topics.get(1).image_url)
                    .apply(requestOptions)
                    .into(imageView2);
            Glide.with(adapter.mContext)
                    .load(cardsBean.topics.get(2).image_url)
                    .apply(requestOptions)
                    .into(imageView3);
            // Listeners are replaced on every bind, so a recycled holder reports the position it
            // was last bound to.
            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != adapter.onItemClickListener) {
                        adapter.onItemClickListener.onItemClick(position, 0);
                    }
                }
            });
            imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != adapter.onItemClickListener) {
                        adapter.onItemClickListener.onItemClick(position, 1);
                    }
                }
            });
            imageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != adapter.onItemClickListener) {
                        adapter.onItemClickListener.onItemClick(position, 2);
                    }
                }
            });
        }
    }

    /**
     * A模式:  左上, 右两个
     */
    static class AModeHolder extends BaseModeHolder {

        public AModeHolder(@NonNull View itemView, HomeDiscoveryPicAdapter adapter) {
            super(itemView, adapter);
        }

        /**
         * With unitSize 360 and margin 5, image1 is 719 by 720 at the top left. Images 2 and 3 are
         * each 356 by 358 on the right edge, one at the top and one at the bottom. This leaves a 5
         * px column gap and a 4 px gap between the small ones.
         */
        @Override
        protected void layoutViews() {
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imageView1.getLayoutParams();
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) imageView2.getLayoutParams();
            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) imageView3.getLayoutParams();
            /* image1: 图片宽度3等分 宽度占2，高度为正方形 */
            params1.width = unitSize * 2 - margin / 3;
            params1.height = unitSize * 2;
            /* image2: 图片宽度3等分 宽度占1，高度占1 */
            params2.width = unitSize - (margin - margin / 3);
            params2.height = unitSize - margin / 2;
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            /* image3: 图片宽度3等分 宽度占1，高度占1 */
            params3.width = unitSize - (margin - margin / 3);
            params3.height = unitSize - margin / 2;
            params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            imageView1.setLayoutParams(params1);
            imageView2.setLayoutParams(params2);
            imageView3.setLayoutParams(params3);

            // 刷新itemview的高度
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Two cells tall, so the large image fits and the bottom-aligned image3 lands at the
            // row's lower edge.
            layoutParams.height = unitSize * 2;
            itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * B模式: 三个并排一行, 中间一个水平居中
     */
    static class BModeHolder extends BaseModeHolder {

        public BModeHolder(@NonNull View itemView, HomeDiscoveryPicAdapter adapter) {
            super(itemView, adapter);
        }

        /**
         * With unitSize 360 and margin 5, the outer images are 356 wide at each edge and the
         * centred one is 355, leaving about 6.5 px on each side of it; all three are one cell
         * high.
         */
        @Override
        protected void layoutViews() {
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imageView1.getLayoutParams();
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) imageView2.getLayoutParams();
            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) imageView3.getLayoutParams();
            /* image1: 图片宽度3等分 宽度占1，高度占1 */
            params1.width = unitSize - (margin - margin / 3);
            params1.height = unitSize;
            /* image2: 图片宽度3等分 宽度占1，高度占1 */
            params2.width = unitSize - margin;
            params2.height = unitSize;
            params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            /* image3: 图片宽度3等分 宽度占1，高度占1 */
            params3.width = unitSize - (margin - margin / 3);
            params3.height = unitSize;
            params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            imageView1.setLayoutParams(params1);
            imageView2.setLayoutParams(params2);
            imageView3.setLayoutParams(params3);

            // 刷新itemview的高度
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.height = unitSize;
            itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * C模式: 两个小的在左, 一个大的在右
     */
    static class CModeHolder extends BaseModeHolder {

        public CModeHolder(@NonNull View itemView, HomeDiscoveryPicAdapter adapter) {
            super(itemView, adapter);
        }

        /**
         * Mirror of mode A: images 1 and 2 stack on the left, at the top and bottom, and image3
         * takes the two-by-two square on the right, with the same pixel sizes as in A.
         */
        @Override
        protected void layoutViews() {
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imageView1.getLayoutParams();
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) imageView2.getLayoutParams();
            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) imageView3.getLayoutParams();
            /* image1: 图片宽度3等分 宽度占1，高度占1 */
            params1.width = unitSize - (margin - margin / 3);
            params1.height = unitSize - margin / 2;
            /* image2: 图片宽度3等分 宽度占1，高度占1 */
            params2.width = unitSize - (margin - margin / 3);
            params2.height = unitSize - margin / 2;
            params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            /* image3: 图片宽度3等分 宽度占2，高度占2 */
            params3.width = unitSize * 2 - margin / 3;
            params3.height = unitSize * 2;
            params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            imageView1.setLayoutParams(params1);
            imageView2.setLayoutParams(params2);
            imageView3.setLayoutParams(params3);

            // 刷新itemview的高度
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Two cells tall, so image2, aligned to the bottom, sits below image1.
            layoutParams.height = unitSize * 2;
            itemView.setLayoutParams(layoutParams);
        }
    }
}
