/*
 * Shows a titleless dialog whose three buttons report to one DialogInterface.OnClickListener,
 * passing the fragment itself as the dialog. Rescan sends BUTTON_POSITIVE, upload sends
 * BUTTON_NEUTRAL and cancel sends BUTTON_NEGATIVE. The listener decides what each means, including
 * whether to dismiss.
 */
package com.selledex.alpha.face.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selledex.alpha.R;

public class FaceMixReScanDialogFragment extends AppCompatDialogFragment implements DialogInterface {

    /**
     * Kept only in this instance and never written to a bundle. setListener must therefore run
     * before any button is tapped, because each handler calls it directly.
     */
    private DialogInterface.OnClickListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CommonDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_face_mix_rescan_layout, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.rescanButton)
    public void onRescanButtonClick() {
        listener.onClick(this, BUTTON_POSITIVE);
    }

    @OnClick(R.id.uploadImgeButton)
    public void onUploadButtonClick() {
        listener.onClick(this, BUTTON_NEUTRAL);
    }

    @OnClick(R.id.cancelButton)
    public void onCancelButtonClick() {
        listener.onClick(this, BUTTON_NEGATIVE);
    }

    /**
     * Required by DialogInterface and the same as dismiss, so a listener may close the dialog with
     * either call on its argument.
     */
    @Override
    public void cancel() {
        dismiss();
    }

    public FaceMixReScanDialogFragment setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }
}
