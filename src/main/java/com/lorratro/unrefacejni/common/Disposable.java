/*
 * Single-method contract for releasing a resource through dispose.
 */
package com.lorratro.unrefacejni.common;

public interface Disposable
{
    public void dispose();
}
