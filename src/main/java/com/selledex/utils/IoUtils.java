/*
 * Holds a non-instantiable final class whose only other member is an empty CopyListener interface.
 */
package com.selledex.utils;

/**
 * IO流处理
 */
public final class IoUtils {
    private IoUtils() {
    }

    /**
     * 复制回调处理
     */
    public interface CopyListener {
    }
}
