/*
 * Mutable generic holder that pairs an int event code with a payload of any type, read and
 * replaced through plain getters and setters.
 */
package com.selledex.alpha.base.event;

/**
 * 事件消息类
 */
public class EventMessage<T> {
    private int code;
    private T data;

    /**
     * Leaves code at zero and data null until the setters are called.
     */
    public EventMessage() {
    }

    public EventMessage(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
