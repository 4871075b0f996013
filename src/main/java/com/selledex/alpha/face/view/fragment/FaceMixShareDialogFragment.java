/*
 * Shows a non-cancellable share dialog with an optional text and reports the chosen share target
 * to a DialogInterface.OnClickListener. Callers chain setContent and setListener before show.
 * onStart copies the text into the view. Each share handler passes the fragment and a fixed
 * integer code, and only the close button dismisses the dialog itself.
 */
package com.selledex.alpha.face.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selledex.alpha.R;

public class FaceMixShareDialogFragment extends AppCompatDialogFragment implements DialogInterface {

    @Bind(R.id.inviteContent)
    TextView contentTextView;

    private OnClickListener listener;

    private String content;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CommonDialogStyle);
        // Back presses and outside taps do not close the dialog, so it stays up until dismiss is
        // called by the close button or by the listener.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_face_mix_share_layout, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so content set before the next start is shown then. Null or
        // empty content becomes an empty string.
        contentTextView.setText(TextUtils.isEmpty(content) ? "" : content);
    }

    @OnClick(R.id.closeButton)
    public void onCloseClicked(View view) {
        dismiss();
    }

    @OnClick({R.id.iv_icon_wechat, R.id.tv_label_wechat})
    public void onShareWeChatClicked(View view) {
        // The codes are onShareQQClicked 1, onShareWeiboClicked 2, onShareWeChatClicked 3 and
        // onShareMomentClicked 4. Being positive, they cannot clash with the negative
        // DialogInterface button constants.
        listener.onClick(this, 3);
    }

    @OnClick({R.id.iv_icon_weibo, R.id.tv_label_weibo})
    public void onShareWeiboClicked(View view) {
        listener.onClick(this, 2);
    }

    @OnClick({R.id.iv_icon_moment, R.id.tv_label_moment})
    public void onShareMomentClicked(View view) {
        listener.onClick(this, 4);
    }

    @OnClick({R.id.iv_icon_qq, R.id.tv_label_qq})
    public void onShareQQClicked(View view) {
        listener.onClick(this, 1);
    }

    public FaceMixShareDialogFragment setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void cancel() {
        dismiss();
    }

    public FaceMixShareDialogFragment setContent(String content) {
        this.content = content;
        return this;
    }
}
