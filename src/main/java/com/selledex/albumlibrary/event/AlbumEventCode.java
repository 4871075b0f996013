/*
 * Declares an empty public class with no fields, constants or methods.
 */
package com.selledex.albumlibrary.event;

public class AlbumEventCode {
}
