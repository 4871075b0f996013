/*
 * Lists StarFace entries as circular portraits with name and similarity score, and shows timed
 * progress while one face is worked on. Two ids hold the state. workingFaceId marks the face in
 * progress, whose row shows progressLayout driven by a MixProgressAnimation. liftedFaceId marks
 * the finished face, whose row shows the lift overlay. Tapping an unlocked face starts work,
 * tapping the overlay cancels, and commitWork ends the work; each tap also reaches the click
 * listener.
 */
package com.selledex.alpha.face.adapter;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.selledex.alpha.R;
import com.selledex.alpha.base.OnRecyclerViewItemClickListener;
import com.selledex.alpha.face.bean.StarFace;

import java.util.List;

public class StarFaceAdapter extends RecyclerView.Adapter<StarFaceAdapter.ViewHolder> {
    private OnRecyclerViewItemClickListener<StarFace> itemClickListener;
    /**
     * Id of the face showing the lift overlay; the empty string means none.
     */
    private String liftedFaceId = "";
    private String workingFaceId = "";
    private MixProgressAnimation progressAnimation;
    /**
     * Parent captured in onCreateViewHolder. onStarClick starts the progress animation on it, so
     * frames keep coming whichever row currently holds the progress views.
     */
    private ViewGroup container;
    private List<StarFace> items;

    public StarFaceAdapter(List<StarFace> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        this.container = parent;
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.face_mix_star_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StarFace face = items.get(position);
        // The add tile is only recognised at the last index, so a "+" id anywhere else renders as
        // a normal face.
        if (position == getItemCount() - 1 && face.id.equals("+")) {
            holder.nameTextView.setText("");
            holder.likeTextView.setText("");
            Glide.with(holder.itemView).clear(holder.headImageView);
            holder.headImageView.setImageResource(R.drawable.icon_face_build_add_star);
            holder.lockView.setVisibility(View.INVISIBLE);
            holder.liftView.setVisibility(View.INVISIBLE);
            holder.progressLayout.setVisibility(View.INVISIBLE);
            holder.headImageView.setOnClickListener(view -> onAddClick(position, view));
        } else {
            holder.likeTextView.setText(face.similar_score + holder.likeTextView.getContext().getString(R.string.face_like));
            holder.nameTextView.setText(face.name);
            holder.lockView.setVisibility(face.is_lock ? View.VISIBLE : View.INVISIBLE);
            holder.liftView.setVisibility(liftedFaceId.equals(face.id) ? View.VISIBLE : View.INVISIBLE);
            holder.progressLayout.setVisibility(workingFaceId.equals(face.id) ? View.VISIBLE : View.INVISIBLE);
            // Whichever holder now shows the working face takes over the progress views, so the
            // animation keeps updating the visible row after recycling.
            if (TextUtils.equals(workingFaceId, face.id)) {
                progressAnimation.bindViews(holder.workProgress, holder.progressTextView);
            }
            Glide.with(holder.itemView)
                    .load(face.star_url)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(holder.headImageView);

            holder.liftView.setOnClickListener(view -> onCancelClick(position, view));
            holder.headImageView.setOnClickListener(view -> onStarClick(face, position, view));
        }

    }

    private void onAddClick(int position, View view) {
        getItemClickListener().onClick(position, view, items.get(position));
    }

    /**
     * Hides the tapped overlay at once, since no redraw follows here. It clears both ids so the
     * next bind shows neither overlay nor progress; the listener still receives the item.
     */
    private void onCancelClick(final int position, final View view) {
        view.setVisibility(View.INVISIBLE);
        liftedFaceId = workingFaceId = "";
        getItemClickListener().onClick(position, view, items.get(position));
    }

    private void onStarClick(StarFace item, final int position, final View view) {
        // A tap during work shows this toast and is then ignored, with neither a redraw nor a
        // listener call.
        if (!TextUtils.isEmpty(workingFaceId))
            Toast.makeText(view.getContext(), view.getContext().getString(R.string.mix_star_working), Toast.LENGTH_SHORT).show();

        if (!TextUtils.isEmpty(workingFaceId)) {
            return;
        }
        // A locked face starts no work, but the redraw and listener call below still happen.
        if (!item.is_lock) {
            liftedFaceId = "";
            workingFaceId = item.id;
            // Detaching the old animation's views before cancelling stops it from writing into
            // rows that now belong to the new run.
            if (progressAnimation != null) {
                progressAnimation.bindViews(null, null);
                progressAnimation.cancel();
            }
            progressAnimation = new MixProgressAnimation();
            container.startAnimation(progressAnimation);
        }
        notifyDataSetChanged();
        getItemClickListener().onClick(position, view, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<StarFace> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public OnRecyclerViewItemClickListener<StarFace> getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(OnRecyclerViewItemClickListener<StarFace> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * On success the working id moves to liftedFaceId, so that face gets the overlay; on failure
     * both ids clear. Either way workingFaceId becomes empty, so progressLayout hides on the
     * redraw and new taps are accepted.
     */
    public void commitWork(boolean success) {
        if (success) {
            liftedFaceId = workingFaceId;
            workingFaceId = "";
        } else {
            liftedFaceId = "";
            workingFaceId = "";
        }
        notifyDataSetChanged();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.headImageView)
        public ImageView headImageView;

        @Bind(R.id.nameTextView)
        public TextView nameTextView;

        @Bind(R.id.likeTextView)
        public TextView likeTextView;

        @Bind(R.id.lockView)
        public View lockView;

        @Bind(R.id.liftLayerView)
        public View liftView;

        @Bind(R.id.progressLayout)
        public ConstraintLayout progressLayout;

        @Bind(R.id.workProgress)
        public ProgressBar workProgress;

        @Bind(R.id.tv_progress)
        public TextView progressTextView;

        public ViewHolder(View root) {
            super(root);
            ButterKnife.bind(this, root);
        }
    }

    /**
     * Drives a progress bar by elapsed time rather than by real work. Each animation frame
     * computes a percentage and, when views are bound, writes it to the bar and the label.
     */
    static class MixProgressAnimation extends Animation {
        private ProgressBar progressBar;
        private TextView progressText;
        private int progress = 0;

        public MixProgressAnimation(ProgressBar progressBar, TextView progressText) {
            this.progressBar = progressBar;
            this.progressText = progressText;
            // The duration falls between 6400 and 8000 ms, chosen at random for each run.
            long time = (long) (6400 + Math.random() * 1600);
            setDuration(time);
        }

        public MixProgressAnimation() {
            this(null, null);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);

            if(progressBar == null)
                return;

            // Progress is scaled by duration/8000, so it ends below 100 unless the duration is
            // 8000 ms. At 7200 ms the last frame gives 100 * 7200 / 8000 = 90.
            progress = (int) (interpolatedTime * 100 * getDuration() / 8000f);
            progressBar.setProgress(progress);
            progressText.setText((progress) + "%");
        }

        /**
         * Hands the animation to the holder now showing the working face. It writes the current
         * value at once, so a freshly bound row shows the right figure before the next frame.
         * Passing nulls detaches the views.
         */
        public void bindViews(ProgressBar progressBar, TextView progressText) {
            this.progressBar = progressBar;
            this.progressText = progressText;
            if(this.progressBar == null)
                return;

            this.progressBar.setProgress(progress);
            this.progressText.setText(progress + "%");
        }
    }

}
