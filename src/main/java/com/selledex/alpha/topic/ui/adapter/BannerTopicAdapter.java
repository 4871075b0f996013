/*
 * Prepares a list of topic banner items and renders each one as a page of a banner view. At
 * construction, buildViews works out one display height per item from its height-to-width ratio
 * and adds a size suffix to image-only URLs, then calls the base class. createView later inflates
 * one page per position, loads the image as a bitmap scaled to that height, and wires a video
 * overlay that opens the player. The itemHeights array is the state the two steps share, and both
 * read it through getItemHeight.
 */
package com.selledex.alpha.topic.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selledex.alpha.R;
import com.selledex.alpha.common.adapter.BaseBannerViewAdapter;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.alpha.topic.bean.TopicBannerItemBean;
import com.selledex.alpha.utils.BitmapUtils;
import com.selledex.base.PageDataUtil;
import com.selledex.live.player.VideoPlayerActivity;
import com.selledex.utils.DeviceUtils;

import java.util.List;

public class BannerTopicAdapter extends BaseBannerViewAdapter<TopicBannerItemBean> {

    /**
     * One height in pixels per item, indexed like items. It stays null until buildViews runs on a
     * non-empty list.
     */
    private int[] itemHeights;

    public BannerTopicAdapter(Context context, List<TopicBannerItemBean> items) {
        super(context, items);
        buildViews();
    }

    @Override
    public void buildViews() {
        if (getItemCount() == 0) {
            return;
        }
        itemHeights = new int[getItemCount()];
        String videoStr = "-auto_orient_750x1624";
        String imageStr = "-2x";

        for (int i = 0; i < getItemCount(); i++) {
            TopicBannerItemBean item = items.get(i);
            // The ratio is capped at 2, so a page is never taller than twice the screen width. For
            // example, 1200/750 gives 1.6, which is 1728 pixels on a 1080-pixel screen, while
            // 2000/750 is capped to 2, which is 2160 pixels. A zero width gives infinity, which is
            // capped to 2. If the height is also zero the result is NaN, which casts to 0 and
            // later falls back to the screen width.
            float height_width = ((float) item.height / (float) item.width);
            height_width = height_width > 2 ? 2.0f : height_width;
            itemHeights[i] = (int) (DeviceUtils.getScreenWidth() * height_width);

            if (!TextUtils.isEmpty(item.image_url) && TextUtils.isEmpty(item.video_url)) {
                // Only image-only items are rewritten. The endsWith check stops a second
                // buildViews from appending the suffix twice. Screens at least 1080 pixels wide
                // get videoStr and narrower ones get imageStr.
                if (!item.image_url.endsWith(videoStr) && !item.image_url.endsWith(imageStr)) {
                    item.image_url = item.image_url + ((DeviceUtils.getScreenWidth() >= 1080) ? videoStr : imageStr);
                }
            }
        }
        super.buildViews();
    }

    public int getItemHeight(int position) {
        // Falls back to the screen width when heights were never computed, when the position is
        // past the end of the array, or when the stored height is 0.
        return itemHeights != null && itemHeights.length > position && itemHeights[position] != 0 ? itemHeights[position] : DeviceUtils.getScreenWidth();
    }

    @Override
    public View createView(final int position) {
        final TopicBannerItemBean item = items.get(position);
        final View view = View.inflate(context, R.layout.item_banner_topic, null);
        final ImageView imageView = view.findViewById(R.id.item_banner_topic_image);
        final ImageView videoView = view.findViewById(R.id.item_banner_topic_video);
        // The play overlay is visible only for items that have a video URL.
        if (!TextUtils.isEmpty(item.video_url)) {
            videoView.setVisibility(View.VISIBLE);
        } else {
            videoView.setVisibility(View.GONE);
        }

        AlphaGlide
                .config(context)
                .setPageName(PageDataUtil.buildPageData(imageView).pageName)
                .setBitmapOnly()
                .setUrl(item.image_url)
                .setPlaceholderRes(R.drawable.icon_topic_default)
                .setErrorRes(R.drawable.icon_topic_default)
                .setFallbackRes(R.drawable.icon_topic_default)
                .setTarget(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The downloaded bitmap is scaled to the full screen width and to this
                        // position's height, which matches the height set on the view below.
                        imageView.setImageBitmap(BitmapUtils.scaleBitmap(resource, DeviceUtils.getScreenWidth(), getItemHeight(position)));
                    }
                }).build();
        // Copies the inflated layout parameters and overrides only the height, so the other layout
        // rules stay as inflated.
        RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(imageView.getLayoutParams());
        imageViewLayoutParams.height = getItemHeight(position);
        imageView.setLayoutParams(imageViewLayoutParams);
        videoView.setOnClickListener(v -> playVideo(item, videoView, v));
        return view;
    }

    private void playVideo(TopicBannerItemBean item, ImageView videoView, View v) {
        // Any exception while starting the player is printed and swallowed, so a failed launch
        // does not propagate out of the click handler.
        try {
            if (!TextUtils.isEmpty(item.video_url)) {
                //跳转视频播放页
                Intent intent = new Intent(context, VideoPlayerActivity.class);
                intent.putExtra("videoPath", item.video_url);
                PageDataUtil.startActivityWithReferrer(context, intent, videoView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
