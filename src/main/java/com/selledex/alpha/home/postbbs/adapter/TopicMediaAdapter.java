/*
 * Feeds a RecyclerView grid of chosen pictures and videos for a post, with an "add" tile as the
 * last item. Each row binds either an image with delete and tap actions or the add tile. Every tap
 * goes to a single OnItemChangedListener, which the screen must set, because without one the taps
 * are ignored.
 */
package com.selledex.alpha.home.postbbs.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.selledex.albumlibrary.album.view.SquareImg;
import com.selledex.alpha.R;
import com.selledex.alpha.home.postbbs.SquareLinearLayout;
import com.selledex.alpha.home.postbbs.bean.ImageBean;
import com.selledex.base.recycler.GMRecyclerAdapter;

import java.util.List;

public class TopicMediaAdapter extends GMRecyclerAdapter<ImageBean> {
    private Context context;
    private OnItemChangedListener listener;
    /**
     * Stays -1 until an image is tapped while a listener is set.
     */
    private int selectedPosition = -1;
    /**
     * Most media items that can be shown before the add tile hides itself.
     */
    private int maxCount = 9;
    /**
     * One placeholder item whose localUrl "+" marks the add tile. It is found and removed by
     * identity.
     */
    private ImageBean addItem = new ImageBean();

    public TopicMediaAdapter(@NonNull Context context, List<ImageBean> data) {
        super(context, data);
        this.context = context;
        addItem.localUrl = "+";
        // Appends the placeholder so the add tile starts as the only item, or sits after the
        // initial data.
        this.mBeans.add(addItem);
    }

    public void setImageList(List<ImageBean> imgs) {
        // The adapter now uses the caller's list object itself, so the caller's list also gets the
        // placeholder.
        this.mBeans = imgs;
        // Removing before adding keeps exactly one placeholder, always at the end, even when the
        // list passed in already held it.
        this.mBeans.remove(addItem);
        this.mBeans.add(addItem);
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public interface OnItemChangedListener {
        void onItemDelete(int position);

        void onAddClick();

        void onImageClick(int position);
    }

    public void setOnItemChangedListener(OnItemChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(this.mContext, R.layout.item_edit_diary_iamges, null);
        return new EditDiaryImagesAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EditDiaryImagesAdapterViewHolder viewHolder = (EditDiaryImagesAdapterViewHolder) holder;
        int type = this.mBeans.get(position).type;
        String imgUrl;

        // Server items load a variant address with "-s" appended. Every other type loads its local
        // path.
        if (type == 5) {
            imgUrl = mBeans.get(position).url + "-s";
        } else {
            imgUrl = mBeans.get(position).localUrl;
        }

        // The size includes the placeholder. With 8 media items the size is 9 and 8 < 9, so the
        // tile shows. With 9 items it is 9 < 9, so the tile hides.
        viewHolder.llAdd.setVisibility(imgUrl.equals("+") && this.mBeans.size() - 1 < this.maxCount ? View.VISIBLE : View.GONE);
        viewHolder.rlImage.setVisibility(imgUrl.equals("+") ? View.GONE : View.VISIBLE);
        viewHolder.ivVideo.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        if (!imgUrl.equals("+")) {
            // Videos get the c_66000000 color as a filter over their thumbnail, and every other
            // type gets the transparent one.
            if (type == 2) {  //2视频，type 5服务器返回
                viewHolder.ivImage.setColorFilter(getContext().getResources().getColor(R.color.c_66000000));
            } else {
                viewHolder.ivImage.setColorFilter(getContext().getResources().getColor(R.color.transparent));
            }
            Glide.with(mContext).load(imgUrl).into(viewHolder.ivImage);
        }
        viewHolder.llAdd.setOnClickListener(view -> onAddClicked(view));
        // The position is captured at bind time, so it stays correct only until the list changes
        // and rows are rebound.
        viewHolder.rlDelete.setOnClickListener(view -> onDeleteClicked(position, view));
        viewHolder.rlImage.setOnClickListener(view -> onImageClicked(position, view));
    }

    private void onAddClicked(View view) {
        if (listener != null) {
            listener.onAddClick();
        }
    }

    private void onDeleteClicked(int position, View view) {
        if (listener != null) {
            listener.onItemDelete(position);
            // After the listener handles the deletion, the whole grid is rebound, so the positions
            // held by the click handlers match the list again.
            notifyDataSetChanged();
        }
    }

    private void onImageClicked(int position, View view) {
        if (listener != null) {
            // Recorded before the callback, so getSelectedPosition already returns this position
            // inside onImageClick.
            selectedPosition = position;
            listener.onImageClick(position);
        }
    }

    /**
     * Its view fields are filled by the matching ViewBinder, using the ids in the Bind
     * annotations.
     */
    public class EditDiaryImagesAdapterViewHolder extends GMRecyclerAdapter.GMRecyclerViewHolder {
        @Bind(R.id.edit_diary_ll_add)
        public SquareLinearLayout llAdd;
        @Bind(R.id.edit_diary_rl_delete)
        public RelativeLayout rlDelete;
        @Bind(R.id.edit_diary_rl_image)
        public RelativeLayout rlImage;
        @Bind(R.id.edit_diary_iv_image)
        public SquareImg ivImage;
        @Bind(R.id.edit_diary_iv_video)
        public ImageView ivVideo;

        public EditDiaryImagesAdapterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
