/*
 * Empty class with no fields, methods or declared supertype.
 */
package com.selledex.album.core;

public class CaptureActivity {

}
