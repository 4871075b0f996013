package com.example.myimagepicker.bean;

/**
 * One image or video found by the media scanners (ImageScanner, VideoScanner).
 */
public class MediaFile {
    public int id;
    public String path;
    public String bucketName;
    /** milliseconds since the epoch (MediaStore DATE_TAKEN) */
    public long dateTaken;
    /** bytes */
    public long size;
    /**
     * Tells which of duration and orientation below carries a value.
     */
    public boolean isVideo;
    /** videos only, milliseconds */
    public long duration;
    /** images only, degrees */
    public int orientation;
}
