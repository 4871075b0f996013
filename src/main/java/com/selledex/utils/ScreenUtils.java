package com.selledex.utils;

import android.content.Context;

public class ScreenUtils {

    /**
     * This method converts dp unit to equivalent pixels, depending on device
     * density. It is the same with {@link #dipToPixelsRounded(float)} except it
     * return float value instead of an int.
     *
     * @param dp A value in dp (density independent pixels) unit.
     * @return A float value in pixels, or -1 if no context is available.
     */
    public static float dipToPixels(final float dp) {
        // Returns -1 when there is no context, and callers must check for it.
        final Context context = UtilsManager.getInstance().getContext();
        if (context == null) {
            return -1f;
        }
        final float density = context.getResources().getDisplayMetrics().density;
        return dp * density;
    }

    /**
     * This method converts dp unit to equivalent pixels(rounded to integer),
     * depending on device density.
     *
     * @param dp A value in dp (density independent pixels) unit.
     * @return A integer value in pixels.
     */
    public static int dipToPixelsRounded(final float dp) {
        // Adds 0.5 before truncating so positive values round to nearest, e.g. 1.6 gives 2. With
        // no context, -1 + 0.5 truncates to 0.
        return (int) (dipToPixels(dp) + 0.5f);
    }

}
