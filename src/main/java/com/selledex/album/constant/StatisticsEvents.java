/*
 * Declares an empty class with no fields, constants or methods.
 */
package com.selledex.album.constant;

public class StatisticsEvents {
}
