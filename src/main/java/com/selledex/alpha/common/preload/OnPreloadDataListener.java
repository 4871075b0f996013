/*
 * Callback the preload helper invokes when the list nears its end.
 */
package com.selledex.alpha.common.preload;

public interface OnPreloadDataListener {
    public void onPreload();
}
