/*
 * Modal dialog with a title, content text set by the caller, a description and one button, used
 * for permission prompts. The type passed at construction picks the fixed texts: 0 for a request
 * rationale, 1 for a permanent denial that points to settings, and any other value keeps the
 * layout's own texts. Pressing the button runs the RequestPermission callback, if one is set, then
 * dismisses the dialog. Neither the back key nor a touch outside can cancel it.
 */
package com.selledex.base.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selledex.base.R;

public class PermissionDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private TextView titleView;
    private TextView contentView;
    private TextView descView;
    private TextView bottomButton;
    private RequestPermission callback;
    private int type;

    public void setRequestPermission(RequestPermission callback) {
        this.callback = callback;
    }

    public PermissionDialog(@NonNull Context context, int type) {
        this(context, R.style.common_dialog, type);
        this.type = type;
    }

    public PermissionDialog(@NonNull Context context, int themeResId, int type) {
        super(context, themeResId);
        // type must be stored before setupView, because bindViews reads it to choose the texts.
        this.type = type;
        this.context = context;
        setCancelable(false);
        setupView();
        getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Works only because the constructor has already bound contentView; returns this for chaining.
     */
    public PermissionDialog setContent(CharSequence content) {
        contentView.setText(content);
        return this;
    }

    private void setupView() {
        setContentView(R.layout.layout_permission_dialog);
        setCanceledOnTouchOutside(false);
        bindViews();
        setListeners();
    }

    private void setListeners() {
        bottomButton.setOnClickListener(this);
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.permission_tv_title);
        contentView = (TextView) findViewById(R.id.permission_tv_content);
        descView = (TextView) findViewById(R.id.permission_tv_desc);
        bottomButton = (TextView) findViewById(R.id.permission_tv_bottom_btn);
        switch (type) {
            case 0:
                descView.setText(context.getString(R.string.permission_request_desc));
                titleView.setText(context.getString(R.string.permission_request_title));
                bottomButton.setText(context.getString(R.string.permission_request_confirm));
                break;
            case 1:
                descView.setText(context.getString(R.string.permission_deny_desc));
                titleView.setText(context.getString(R.string.permission_deny_title));
                bottomButton.setText(context.getString(R.string.permission_deny_setting));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the bottom button has this listener. The callback runs before dismiss, so a
        // callback that opens another dialog or request runs while this one is still showing.
        if (i == R.id.permission_tv_bottom_btn) {
            if (callback != null) {
                callback.onRequestPermission();
            }
            dismiss();
        }
    }

    public interface RequestPermission {
        /**
         * 请求权限
         */
        void onRequestPermission();
    }
}
