/*
 * Marker interface with no members, implemented by FlymeHelper.
 */
package com.selledex.alpha.utils;

interface IHelper {
}
