// Stand-in for the face-scan camera SDK's frame callback (no device on this machine: Unre2DCamera delivers frames of its own).
package com.lorratro.u2dscanlib;

/**
 * Receives the camera's preview frames (planar YUV 4:2:0 bytes, as the head scanner converts them).
 */
public interface CameraCallBack {
    void onFrame(byte[] data);
}
