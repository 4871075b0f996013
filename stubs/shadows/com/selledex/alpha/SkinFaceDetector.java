package com.selledex.alpha;

import com.selledex.backend.FaceRoutes;
import com.selledex.igengmeisdk.dlib.Native;

import java.awt.image.BufferedImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the skin camera's native face detector (`Native` of com.selledex.igengmeisdk.dlib,
 * registered in robolectric.properties; the package is instrumented, so its System.loadLibrary
 * does nothing). ImageProcessing turns an NV21 camera frame into ARGB pixels (mode 0: mirrored);
 * imageDetect finds one face where the backend stand-in finds one in an upload
 * ({@link FaceRoutes#detect}: the box of the skin-toned pixels, none when they cover under a tenth
 * of the image), with its five points (eyes, nose, mouth corners) at fixed proportions of the box.
 */
@Implements(Native.class)
public class SkinFaceDetector {

    @Implementation
    protected boolean ImageProcessing(int width, int height, byte[] frame, int[] pixels, int mode) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = width * height + (y / 2) * width + (x / 2) * 2;
                int c = 298 * ((frame[y * width + x] & 0xff) - 16), e = (frame[i] & 0xff) - 128, d = (frame[i + 1] & 0xff) - 128;
                int r = clamp(c + 409 * e + 128 >> 8), g = clamp(c - 100 * d - 208 * e + 128 >> 8), b = clamp(c + 516 * d + 128 >> 8);
                pixels[y * width + (mode == 0 ? width - 1 - x : x)] = 0xff000000 | r << 16 | g << 8 | b;
            }
        }
        return true;
    }

    @Implementation
    protected int[] imageDetect(int[] pixels, int height, int width) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        int[] box = FaceRoutes.detect(image);
        if (box == null) {
            return new int[0];
        }
        int l = box[0], t = box[1], w = box[2] - box[0], h = box[3] - box[1];
        return new int[]{box[0], box[1], box[2], box[3],
                l + w * 3 / 10, t + h * 2 / 5, l + w * 7 / 10, t + h * 2 / 5, l + w / 2, t + h * 3 / 5,
                l + w * 7 / 20, t + h * 4 / 5, l + w * 13 / 20, t + h * 4 / 5};
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
