// Stand-in for OpenCV's Core: transpose and flip, done on the Java-heap Mat of this stand-in.
package org.opencv.core;

public class Core {
    public static void transpose(Mat src, Mat dst) {
        int es = src.elemSize();
        byte[] out = new byte[src.data.length];
        for (int r = 0; r < src.rows; r++) {
            for (int c = 0; c < src.cols; c++) {
                System.arraycopy(src.data, (r * src.cols + c) * es, out, (c * src.rows + r) * es, es);
            }
        }
        int rows = src.cols;
        dst.cols = src.rows;
        dst.rows = rows;
        dst.type = src.type;
        dst.data = out;
    }

    /** flipCode 0 flips around the x-axis, a positive code around the y-axis, a negative code around both. */
    public static void flip(Mat src, Mat dst, int flipCode) {
        int es = src.elemSize();
        byte[] out = new byte[src.data.length];
        for (int r = 0; r < src.rows; r++) {
            int tr = flipCode <= 0 ? src.rows - 1 - r : r;
            for (int c = 0; c < src.cols; c++) {
                int tc = flipCode != 0 ? src.cols - 1 - c : c;
                System.arraycopy(src.data, (r * src.cols + c) * es, out, (tr * src.cols + tc) * es, es);
            }
        }
        dst.rows = src.rows;
        dst.cols = src.cols;
        dst.type = src.type;
        dst.data = out;
    }
}
