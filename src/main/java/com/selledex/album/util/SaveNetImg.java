package com.selledex.album.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 保存网络图片到本地
 */
public class SaveNetImg {

    /**
     * Loads the image at url and writes it as a JPEG into the app's cache; returns the file's path,
     * or null when it can't be loaded or written. Blocks until done.
     */
    public static String saveImage(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        // Blocks the calling thread until the image is loaded or fails.
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);
        if (bitmap == null) {
            return null;
        }
        // Lives in the cache dir, which the system may clear.
        File dir = new File(context.getCacheDir(), "net_images");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Named by the current time in milliseconds.
        File file = new File(dir, "net-" + System.currentTimeMillis() + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // A failed compress returns null; the file the stream created is left behind.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
