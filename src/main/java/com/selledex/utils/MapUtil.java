/*
 * Declares one private double field, angle, with a fixed value and no methods.
 */
package com.selledex.utils;

public class MapUtil {
    private double angle = 52.35987755982988;
}
