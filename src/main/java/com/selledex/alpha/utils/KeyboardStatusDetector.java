/*
 * Watches a view's layout passes to decide whether the soft keyboard is showing, and reports only
 * the changes. attachToView registers a global layout listener that compares the window's visible
 * frame with the display height. keyboardVisible holds the last decision, so the callback set
 * through setListener fires on transitions, not on every layout.
 */
package com.selledex.alpha.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.selledex.utils.DeviceUtils;
import com.selledex.utils.ScreenUtils;

public class KeyboardStatusDetector {

	boolean keyboardVisible = false;

	private KeyboardVisibilityListener listener;

	public interface KeyboardVisibilityListener{
		void onKeyboardVisibilityChanged(boolean keyboardVisible);
	}

	public KeyboardStatusDetector attachToView(final View view, final Activity activity) {
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				view.getWindowVisibleDisplayFrame(r);
				int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();

				// r.bottom is the position above soft keypad or device button.
				// if keypad is shown, the r.bottom is smaller than that before.
				int keypadHeight = screenHeight - (r.bottom - r.top);

				// The threshold is the status bar height plus 80dp in pixels. E.g. a display of
				// 1920 with a visible frame from 72 to 1100 gives 1920 - 1028 = 892, which is
				// above 72 + 240 at 3x density, so the keyboard counts as visible.
				if (keypadHeight > (DeviceUtils.getStatusBarHeight() + ScreenUtils.dipToPixelsRounded(80.0F))) {
					if (!keyboardVisible){
						keyboardVisible = true;
						if (listener != null){
							listener.onKeyboardVisibilityChanged(true);
						}
					}
				} else {
					if (keyboardVisible){
						keyboardVisible = false;
						if (listener != null){
							listener.onKeyboardVisibilityChanged(false);
						}
					}
				}
			}
		});

		return this;
	}

	public KeyboardStatusDetector setListener(KeyboardVisibilityListener listener) {
		this.listener = listener;
		return this;
	}
}
