/*
 * Represents a width:height ratio kept in lowest terms. Every instance comes from of, because the
 * constructor is private and of is the only caller. of divides both terms by their greatest common
 * divisor and hands back a shared instance from a two-level cache, so equal ratios are normally
 * the same object. parse and the Parcelable creator both go through of, and inverse swaps the
 * terms. compareTo orders ratios by their float value, with exactly equal terms comparing as 0.
 */
package com.selledex.alpha.camera.size;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.SparseArrayCompat;

/**
 * Immutable class for describing proportional relationship between width and height.
 */
public class AspectRatio implements Comparable<AspectRatio>, Parcelable {

    /**
     * Outer key is the reduced width and inner key is the reduced height. A lookup for 16:9 reads
     * cache[16][9], and a missing inner array or entry is created on demand.
     */
    private static final SparseArrayCompat<SparseArrayCompat<AspectRatio>> cache =
            new SparseArrayCompat<>(16);

    private final int width;
    private final int height;

    public static final Creator<AspectRatio> CREATOR = new Creator<AspectRatio>() {
        @Override
        public AspectRatio createFromParcel(Parcel in) {
            // Reads width then height, the same order writeToParcel writes them. Going through of
            // puts the result back into the shared cache.
            return AspectRatio.of(in.readInt(), in.readInt());
        }

        @Override
        public AspectRatio[] newArray(int size) {
            return new AspectRatio[size];
        }
    };

    /**
     * Returns an instance of {@link AspectRatio} specified by {@code x} and {@code y} values.
     */
    public static AspectRatio of(int x, int y) {
        // Example: of(1920, 1080) finds a gcd of 120 and reduces to 16:9. A later of(32, 18) also
        // reduces to 16:9 and returns the cached instance.
        int gcd = gcd(x, y);
        x /= gcd;
        y /= gcd;
        SparseArrayCompat<AspectRatio> arrayX = cache.get(x);
        if (arrayX == null) {
            AspectRatio ratio = new AspectRatio(x, y);
            arrayX = new SparseArrayCompat<>();
            arrayX.put(y, ratio);
            cache.put(x, arrayX);
            return ratio;
        } else {
            AspectRatio ratio = arrayX.get(y);
            if (ratio == null) {
                ratio = new AspectRatio(x, y);
                arrayX.put(y, ratio);
            }
            return ratio;
        }
    }

    /**
     * Parses the specified string as an aspect ratio.  The parameter must be formatted as
     * {@code <integer>:<integer>}, such as {@code 4:3} or {@code 16:9}.
     */
    public static AspectRatio parse(String s) {
        // Only the first colon splits the string. Any part that Integer.parseInt rejects, such as
        // a padded " 4", is rethrown as IllegalArgumentException with the original cause.
        final int position = s.indexOf(':');
        if (position == -1) {
            throw new IllegalArgumentException("Malformed aspect ratio: " + s);
        }
        try {
            int x = Integer.parseInt(s.substring(0, position));
            int y = Integer.parseInt(s.substring(position + 1));
            return AspectRatio.of(x, y);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Malformed aspect ratio: " + s, e);
        }
    }

    private AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean matchesSize(Size size) {
        // Reduces the size the same way of does before comparing. A 1280x720 size reduces to 16:9
        // and matches the cached 16:9 ratio.
        int gcd = gcd(size.getWidth(), size.getHeight());
        int x = size.getWidth() / gcd;
        int y = size.getHeight() / gcd;
        return width == x && height == y;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof AspectRatio) {
            AspectRatio ratio = (AspectRatio) obj;
            return width == ratio.width && height == ratio.height;
        }
        return false;
    }

    @Override
    public String toString() {
        return width + ":" + height;
    }

    public float getRatio() {
        return (float) width / height;
    }

    @Override
    public int hashCode() {
        // assuming most sizes are <2^16, doing a rotate will give us perfect hashing
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }

    @Override
    public int compareTo(AspectRatio another) {
        return compareRatio(another);
    }

    public int compareRatio(AspectRatio ratio) {
        // Ratios with equal terms return 0. Otherwise the sign of the float difference picks 1 or
        // -1, so 16:9 (about 1.78) sorts above 4:3 (about 1.33).
        if (equals(ratio)) {
            return 0;
        }else {
            if ((this.getRatio() - ratio.getRatio()) > 0) {
                return 1;
            }else {
                return -1;
            }
        }
    }

    public AspectRatio inverse() {
        return AspectRatio.of(height, width);
    }

    private static int gcd(int a, int b) {
        // Euclid's algorithm: gcd(1920, 1080) steps through 1080, 840, 240 and 120, then stops
        // when the remainder is 0.
        while (b != 0) {
            int c = b;
            b = a % b;
            a = c;
        }
        return a;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
    }

}
