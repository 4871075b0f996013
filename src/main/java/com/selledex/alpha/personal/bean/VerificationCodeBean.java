/*
 * Carries a single integer error field and nothing else.
 */
package com.selledex.alpha.personal.bean;

public class VerificationCodeBean {

    /**
     * error : 0
     */

    public int error;

}
