/*
 * Wraps a single token string.
 */
package com.selledex.alpha.home.postbbs.bean;

public class TypeToken {
    public String token;
}
