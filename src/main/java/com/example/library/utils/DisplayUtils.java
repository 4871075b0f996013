package com.example.library.utils;

import android.content.Context;

/**
 * Unit conversions and screen size from the context's display metrics.
 */
public class DisplayUtils {

    /**
     * dp to pixels, rounded to the nearest pixel (negative values round away from zero).
     */
    public static int dipToPx(Context context, float dp) {
        float px = dp * context.getResources().getDisplayMetrics().density;
        // The cast truncates toward zero, so 0.5 is added or taken by sign: 10.3 dp at density 3
        // is 30.9 px, giving 31; -10.3 dp gives -31.
        return (int) (px >= 0 ? px + 0.5f : px - 0.5f);
    }

    /**
     * sp to pixels (follows the user's font scale), rounded to the nearest pixel.
     */
    public static int spToPx(Context context, float sp) {
        // Adding 0.5 before the cast rounds non-negative values: 14 sp at scaledDensity 2.625 is
        // 36.75, giving 37.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
