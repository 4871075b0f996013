/*
 * Connects an AuthorObjActivity to its inflated layout. bind looks up the back image, the GL
 * surface and the fitting button by id and stores each one in the activity's field. It also sends
 * clicks on the back image and the fitting button to the activity's onViewClicked. unbind nulls
 * the same three fields.
 */
package com.selledex.alpha.face.view;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class AuthorObjActivity$$ViewBinder<T extends AuthorObjActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the quoted field or method when the layout lacks
    // the id, so the field is never left null.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.surfaceView, "field 'surfaceView'");
    target.surfaceView = finder.castView(view, R.id.surfaceView, "field 'surfaceView'");
    view = finder.findRequiredView(source, R.id.btn_to_fitting, "field 'btnToFitting' and method 'onViewClicked'");
    target.btnToFitting = finder.castView(view, R.id.btn_to_fitting, "field 'btnToFitting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override public void unbind(T target) {
    target.ivBack = null;
    target.surfaceView = null;
    target.btnToFitting = null;
  }
}
