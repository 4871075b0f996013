/*
 * Declares an empty class; it has no fields or methods.
 */
package com.selledex.alpha.utils;

public class NavigationUtil {
}
