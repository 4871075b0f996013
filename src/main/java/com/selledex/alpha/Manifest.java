package com.selledex.alpha;

/**
 * Holds app-defined permission names; it has none.
 */
public final class Manifest
{
    public static final class permission
    {
    }
}
