/*
 * Plain error record with public fields; the empty constructor leaves code zero and message null.
 */
package com.selledex.alpha.base.event;

public class LiveErrorObject{
    public int code;
    public String message;

    public LiveErrorObject(){}

    public LiveErrorObject(int code , String message) {
        this.code = code;
        this.message = message;
    }

}
