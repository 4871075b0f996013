/*
 * Callbacks for when an animated overlay finishes appearing and disappearing.
 */
package com.selledex.alpha.face.view.analysisView;

public interface OnAnimationCompleteListener {
    void onShowComplete();
    void onDismissComplete();
}
