/*
 * Runs a timed head-turn capture from camera frames. The scanner registers itself as the camera
 * callback, and each onFrame converts a YUV buffer into a BGR Mat. It hands a copy to a background
 * pose thread and, while a capture is pending, another copy to a thread that saves the first frame
 * with a detected face. startTracking only reports face position, while startScan also starts a
 * one-second timer whose ticks send countdown and hints and, at zero, finish the capture. Listener
 * calls run directly when no Activity is set; otherwise they are posted to its UI thread and
 * skipped if the listener was released in the meantime.
 */
package com.lorratro.u2dscanlib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.TextureView;

import com.lorratro.u2dscanlib.utils.UnreFaceInfo;
import com.lorratro.u2dscanlib.utils.UnreFaceJNIManager;
import com.lorratro.u2dscanlib.utils.UnreKeep;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import static com.lorratro.u2dscanlib.Unre2DEnums.U2DHeadScanState.StateIdle;
import static com.lorratro.u2dscanlib.Unre2DEnums.U2DHeadScanState.StateScanning;
import static com.lorratro.u2dscanlib.Unre2DEnums.U2DHeadScanState.StateTracking;
import static com.lorratro.u2dscanlib.Unre2DEnums.U2DHeadScanHint.ScanHintCaptureAboutToStop;
import static com.lorratro.u2dscanlib.Unre2DEnums.U2DHeadScanHint.ScanHintCaptureCompleted;
import static com.lorratro.u2dscanlib.Unre2DEnums.U2DHeadScanHint.ScanHintHoldStill;
import static com.lorratro.u2dscanlib.Unre2DEnums.U2DHeadScanHint.ScanHintTurnHeadLeft;
import static com.lorratro.u2dscanlib.Unre2DEnums.U2DHeadScanHint.ScanHintTurnHeadRight;
import static com.lorratro.u2dscanlib.Unre2DEnums.U2DHeadScanHint.ScanHintTurnHeadToTheMiddle;

@SuppressLint("NewApi")
@UnreKeep
public class Unre2DHeadScanner implements CameraCallBack {
    static {
        // Loaded once when the class initialises, before the constructor loads the OpenCV library.
        System.loadLibrary("unresdkmanager");
    }
    private Unre2DCamera camera;
    private Context context;
    private String imagePath;
    private String rootDir;
    private Unre2DEnums.U2DHeadScanState state;    // 2DHeadPose识别状态
    /**
     * Lowest and highest normalised yaw seen during the current scan; startScan resets both to 0,
     * so minValue stays at or below 0 and maxValue at or above it.
     */
    private float maxValue;
    private float minValue;
    /**
     * Divisor for the yaw angle in processFrame; a yaw of 32 or more in magnitude ends up clamped
     * to ±1.
     */
    private float angleScale;
    private Timer timer;
    private int countdownSeconds;
    /**
     * Decremented on the timer thread and read again inside UI-thread runnables.
     */
    private int countdown;
    private Activity activity;
    private Unre2DHeadScannerListener listener;
    private Unre2DSessionData sessionData;
    private UnreFaceJNIManager jniManager;
    private UnreFaceInfo faceInfo;
    private int frameCount;


    @UnreKeep
    public Unre2DHeadScanner(Unre2DSessionData info, Unre2DCamera cam) {
        System.loadLibrary("opencv_java3");
        angleScale = 32.0f;
        countdownSeconds = 15;
        frameCount = 0;
        capturePending = false;
        scanning = false;
        scanTicks = 0;
        busy = false;
        sessionData = info;
        camera = cam;
        // onFrame can fire from here on, before faceInfo is built; processFrame returns until
        // ready is set at the end, and no capture thread starts because capturePending is false.
        camera.setCallBack(this);
        context = info.context;
        state = StateIdle;
        // Copies the landmark file if it is missing, so headposeinit below can read landmarkPath.
        sessionData.ensureLandmarkData();
        faceInfo = new UnreFaceInfo();
        cachePath = getCacheDirPath(context);
        jniManager = new UnreFaceJNIManager();
        // The JNI manager gets the app cache directory with a trailing slash.
        jniManager.init(context, cachePath + "/");

        faceInfo.headposeinit(sessionData.landmarkPath, 1129.7, 1129.7, 360.0, 640.0);
        ready = true;
        imagePath = sessionData.capturePath;
        rootDir = sessionData.rootDir;
    }

    /**
     * Static, so every scanner that is constructed overwrites it with the same cache path.
     */
    private static String cachePath = "";
    public static String getCacheDirPath(Context context)
    {
        String path =  context.getCacheDir().getAbsolutePath();
        return path;
    }


    @UnreKeep
    public void setPreview(TextureView sv){
        camera.startPreview(sv);
    }

    @UnreKeep
    public boolean startTracking() {
        state = StateTracking;
        return true;
    }

