package com.selledex.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.selledex.share.bean.ShareBean;
import com.selledex.share.platform.PlatformUtils;

import java.io.ByteArrayOutputStream;

/**
 * 分享工具: the state of the share in progress, install checks and the bitmap work of the
 * platform share classes.
 */
public class Utils {

    /** Listener of the share in progress; released by onShareFinished. */
    private static PlatformUtils.OnPlatformShareListener sShareListener;

    /** Mini program covers are 5:4. */
    private static final int COVER_WIDTH = 500;
    private static final int COVER_HEIGHT = 400;

    /**
     * Called by PlatformUtils when a share starts: failures found later by the platform classes
     * reach this listener through notifyShareFailed.
     */
    public static void onShareStart(PlatformUtils.OnPlatformShareListener listener) {
        // A new share replaces the previous listener, which then gets no failure callback.
        sShareListener = listener;
    }

    /**
     * The share in progress failed before reaching the platform: its listener gets onError once.
     */
    public static void notifyShareFailed() {
        PlatformUtils.OnPlatformShareListener listener = sShareListener;
        // Cleared before the call, so onError fires at most once per share even if this runs
        // again.
        sShareListener = null;
        if (listener != null) {
            listener.onError();
        }
    }

    /**
     * The share in progress ended (completed, cancelled or failed): its state is released.
     */
    public static void onShareFinished() {
        sShareListener = null;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // NameNotFoundException here means the package is not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Size and type of the image file at path, or null when it is not a readable image.
     */
    public static BitmapFactory.Options getImageInfo(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file that fails to decode leaves the size at zero or below, so it is reported as null.
        return options.outWidth > 0 && options.outHeight > 0 ? options : null;
    }

    /**
     * Decodes a local image file (a screenshot), or null when it can't be read.
     */
    public static Bitmap decodeBitmap(String path) {
        // Checking the bounds first rejects an unreadable file without a full decode.
        if (getImageInfo(path) == null) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * JPEG bytes of the bitmap at full quality.
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Full quality with no size limit; compressToByteArray is the one that limits size.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        if (needRecycle) {
            // The bitmap is recycled after compressing, so the caller must not use it again.
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /**
     * JPEG bytes of the bitmap of at most maxBytes: the quality is lowered first, then the size.
     */
    public static byte[] compressToByteArray(Bitmap bitmap, boolean needRecycle, int maxBytes) {
        Bitmap current = bitmap;
        byte[] bytes;
        while (true) {
            int quality = 100;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            current.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // Tries qualities 100, 90, ... down to 10 before shrinking the image.
            while (out.size() > maxBytes && quality > 10) {
                quality -= 10;
                out.reset();
                current.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            bytes = out.toByteArray();
            // Stops once the bytes fit, or when the image is down to 1 pixel wide or high, in
            // which case the result can still exceed maxBytes.
            if (bytes.length <= maxBytes || current.getWidth() <= 1 || current.getHeight() <= 1) {
                break;
            }
            // Each round scales both sides to 3/4: 1000x800 becomes 750x600, then 562x450.
            Bitmap smaller = Bitmap.createScaledBitmap(current, current.getWidth() * 3 / 4,
                    current.getHeight() * 3 / 4, true);
            // Only the scaled copies made here are recycled; the caller's bitmap is recycled only
            // when needRecycle asks.
            if (current != bitmap) {
                current.recycle();
            }
            current = smaller;
        }
        if (current != bitmap) {
            current.recycle();
        }
        if (needRecycle) {
            bitmap.recycle();
        }
        return bytes;
    }

    /**
     * 小程序封面 (5:4). coverType 3: the cover with "约" on the left half and the detail image on the
     * right half; otherwise the cover alone. The organization name and the price, when the bean has
     * them, are written on a band at the bottom.
     */
    public static Bitmap createMiniProgramCover(Activity activity, Bitmap cover, Bitmap detail,
                                                ShareBean bean, int coverType) {
        if (cover == null) {
            return null;
        }
        // Always 500x400, whatever the source sizes.
        Bitmap result = Bitmap.createBitmap(COVER_WIDTH, COVER_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Type 3 with no detail image falls back to the cover alone.
        if (coverType == 3 && detail != null) {
            // Each half is 250x400, and each image is cropped to fill its half.
            drawCenterCrop(canvas, cover, new Rect(0, 0, COVER_WIDTH / 2, COVER_HEIGHT), paint);
            drawCenterCrop(canvas, detail, new Rect(COVER_WIDTH / 2, 0, COVER_WIDTH, COVER_HEIGHT), paint);
        } else {
            drawCenterCrop(canvas, cover, new Rect(0, 0, COVER_WIDTH, COVER_HEIGHT), paint);
        }
        String organization = bean == null ? null : bean.organization_name;
        String price = bean == null ? null : bean.show_price;
        if (!TextUtils.isEmpty(organization) || !TextUtils.isEmpty(price)) {
            // The band is the bottom fifth: y from 320 to 400.
            int bandTop = COVER_HEIGHT * 4 / 5;
            Paint band = new Paint();
            band.setColor(0x99000000);
            canvas.drawRect(0, bandTop, COVER_WIDTH, COVER_HEIGHT, band);
            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            text.setColor(Color.WHITE);
            // 400 / 14, about 28.6 px.
            text.setTextSize(COVER_HEIGHT / 14f);
            // Centres the text vertically in the band: band centre 360, moved down by half of
            // ascent plus descent.
            float baseline = bandTop + (COVER_HEIGHT - bandTop) / 2f - (text.descent() + text.ascent()) / 2f;
            // A 20 px margin on each side.
            int margin = COVER_WIDTH / 25;
            if (!TextUtils.isEmpty(organization)) {
                canvas.drawText(organization, margin, baseline, text);
            }
            if (!TextUtils.isEmpty(price)) {
                // The price is right-aligned against the right margin.
                canvas.drawText(price, COVER_WIDTH - margin - text.measureText(price), baseline, text);
            }
        }
        return result;
    }

    private static void drawCenterCrop(Canvas canvas, Bitmap bitmap, Rect dst, Paint paint) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // A bitmap with no size is skipped and nothing is drawn.
        if (w <= 0 || h <= 0) {
            return;
        }
        Rect src;
        // Compares aspect ratios by cross-multiplying in long, so large sizes cannot overflow int.
        if ((long) w * dst.height() > (long) h * dst.width()) {
            // The source is wider than the target: 1000x500 into 250x400 keeps a 312 px wide strip
            // at x 344..656.
            int cropW = h * dst.width() / dst.height();
            src = new Rect((w - cropW) / 2, 0, (w + cropW) / 2, h);
        } else {
            // The source is taller or has the same shape, so a centred band of full width is kept.
            int cropH = w * dst.height() / dst.width();
            src = new Rect(0, (h - cropH) / 2, w, (h + cropH) / 2);
        }
        canvas.drawBitmap(bitmap, src, dst, paint);
    }
}
