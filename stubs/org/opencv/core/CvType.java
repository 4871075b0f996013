// Stand-in for OpenCV's CvType: element types of a Mat.
package org.opencv.core;

public final class CvType {
    /** 8-bit unsigned, one channel. */
    public static final int CV_8UC1 = 0;
    /** 8-bit unsigned, three channels. */
    public static final int CV_8UC3 = 16;

    static int channels(int type) {
        return (type >> 3) + 1;
    }
}
