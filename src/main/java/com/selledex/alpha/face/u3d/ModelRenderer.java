package com.selledex.alpha.face.u3d;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of a SceneLoader's scene on a GLSurfaceView. While ready is set and a screenshot
 * listener is given, the next frame drawn is read back and handed to the listener (on the GL
 * thread), once.
 */
public class ModelRenderer implements GLSurfaceView.Renderer {

    public interface ScreenShotListener {
        void onScreenShot(Bitmap bitmap);
    }

    private final SceneLoader scene;
    private ScreenShotListener screenShotListener;
    /**
     * Set from any thread to ask for one screenshot. It is volatile because the GL thread reads
     * and clears it.
     */
    public volatile boolean ready;
    private int width;
    private int height;

    public ModelRenderer(SceneLoader scene) {
        this.scene = scene;
    }

    public void setScreenShotListener(ScreenShotListener listener) {
        this.screenShotListener = listener;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Transparent background, so the layout behind the surface shows through.
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        // Depth testing needs the depth buffer cleared every frame, as onDrawFrame does.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // No shot is taken before onSurfaceChanged gives a size; ready stays set until then.
        if (ready && screenShotListener != null && width > 0 && height > 0) {
            // Cleared before reading, so one request yields exactly one shot.
            ready = false;
            // The listener runs on the GL thread.
            screenShotListener.onScreenShot(readFrame());
        }
    }

    public SceneLoader getScene() {
        return scene;
    }

    /**
     * GL rows start at the bottom; the bitmap's at the top.
     */
    private Bitmap readFrame() {
        // 4 bytes per RGBA pixel: a 1080x1920 frame takes 8,294,400 bytes.
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = (y * width + x) * 4;
                int r = buffer.get(i) & 0xff;
                int g = buffer.get(i + 1) & 0xff;
                int b = buffer.get(i + 2) & 0xff;
                int a = buffer.get(i + 3) & 0xff;
                // GL row y goes to bitmap row height-1-y, e.g. row 0 of a 100-row frame lands in
                // row 99. The bytes are repacked from RGBA to ARGB ints.
                pixels[(height - 1 - y) * width + x] = (a << 24) | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
