/*
 * Binds the two views this activity uses from its layout into its fields, and clears them on
 * unbind. findRequiredView throws when an id is absent, using the quoted field description in its
 * message, and castView converts the view to the field's type. Nulling the fields in unbind stops
 * the activity from keeping references to the views afterwards.
 */
package com.selledex.alpha.face.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class Face3DScanningActivity$$ViewBinder<T extends Face3DScanningActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.face_scanning_ll, "field 'mFaceScanningLl'");
        target.mFaceScanningLl = finder.castView(view, R.id.face_scanning_ll, "field 'mFaceScanningLl'");
        view = finder.findRequiredView(source, R.id.face_scanning_hint, "field 'face_scanning_hint'");
        target.face_scanning_hint = finder.castView(view, R.id.face_scanning_hint, "field 'face_scanning_hint'");
    }

    @Override
    public void unbind(T target) {
        target.mFaceScanningLl = null;
        target.face_scanning_hint = null;
    }
}
