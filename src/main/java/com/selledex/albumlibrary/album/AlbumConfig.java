package com.selledex.albumlibrary.album;

/**
 * 时间相册的选择限制, set by the album screen from its "max_number", "video_number" and
 * "toast_text_key" extras before the preview uses them.
 */
public class AlbumConfig {
    /** Most media (photos and videos) selectable at once. */
    public static int maxSelectCount = 9;
    /** Most videos among them. */
    public static int maxVideoCount = 1;
    /** Toast shown when maxSelectCount is reached; empty for the default text. */
    public static String overLimitTip;
}
