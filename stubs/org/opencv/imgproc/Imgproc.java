// Stand-in for OpenCV's Imgproc. The colour conversion tables are part of the native library, which is
// not built here: the destination is left empty.
package org.opencv.imgproc;

import org.opencv.core.Mat;

public class Imgproc {
    public static void cvtColor(Mat src, Mat dst, int code) {
        dst.create(0, 0, 0);
    }
}
