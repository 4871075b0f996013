/*
 * Shows a bottom-anchored comment input as a dialog fragment and hands the typed text back through
 * a registered callback. newInstance stores the optional reply target in the arguments and
 * onCreate reads it back. onCreateDialog then builds the dialog, binds views, raises the keyboard
 * and sets the hint. Text can be submitted through the send view or the keyboard's action key;
 * both read the input field and call the callback. The text watcher toggles the send view between
 * enabled and dimmed as the field becomes non-empty or empty.
 */
package com.selledex.alpha.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selledex.alpha.R;

public class CommentDialog extends DialogFragment {
    /**
     * Argument key for the reply target that is inserted into the input hint.
     */
    public static final String REPLY_TO = "reply_to";

    @Bind(R.id.tv_bottom_edit_comment)
    EditText tvBottomEditComment;
    @Bind(R.id.tv_send)
    TextView tvSend;
    @Bind(R.id.rl_bottom_comment)
    RelativeLayout rlBottomComment;

    /**
     * Reply target from the arguments; when it is null the layout's own hint is kept.
     */
    private String mReplyTo;
    private Context mContext;
    private InputMethodManager inputMethodManager;
    /**
     * Receiver of submitted text; it may stay null, in which case the text is dropped.
     */
    private DialogFragmentDataCallback mDialogFragmentDataCallback;

    public static CommentDialog newInstance(String replyTo) {
        Bundle bundle = new Bundle();
        bundle.putString(REPLY_TO, replyTo);
        CommentDialog dialogFragment = new CommentDialog();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * 数据回调接口
     */
    public interface DialogFragmentDataCallback {
        void getResultText(String data);
    }

    /**
     * 数据回调注册方法
     */
    public void setDialogFragmentDataCallback(DialogFragmentDataCallback dialogFragmentDataCallback) {
        mDialogFragmentDataCallback = dialogFragmentDataCallback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mReplyTo = getArguments().getString(REPLY_TO);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);    //去掉标题
        dialog.setContentView(R.layout.dialog_msg_comment);
        dialog.setCanceledOnTouchOutside(true);
        // Binding must come before every use of the view fields below, which are null until then.
        ButterKnife.bind(this, dialog);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        // Called after binding because it focuses the input field.
        setSoftKeyboard();
        tvBottomEditComment.addTextChangedListener(mTextWatcher);
        if (mReplyTo != null) {
            tvBottomEditComment.setHint(getString(R.string.reply_other_user_comment, mReplyTo));
        }
        tvBottomEditComment.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            // Only editor action id 4 is handled. Here the dialog closes only when a callback is
            // set, unlike the send view, which dismisses regardless.
            if (actionId == 4) {
                if (mDialogFragmentDataCallback != null) {
                    mDialogFragmentDataCallback.getResultText(tvBottomEditComment.getText().toString());
                    dismiss();
                }
                handled = true;
            }
            return handled;
        });
        return dialog;
    }

    /**
     * Caches the latest text in onTextChanged so afterTextChanged can decide from its length.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;//输入的字符

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Non-empty text enables the send view in black; empty text disables it and switches
            // it to the c_8E8E8E colour.
            if (temp.length() > 0) {
                tvSend.setEnabled(true);
                tvSend.setClickable(true);
                tvSend.setTextColor(getResources().getColor(R.color.black));
            } else {
                tvSend.setEnabled(false);
                tvSend.setTextColor(getResources().getColor(R.color.c_8E8E8E));
            }
        }
    };

    /**
     * 设置dialog置于键盘之上
     */
    private void setSoftKeyboard() {
        /**
         * 此处设置focus 用于 弹起键盘
         */
        tvBottomEditComment.setFocusable(true);
        tvBottomEditComment.setFocusableInTouchMode(true);
        tvBottomEditComment.requestFocus();

        // The listener retries showSoftInput on every layout pass and removes itself only once
        // that call returns true.
        tvBottomEditComment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null && inputMethodManager.showSoftInput(tvBottomEditComment, 0)) {
                    tvBottomEditComment.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the watcher before unbinding, since unbinding nulls the field it is attached to.
        tvBottomEditComment.removeTextChangedListener(mTextWatcher);
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.tv_bottom_edit_comment, R.id.tv_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Taps on the input field are consumed with no action.
            case R.id.tv_bottom_edit_comment:
                break;
            case R.id.tv_send:
                if (mDialogFragmentDataCallback != null) {
                    mDialogFragmentDataCallback.getResultText(tvBottomEditComment.getText().toString());
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}
