package com.selledex.alpha.channels;

/**
 * Answer of the channel server to a device registration; error 0 means success.
 */
public class ChannelsResultBean {

    /**
     * No setter here, so it stays 0, read as success, unless set from outside these methods.
     */
    private int error;

    public int getError() {
        return error;
    }
}
