/*
 * Loads an image with Glide from a config built by AlphaGlideConfig.ConfigBuilder. load turns the
 * config's fields into RequestOptions, starting from the caller's options when they are given. It
 * then picks one of three requests: a bitmap into the config's target, a GIF into the view, or a
 * plain drawable into the view. Each request reports failure or success to the optional listener
 * and to reportLoadState, which sends a trace event on a worker thread.
 */
package com.selledex.alpha.glide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.selledex.alpha.base.GlideApp;
import com.selledex.alpha.utils.ThreadUtil;
import com.selledex.statistics.StatisticsSDK;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片加载工具
 */

public class AlphaGlide {

    /**
     * Source-retained markers only; they name no allowed values, so any int is accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScaleType{}

    @Retention(RetentionPolicy.SOURCE)
    public @interface ShapeMode{}

    /**
     * Shape mode of a head image: cropped to a circle.
     */
    public static final int SHAPE_CIRCLE = 3;

    /**
     * Entry point: chain setters on the returned builder, then build() starts the load.
     */
    public static AlphaGlideConfig.ConfigBuilder config(Context context) {
        return new AlphaGlideConfig.ConfigBuilder(context);
    }

    @SuppressLint("CheckResult")
    public static void load(final AlphaGlideConfig config) {
        if (config == null) return;
        RequestOptions options;
        // The caller's options serve as the base, and the calls below apply to that same object
        // with their return values ignored.
        if (config.getRequestOptions() != null) {
            options = config.getRequestOptions();
        } else {
            options = new RequestOptions();
        }

        // Resource ids count only when positive, so the builder's default of 0 means no error,
        // placeholder or fallback image.
        if (config.getErrorRes() > 0) {
            options.error(config.getErrorRes());
        }
        if (config.getPlaceholderRes() > 0) {
            options.placeholder(config.getPlaceholderRes());
        }

        if (config.getFallbackRes() > 0) {
            options.fallback(config.getFallbackRes());
        }

        // Scale mode 1 crops to fill, 2 fits inside, and 3 shrinks only when the image is larger.
        // Mode 0, the builder's default, and any other value leave the options unchanged.
        switch (config.getScaleMode()) {
            case 1:
                options.centerCrop();
                break;
            case 2:
                options.fitCenter();
                break;
            case 3:
                options.centerInside();
                break;
            default:
                break;
        }

        // Only shape mode 3 applies a circle crop; other values keep the image's shape.
        if (config.getShapeMode() == SHAPE_CIRCLE) {
            options.circleCrop();
        }

        if (config.getTransformation() != null) {
            options.transform(config.getTransformation());
        }
        // The size override needs both dimensions positive; e.g. setSize(300, 0) is ignored, and
        // unset sizes are 0.
        if (config.getWidth()>0 && config.getHeight()>0) {
            options.override(config.getWidth(), config.getHeight());
        }

        // Bitmap mode is checked first, so it wins if GIF mode is also set; only this branch loads
        // into the config's target rather than the view.
        if (config.getBitmapOnly()) {
            GlideApp.with(config.getContext())
                .asBitmap()
                .load(config.getUrl())
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        if (config.getListener() != null) {
                            config.getListener().onFailure();
                        }
                        // State "0" marks failure and "1" marks success; returning false lets
                        // Glide still set the error image or the resource on the target.
                        reportLoadState(config.getPageName(), config.getUrl(), "0");
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (config.getListener() != null) {
                            config.getListener().onSuccess(resource);
                        }
                        reportLoadState(config.getPageName(), config.getUrl(), "1");
                        return false;
                    }
                })
                .apply(options)
                .into(config.getTarget());

        } else if (config.getGifOnly()) {
            // The GIF and drawable branches cast the view to ImageView, so the view must be one.
            GlideApp.with(config.getContext())
                .asGif()
                .load(config.getUrl())
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        if (config.getListener() != null) {
                            config.getListener().onFailure();
                        }
                        reportLoadState(config.getPageName(), config.getUrl(), "0");
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (config.getListener() != null) {
                            config.getListener().onSuccess(resource);
                        }
                        reportLoadState(config.getPageName(),config.getUrl(), "1");
                        return false;
                    }
                })
                .apply(options)
                .into((ImageView) config.getView());
        } else {
            GlideApp.with(config.getContext())
                .asDrawable()
                .load(config.getUrl())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (config.getListener() != null) {
                            config.getListener().onFailure();
                        }
                        reportLoadState(config.getPageName(), config.getUrl(), "0");
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (config.getListener() != null) {
                            config.getListener().onSuccess(resource);
                        }
                        reportLoadState(config.getPageName(), config.getUrl(), "1");
                        return false;
                    }
                })
                    .apply(options)
                  .into((ImageView) config.getView());
        }

    }

    /**
     * 埋点
     * @param state 图片加载状态
     */
    public static void reportLoadState(String pageName, String imageUrl, String state) {
        // Builds the trace payload; pageName may be null when the builder never set it, and
        // data_type is always "2".
        final Map<String, Object> report = new HashMap<>();
        report.put("page_name", pageName);
        report.put("url", imageUrl);
        report.put("state", state);
        report.put("data_type", "2");
        // Hands the send to ThreadUtil instead of running it on the calling thread.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                StatisticsSDK.onEventNow("trace_monitor",
                        report,
                        "http://log-collector.example/api/collector");
            }
        });
    }
}
