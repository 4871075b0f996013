package com.selledex.alpha.face.bean;

/**
 * A file to download: from where, to which path, and whether the end is broadcast.
 */
public class DownloadTask {

    private final String targetUrl;
    private final boolean broadcast;
    private final String path;

    /**
     * AuthorObjVm takes a file existing at path to mean this download is done.
     */
    public DownloadTask(String targetUrl, boolean broadcast, String path) {
        this.targetUrl = targetUrl;
        this.broadcast = broadcast;
        this.path = path;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public boolean isBroadcast() {
        return broadcast;
    }

    public String getPath() {
        return path;
    }
}
