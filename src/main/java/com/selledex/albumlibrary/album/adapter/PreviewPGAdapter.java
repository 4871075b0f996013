/*
 * Pages through materials for full-screen preview, one inflated page per item, each with the
 * item's image, a selection check box and, for videos, a play button and player. Each page view is
 * also the ViewPager's key object: instantiateItem adds and returns it, isViewFromObject matches
 * it by identity, and destroyItem removes it. Every page's check box edits the caller's shared id
 * list and a running video count, enforcing the AlbumConfig limits before adding and reporting
 * each change through the refresh callback. The player is set up only when the play button is
 * tapped.
 */
package com.selledex.albumlibrary.album.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selledex.albumlibrary.R;
import com.selledex.albumlibrary.album.AlbumConfig;
import com.selledex.albumlibrary.album.bean.MaterialBean;
import com.selledex.albumlibrary.album.callback.RefreshCallBack;
import com.selledex.albumlibrary.album.view.photoview.PhotoView;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.io.File;
import java.util.List;

public class PreviewPGAdapter extends PagerAdapter {

    private List<MaterialBean> materials;
    private Context context;
    /**
     * Ids (from getId) of the selected materials, shared with the caller and changed in place by
     * each page's check box.
     */
    private List<String> selectedPaths;
    /**
     * Told after every add or remove, with the material, its new checked state and its id.
     */
    private RefreshCallBack refreshCallback;
    /**
     * Running count of selected videos, starting from the constructor value; the check box
     * listener raises it on a video pick, lowers it on a video unpick, and compares it with
     * AlbumConfig.maxVideoCount.
     */
    private int videoCount;

    public PreviewPGAdapter(List<MaterialBean> materials, Context context, List<String> selectedPaths, RefreshCallBack refreshCallback, int videoCount) {
        this.materials = materials;
        this.context = context;
        this.selectedPaths = selectedPaths;
        this.refreshCallback = refreshCallback;
        this.videoCount = videoCount;
    }

    @Override
    public int getCount() {
        return materials != null ? materials.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        // Inflated without attaching; it is added to the container at the end, so the same view
        // serves as both the page and its key.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_image_preview, container, false);
        final PLVideoTextureView videoView = (PLVideoTextureView) inflate.findViewById(R.id.preview_videoview);
        final PhotoView photoView = (PhotoView) inflate.findViewById(R.id.preview_img);
        final ImageView playButton = (ImageView) inflate.findViewById(R.id.iv_play);
        final CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.preview_cb);
        final FrameLayout videoLayout = (FrameLayout) inflate.findViewById(R.id.preview_fl);

        final MaterialBean material = materials.get(position);

        // The same placeholder drawable shows while loading and when the file fails to load.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.image_placeholder)
                .error(R.drawable.image_placeholder);

