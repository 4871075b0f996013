/*
 * switch_type is a boxed Integer, so a missing value stays null and is not read as 0.
 */
package com.selledex.alpha.home.bean;

public class ScanFaceSwitch {

    public Integer switch_type;
    public String message;

}
