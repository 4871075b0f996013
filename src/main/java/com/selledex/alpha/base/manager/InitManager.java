/*
 * Declares a class that holds one private static reference to its own type.
 */
package com.selledex.alpha.base.manager;

public class InitManager {
    private static InitManager instance;
}
