/*
 * Declares a public class that has no members.
 */
package com.selledex.alpha.utils;

public class URIUtils {
}
