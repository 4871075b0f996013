package com.selledex.uikit.view;

import android.app.Dialog;
import android.content.Context;

import com.selledex.uikit.R;

/**
 * Loading dialog shown while a page waits for the network.
 */
public class DialogLoad extends Dialog {

    public DialogLoad(Context context) {
        super(context, R.style.gm_dialog_load);
        setContentView(R.layout.gm_layout_dialog_load);
        // A tap outside does not close the dialog, but back still cancels it, since the dialog
        // stays cancelable.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Showing an already visible dialog does nothing.
     */
    @Override
    public void show() {
        if (isShowing()) {
            return;
        }
        super.show();
    }
}
