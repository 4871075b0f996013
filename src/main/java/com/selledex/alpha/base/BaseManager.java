/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.selledex.alpha.base;

public abstract class BaseManager {
}
