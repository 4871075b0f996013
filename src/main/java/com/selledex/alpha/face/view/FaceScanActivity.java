/*
 * Runs the photo capture screen that feeds the 3D face scan. initialize configures CameraView and,
 * in a posted step, picks the supported aspect ratio closest to the view's shape. onResume starts
 * the camera and onStop releases it. The capture button calls takePicture, and the picture
 * callback hands the bytes to a background HandlerThread. That thread rotates the image by its
 * EXIF orientation, writes it as a JPEG to the picture directory and opens Face3DScanningActivity
 * with the file path, finishing this screen.
 */
package com.selledex.alpha.face.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.media.ExifInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.networking.core.MyHashCodeFileNameGenerator;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.camera.CameraView;
import com.selledex.alpha.camera.size.AspectRatio;
import com.selledex.alpha.utils.QuickClickUtil;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.StorageUtils;
import com.selledex.utils.ToastUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class FaceScanActivity extends BaseActivity {

    @Bind(R.id.titlebar_title_tv)
    TextView titlebar_title_tv;
    @Bind(R.id.face_camera_view)
    CameraView cameraView;
    @Bind(R.id.face_location_cover)
    ImageView faceLocationCover;
    @Bind(R.id.face_scan_notice_tv)
    TextView mFaceNoticeTv;

    /**
     * Created on first use by getBackgroundHandler. onDestroy quits its looper and resets the
     * field to null.
     */
    private Handler backgroundHandler;
    /**
     * Camera view height in pixels. It stays 0 until the posted step reads it, and onCameraOpened
     * skips the aspect-ratio step while it is 0.
     */
    int measuredHeight = 0;

    @Override
    public void initialize() {
        PAGE_NAME = "face_aim";
        initTitle();
        bindCamera();
        mFaceNoticeTv.setText(getResources().getString(R.string.texture_keep_face_in_frame));
    }

    private void bindCamera() {
        cameraView.addCallback(cameraCallback);
        cameraView.setFlash(3);
        cameraView.setAutoFocus(true);
        cameraView.setFacing(1);
        // Posted to the view's queue so the height is read after initialize returns, once the view
        // is part of the layout.
        cameraView.post(()->applyPreviewAspectRatio());
    }

    private void applyPreviewAspectRatio() {
        measuredHeight = cameraView.getMeasuredHeight();
        // Exceptions from the lookup or from setting the ratio are only logged.
        try {
            AspectRatio aspectRatio = findBestAspectRatio();
            cameraView.setAspectRatio(aspectRatio);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTitle() {
        titlebar_title_tv.setText(getResources().getText(R.string.detect_face));
    }

    private Handler getBackgroundHandler() {
        // The thread is started once and then reused for every saved picture.
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
        return backgroundHandler;

    }

    private void saveCapturedImage(final byte[] data, final boolean hflip, final boolean hflip1) {
        getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                // The name is MyHashCodeFileNameGenerator's output for a random number, a fixed
                // label and the current time, so repeated captures feed it different inputs.
                File image_file = new File(StorageUtils.picDir,
                        new MyHashCodeFileNameGenerator().generate(new Random().nextInt(1000) + "face_scan_image_file" + System.currentTimeMillis()));
                OutputStream os = null;
                try {
                    os = new FileOutputStream(image_file);
                    // The same bytes are read twice: once decoded into a bitmap and once as a
                    // stream for the EXIF orientation.
                    Bitmap paramBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    ByteArrayInputStream bais = new ByteArrayInputStream(data);
                    int nDegree = readExifRotation(bais);
                    Matrix matrix = new Matrix();
                    // Rotation is set first; hflip then mirrors horizontally and hflip1
                    // vertically. onPictureTaken passes false for both, so only the rotation
                    // applies there.
                    matrix.setRotate(nDegree);

                    if (hflip) {
                        matrix.postScale(-1, 1);
                    }
                    if (hflip1) {
                        matrix.postScale(1, -1);
                    }

                    // Builds a transformed copy with filtering. For example, EXIF ROTATE_90 on a
                    // 4000x3000 image yields a 3000x4000 bitmap.
                    Bitmap resizedBitmap = Bitmap.createBitmap(paramBitmap, 0, 0, paramBitmap.getWidth(), paramBitmap.getHeight(), matrix, true);
                    if (resizedBitmap == null) {
                        return;
                    }

                    // Quality 100 is the highest JPEG quality. The source bitmap is recycled
                    // afterwards because only the rotated copy is written.
                    resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    paramBitmap.recycle();
                    paramBitmap = null;
                    os.flush();
                    os.close();

                    // 人脸3D建模
                    openFace3DScanning(image_file.getAbsolutePath());
                } catch (IOException e) {
                    // A write failure shows a toast and the 3D scan screen is not opened.
                    ToastUtils.show(R.string.choose_picture_err);
                } finally {
                    // On success the stream is already closed. Closing it again here covers the
                    // failure paths, and any error from this close is ignored.
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {

                        }
                    }
                }
            }
        });
    }

    private void releaseCamera() {
        try {
            // The callback is removed first, so camera events stop reaching this activity before
            // stop; any failure is only logged.
            cameraView.removeCallback(cameraCallback);
            cameraView.stop();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * A single instance, added in bindCamera and onResume and removed in releaseCamera.
     */
    private CameraView.Callback cameraCallback = new CameraView.Callback() {

        @Override
        public void onCameraOpened(CameraView cameraView) {
            // A height of 0 means the posted step has not run yet; that step sets the ratio
            // itself.
            if (measuredHeight > 0) {

                try {
                    AspectRatio aspectRatio = findBestAspectRatio();
                    cameraView.setAspectRatio(aspectRatio);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onCameraClosed(CameraView cameraView) {

        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data, Camera camera) {

            // The save runs on the background thread, while the camera release is posted to the
            // view's UI queue.
            saveCapturedImage(data, false, false);
            cameraView.post(new Runnable() {
                @Override
                public void run() {
                    releaseCameraAfterCapture();
                }
            });

        }

        private void releaseCameraAfterCapture() {
            releaseCamera();
        }
    };

    /**
     * Read the exif orientation header to determine the correct rotation for an image
     */
    public static int readExifRotation(InputStream is) {
        // Maps EXIF ROTATE_90, ROTATE_180 and ROTATE_270 to 90, 180 and 270 degrees. Any other
        // value gives 0, including the mirrored orientations and a missing tag (read as NORMAL).
        // An IOException also gives 0.
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(is);
            int orient = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orient) {
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    rotation = 90;
                }
                break;
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    rotation = 180;
                }
                break;
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    rotation = 270;
                }
                break;
            }
        } catch (IOException e) {

            e.printStackTrace();
        }
        return rotation;
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_face_scan;
    }

    private AspectRatio findBestAspectRatio() {
        AspectRatio bestAspectRatio = null;
        // The target is view height over screen width, compared with each supported ratio's width
        // over height. For example, a 2160-pixel-tall view on a 1080-wide screen gives 2.0, so
        // 16:9 (diff about -0.22) beats 4:3 (about -0.67).
        float aim = measuredHeight * 1.0f / DeviceUtils.getScreenWidth();
        float absoluteDiff = 0;
        for (AspectRatio s : cameraView.getSupportedAspectRatios()) {
            float diff = s.getWidth() * 1.0f / s.getHeight() - aim;
            // An exact match ends the search.
            if (diff == 0) {
                bestAspectRatio = s;
                break;
            }
            // An absoluteDiff of 0 means nothing has been chosen yet, so the first ratio is always
            // taken. Later ratios replace it only with a strictly smaller distance, and an empty
            // list returns null.
            if (absoluteDiff == 0 || Math.abs(diff) < Math.abs(absoluteDiff)) {
                absoluteDiff = diff;
                bestAspectRatio = s;
            }
        }
        return bestAspectRatio;

    }

    private void openFace3DScanning(String picPath) {
        Intent intent = new Intent(this, Face3DScanningActivity.class);
        intent.putExtra("path_face_3d_pic", picPath);
        // The scan screen receives the saved file path and 0 for model_create_from_scan. finish
        // removes this screen from the back stack.
        intent.putExtra("model_create_from_scan", 0);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Removing before adding keeps a single registration, because bindCamera already added
            // the callback before the first onResume.
            cameraView.removeCallback(cameraCallback);
            cameraView.addCallback(cameraCallback);
            cameraView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the camera whenever the screen is hidden; onResume starts it again.
        releaseCamera();
    }

    @OnClick({R.id.titlebar_back_iv, R.id.camera_capture_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.titlebar_back_iv:
                trackButtonClick("return");
                finish();
                break;
            case R.id.camera_capture_iv:
                // Capture is skipped for rapid repeat taps, a missing view or a camera that is not
                // open yet.
                if (QuickClickUtil.isQuickClick()) {
                    return;
                }
                if (cameraView == null) {
                    return;
                }
                if (!cameraView.isCameraOpened()) {
                    return;
                }
                try {
                    cameraView.takePicture();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(R.string.toast_take_photo_failure);
                }

                // Logged after every capture attempt that passes the checks above, including one
                // where takePicture threw.
                trackButtonClick("photograph");

                break;
        }
    }

    private void trackButtonClick(String buttonName) {
        Map<String, Object> param = new HashMap<>();
        param.put("page_name", PAGE_NAME);
        param.put("button_name", buttonName);
        StatisticsSDK.onEvent("on_click_button", param);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (backgroundHandler != null) {
            // On API 18 and later, quitSafely still runs messages that are already due, such as a
            // pending save. Older versions use quit, which drops pending messages.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                backgroundHandler.getLooper().quitSafely();
            } else {
                backgroundHandler.getLooper().quit();
            }
            backgroundHandler = null;
        }
    }
}
