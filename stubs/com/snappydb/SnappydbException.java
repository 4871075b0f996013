// Stand-in for snappydb's SnappydbException (its native LevelDB library doesn't load on the JVM): a
// failed open, read or write of the key-value store.
package com.snappydb;

public class SnappydbException extends Exception {
    public SnappydbException(String message) {
        super(message);
    }

    public SnappydbException(String message, Throwable cause) {
        super(message, cause);
    }
}
