/*
 * Shows a full-screen, titleless confirmation for unlocking a star. It reports the choice as
 * BUTTON_POSITIVE or BUTTON_NEGATIVE to a listener set with setListener. The listener receives the
 * fragment as its DialogInterface and is responsible for dismissing it. With no listener, either
 * button simply dismisses.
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

public class FaceMixUnlockDialogFragment extends AppCompatDialogFragment implements DialogInterface {

    private OnClickListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreenStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_face_mix_ulock_star_layout, container, false);
        ButterKnife.bind(this, view);
        return view;
    }


    @OnClick(R.id.sureUnlock)
    public void onUnlockClicked(View view) {
        // listener is lost when the system recreates the fragment, so setListener must come before show.
        if (listener != null) listener.onClick(this, BUTTON_POSITIVE); else dismiss();
    }

    @OnClick(R.id.cancelUnlock)
    public void onCancelClicked(View view) {
        // Cancel mirrors unlock: with a listener it reports BUTTON_NEGATIVE and leaves dismissal
        // to that listener.
        if (listener != null) listener.onClick(this, BUTTON_NEGATIVE); else dismiss();
    }

    public FaceMixUnlockDialogFragment setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Behaves exactly like dismiss, so a listener calling either cancel or dismiss on its dialog
     * argument closes this fragment.
     */
    @Override
    public void cancel() {
        dismiss();
    }
}
