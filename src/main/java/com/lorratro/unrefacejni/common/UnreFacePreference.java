/*
 * Declares an empty public class with no fields or methods.
 */
package com.lorratro.unrefacejni.common;

public class UnreFacePreference {
}
