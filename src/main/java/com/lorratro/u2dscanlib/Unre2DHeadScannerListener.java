/*
 * Callbacks from the head scanner: normalised yaw with its running range, countdown seconds,
 * hints, face position, the saved image path, and whether capture ended successfully.
 */
package com.lorratro.u2dscanlib;

import com.lorratro.u2dscanlib.utils.UnreKeep;

@UnreKeep
public interface Unre2DHeadScannerListener {
    @UnreKeep
    void onPoseUpdate(float value, float minValue, float maxValue);
    @UnreKeep
    void onCountdown(int second);
    @UnreKeep
    void onHint(Unre2DEnums.U2DHeadScanHint hint);
    @UnreKeep
    void onFacePosition(Unre2DEnums.U2DHeadTrackingFacePosition facePosition);
    @UnreKeep
    void onCaptured(String imgPath);
    @UnreKeep
    void onCaptureEnabled(boolean enabled);
}
