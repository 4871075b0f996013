/*
 * Holds the album screen's pick limits and mode flags, set through chained setters that each
 * return the same instance. Unset fields stay zero or false; AlbumActivity supplies its own
 * defaults of 5 photos and 0 videos.
 */
package com.selledex.album.core;

public class AlbumConfig {
    private int maxPicNum = 0;
    private int maxVideoNum = 0;
    private boolean useGmCamera = false;
    private boolean cropOnly = false;
    private boolean selectOnly = false;

    public AlbumConfig setMaxPicNum(int maxPicNum) {
        this.maxPicNum = maxPicNum;
        return this;
    }

    public AlbumConfig setMaxVideoNum(int maxVideoNum) {
        this.maxVideoNum = maxVideoNum;
        return this;
    }

    public AlbumConfig setUseGmCamera(boolean useGmCamera) {
        this.useGmCamera = useGmCamera;
        return this;
    }

    public AlbumConfig setCropOnly(boolean cropOnly) {
        this.cropOnly = cropOnly;
        return this;
    }

    public AlbumConfig setSelectOnly(boolean selectOnly) {
        this.selectOnly = selectOnly;
        return this;
    }


    public boolean isUseGmCamera() {
        return useGmCamera;
    }

    public boolean isCropOnly() {
        return cropOnly;
    }

    public boolean isSelectOnly() {
        return selectOnly;
    }

    public int getMaxPicNum() {
        return maxPicNum;
    }

    public int getMaxVideoNum() {
        return maxVideoNum;
    }

    /**
     * The combined cap is the larger per-type cap, not their sum: 5 photos and 2 videos allow 5
     * items in total, and 0 for both allows none.
     */
    public int getMaxSelectCount() {
        return Math.max(maxPicNum, maxVideoNum);
    }
}
