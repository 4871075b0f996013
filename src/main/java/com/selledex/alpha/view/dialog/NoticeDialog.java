/*
 * Shows a notice dialog at 80% of screen width with an optional icon, title, content, action
 * button and close button. The builder stores values that create copies onto the inflated layout,
 * keeping the layout's own text or icon wherever nothing was supplied. One shared click handler
 * dismisses, then reports the action button as onSecondaryClick and the close button as
 * onPrimaryClick. A cancel, such as the back key, also reports onPrimaryClick, so closing and
 * cancelling look the same to the listener.
 */
package com.selledex.alpha.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selledex.alpha.R;
import com.selledex.utils.DeviceUtils;

public class NoticeDialog extends Dialog {
    public NoticeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, at first show, after the window exists; a 1080 px wide screen gives
        // 864 px.
        setupWindow();
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window == null) return;
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (DeviceUtils.getScreenWidth() * 0.8);
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }

    public static class NoticeDialogBuilder {
        private Context context;
        private NoticeDialog dialog;
        private LinearLayout contentLayout;
        private TextView titleView;
        private TextView contentView;
        private TextView openButton;
        private ImageView iconView;
        private ImageView closeView;
        private String title;
        private int iconResId;
        private String content;
        private String openText;
        private IDialogListener listener;
        private boolean hideClose = false;

        public NoticeDialogBuilder(Context context) {
            this.context = context;
        }

        @SuppressLint("InflateParams")
        public NoticeDialog create() {
            dialog = new NoticeDialog(context);
            contentLayout = (LinearLayout) LayoutInflater.from(dialog.getContext()).inflate(R.layout.dialog_notice, null);
            titleView = contentLayout.findViewById(R.id.tv_notice_dialog_title);
            contentView = contentLayout.findViewById(R.id.tv_notice_dialog_content);
            openButton = contentLayout.findViewById(R.id.tv_notice_dialog_open);
            iconView = contentLayout.findViewById(R.id.tv_notice_dialog_icon);
            closeView = contentLayout.findViewById(R.id.iv_close_dialog);

            // A zero id keeps the layout's icon, and each text is applied only when non-empty.
            if (iconResId != 0) iconView.setImageResource(iconResId);
            if (!TextUtils.isEmpty(title)) titleView.setText(title);
            if (!TextUtils.isEmpty(content)) contentView.setText(content);
            if (!TextUtils.isEmpty(openText)) openButton.setText(openText);
            // GONE takes the close button out of the layout; cancelling still reports
            // onPrimaryClick.
            if (hideClose) closeView.setVisibility(View.GONE);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Dismissal happens before the null check, so the dialog closes even without a
                    // listener.
                    dialog.dismiss();
                    if (listener == null) return;
                    switch (v.getId()) {
                        case R.id.tv_notice_dialog_open:
                            listener.onSecondaryClick();
                            break;
                        case R.id.iv_close_dialog:
                            listener.onPrimaryClick();
                            break;
                        default:
                            break;
                    }
                }
            };
            closeView.setOnClickListener(clickListener);
            openButton.setOnClickListener(clickListener);
            // Fires on cancel only, not on the dismiss calls above, so a button click never
            // reports twice.
            dialog.setOnCancelListener(dialog -> onDialogCancel(dialog));
            dialog.addContentView(contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }

        private void onDialogCancel(DialogInterface dialog) {
            if (listener != null) listener.onPrimaryClick();
        }

        public NoticeDialogBuilder setHideClose(boolean hideClose) {
            this.hideClose = hideClose;
            return this;
        }

        public NoticeDialogBuilder setTitle(String title) {
            // Null or empty titles are ignored, so an earlier title cannot be cleared; setContent
            // does the same.
            if (!TextUtils.isEmpty(title)) this.title = title;
            return this;
        }

        public NoticeDialogBuilder setIconResId(int resId) {
            this.iconResId = resId;
            return this;
        }

        public NoticeDialogBuilder setContent(String content) {
            if (!TextUtils.isEmpty(content)) this.content = content;
            return this;
        }

        public NoticeDialogBuilder setOpenText(String openText) {
            // Stored as given, but create skips an empty value and keeps the layout's text.
            this.openText = openText;
            return this;
        }

        public NoticeDialogBuilder setListener(IDialogListener listener) {
            // A null listener is ignored, leaving any earlier one in place.
            if (listener != null) this.listener = listener;
            return this;
        }
    }
}
