/*
 * Turns a raw camera frame into face boxes, each with five landmark points. detectFaces first has
 * the native ImageProcessing fill an int pixel array from the byte frame and wraps that array in
 * an RGB_565 bitmap. It then shrinks the bitmap so its longer side is resizeFactor and hands the
 * scaled pixels to the native imageDetect. The flat int result is mapped back into the
 * paddingWidth coordinate space. Both pixel buffers are kept in fields and reused across calls.
 */
package com.selledex.igengmeisdk.dlib;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.selledex.alpha.face.bean.Face;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class Native {
     static {
        // Both libraries load once, when the class initializes, so the native methods below are
        // bound before any instance calls them.
        System.loadLibrary("native-lib");
        System.loadLibrary("opencv_java3");
    }
    /**
     * Scaled-pixel arrays keyed by scale factor, so a repeated frame size reuses its array instead
     * of allocating one per frame.
     */
    private Hashtable<Float, int[]> scaledPixelCache = new Hashtable<>();
    private int [] pixels;
    private int [] scaledPixels;

    private volatile boolean ready = false;

    public List<Face> detectFaces(byte[] imm, int width, int height, int colorType, int paddingWidth, float resizeFactor, boolean mirror) {
        // Sized from the frame's width and height; later calls reuse this array unless a larger
        // frame needs a bigger one.
        if (pixels == null || pixels.length < width * height) {
            pixels = new int[width * height];
        }

        // Mode 0 is passed when mirror is true and 1 otherwise; a false result makes the method
        // return null without running detection.
        if(ImageProcessing(width,height,imm,pixels,mirror?0:1)){
            Bitmap bm = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.RGB_565);

            // E.g. a 640x480 frame with resizeFactor 320 gives 0.5, so the scaled bitmap is
            // 320x240.
            float scaleFactor = resizeFactor / Math.max(bm.getHeight(), bm.getWidth());

            int scaledWidth = (int) (bm.getWidth() * scaleFactor);

            int scaledHeight = (int) (bm.getHeight() * scaleFactor);

            Bitmap scaledBm = Bitmap.createScaledBitmap(bm, scaledWidth, scaledHeight, false);

            if(scaledPixelCache.get(scaleFactor) == null) {
                scaledPixels = new int[scaledWidth * scaledHeight];
                scaledPixelCache.put(scaleFactor, scaledPixels);
            }
            else {
                scaledPixels = scaledPixelCache.get(scaleFactor);
            }
                scaledBm.getPixels(scaledPixels,0,scaledWidth,0,0,scaledWidth,scaledHeight);

            float imgRatio = (float) scaledBm.getWidth() / scaledBm.getHeight();

            // For 320x240: 160 - (57600/320)/2 = 70; with paddingWidth 720, the X scale is
            // (720/1.333)/(320-140) = 3 and the Y scale is 720/240 = 3, so a detected x of 100
            // maps to 90.
            int imgOffset = (scaledBm.getWidth() / 2) - ((scaledBm.getHeight() * scaledBm.getHeight() / scaledBm.getWidth()) / 2);
            float rootResizeScaleX = (paddingWidth / imgRatio) / (scaledBm.getWidth() - imgOffset * 2);
            float rootResizeScaleY = paddingWidth / (float) scaledBm.getHeight();

            // Height is passed before width here. Each face takes 14 ints: left, top, right and
            // bottom, then five x,y landmark pairs.
            int[] out = imageDetect(scaledPixels, scaledHeight, scaledWidth);

            scaledBm.recycle();
            bm.recycle();

            // Finding no face yields null rather than an empty list.
            if (out.length / 14 <= 0) return null;

            List<Face> faces = new ArrayList<>(out.length / 14);
            for (int i = 0; i < out.length / 14; i++) {
                Face face = new Face();
                Rect rect = new Rect();
                face.rect = rect;
                rect.set((int) ((out[i * 14] - imgOffset) * rootResizeScaleX),
                        (int) (out[i * 14 + 1] * rootResizeScaleY),
                        (int) ((out[i * 14 + 2] - imgOffset) * rootResizeScaleX),
                        (int) (out[i * 14 + 3] * rootResizeScaleY));
                List<Point> points = new ArrayList<>(5);
                for (int j = 0; j < 5; ++j) {
                    points.add(new Point((int) ((out[i * 14 + 4 + j * 2] - imgOffset) * rootResizeScaleX),
                            (int) (out[i * 14 + 4 + j * 2 + 1] * rootResizeScaleY)));
                }
                face.list = points;
                faces.add(face);
            }
            return faces;
        }
        return null;
    }

    public native boolean ImageProcessing(int width, int height, byte rgb[], int pixels[], int mode);
    private native int[] imageDetect(int[] pixels, int height, int width);
}
