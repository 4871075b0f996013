/*
 * Shows a long, centred toast built from a custom layout, using the context held by UtilsManager.
 * The single static toast is cancelled before each new one, so only the latest message stays
 * visible.
 */
package com.selledex.alpha.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selledex.alpha.R;
import com.selledex.utils.UtilsManager;

public class ToastNewUtils {
    public static Toast toast;

    public static void showToast(String msg) {
        try {
            // A null or empty message shows nothing and leaves the current toast in place.
            if (TextUtils.isEmpty(msg)) { return; }
            Context mContext = UtilsManager.getInstance().getContext();
            cancelToast();

            View view = View.inflate(mContext, R.layout.gm_layout_custom_toast, null);
            TextView contentTv = (TextView) view.findViewById(R.id.customToast_tv_message);
            contentTv.setText(msg);
            toast = new Toast(mContext);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelToast() {
        try {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
