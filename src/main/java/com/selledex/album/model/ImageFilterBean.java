package com.selledex.album.model;

import com.selledex.album.util.GPUImageFilterTools;

/**
 * 滤镜列表中的一项
 */
public class ImageFilterBean {
    public String name;
    public GPUImageFilterTools.FilterType filterType;
    /**
     * Not set by the constructor, so every new bean starts unselected.
     */
    public boolean selected;

    public ImageFilterBean(String name, GPUImageFilterTools.FilterType filterType) {
        this.name = name;
        this.filterType = filterType;
    }
}
