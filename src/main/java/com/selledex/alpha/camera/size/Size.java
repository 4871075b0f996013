package com.selledex.alpha.camera.size;

import android.support.annotation.NonNull;

/**
 * An immutable width and height in pixels; sizes sort by area, smallest first.
 */
public class Size implements Comparable<Size> {

    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Size)) {
            return false;
        }
        Size size = (Size) o;
        return width == size.width && height == size.height;
    }

    @Override
    public int hashCode() {
        // the height's bits rotated so that w x h and h x w differ
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }

    @Override
    public int compareTo(@NonNull Size another) {
        // The area difference: 4x3 against 2x2 gives 12 - 4 = 8. Equal areas compare as 0 even
        // when the sizes differ, e.g. 4x3 and 2x6.
        return width * height - another.width * another.height;
    }
}
