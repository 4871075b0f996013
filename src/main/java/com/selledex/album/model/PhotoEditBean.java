package com.selledex.album.model;

import com.selledex.album.util.GPUImageFilterTools;
import com.xiaopo.flying.sticker.StickerView;

/**
 * 编辑中的一张图片: its file, chosen filter and sticker layer.
 */
public class PhotoEditBean {
    public String path;
    /**
     * Null when no filter is set; createFilterForType treats null like NORMAL.
     */
    public GPUImageFilterTools.FilterType filterType;
    /** Created when the photo is first shown; null for photos never opened. */
    public StickerView stickerView;
    public boolean selected;
}
