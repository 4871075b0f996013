/*
 * Declares an empty public class that has no fields and no methods.
 */
package com.selledex.alpha.base.event;

public class EventCode {
}
