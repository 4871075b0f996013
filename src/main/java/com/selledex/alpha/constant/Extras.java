package com.selledex.alpha.constant;

/**
 * Intent extra keys.
 */
public class Extras {
    /**
     * Key of the url extra; sender and reader must use this same string.
     */
    public static final String URL = "url";
}
