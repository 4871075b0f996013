/*
 * Holds one string key and value that can be written to a Parcel, so a list of them can travel in
 * an Intent as a parcelable array list extra.
 */
package com.selledex.alpha.flutter.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用于跳转flutter页面时参数的传递
 */
public class FlutterMap implements Parcelable {
    public String key;
    public String value;

    public FlutterMap(String key,String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Reads in the same order that writeToParcel writes, key then value; changing only one side
     * swaps or misreads the fields.
     */
    protected FlutterMap(Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FlutterMap> CREATOR = new Creator<FlutterMap>() {
        @Override
        public FlutterMap createFromParcel(Parcel in) {
            return new FlutterMap(in);
        }

        @Override
        public FlutterMap[] newArray(int size) {
            return new FlutterMap[size];
        }
    };
}
