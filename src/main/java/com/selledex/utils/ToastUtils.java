package com.selledex.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Custom centred toast (layout gm_layout_custom_toast). One toast is live at a time: a new one
 * cancels the previous, so rapid calls do not queue up. Safe to call from any thread.
 */
public class ToastUtils {
    private static Toast toast;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Shows a short toast; empty text is ignored.
     */
    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    /**
     * Shows a string resource in a short toast.
     */
    public static void show(int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }

    /**
     * Text is resolved through the stored application context. Before UtilsManager.init nothing is
     * shown.
     */
    public static void show(int resId, int duration) {
        Context context = UtilsManager.getInstance().getContext();
        if (context == null) {
            return;
        }
        show(context.getString(resId), duration);
    }

    /**
     * Shows the text for Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void show(final CharSequence text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Toasts must be built on the main thread, so a call from any other thread reposts itself
        // there and returns. The repost runs the empty check again, which always passes.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    show(text, duration);
                }
            });
            return;
        }
        Context context = UtilsManager.getInstance().getContext();
        if (context == null) {
            return;
        }
        try {
            // Cancel before building the new toast so at most one is live. show only touches the
            // static field on the main thread.
            cancelToast();
            View view = View.inflate(context, R.layout.gm_layout_custom_toast, null);
            TextView messageView = (TextView) view.findViewById(R.id.customToast_tv_message);
            messageView.setText(text);
            toast = new Toast(context);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(view);
            toast.setDuration(duration);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the toast that is showing, if any.
     */
    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
