/*
 * Builds a centred, wrap-width dialog on a transparent window that shows one remote image with a
 * close button. The builder's setters only store values, so they must precede create. create
 * inflates the layout, starts the image load through AlphaGlide with the page name and URL,
 * optionally fixes the image size and wires the clicks. Closing reports onPrimaryClick, tapping
 * the image reports onSecondaryClick, and tapping elsewhere in the layout only dismisses; each
 * handler dismisses first.
 */
package com.selledex.alpha.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.selledex.alpha.R;
import com.selledex.alpha.glide.AlphaGlide;

public class HomeWindowDialog extends Dialog {

    public HomeWindowDialog(Context context) {
        super(context);
        // The window is set up in the constructor, before onCreate, so width, gravity and
        // background are in place for the first show.
        setupWindow();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void setupWindow() {
        Window window = getWindow();
        if (window == null) return;
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(R.color.transparent);
    }

    public static class HomeWindowDialogBuilder {
        private Context context;
        private HomeWindowDialog dialog;
        private IDialogListener listener;
        private String pageName;
        private int imageWidth;
        private int imageHeight;

        public HomeWindowDialogBuilder(Context context) {
            this.context = context;
        }

        @SuppressLint("InflateParams") public HomeWindowDialog create(String imageUrl) {
            // Each call builds a fresh dialog and stores it in the field that the click handlers
            // read when they fire.
            dialog = new HomeWindowDialog(context);
            View inflate = LayoutInflater.from(context).inflate(R.layout.pop_main_page_operate, null);
            ImageView contentIv = inflate.findViewById(R.id.pop_main_page_content_iv);
            ImageView closeIv = inflate.findViewById(R.id.pop_main_page_close_iv);

            // With no image URL, the image is never loaded and the size is left as the layout
            // gives it.
            if (!TextUtils.isEmpty(imageUrl)) {
                AlphaGlide
                        .config(context)
                        .setPageName(pageName)
                        .setUrl(imageUrl)
                        .setView(contentIv)
                        .build();
                // A fixed size in pixels is applied only when both dimensions are positive;
                // otherwise the layout's own size stays.
                if (imageWidth > 0 && imageHeight > 0) {
                    ViewGroup.LayoutParams layoutParams = contentIv.getLayoutParams();
                    layoutParams.height = imageHeight;
                    layoutParams.width = imageWidth;
                    contentIv.setLayoutParams(layoutParams);
                }
            }

            closeIv.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dialog.dismiss();
                    // listener is read at click time, so whatever value is set then is the one
                    // notified.
                    if (listener != null) listener.onPrimaryClick();
                }
            });

            contentIv.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) listener.onSecondaryClick();
                }
            });

            // Clicks on the root view outside the two images dismiss without any callback.
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.addContentView(inflate, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }

        public HomeWindowDialogBuilder setPageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        /**
         * Values are layout pixels; a zero or negative value for either one disables sizing in
         * create.
         */
        public HomeWindowDialogBuilder setImageSize(int imageWidth, int imageHeight) {
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            return this;
        }

        public HomeWindowDialogBuilder setDialogListener(IDialogListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
