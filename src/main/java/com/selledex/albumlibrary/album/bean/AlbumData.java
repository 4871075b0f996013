package com.selledex.albumlibrary.album.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间相册的一组: the media of one date.
 */
public class AlbumData {
    /** The date shown above the group. */
    private String date;
    /**
     * Starts empty. getMaterials returns this same list, so callers fill the group by adding to
     * it.
     */
    private List<MaterialBean> materials = new ArrayList<>();

    public AlbumData(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public List<MaterialBean> getMaterials() {
        return materials;
    }
}
