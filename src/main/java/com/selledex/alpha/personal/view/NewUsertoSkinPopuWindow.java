/*
 * Inflates dialog_new_user_to_skin and forwards taps on its completion text to an onClickComplete
 * listener, if one has been set. ButterKnife binds the view in onCreateView and unbinds it in
 * onDestroyView.
 */
package com.selledex.alpha.personal.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selledex.alpha.R;

/**
 * 激活测肤引导弹窗
 */
public class NewUsertoSkinPopuWindow extends DialogFragment {

    // 用于完成点击完成接口
    onClickComplete listener;

    @Bind(R.id.tv_complete)
    TextView tvComplete;

    /**
     * Set this before the user can tap; a null listener makes taps do nothing.
     */
    public void setOnClickCompleteListener(onClickComplete listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CommonDialogStyle);
        setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_new_user_to_skin, container, false);
        ButterKnife.bind(this, inflate);
        // This runs after onCreate's setCancelable(true), so the dialog ends up not cancellable by
        // back press or outside taps.
        setCancelable(false);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }


    //设置点击完成自定义接口
    public interface onClickComplete {
        void clickComplete();
    }

    /**
     * Does not dismiss the dialog itself; closing it is left to the listener.
     */
    @OnClick(R.id.tv_complete)
    public void onViewClicked() {

        if (listener != null) {
            listener.clickComplete();
        }
    }
}
