/*
 * Holds one shared static PopupWindow; dismissPopup closes it and clears the reference, so repeat
 * calls do nothing.
 */
package com.selledex.utils;

import android.widget.PopupWindow;

public class PopupWindowUtils {

    private static PopupWindow popupWindow;

    public static void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
