/*
 * Holds a single integer status value.
 */
package com.selledex.alpha.home.bean;

public class AppWakeupStatus {

    public int status;

}
