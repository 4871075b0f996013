/*
 * Reads the width and height of a local video or image file into a MediaInfo that holds them as
 * strings. Each reader starts from MediaInfo's default of 300x400 and overwrites it only when real
 * dimensions come back, so callers get a size even when the file gives none.
 */
package com.selledex.alpha.utils;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.selledex.utils.DeviceUtils;

public class MediaUtils {

    public static MediaInfo getVideoInfo(@NonNull String path){
        MediaInfo mediaInfo = new MediaInfo();

        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
        retr.setDataSource(path);
        String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);// 获得视频的高度
        String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH); // 获得视频的宽度
        String rotate = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);//获得视频的方向
        // Dimensions are kept only when both keys exist and parse to non-negative numbers;
        // otherwise the defaults stay. E.g. 1920 and 1080 with rotation 90 give width 1080 and
        // height 1920.
        if(height != null && Integer.parseInt(height) >= 0 && width != null && Integer.parseInt(width) >= 0){
            int _min = Math.min(Integer.parseInt(width), Integer.parseInt(height));
            int _max = Math.max(Integer.parseInt(width), Integer.parseInt(height));
            // A rotation of "90" or "270" means portrait. Any other rotation falls through to the
            // screen-width check. There, if the longer side is narrower than the screen (e.g.
            // 480x360 on a 1080 screen) it is treated as portrait, otherwise as landscape.
            if(TextUtils.equals("90", rotate) || TextUtils.equals("270", rotate)){
                mediaInfo.width = String.valueOf(_min);
                mediaInfo.height = String.valueOf(_max);
            } else {
                if(_max < DeviceUtils.getScreenWidth()){
                    mediaInfo.width = String.valueOf(_min);
                    mediaInfo.height = String.valueOf(_max);
                } else {
                    mediaInfo.width = String.valueOf(_max);
                    mediaInfo.height = String.valueOf(_min);
                }
            }
        }
        } finally {
            // Release runs even when setDataSource or extraction throws, and any error from
            // release is ignored so it cannot replace the original exception.
            try { retr.release(); } catch (Exception ignored) { }
        }
        return mediaInfo;
    }

    public static MediaInfo getImageInfo(@NonNull String path){
        MediaInfo mediaInfo = new MediaInfo();
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header, so outWidth and outHeight are filled without allocating pixels;
        // an unreadable file leaves them non-positive and the defaults stay.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if(options.outWidth > 0 && options.outHeight > 0){
            mediaInfo.width = String.valueOf(options.outWidth);
            mediaInfo.height = String.valueOf(options.outHeight);
        }
        return mediaInfo;
    }

    public static class MediaInfo {
        /**
         * Defaults returned when no size could be read.
         */
        public String width = "300";
        public String height = "400";
    }

}
