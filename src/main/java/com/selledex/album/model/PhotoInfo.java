/*
 * Holds one photo's path, thumbnail path, sort position and selection flag.
 */
package com.selledex.album.model;

public class PhotoInfo {
    public String path;
    public int sortOrder;
    public String thumbnailPath;
    public boolean selected;
}
