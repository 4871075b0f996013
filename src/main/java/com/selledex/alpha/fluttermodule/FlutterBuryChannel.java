/*
 * Declares an empty class with no fields or methods.
 */
package com.selledex.alpha.fluttermodule;

public class FlutterBuryChannel {
}
