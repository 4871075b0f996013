package com.selledex.album.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册: one folder of the media store with its media, newest first.
 */
public class AlbumInfo {
    /**
     * Folder name; empty for media without one.
     */
    public String name;
    /** Uri of the first (newest) item, shown as the album's cover. */
    public String coverUri;
    /**
     * Starts empty; getAlbumInfos returns only albums holding media.
     */
    public List<MediaInfo> mediaList = new ArrayList<>();
}
