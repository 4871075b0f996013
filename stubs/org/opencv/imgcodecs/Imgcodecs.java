// Stand-in for OpenCV's Imgcodecs: writes a 3-channel BGR Mat of this stand-in to an image file, JPEG or (for a
// ".png" name) PNG, through Android's Bitmap encoder.
package org.opencv.imgcodecs;

import android.graphics.Bitmap;

import org.opencv.core.Mat;

import java.io.FileOutputStream;
import java.io.IOException;

public class Imgcodecs {
    /** Returns whether the file was written. */
    public static boolean imwrite(String filename, Mat img) {
        byte[] bgr = new byte[img.rows() * img.cols() * 3];
        img.get(0, 0, bgr);
        int[] pixels = new int[img.rows() * img.cols()];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | (bgr[i * 3 + 2] & 0xff) << 16 | (bgr[i * 3 + 1] & 0xff) << 8 | bgr[i * 3] & 0xff;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, img.cols(), img.rows(), Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(filename)) {
            // Any other name gives JPEG; OpenCV chooses the format by extension.
            return bitmap.compress(filename.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
        }
    }
}
