/*
 * Shows a titleless dialog with one text and a close button. Call setContent before show. onStart
 * copies the text into contentTextView on each start, turning null or empty into an empty string,
 * and the close button dismisses the dialog.
 */
package com.selledex.alpha.face.view.fragment;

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

public class FaceMixTipDialogFragment extends AppCompatDialogFragment {

    @Bind(R.id.tipContent)
    TextView contentTextView;

    private String content;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setCancelable is not called, so the dialog keeps the default cancelable behaviour and a
        // back press closes it.
        setStyle(STYLE_NO_TITLE, R.style.CommonDialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onCreateView, so contentTextView has already been bound by
        // ButterKnife at this point.
        contentTextView.setText(TextUtils.isEmpty(content) ? "" : content);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_face_mix_tip_layout, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.closeButton)
    public void onCloseClicked(View view) {
        dismiss();
    }

    public FaceMixTipDialogFragment setContent(String content) {
        this.content = content;
        return this;
    }

}
