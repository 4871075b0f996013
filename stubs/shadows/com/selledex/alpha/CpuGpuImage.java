package com.selledex.alpha;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * GPUImage stand-in for the runs and tests (registered in robolectric.properties): the JVM has no
 * OpenGL ES, so the filter is applied on the CPU where it is a colour matrix (the grayscale filter's
 * luminance, a GPUImageColorMatrixFilter's matrix and intensity, e.g. sepia); any other filter gives
 * the unfiltered image (so does a bitmap Robolectric holds no pixels of). The result is a new bitmap
 * of the image's size.
 */
@Implements(GPUImage.class)
public class CpuGpuImage {
    private Bitmap image;
    private GPUImageFilter filter;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    @Implementation
    protected void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied() {
        int w = image.getWidth(), h = image.getHeight();
        int[] pixels = new int[w * h];
        try {
            image.getPixels(pixels, 0, w, 0, 0, w, h);
        } catch (NullPointerException e) {
            // Robolectric keeps no pixels for a bitmap scaled by a matrix (the editor's previews)
            return Bitmap.createBitmap(image);
        }
        ColorMatrix matrix = colorMatrix();
        if (matrix != null) {
            float[] m = matrix.getArray();
            for (int p = 0; p < pixels.length; p++) {
                int c = pixels[p];
                pixels[p] = Color.argb(Color.alpha(c), channel(m, 0, c), channel(m, 5, c), channel(m, 10, c));
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** One output channel: the matrix row starting at {@code row} applied to the colour. */
    private static int channel(float[] m, int row, int c) {
        float v = m[row] * Color.red(c) + m[row + 1] * Color.green(c) + m[row + 2] * Color.blue(c) + m[row + 3] * Color.alpha(c) + m[row + 4];
        return Math.max(0, Math.min(255, Math.round(v)));
    }

    /** The filter as a 4x5 colour matrix, or null when it is not one. */
    private ColorMatrix colorMatrix() {
        if (filter instanceof GPUImageGrayscaleFilter) {
            ColorMatrix grey = new ColorMatrix();
            grey.setSaturation(0);
            return grey;
        }
        if (filter instanceof GPUImageColorMatrixFilter) {
            // the shader's colour * matrix (column j of the 4x4 gives channel j), mixed by intensity
            float[] m = ReflectionHelpers.getField(filter, "colorMatrix");
            float intensity = ReflectionHelpers.getField(filter, "intensity");
            float[] rows = new float[20];
            for (int j = 0; j < 4; j++) {
                for (int i = 0; i < 4; i++) {
                    rows[j * 5 + i] = intensity * m[j * 4 + i] + (i == j ? 1 - intensity : 0);
                }
            }
            return new ColorMatrix(rows);
        }
        return null;
    }
}
