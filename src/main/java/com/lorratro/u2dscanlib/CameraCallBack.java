// Stand-in for the face-scan camera SDK's frame callback (no device on this machine: Unre2DCamera never delivers frames).
package com.lorratro.u2dscanlib;

/**
 * Receives the camera's preview frames (NV21 bytes).
 */
public interface CameraCallBack {
    void onFrame(byte[] data);
}
