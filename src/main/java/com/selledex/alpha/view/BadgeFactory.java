/*
 * Declares an empty public class with no fields or methods.
 */
package com.selledex.alpha.view;

public class BadgeFactory {
}
