/*
 * Declares an empty class with no fields or methods.
 */
package com.selledex.utils;

public class GMAESUtil {
}
