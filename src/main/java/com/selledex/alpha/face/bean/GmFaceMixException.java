package com.selledex.alpha.face.bean;

/**
 * A face mixing step failed (e.g. a model file is missing).
 */
public class GmFaceMixException extends Exception {

    /**
     * Carries only a message; no cause exception is kept.
     */
    public GmFaceMixException(String message) {
        super(message);
    }
}
