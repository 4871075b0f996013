/*
 * Shows LiftPartItem faces as circular images in a RecyclerView, with a two-step selection. A tap
 * marks the row as loading, which shows its spinner, and hands the item to the click listener. The
 * caller later reports the outcome through applyResult. On success that row becomes the selected
 * one and shows its overlay; on failure both marks clear. Each change redraws all rows, and
 * setItems resets both marks to none.
 */
package com.selledex.alpha.face.adapter;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.selledex.alpha.R;
import com.selledex.alpha.base.OnRecyclerViewItemClickListener;
import com.selledex.alpha.face.bean.LiftPartItem;

import java.util.List;

public class FaceMixPartItemAdapter extends RecyclerView.Adapter<FaceMixPartItemAdapter.ViewHolder> {

    private OnRecyclerViewItemClickListener<LiftPartItem> itemClickListener;
    /**
     * Row showing the selection overlay, or -1 for none.
     */
    private int selectedPosition = -1;
    /**
     * Row waiting for applyResult, or -1 for none.
     */
    private int loadingPosition = -1;
    private List<LiftPartItem> items;

    public FaceMixPartItemAdapter(List<LiftPartItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.face_mix_part_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LiftPartItem face = items.get(position);
        // Glide crops the image from ordinary_image_url into a circle before showing it.
        Glide.with(holder.itemView)
                .load(face.ordinary_image_url)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holder.headImageView);
        holder.liftView.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        holder.loadingView.setVisibility(position == loadingPosition ? View.VISIBLE : View.INVISIBLE);
        holder.headImageView.setOnClickListener(view -> onItemClick(position, view));
    }

    /**
     * The loading mark is set and the rows redrawn before the listener runs. A synchronous
     * applyResult from inside the listener therefore still finds loadingPosition set.
     */
    private void onItemClick(int position, View view) {
        loadingPosition = position;
        notifyDataSetChanged();
        getItemClickListener().onClick(position, view, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<LiftPartItem> items) {
        loadingPosition = -1;
        selectedPosition = -1;
        this.items = items;
        notifyDataSetChanged();
    }

    public OnRecyclerViewItemClickListener<LiftPartItem> getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(OnRecyclerViewItemClickListener<LiftPartItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * With success true, loadingPosition moves into selectedPosition; for example, loading 3
     * becomes selected 3. With false, both become -1. Calling with true when no tap is pending
     * sets selectedPosition to -1.
     */
    public void applyResult(boolean success) {
        if (success) {
            selectedPosition = loadingPosition;
            loadingPosition = -1;
        } else {
            selectedPosition = -1;
            loadingPosition = -1;
        }
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.headImageView)
        public ImageView headImageView;

        @Bind(R.id.liftLayerView)
        public View liftView;

        @Bind(R.id.downloadView)
        public View loadingView;

        private Animator rotateAnimator;

        public ViewHolder(View root) {
            super(root);
            ButterKnife.bind(this, root);
            // The rotate animator targets loadingView and starts once per holder, so it runs
            // whether or not the spinner is visible.
            rotateAnimator = AnimatorInflater.loadAnimator(root.getContext(), R.animator.music_cover_rotate_anim);
            rotateAnimator.setTarget(loadingView);
            rotateAnimator.start();
        }
    }
}
