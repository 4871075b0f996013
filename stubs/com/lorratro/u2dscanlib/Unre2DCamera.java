// Stand-in for the face-scan SDK's camera: there is no camera device here. From startPreview until release it
// hands its callback a preview frame every FRAME_MS of app time (on the main looper, as a camera's preview
// callback comes): 1280x720 planar YUV 4:2:0 (the Y plane, then U, then V, as the scanner converts it), a
// skin-toned face-sized oval in the middle of a grey background.
package com.lorratro.u2dscanlib;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

/**
 * The camera that feeds preview frames to the head scanner through its CameraCallBack.
 */
public class Unre2DCamera {
    static final int WIDTH = 1280, HEIGHT = 720, FRAME_MS = 100;
    static final int FACE_COLOR = 0xE0AC8C, BACKGROUND = 0x808890;

    private CameraCallBack callBack;
    private TextureView preview;
    private byte[] frame;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (callBack != null) {
                if (frame == null) {
                    frame = frame();
                }
                callBack.onFrame(frame);
                handler.postDelayed(this, FRAME_MS);
            }
        }
    };

    public Unre2DCamera(Context context) {
    }

    public void setCallBack(CameraCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Shows the preview in the view (nothing is drawn here) and starts sending frames.
     */
    public void startPreview(TextureView textureView) {
        this.preview = textureView;
        handler.removeCallbacks(nextFrame);
        handler.postDelayed(nextFrame, FRAME_MS);
    }

    public void release() {
        handler.removeCallbacks(nextFrame);
        preview = null;
        callBack = null;
    }

    /** The frame the camera sees: the oval is 2/5 of the width and 3/5 of the height. */
    private static byte[] frame() {
        byte[] yuv = new byte[WIDTH * HEIGHT * 3 / 2];
        int[] face = yuv(FACE_COLOR), back = yuv(BACKGROUND);
        int chroma = WIDTH * HEIGHT, quarter = chroma / 4;
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                float dx = (x - WIDTH / 2f) / (WIDTH * .2f), dy = (y - HEIGHT / 2f) / (HEIGHT * .3f);
                int[] c = dx * dx + dy * dy <= 1 ? face : back;
                yuv[y * WIDTH + x] = (byte) c[0];
                if (x % 2 == 0 && y % 2 == 0) {
                    int i = (y / 2) * (WIDTH / 2) + x / 2;
                    yuv[chroma + i] = (byte) c[1];
                    yuv[chroma + quarter + i] = (byte) c[2];
                }
            }
        }
        return yuv;
    }

    /** Y, U, V of an RGB colour (BT.601, video range). */
    public static int[] yuv(int rgb) {
        int r = Color.red(rgb), g = Color.green(rgb), b = Color.blue(rgb);
        return new int[]{(66 * r + 129 * g + 25 * b + 128 >> 8) + 16,
                (-38 * r - 74 * g + 112 * b + 128 >> 8) + 128,
                (112 * r - 94 * g - 18 * b + 128 >> 8) + 128};
    }
}
