/*
 * Holds the result of a phone login as two ids, a message and an integer error code.
 */
package com.selledex.alpha.personal.bean;

public class PhoneLoginResultBean {
    /**
     * id : 3334
     */

    public String id;
    public String user_id;
    public String message;
    public int error;

}
