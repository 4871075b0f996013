/*
 * Parcelable holder for a float x, y pair, so the pair can travel in intents and bundles.
 */
package com.selledex.alpha.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class FloatPoint implements Parcelable {
    public float pointX;
    public float pointY;

    /**
     * Android rebuilds instances through this CREATOR; both overrides delegate to the helper
     * methods above them.
     */
    public static final Parcelable.Creator<FloatPoint> CREATOR = new Parcelable.Creator<FloatPoint>() {
        public FloatPoint createPoint(Parcel in) {
            FloatPoint mFloatPoint = new FloatPoint();
            mFloatPoint.readFromParcel(in);
            return mFloatPoint;
        }

        public FloatPoint[] createArray(int size) {
            return new FloatPoint[size];
        }

        @Override
        public FloatPoint createFromParcel(Parcel in) {
            return createPoint(in);
        }

        @Override
        public FloatPoint[] newArray(int size) {
            return createArray(size);
        }
    };

    /**
     * Must read in the same order that writeToParcel writes, x then y, or the two values swap.
     */
    public void readFromParcel(Parcel in) {
        pointX = in.readFloat();
        pointY = in.readFloat();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(pointX);
        dest.writeFloat(pointY);
    }
}
