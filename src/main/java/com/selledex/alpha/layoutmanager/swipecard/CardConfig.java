/*
 * Shared static settings for the swipe-card stack. The layout manager and both swipe callbacks
 * read them, so init must run before any card is laid out or drawn; until then every value stays
 * 0.
 */
package com.selledex.alpha.layoutmanager.swipecard;

import android.content.Context;
import android.util.TypedValue;

import com.selledex.utils.ScreenUtils;

public class CardConfig {
    public static int visibleCount;
    public static float scaleGap;
    public static int offsetY;

    public static void init(Context context) {
        visibleCount = 4;
        scaleGap = 0.05f;
        // Six dp converted to pixels for the current screen, for example 18 px at a density of 3.
        offsetY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0f, context.getResources().getDisplayMetrics());
    }
}