        if (material != null) {
            // type 1 is a picture, anything else is a video
            boolean gifORpic = material.getType() == 1;
            playButton.setVisibility(gifORpic ? View.GONE : View.VISIBLE);
            // Loaded for every item, video or not, so the PhotoView is what playVideo hides and
            // the completion listener shows again.
            Glide.with(context)
                    .load(new File(material.getPath()))
                    .apply(requestOptions)
                    .into(photoView);

            //初始化checkbox
            if (selectedPaths.size() > 0 && selectedPaths.contains(material.getId())) {
                // The state is set before the listener below is attached, so restoring it is not
                // treated as a user pick.
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            final boolean isVideoItem = !gifORpic;
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Limits are checked in order: total count, then video count, then video
                        // size. Each rejection unchecks the box, which re-enters this listener
                        // with false, and that branch acts only if the list already holds the id.
                        // Example: with maxSelectCount 9 and 9 ids stored, a tenth pick is
                        // rejected here.
                        if (selectedPaths.size() >= AlbumConfig.maxSelectCount) {
                            checkBox.setChecked(false);
                            // An empty overLimitTip falls back to a built-in message that names
                            // the limit.
                            if (TextUtils.isEmpty(AlbumConfig.overLimitTip)) {
                                Toast.makeText(context, "小主不要贪心哦，一次最多不超过" + AlbumConfig.maxSelectCount + "个哦～", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, AlbumConfig.overLimitTip, Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        if (videoCount >= AlbumConfig.maxVideoCount && isVideoItem) {
                            checkBox.setChecked(false);
                            Toast.makeText(context, "一次上传视频最多不超过" + AlbumConfig.maxVideoCount + "个", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // 300 * 1024 * 1024 = 314,572,800, still within int range; only videos are
                        // size-checked.
                        if (isVideoItem && material.getSize() > 300 * 1024 * 1024) {
                            checkBox.setChecked(false);
                            Toast.makeText(context, "视频最大不超过300MB", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The contains guard keeps a repeated true event from adding the id twice
                        // or counting the video twice.
                        if (!selectedPaths.contains(material.getId())) {
                            if (isVideoItem) {
                                videoCount++;
                            }
                            selectedPaths.add(material.getId());
                            refreshCallback.onSelectChanged(material, true, material.getId());
                        }
                    } else {
                        // Only an id that is present is removed, so videoCount drops only when an
                        // id actually leaves the list.
                        if (selectedPaths.contains(material.getId())) {
                            if (isVideoItem) {
                                videoCount--;
                            }
                            selectedPaths.remove(material.getId());
                            refreshCallback.onSelectChanged(material, false, material.getId());
                        }
                    }
                }
            });
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideo(videoView, material.getPath(), photoView, playButton, videoLayout);
                }
            });
            // Tapping the video pauses or resumes it, with the play button shown while paused.
            videoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoView != null) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                            playButton.setVisibility(View.VISIBLE);
                        } else {
                            playButton.setVisibility(View.GONE);
                            videoView.start();
                        }
                    }
                }
            });
        }

        // Index 0 places the page first among the container's children; destroyItem later removes
        // this same view.
        container.addView(inflate, 0);
        return inflate;
    }


    /**
     * Swaps the still image for the player and never calls start directly: setVideoPath loads the
     * file and the prepared listener starts it. Completion, or any scroll change in the view tree
     * such as a page swipe, restores the image and play button and hides the player; a scroll
     * change also stops playback.
     */
    private void playVideo(final PLVideoTextureView videoView, String path, final PhotoView photoView,
                           final ImageView playButton, final FrameLayout videoLayout) {
        photoView.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        videoLayout.setVisibility(View.VISIBLE);
        videoView.stopPlayback();
        if (videoView != null) {
            videoView.setOnPreparedListener(new PLOnPreparedListener() {
                @Override
                public void onPrepared(int i) {
                    videoView.start();
                }
            });

            videoView.setOnCompletionListener(new PLOnCompletionListener() {
                @Override
                public void onCompletion() {
                    photoView.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    videoLayout.setVisibility(View.GONE);
                }
            });
            videoView.setDisplayOrientation(0);

            // Set some optional parameters to cache the content.
            AVOptions options = new AVOptions();
            // Options are applied before setVideoPath, so the player has them when it opens the
            // file.
            options.setInteger("mediacodec", 0);
            options.setInteger("timeout", 10 * 1000);
            options.setInteger("live-streaming", 0);
            options.setInteger("cache-buffer-duration", 2000);
            options.setInteger("max-cache-buffer-duration", 4000);
            videoView.setAVOptions(options);
            //set the video path here
            videoView.setVideoPath(path);
            // addOnScrollChangedListener throws IllegalStateException on an observer that is no
            // longer alive, hence the isAlive check.
            if (videoView.getViewTreeObserver().isAlive()) {
                videoView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        photoView.setVisibility(View.VISIBLE);
                        playButton.setVisibility(View.VISIBLE);
                        videoLayout.setVisibility(View.GONE);
                        videoView.stopPlayback();
                    }
                });
            }
        }
    }
}
