/*
 * Single-method callback that MediaController invokes when its finish button is clicked.
 */
package com.selledex.live.player.widget;

public interface OnVideoCancelListener {
    void onCancel();
}
