/*
 * Binds the progress dialog's sixteen views and its result button handler. bind looks up each id
 * in source and casts it into the target field of the same name. There are five progress bars,
 * five completion icons, five titles and the result button, and that button also gets a debounced
 * click listener calling onCompleteClick. unbind sets all sixteen fields back to null.
 */
package com.selledex.alpha.face.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class FaceMixProgressDialogFragment$$ViewBinder<T extends FaceMixProgressDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The five bars are bound first; startCountDowns, showComplete and the final task later drive
    // their progress from the fragment.
    view = finder.findRequiredView(source, R.id.eyeBar, "field 'eyeBar'");
    target.eyeBar = finder.castView(view, R.id.eyeBar, "field 'eyeBar'");
    view = finder.findRequiredView(source, R.id.noseBar, "field 'noseBar'");
    target.noseBar = finder.castView(view, R.id.noseBar, "field 'noseBar'");
    view = finder.findRequiredView(source, R.id.faceBar, "field 'faceBar'");
    target.faceBar = finder.castView(view, R.id.faceBar, "field 'faceBar'");
    view = finder.findRequiredView(source, R.id.mouthBar, "field 'mouthBar'");
    target.mouthBar = finder.castView(view, R.id.mouthBar, "field 'mouthBar'");
    view = finder.findRequiredView(source, R.id.allBar, "field 'allBar'");
    target.allBar = finder.castView(view, R.id.allBar, "field 'allBar'");
    // Completion icons, one per bar, whose image is swapped once the matching bar reaches 100.
    view = finder.findRequiredView(source, R.id.eyeComplete, "field 'eyeComplete'");
    target.eyeComplete = finder.castView(view, R.id.eyeComplete, "field 'eyeComplete'");
    view = finder.findRequiredView(source, R.id.noseComplete, "field 'noseComplete'");
    target.noseComplete = finder.castView(view, R.id.noseComplete, "field 'noseComplete'");
    view = finder.findRequiredView(source, R.id.faceComplete, "field 'faceComplete'");
    target.faceComplete = finder.castView(view, R.id.faceComplete, "field 'faceComplete'");
    view = finder.findRequiredView(source, R.id.mouthComplete, "field 'mouthComplete'");
    target.mouthComplete = finder.castView(view, R.id.mouthComplete, "field 'mouthComplete'");
    view = finder.findRequiredView(source, R.id.allComplete, "field 'allComplete'");
    target.allComplete = finder.castView(view, R.id.allComplete, "field 'allComplete'");
    // Titles, one per bar, whose text colour changes when that bar finishes.
    view = finder.findRequiredView(source, R.id.eyeTitle, "field 'eyeTitle'");
    target.eyeTitle = finder.castView(view, R.id.eyeTitle, "field 'eyeTitle'");
    view = finder.findRequiredView(source, R.id.noseTitle, "field 'noseTitle'");
    target.noseTitle = finder.castView(view, R.id.noseTitle, "field 'noseTitle'");
    view = finder.findRequiredView(source, R.id.faceTitle, "field 'faceTitle'");
    target.faceTitle = finder.castView(view, R.id.faceTitle, "field 'faceTitle'");
    view = finder.findRequiredView(source, R.id.mouthTitle, "field 'mouthTitle'");
    target.mouthTitle = finder.castView(view, R.id.mouthTitle, "field 'mouthTitle'");
    view = finder.findRequiredView(source, R.id.allTitle, "field 'allTitle'");
    target.allTitle = finder.castView(view, R.id.allTitle, "field 'allTitle'");
    // This id carries both a field and a handler, so the description names both, and the same view
    // gets the cast and the listener.
    view = finder.findRequiredView(source, R.id.resultButton, "field 'resultButton' and method 'onCompleteClick'");
    target.resultButton = finder.castView(view, R.id.resultButton, "field 'resultButton'");
    // The debouncing listener drops rapid repeat taps, so a double tap does not run
    // onCompleteClick twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCompleteClick();
      }
    });
  }

  /**
   * Clears every bound field in the order bind set them; the click listener stays on the button
   * view.
   */
  @Override public void unbind(T target) {
    target.eyeBar = null;
    target.noseBar = null;
    target.faceBar = null;
    target.mouthBar = null;
    target.allBar = null;
    target.eyeComplete = null;
    target.noseComplete = null;
    target.faceComplete = null;
    target.mouthComplete = null;
    target.allComplete = null;
    target.eyeTitle = null;
    target.noseTitle = null;
    target.faceTitle = null;
    target.mouthTitle = null;
    target.allTitle = null;
    target.resultButton = null;
  }
}
