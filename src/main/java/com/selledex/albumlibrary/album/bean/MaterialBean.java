package com.selledex.albumlibrary.album.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相册素材: one photo or video of the time album, passed back to callers in the "timealbum" extra.
 */
public class MaterialBean implements Parcelable {
    /** 图片 */
    public static final int TYPE_IMAGE = 1;
    /** 视频 */
    public static final int TYPE_VIDEO = 2;

    /** Media store id, as text (used as the selection key). */
    private String id;
    /** Absolute file path. */
    private String path;
    /** Size in bytes. */
    private long size;
    /**
     * TYPE_IMAGE or TYPE_VIDEO.
     */
    private int type;
    /** Video length in ms, 0 for images. */
    private long duration;
    /** Time taken or added, in ms. */
    private long date;
    /** Path of an edited copy of the file, or null when it was not edited. */
    private String amendPath;

    /**
     * Every field stays null or 0.
     */
    public MaterialBean() {
    }

    /**
     * amendPath is not set here and stays null.
     */
    public MaterialBean(String id, String path, long size, int type, long duration, long date) {
        this.id = id;
        this.path = path;
        this.size = size;
        this.type = type;
        this.duration = duration;
        this.date = date;
    }

    /**
     * The fields are read in the order writeToParcel writes them. A new field must be added to
     * both methods at the same place.
     */
    protected MaterialBean(Parcel in) {
        id = in.readString();
        path = in.readString();
        size = in.readLong();
        type = in.readInt();
        duration = in.readLong();
        date = in.readLong();
        amendPath = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    public long getDuration() {
        return duration;
    }

    public long getDate() {
        return date;
    }

    public String getAmendPath() {
        return amendPath;
    }

    /**
     * Order: id, path, size, type, duration, date, amendPath; the Parcel constructor reads the
     * same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeInt(type);
        dest.writeLong(duration);
        dest.writeLong(date);
        dest.writeString(amendPath);
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors.
        return 0;
    }

    public static final Creator<MaterialBean> CREATOR = new Creator<MaterialBean>() {
        @Override
        public MaterialBean createFromParcel(Parcel in) {
            return new MaterialBean(in);
        }

        @Override
        public MaterialBean[] newArray(int size) {
            return new MaterialBean[size];
        }
    };
}