    @UnreKeep
    public boolean startScan() {
        minValue = maxValue = 0;
        // Starts one above countdownSeconds because the timer runs at once and decrements before
        // reporting, so the first tick reports 15.
        countdown = countdownSeconds + 1;
        // Removing the old capture means the file exists at countdown zero only if this scan saved
        // a face frame.
        new File(imagePath).delete();
        state = StateScanning;
        capturePending = true;
        scanning = true;
        scanTicks = 0;
        timer = new Timer("TimeDown");
        // Ticks run on the Timer's own thread, first with no delay and then every 1000 ms, until
        // endScan cancels it.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                --countdown;
                onCountdownTick();
            }
        }, 0, 1000);
        return true;
    }

    @UnreKeep
    public void setCallback(Activity activity, Unre2DHeadScannerListener callback) {
        this.activity = activity;
        listener = callback;
    }

    @UnreKeep
    public void releaseListener() {
        if (listener == null)
            return;
        // Locking the listener waits for a direct callback that processFrame may be making while
        // it holds the same lock.
        synchronized (listener) {
            listener = null;
        }
    }

    @UnreKeep
    public void stopScan() {
        // Stopping during a scan ends it as aborted and returns the state to idle.
        if (state == StateScanning) {
            endScan(true);
            state = StateIdle;
        }
        else {
            state = StateIdle;
        }
    }

    @UnreKeep
    public void release() {
        camera.release();
        faceInfo.releaseNative();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        release();
    }

    private boolean ready;

    /**
     * Keeps pose estimation to one thread at a time; the worker clears it when done.
     */
    private boolean busy;
    private int scanTicks;
    /**
     * Set by startScan and re-set by the capture thread when no face is found, so capture retries
     * on later frames.
     */
    private boolean capturePending;
    @Override
    public void onFrame(byte[] data) {
        //处理YUV数据，并得到Mat数据frame
        final Mat mat = new Mat();
        // The buffer is read as one I420 plane of 1080 rows by 1280 columns: 720 luma rows plus
        // 360 rows of chroma, so cvtColor yields a 720 × 1280 BGR image.
        mat.create(1080, 1280, CvType.CV_8UC1);
        mat.put(0, 0, data);

        final Mat flip = new Mat();
        Imgproc.cvtColor(mat , flip, Imgproc.COLOR_YUV2BGR_IYUV);
        mat.release();
        final Mat frame = new Mat();
        // Transposing and then flipping on both axes mirrors the frame across its anti-diagonal,
        // giving 1280 rows by 720 columns.
        Core.transpose(flip, frame);
        flip.release();
        Core.flip(frame, frame, -1);
        // Frames that arrive while a pose thread runs skip pose estimation but can still be
        // captured.
        if(!busy)
        {
            busy = true;
            // Cloned because frame is released at the end of onFrame while the worker still reads
            // it.
            final Mat poseFrame = frame.clone();
            new Thread(new Runnable() {
                public void run() {
                    processFrame(poseFrame);
                    poseFrame.release();
                    busy = false;
                }
            }).start();
        }
        if (capturePending) {
            capturePending = false;
            final Mat frameCopy = frame.clone();
            new Thread(new Runnable() {
                public void run() {
                    UnreFaceInfo.HeadFace headFace = new UnreFaceInfo.HeadFace();
                    faceInfo.getHeadFace(headFace, frameCopy.getNativeObjAddr(), 1.0);
                    if (headFace.Isdet == true)
                    {
                        Imgcodecs.imwrite(imagePath, frameCopy);  //保存单帧图像
                    }
                    else {
                        // No face was detected, so the next frame is tried again.
                        capturePending = true;
                    }
                    frameCopy.release();
                }
            }).start();
        }

        frame.release();
        ++frameCount;
    }
    private void processFrame(final Mat mat) {
        // Nothing is reported before construction finishes or while no listener is set.
        if (!ready || listener == null)
            return;
        if (state == StateTracking) {
            final UnreFaceInfo.HeadPose headPose = new UnreFaceInfo.HeadPose();
            int[] facePos = faceInfo.getHeadPose(headPose, mat.getNativeObjAddr(), 4.0);
            // A local copy makes the null check and the lock apply to the same object even if
            // releaseListener clears the field meanwhile.
            final Unre2DHeadScannerListener tracked = listener;
            if (facePos == null || tracked == null)
                return;
            synchronized (tracked) {
                if (activity == null)
                    tracked.onFacePosition(Unre2DEnums.U2DHeadTrackingFacePosition.values()[headPose.facePos]);
                else
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener == null)
                                return;
                            listener.onFacePosition(Unre2DEnums.U2DHeadTrackingFacePosition.values()[headPose.facePos]);
                        }
                    });
            }
        } else if (state == StateScanning) {
            final UnreFaceInfo.HeadPose headPose = new UnreFaceInfo.HeadPose();
            int[] facePos = faceInfo.getHeadPose(headPose, mat.getNativeObjAddr(), 4.0);
            if (facePos == null || !headPose.Isdet)
                return;
            // Example: a yaw of 22.4 gives 0.7; it lies outside the ±0.3 dead zone, so it moves
            // 0.3 toward zero to 0.4, and 0.4 / 0.7 ≈ 0.571. Any yaw under 9.6 in magnitude gives
            // 0.
            float value = (float)headPose.euler_angleY / angleScale;
            if (value > -.3f && value < .3f)
                value = 0;
            else
                value += value < 0 ? .3f : -.3f;
            value /= .7f;
            if (value > 1)
                value = 1f;
            else if (value < -1)
                value = -1f;
            // A value can't be both below minValue and above maxValue, so else-if misses nothing.
            if (value < minValue)
                minValue = value;
            else if (value > maxValue)
                maxValue = value;
            final Unre2DHeadScannerListener tracked = listener;
            if (tracked == null)
                return;
            synchronized (tracked) {
                if (activity == null)
                    tracked.onPoseUpdate(value, minValue, maxValue);
                else {
                    // Only the position is frozen; minValue and maxValue are read when the
                    // runnable runs and may already include later frames.
                    final float capturedPosition = value;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener == null)
                                return;
                            listener.onPoseUpdate(capturedPosition, minValue, maxValue);
                        }
                    });
                }
            }
        }
    }

    private boolean scanning;
    private void onCountdownTick() {
        if (listener != null) {
            if (activity == null) {
                // Counts below zero are reported as 0.
                if (countdown <= 0)
                    listener.onCountdown(0);
                else
                    listener.onCountdown(countdown);
                // With countdownSeconds 15 the thresholds are 3, 6, 9 and 13. Tick 15 says hold
                // still, 14 gives no hint, 13–10 turn left, 9–7 middle, 6–4 right, and 3–0 middle
                // again.
                if (countdown == countdownSeconds)
                    listener.onHint(ScanHintHoldStill);
                else if (countdown <= (countdownSeconds - 2) / 4)
                    listener.onHint(ScanHintTurnHeadToTheMiddle);
                else if (countdown <= (countdownSeconds - 2) / 2)
                    listener.onHint(ScanHintTurnHeadRight);
                else if (countdown <= (countdownSeconds - 2) * 3 / 4)
                    listener.onHint(ScanHintTurnHeadToTheMiddle);
                else if (countdown <= countdownSeconds - 2)
                    listener.onHint(ScanHintTurnHeadLeft);

            }else {
                // The posted code reads countdown when it runs, which may already be lower than at
                // this tick.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null)
                            return;
                        if (countdown <= 0)
                            listener.onCountdown(0);
                        else
                            listener.onCountdown(countdown);
                        if (countdown == countdownSeconds)
                            listener.onHint(ScanHintHoldStill);
                        else if (countdown <= (countdownSeconds - 2) / 4)
                            listener.onHint(ScanHintTurnHeadToTheMiddle);
                        else if (countdown <= (countdownSeconds - 2) / 2)
                            listener.onHint(ScanHintTurnHeadRight);
                        else if (countdown <= (countdownSeconds - 2) * 3 / 4)
                            listener.onHint(ScanHintTurnHeadToTheMiddle);
                        else if (countdown <= countdownSeconds - 2)
                            listener.onHint(ScanHintTurnHeadLeft);
                    }
                });
            }
        }

        // At zero the state becomes idle and endScan cancels the timer, so no later tick reaches
        // this branch.
        if (countdown == 0) {
            state = StateIdle;
            File file = new File(imagePath);
            if (file.exists()) {
                //此处为美颜
                faceInfo.facebeauty(imagePath, imagePath, true);
                endScan(false);

                if (listener != null){
                    if(activity == null)
                        listener.onCaptured(imagePath);
                    else
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener == null)
                                    return;
                                listener.onCaptured(imagePath);
                            }
                        });
                }
            }
            else
                endScan(true);

        }
    }

    /**
     * A completed scan reports capture enabled with the completed hint, and an aborted one reports
     * it disabled with the about-to-stop hint. The timer is cancelled even when no listener is
     * set.
     */
    private void endScan(final boolean aborted) {
        timer.cancel();
        if (listener == null)
            return;
        if (activity == null) {
            listener.onCaptureEnabled(!aborted);
            listener.onHint(aborted ? ScanHintCaptureAboutToStop : ScanHintCaptureCompleted);
        } else
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener == null)
                        return;
                    listener.onCaptureEnabled(!aborted);
                    listener.onHint(aborted ? ScanHintCaptureAboutToStop : ScanHintCaptureCompleted);
                }
            });
    }
}
