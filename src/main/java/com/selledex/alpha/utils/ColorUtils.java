package com.selledex.alpha.utils;

import android.graphics.Color;

/**
 * Colour helpers.
 */
public class ColorUtils {

    private ColorUtils() {
    }

    /**
     * The colour with its alpha replaced by {@code alpha} (0 transparent .. 1 opaque; values out of
     * range are clamped).
     */
    public static int getAlphaColor(float alpha, int color) {
        float clamped = Math.max(0f, Math.min(1f, alpha));
        // E.g. alpha 0.5 gives round(127.5) = 128, i.e. 0x80.
        return Color.argb(Math.round(clamped * 255), Color.red(color), Color.green(color), Color.blue(color));
    }
}
