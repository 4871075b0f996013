// Stand-in for OpenCV's Imgcodecs. The image encoders are part of the native library, which is not
// built here, so nothing is written and false is returned.
package org.opencv.imgcodecs;

import org.opencv.core.Mat;

public class Imgcodecs {
    public static boolean imwrite(String filename, Mat img) {
        return false;
    }
}
