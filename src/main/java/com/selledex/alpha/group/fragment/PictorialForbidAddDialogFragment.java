/*
 * Shows a title-less dialog built from dialog_forbid_add_layout whose iKnowButton just dismisses
 * it. The ButterKnife binding in onCreateView connects that button.
 */
package com.selledex.alpha.group.fragment;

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

public class PictorialForbidAddDialogFragment extends AppCompatDialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.CommonDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_forbid_add_layout, container, false);
        // Without this bind the button has no click listener.
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.iKnowButton)
    public void onRescanButtonClick() {
        dismiss();
    }

}
