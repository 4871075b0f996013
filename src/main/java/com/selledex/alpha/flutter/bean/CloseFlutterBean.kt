/*
 * An empty class: it has no properties, so an instance carries nothing beyond its type.
 */
package com.selledex.alpha.flutter.bean

class CloseFlutterBean
