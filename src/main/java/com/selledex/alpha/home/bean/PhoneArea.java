/*
 * Holds a code string and its area name.
 */
package com.selledex.alpha.home.bean;

public class PhoneArea {

    public String code;
    public String area;

}
