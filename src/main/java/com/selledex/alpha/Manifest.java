/*
 * Exposes one app-specific permission name as a string constant under a nested permission class.
 */
package com.selledex.alpha;

/**
 * Holds app-defined permission names.
 */
public final class Manifest
{
    public static final class permission
    {
        public static final String DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION = "com.selledex.alpha.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
    }
}
