/*
 * Holds the settings for one image load, copied field by field from ConfigBuilder and read through
 * getters by AlphaGlide.load. The builder collects values with chained setters. build() creates
 * the config and starts the load immediately without returning anything, so every setter must be
 * called before it. Defaults come from the builder: ints are 0, booleans false and references
 * null, with scale mode set explicitly to 0.
 */
package com.selledex.alpha.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class AlphaGlideConfig {

    private Context context;
    private String pageName;
    private String url;
    /**
     * Read by the GIF and drawable paths, which cast it to ImageView.
     */
    private View view;
    private float ratio;
    private int width;
    private int height;
    private int scaleMode;
    private int shapeMode;
    private int placeholderRes;
    private boolean bitmapOnly;
    private boolean gifOnly;
    private int errorRes;
    private int fallbackRes;
    private GlideListener listener;
    /**
     * Used only by the bitmap path as the load destination.
     */
    private Target target;
    private Transformation<Bitmap> transformation;
    /**
     * When non-null, AlphaGlide.load starts from these options instead of fresh ones.
     */
    private RequestOptions requestOptions;


    /**
     * The defaults assigned first are all overwritten below, so builder values always win; an
     * unset page name becomes null rather than "", and an unset size becomes 0 rather than -1.
     */
    public AlphaGlideConfig(ConfigBuilder configBuilder) {
        this.pageName = "";
        this.width = -1;
        this.height = -1;
        this.transformation = null;
        this.requestOptions = null;

        context = configBuilder.context;
        this.pageName = configBuilder.pageName;
        url = configBuilder.url;
        ratio = configBuilder.ratio;
        view = configBuilder.view;
        width = configBuilder.width;
        height = configBuilder.height;
        scaleMode = configBuilder.scaleMode;
        shapeMode = configBuilder.shapeMode;
        placeholderRes = configBuilder.placeholderRes;
        bitmapOnly = configBuilder.bitmapOnly;
        gifOnly = configBuilder.gifOnly;
        errorRes = configBuilder.errorRes;
        fallbackRes = configBuilder.fallbackRes;
        listener = configBuilder.listener;
        target = configBuilder.target;
        transformation = configBuilder.transformation;
        requestOptions = configBuilder.requestOptions;
    }

    /**
     * When true, load decodes a Bitmap into the target; this check comes before the GIF check.
     */
    public boolean getBitmapOnly() {
        return this.bitmapOnly;
    }

    public boolean getGifOnly() {
        return this.gifOnly;
    }

    public Context getContext() {
        return context;
    }

    public String getPageName() {
        return pageName;
    }

    public int getErrorRes() {
        return errorRes;
    }

    public int getFallbackRes() {
        return fallbackRes;
    }

    public int getPlaceholderRes() {
        return placeholderRes;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public int getShapeMode() {
        return shapeMode;
    }

    public View getView() {
        return view;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public GlideListener getListener() {
        return listener;
    }

    public Target getTarget() {
        return target;
    }

    public Transformation<Bitmap> getTransformation() {
        return transformation;
    }

    public RequestOptions getRequestOptions() {
        return requestOptions;
    }

    public static class ConfigBuilder {

        private Context context;
        private String pageName;
        private String url;
        private float ratio;
        private View view;
        private int width;
        private int height;
        /**
         * Read by AlphaGlide.load: 1 is centerCrop, 2 fitCenter, 3 centerInside, and any other
         * value gives no scale change.
         */
        private @AlphaGlide.ScaleType int scaleMode;
        /**
         * Starts at 0, the image's own shape.
         */
        private @AlphaGlide.ShapeMode int shapeMode;
        private int placeholderRes;
        private boolean bitmapOnly;
        private boolean gifOnly;
        private int errorRes;
        private int fallbackRes;
        private Transformation<Bitmap> transformation;
        private GlideListener listener;
        private Target target;
        private RequestOptions requestOptions;

        public ConfigBuilder(Context context) {
            // 0 selects no scale transform in AlphaGlide.load.
            scaleMode = 0;
            this.context = context;
        }

        public ConfigBuilder setPageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public ConfigBuilder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * Destination used only when setBitmapOnly was called.
         */
        public ConfigBuilder setTarget(Target target) {
            this.target = target;
            return this;
        }

        /**
         * These options are the base that the other settings are applied onto.
         */
        public ConfigBuilder setRequestOptions(RequestOptions requestOptions) {
            this.requestOptions = requestOptions;
            return this;
        }

        /**
         * Switches the load to Bitmap decoding into the target set by setTarget instead of the
         * view.
         */
        public ConfigBuilder setBitmapOnly() {
            this.bitmapOnly = true;
            return this;
        }

        /**
         * Both values must be positive for the override to apply; e.g. (200, 0) leaves Glide's own
         * sizing.
         */
        public ConfigBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Ids of 0 or less are ignored by the load, as with the fallback and placeholder ids.
         */
        public ConfigBuilder setErrorRes(int errorRes) {
            this.errorRes = errorRes;
            return this;
        }

        public ConfigBuilder setFallbackRes(int fallbackRes) {
            this.fallbackRes = fallbackRes;
            return this;
        }

        public ConfigBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public ConfigBuilder setPlaceholderRes(int placeholderRes) {
            this.placeholderRes = placeholderRes;
            return this;
        }

        public ConfigBuilder setScaleMode(@AlphaGlide.ScaleType int scaleMode) {
            this.scaleMode = scaleMode;
            return this;
        }

        /**
         * {@link AlphaGlide#SHAPE_CIRCLE} crops the image to a circle (head images).
         */
        public ConfigBuilder setShapeMode(@AlphaGlide.ShapeMode int shapeMode) {
            this.shapeMode = shapeMode;
            return this;
        }

        /**
         * Starts the load at once and returns nothing; calling it twice starts two loads.
         */
        public void build() {
            AlphaGlide.load(new AlphaGlideConfig(this));
        }

    }
}
