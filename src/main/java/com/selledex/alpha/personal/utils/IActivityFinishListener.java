/*
 * Callback interface with a single no-argument method.
 */
package com.selledex.alpha.personal.utils;

public interface IActivityFinishListener {
    public void onActivityFinish();
}
