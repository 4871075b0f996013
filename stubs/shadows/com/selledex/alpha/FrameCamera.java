package com.selledex.alpha;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.lorratro.u2dscanlib.Unre2DCamera;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Camera stand-in for the runs and tests (registered in robolectric.properties): a device with a
 * back (id 0) and a front (id 1) camera that sees a face: a face-sized oval in {@link #color} (a
 * skin tone unless a test sets another), 2/5 of the picture's width and 3/5 of its height, in the
 * middle of a grey background. A capture is that picture at the preview's size, as JPEG; while
 * the preview runs, a preview callback set with its buffer gets the picture as an NV21 frame every
 * FRAME_MS of app time, in a buffer the app has handed back (none handed back: the frame is
 * dropped, as a device does).
 */
@Implements(Camera.class)
public class FrameCamera extends ShadowCamera {
    public static int color = 0xE0AC8C;
    static final int BACKGROUND = 0x808890, FRAME_MS = 100;
    @RealObject private Camera camera;
    private final Deque<byte[]> buffers = new ArrayDeque<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextFrame = this::deliverFrame;

    @Implementation
    protected static int getNumberOfCameras() {
        return 2;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        // Only facing is set; the platform's getCameraInfo also fills orientation, which here
        // stays as the caller left it.
        info.facing = cameraId == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        // The raw callback is ignored, and shutter and JPEG run at once on the calling thread; the
        // platform calls back later and stops the preview after the picture.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(picture(), "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        handler.removeCallbacks(nextFrame);
        handler.postDelayed(nextFrame, FRAME_MS);
    }

    @Implementation
    @Override
    protected void stopPreview() {
        super.stopPreview();
        handler.removeCallbacks(nextFrame);
    }

    @Implementation
    @Override
    protected void release() {
        super.release();
        handler.removeCallbacks(nextFrame);
    }

    @Implementation
    @Override
    protected void addCallbackBuffer(byte[] buffer) {
        super.addCallbackBuffer(buffer);
        buffers.add(buffer);
    }

    private void deliverFrame() {
        if (!isPreviewing()) {
            return;
        }
        if (!buffers.isEmpty()) {
            BufferedImage picture = picture();
            byte[] frame = buffers.poll();
            int w = picture.getWidth(), h = picture.getHeight();
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int[] yuv = Unre2DCamera.yuv(picture.getRGB(x, y));
                    frame[y * w + x] = (byte) yuv[0];
                    if (x % 2 == 0 && y % 2 == 0) {  // NV21: V and U of each 2x2 block after the Y plane
                        frame[w * h + y / 2 * w + x] = (byte) yuv[2];
                        frame[w * h + y / 2 * w + x + 1] = (byte) yuv[1];
                    }
                }
            }
            invokePreviewCallback(frame);
        }
        handler.postDelayed(nextFrame, FRAME_MS);
    }

    /** What the camera sees, at the preview's size. */
    private BufferedImage picture() {
        Camera.Size size = getParameters().getPreviewSize();
        BufferedImage picture = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(new java.awt.Color(BACKGROUND));
        g.fillRect(0, 0, size.width, size.height);
        g.setColor(new java.awt.Color(color));
        g.fillOval(size.width * 3 / 10, size.height / 5, size.width * 2 / 5, size.height * 3 / 5);
        g.dispose();
        return picture;
    }
}
