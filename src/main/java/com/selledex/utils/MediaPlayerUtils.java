/*
 * Declares a single private static MediaPlayer field and no methods.
 */
package com.selledex.utils;

import android.media.MediaPlayer;

/**
 * 语音播放
 */
public class MediaPlayerUtils {

    private static MediaPlayer player;
}
