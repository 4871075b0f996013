package com.selledex.alpha;

import android.os.SystemClock;

import com.lorratro.u2dscanlib.Unre2DEnums;
import com.lorratro.u2dscanlib.utils.UnreFaceInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the face-scan SDK's native head-pose library (`UnreFaceInfo` of
 * com.lorratro.u2dscanlib, registered in robolectric.properties; the package is instrumented, so its
 * System.loadLibrary does nothing and its other natives (init, beauty, finalize) do nothing): the
 * user holds the head ready in the frame and, once seen, turns it left and right. Every frame the
 * head is found (ready to scan) with a yaw that sweeps +-30 degrees every SWEEP_MS of app time from
 * the first frame on.
 */
@Implements(UnreFaceInfo.class)
public class SweepingHeadPose {
    static final long SWEEP_MS = 4000;
    private long firstFrame = -1;

    @Implementation
    protected int[] getHeadPose(UnreFaceInfo.HeadPose headPose, long frame, double flag) {
        if (firstFrame < 0) {
            firstFrame = SystemClock.uptimeMillis();
        }
        headPose.facePos = Unre2DEnums.U2DHeadTrackingFacePosition.TrackingReadyToScan.ordinal();
        headPose.Isdet = true;
        headPose.euler_angleY = 30 * Math.sin(2 * Math.PI * (SystemClock.uptimeMillis() - firstFrame) / SWEEP_MS);
        return new int[]{headPose.facePos};
    }

    @Implementation
    protected int[] getHeadFace(UnreFaceInfo.HeadFace headFace, long frame, double flag) {
        headFace.facePos = Unre2DEnums.U2DHeadTrackingFacePosition.TrackingReadyToScan.ordinal();
        headFace.Isdet = true;
        return new int[]{headFace.facePos};
    }
}
