// Stand-in for the face-scan SDK's enums: the scanner states, scan hints and tracked face positions.
package com.lorratro.u2dscanlib;

public class Unre2DEnums {

    /** State of the head scanner. */
    public enum U2DHeadScanState {
        StateIdle,
        StateTracking,
        StateScanning
    }

    /** What the user is told to do during a scan. */
    public enum U2DHeadScanHint {
        ScanHintHoldStill,
        ScanHintTurnHeadLeft,
        ScanHintTurnHeadRight,
        ScanHintTurnHeadToTheMiddle,
        ScanHintCaptureAboutToStop,
        ScanHintCaptureCompleted
    }

    /** Where the tracked face is; indexed by the pose's facePos. */
    public enum U2DHeadTrackingFacePosition {
        TrackingNotAvailable,
        TrackingFaceNotFound,
        TrackingFaceTooClose,
        TrackingFaceTooFar,
        TrackingFaceNotCentered,
        TrackingFaceNotFrontal,
        TrackingReadyToScan
    }
}
