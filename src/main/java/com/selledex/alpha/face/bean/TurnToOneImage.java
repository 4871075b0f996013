package com.selledex.alpha.face.bean;

/**
 * Event of the face model build: the step reached and, on a failure, its message.
 */
public class TurnToOneImage {

    public enum State {
        /**
         * The steps in build order: scan, then upload, then build. Upload and build each end in
         * success or failure.
         */
        SCAN_SUCCESS, UPLOAD_SUCCESS, UPLOAD_FAILED, BUILD_SUCCESS, BUILD_FAILED
    }

    public State state;
    public String errorMessage;
}
