/*
 * Feeds the post-composing screen's RecyclerView with one cell per MaterialBean: a picture, a
 * video with an overlay icon, or an add button that opens the album picker. The context given to
 * the constructor plays three roles. It is the adapter's context, the TopicDeleImgListener told of
 * deletions, and the PostBbsActivity that launches the picker for a result. Deleting a cell
 * removes its entry from the shared mBeans list and rebinds the whole list.
 */
package com.selledex.alpha.home.postbbs.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.selledex.albumlibrary.album.TimeAlbumActivity;
import com.selledex.albumlibrary.album.bean.MaterialBean;
import com.selledex.albumlibrary.album.view.SquareImg;
import com.selledex.alpha.R;
import com.selledex.alpha.home.postbbs.PostBbsActivity;
import com.selledex.alpha.home.postbbs.SquareLinearLayout;
import com.selledex.alpha.home.postbbs.TopicDeleImgListener;
import com.selledex.base.recycler.GMRecyclerAdapter;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * 发帖页面中已选图片、视频及添加按钮的列表适配器
 */
public class EditDiaryImagesAdapter extends GMRecyclerAdapter<MaterialBean> {

    private TopicDeleImgListener deleteListener;
    private Context context;
    private int itemWidth;

    public EditDiaryImagesAdapter(@NonNull Context context, List<MaterialBean> datas) {
        super(context, datas);
        this.context = context;
        // The cast throws ClassCastException at construction unless the context implements
        // TopicDeleImgListener.
        this.deleteListener = (TopicDeleImgListener) context;
        // Screen width minus 45dp, split four ways. For example, a 1080px screen at density 3
        // gives (1080 - 135) / 4 = 236px.
        itemWidth = (DeviceUtils.getScreenWidth()-  ScreenUtils.dipToPixelsRounded(45.0F))/4;//每行四张图片
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EditDiaryImagesAdapterViewHolder(View.inflate(mContext, R.layout.item_edit_diary_iamges, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final EditDiaryImagesAdapterViewHolder viewHolder = (EditDiaryImagesAdapterViewHolder) holder;
        // Holders are recycled, so every bind first resets to the image state and then lets the
        // type switch adjust it.
        viewHolder.llAdd.setVisibility(View.GONE);
        viewHolder.rlImage.setVisibility(View.VISIBLE);

        // Only types 1, 2 and 4 are handled. Any other type keeps the image area visible with
        // nothing newly loaded into it.
        switch (mBeans.get(position).getType()) {
            case 1: // 图片
                viewHolder.ivVideo.setVisibility(View.GONE);
                // An edited path, when present, wins over the original. It goes to Universal Image
                // Loader as a string, while the original path is loaded by Glide as a File.
                if (!TextUtils.isEmpty(mBeans.get(position).getAmendPath())) {
                    ImageLoader.getInstance().displayImage(mBeans.get(position).getAmendPath(), viewHolder.ivImage);
                } else {
                    Glide.with(mContext).load(new File(mBeans.get(position).getPath())).into(viewHolder.ivImage);
                }
                break;
            case 2: // 视频
                viewHolder.ivVideo.setVisibility(View.VISIBLE);
                // For videos, Glide loads whichever path is chosen as a File into the same image
                // view, and the overlay icon marks the cell as a video.
                if (!TextUtils.isEmpty(mBeans.get(position).getAmendPath())) {
                    mBeans.get(position).getAmendPath();
                    Glide.with(mContext).load(new File(mBeans.get(position).getAmendPath())).into(viewHolder.ivImage);
                } else {
                    mBeans.get(position).getPath();
                    Glide.with(mContext).load(new File(mBeans.get(position).getPath())).into(viewHolder.ivImage);
                }
                break;
            case 4: // 添加按钮
                viewHolder.llAdd.setVisibility(View.VISIBLE);
                viewHolder.rlImage.setVisibility(View.GONE);
                viewHolder.ivVideo.setVisibility(View.GONE);
                viewHolder.llAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("is_show_dialog", "no");
                        Intent intent = new Intent(context, TimeAlbumActivity.class);
                        // The size includes the add entry itself. For example, 3 media plus the
                        // add cell gives 11 - 4 = 7 more picks, with at most one video.
                        bundle.putInt("max_number", 11-mBeans.size());
                        bundle.putInt("video_number", 1);
                        intent.putExtras(bundle);
                        ((PostBbsActivity) context).startActivityForResult(intent, 996);
                    }
                });
                break;
        }

        // At 11 or more entries the add cell is hidden whatever its type, which caps the list.
        if (mBeans.size() >= 11) {
            viewHolder.llAdd.setVisibility(View.GONE);
        }

        // The listener hears the position before the entry is removed. notifyDataSetChanged then
        // rebinds every visible row, which refreshes the positions captured by these click
        // handlers.
        viewHolder.rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null)
                    deleteListener.deleteImage(position);
                mBeans.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Its fields are filled by the generated ViewBinder when the holder is bound.
     */
    public class EditDiaryImagesAdapterViewHolder extends GMRecyclerViewHolder {
        @Bind(R.id.edit_diary_ll_add)
        public
        SquareLinearLayout llAdd;
        @Bind(R.id.edit_diary_rl_delete)
        public
        RelativeLayout rlDelete;
        @Bind(R.id.edit_diary_rl_image)
        public
        RelativeLayout rlImage;
        @Bind(R.id.edit_diary_iv_image)
        public
        SquareImg ivImage;
        @Bind(R.id.edit_diary_iv_video)
        public
        ImageView ivVideo;

        public EditDiaryImagesAdapterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Declares no methods.
     */
    public interface ClickImageItem {
    }
}
