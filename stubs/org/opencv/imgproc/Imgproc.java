// Stand-in for OpenCV's Imgproc: the colour conversion its callers ask for, planar YUV 4:2:0 (Y, then U, then V
// plane) to 3-channel BGR (BT.601, video range), done on the Java-heap Mat of this stand-in.
package org.opencv.imgproc;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Imgproc {
    public static final int COLOR_YUV2BGR_IYUV = 101;

    /** src: a one-channel Mat of height * 3 / 2 rows (the three planes); dst: height rows of BGR pixels. */
    public static void cvtColor(Mat src, Mat dst, int code) {
        // OpenCV's cvtColor accepts many more codes; any other one throws here.
        if (code != COLOR_YUV2BGR_IYUV) {
            throw new IllegalArgumentException("colour conversion " + code + " is not done by this stand-in");
        }
        int width = src.cols(), height = src.rows() * 2 / 3;
        byte[] yuv = new byte[src.rows() * width];
        src.get(0, 0, yuv);
        byte[] bgr = new byte[width * height * 3];
        int u = width * height, v = u + u / 4;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = (y / 2) * (width / 2) + x / 2;
                int c = 298 * ((yuv[y * width + x] & 0xff) - 16), d = (yuv[u + i] & 0xff) - 128, e = (yuv[v + i] & 0xff) - 128;
                int p = (y * width + x) * 3;
                bgr[p] = clamp(c + 516 * d + 128 >> 8);
                bgr[p + 1] = clamp(c - 100 * d - 208 * e + 128 >> 8);
                bgr[p + 2] = clamp(c + 409 * e + 128 >> 8);
            }
        }
        dst.create(height, width, CvType.CV_8UC3);
        dst.put(0, 0, bgr);
    }

    private static byte clamp(int value) {
        return (byte) Math.max(0, Math.min(255, value));
    }
}
