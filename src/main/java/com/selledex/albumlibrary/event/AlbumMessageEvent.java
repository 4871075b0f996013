/*
 * Pairs an int code with a generic payload, set only by the constructor and read through getters.
 */
package com.selledex.albumlibrary.event;

public class AlbumMessageEvent<T> {
    private int code;
    private T data;
    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public AlbumMessageEvent(int code, T data) {
        this.code = code;
        this.data = data;
    }
}
