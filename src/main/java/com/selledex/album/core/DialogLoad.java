/*
 * Loading dialog that the public constructor builds with the album dialog theme and load layout;
 * show returns early when the dialog is already showing, so repeated calls don't stack.
 */
package com.selledex.album.core;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Keep;
import android.view.WindowManager;

import com.selledex.album.R;

/**
 * loading对话框
 */

@Keep
public class DialogLoad extends Dialog {

    public DialogLoad(Context context) {
        // The theme is applied before the content view is set.
        this(context, R.style.album_dialog);
        initialize();
    }

    private DialogLoad(Context context, int theme) {
        super(context, theme);
    }

    private void initialize() {

        setContentView(R.layout.album_layout_load);
    }

    public void setWindowTypeSystem() {
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    }

    @Override
    public void show() {
        if (isShowing()) {
            return;
        }
        super.show();
    }
}
