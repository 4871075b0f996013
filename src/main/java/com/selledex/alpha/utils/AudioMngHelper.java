/*
 * Reads and sets the music stream volume as a percentage of the stream's maximum, through the
 * system AudioManager.
 */
package com.selledex.alpha.utils;

import android.content.Context;
import android.media.AudioManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 描述:音量调节帮助类
 *
 */

public class AudioMngHelper {
    private AudioManager audioManager;

    private int streamType = AudioManager.STREAM_MUSIC;
    //flags设置为1时，声音变大时就会有锁屏时的那种效果
    private @FLAG int flag = 0;//音量调节的标志位
    /**
     * Caps any set volume at maxPercent * 50 steps, which is 100 with the default of 2.
     */
    private int maxPercent = 2;


    public AudioMngHelper(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    //最大音量
    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(streamType);
    }

    //当前音量
    public int getCurrentVolume() {
        return audioManager.getStreamVolume(streamType);
    }

    /***
     * 获取当前音量百分比
     * @return 百分比
     */
    public int getVolumePercent() {
        // Integer division truncates, so 8 of 15 steps gives 53.
        return getCurrentVolume() * 100 / getMaxVolume();
    }

    /***
     * 设置指定百分比
     * @param percent 百分比
     * @return 设置后的百分比
     */
    public int setVolumePercent(int percent) {
        int volume = 0;
        // Rounds up, so any positive percent gives at least one step; for example a maximum of 15
        // and a percent of 50 give ceil(7.5) = 8.
        volume = (int) Math.ceil(getMaxVolume() * percent * 0.01);

        //规定到0到maxPercent * 50
        if (volume <= 0) {
            volume = 0;
        }

        if (volume >= maxPercent * 50) {
            volume = maxPercent * 50;
        }

        audioManager.setStreamVolume(streamType, volume, flag);
        // Returns the percentage read back from the stream, which can differ from the requested
        // one after rounding.
        return getVolumePercent();
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FLAG {
    }

}
