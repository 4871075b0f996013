// Stand-in for OpenCV's Mat: an 8-bit matrix kept on the Java heap (the native library is not built
// here, so there is no native object behind it).
package org.opencv.core;

public class Mat {
    int rows;
    int cols;
    int type;
    byte[] data = new byte[0];

    public void create(int rows, int cols, int type) {
        this.rows = rows;
        this.cols = cols;
        this.type = type;
        // Each element gets CvType.channels(type) bytes whatever the depth, unlike OpenCV, where
        // depths such as 32-bit float take several bytes per channel.
        this.data = new byte[rows * cols * CvType.channels(type)];
    }

    /** Copies data into the matrix row by row from (row, col); returns the number of bytes copied. */
    public int put(int row, int col, byte[] values) {
        int offset = (row * cols + col) * CvType.channels(type);
        int count = Math.max(0, Math.min(values.length, data.length - offset));
        System.arraycopy(values, 0, data, offset, count);
        return count;
    }

    /** Copies the matrix's bytes from (row, col) on into values; returns the number of bytes copied. */
    public int get(int row, int col, byte[] values) {
        int offset = (row * cols + col) * CvType.channels(type);
        int count = Math.max(0, Math.min(values.length, data.length - offset));
        System.arraycopy(data, offset, values, 0, count);
        return count;
    }

    public int rows() {
        return rows;
    }

    public int cols() {
        return cols;
    }

    @Override
    public Mat clone() {
        Mat copy = new Mat();
        copy.rows = rows;
        copy.cols = cols;
        copy.type = type;
        copy.data = data.clone();
        return copy;
    }

    /** Frees the matrix's data; the matrix is empty afterwards. */
    public void release() {
        rows = 0;
        cols = 0;
        data = new byte[0];
    }

    /** No native matrix exists on this machine. */
    public long getNativeObjAddr() {
        return 0L;
    }

    int elemSize() {
        return CvType.channels(type);
    }
}
