/*
 * A data class holding one mutable list of path strings; equals and hashCode compare the list's
 * contents.
 */
package com.selledex.alpha.flutter.bean

data class FlutterAlbumResult(val paths: ArrayList<String>)
