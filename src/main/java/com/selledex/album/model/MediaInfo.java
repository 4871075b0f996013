package com.selledex.album.model;

/**
 * 相册中的一张图片或一个视频
 */
public class MediaInfo {
    /** Media store id; -1 marks the camera entry of the grid. */
    public long id;
    /** "file://" uri of the file. */
    public String path;
    /**
     * Set by getAlbumInfos; one object may appear in several albums.
     */
    public boolean selected;
    /** 0 图片, 1 视频 */
    public int mediaType;
    /** Video length in ms, 0 for images. */
    public long duration;
}
