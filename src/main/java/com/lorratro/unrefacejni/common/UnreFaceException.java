/*
 * Checked throwable for this library; it extends Throwable directly, so catching Exception does
 * not catch it.
 */
package com.lorratro.unrefacejni.common;

public class UnreFaceException extends Throwable {
    public static void throwError(String error) throws UnreFaceException{
        UnreFaceException exception = new UnreFaceException(error);
        throw exception;
    }

    public UnreFaceException(String detailMessage) {
        super(detailMessage);
    }


}
