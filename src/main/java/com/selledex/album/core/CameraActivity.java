/*
 * Full-screen camera screen where a short press takes a photo and, when allowed, a longer hold
 * records a video, then shows the result with confirm and cancel buttons. Touch, lifecycle and
 * capture-callback code all go through setState, which reads the previous state and stores the new
 * one only at its end. A runnable delayed by 250 ms separates a tap from a hold, and a countdown
 * timer drives the progress bar while the button is held. captureFile, mediaPlayer and countDown
 * are shared between the press, capture-callback and confirm paths, and confirm hands the saved
 * file's path back to the caller.
 */
package com.selledex.album.core;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selledex.album.R;
import com.selledex.album.util.PhotoTools;
import com.wonderkiln.camerakit.CameraKitEventCallback;
import com.wonderkiln.camerakit.CameraKitImage;
import com.wonderkiln.camerakit.CameraKitVideo;
import com.wonderkiln.camerakit.CameraView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CameraActivity extends Activity {
    private final String className = getClass().getSimpleName();
    private View cameraToggle;
    private ImageView flashToggle;
    /**
     * Read in pairs with flashIcons by the same index in applyFlash, so both arrays must keep the
     * same length and order.
     */
    private int[] flashModes = new int[]{2, 1, 0};
    private int[] flashIcons = new int[]{R.drawable.ic_camera_light_auto, R.drawable.ic_camera_light_on, R.drawable.ic_camera_light_off};
    /**
     * Only passed to cameraView.setMethod in onCreate; the current flash choice is tracked in the
     * flash toggle's view tag instead.
     */
    private int flashIndex = 0;
    private boolean cropOutput = true;
    private ProgressBar progressBar;

    private Handler handler = new Handler();
    /**
     * Wall-clock time of the last press; CAPTURE_UP compares it with the lift time to tell a tap
     * under 250 ms from a hold.
     */
    private long captureDownTime;
    private ImageView photoImageView;
    /**
     * Null until the first onResume; setState reads it as the previous state and overwrites it
     * only at its end.
     */
    private CameraState state;
    private TextView captureInfoText;
    /**
     * Replaced on each press when video is allowed; the old timer is released first so its ticks
     * stop touching the views.
     */
    private CaptureCountDown countDown;
    /**
     * Set only once a recorded clip is prepared for looped playback; non-null means a clip is on
     * screen, which onResume, onPause and the PREVIEWING reset all check.
     */
    private MediaPlayer mediaPlayer;
    private MediaController mediaController;
    private View captureButton;
    /**
     * Captures go to DCIM/Camera on external storage. The folder is created on demand when a capture
     * is saved.
     */
    private File captureDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator);
    /**
     * Output of the latest capture, image or video; cancel deletes it and confirm returns its
     * path.
     */
    private File captureFile;
    CameraView cameraView;
    private View sureButton;
    private View cancelButton;
    private View backButton;
    private View saveProgress;
    private View cancelPosition;
    /**
     * Both flags come from intent extras, and CAPTURE_UP uses them to choose between taking a
     * photo and ending a recording.
     */
    private boolean takeImageEnabled = true;
    private boolean takeVideoEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera);
        // Both photo and video stay on when the caller sets neither extra.
        takeImageEnabled = getIntent().getBooleanExtra("take_image_enable", true);
        takeVideoEnabled = getIntent().getBooleanExtra("take_video_enable", true);

        cameraView = (CameraView) findViewById(R.id.camera);
        cameraView.setMethod(flashIndex);

        cameraView.setCropOutput(cropOutput);

        progressBar = (ProgressBar) findViewById(R.id.workProgress);
        captureButton = findViewById(R.id.captureButton);
        captureInfoText = (TextView) findViewById(R.id.captureInfoTextView);
        captureButton.setVisibility(View.VISIBLE);
        photoImageView = (ImageView) findViewById(R.id.photoImageView);
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(0);
        sureButton = findViewById(R.id.captureSureButton);
        cancelButton = findViewById(R.id.captureCancelButton);
        saveProgress = findViewById(R.id.saveProgress);
        cancelPosition = findViewById(R.id.cancelPosition);

        // Confirm and cancel stay hidden until a capture finishes.
        sureButton.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
        mediaController = new MediaController(this);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discarding deletes the captured file, then PREVIEWING drops any playback and
                // restarts the camera if needed.
                if (captureFile != null && captureFile.exists()) {
                    captureFile.delete();
                }
                setState(CameraState.PREVIEWING);
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file can be missing if saving or recording failed; the user then goes back
                // to preview with an error toast instead of a result.
                if (captureFile != null && captureFile.exists()) {
                    // Passes the file to PhotoTools.scanFile, then returns its absolute path in
                    // the capture_path_extra extra with result code 1573.
                    PhotoTools.scanFile(v.getContext(), captureFile);
                    setResult(1573, new Intent().putExtra("capture_path_extra", captureFile.getAbsolutePath()));
                    finish();
                } else {
                    setState(CameraState.PREVIEWING);
                    Toast.makeText(CameraActivity.this, getString(R.string.capture_fail), Toast.LENGTH_LONG).show();
                }
            }
        });
        findViewById(R.id.captureButtonLayout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true on ACTION_DOWN keeps the later up and cancel events of the same
                // gesture coming to this listener; each branch ignores events that don't fit the
                // current state, so a second press during a capture or a stray lift does nothing.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press counts only from PREVIEWING.
                        if (state != CameraState.PREVIEWING) return true;
                        setState(CameraState.CAPTURE_DOWN);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // A lift ends either a press still waiting for the video start or a
                        // recording already running.
                        if (state != CameraState.CAPTURE_DOWN && state != CameraState.RECORDING) return true;
                        setState(CameraState.CAPTURE_UP);
                        return true;
                    default:
                        return false;
                }
            }
        });
        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        flashToggle = (ImageView) findViewById(R.id.flashToggle);
        cameraToggle = findViewById(R.id.cameraToggle);
        // The tag is the flash counter: it starts at 0, and each click applies the mode for the
        // current count and then adds one.
        flashToggle.setTag(0);
        applyFlash((int) flashToggle.getTag());

        flashToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // applyFlash wraps the count with modulo, so the tag can keep growing without a
                // bounds check.
                applyFlash((int) v.getTag());
                v.setTag((int) v.getTag() + 1);
            }
        });
        cameraToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the facing value from whether the front camera is active, so each tap
                // switches cameras.
                cameraView.setFacing(cameraView.isFacingFront() ? 0 : 1);
            }
        });
    }

    /**
     * One index serves both arrays; for example a count of 4 gives 4 % 3 = 1, the second icon and
     * the second flash mode.
     */
    public void applyFlash(int modeIndex) {
        flashToggle.setImageResource(flashIcons[modeIndex % flashIcons.length]);
        cameraView.setFlash(flashModes[modeIndex % flashModes.length]);
    }

    /**
     * Drives the hold progress bar and the elapsed-time label over a fixed 60250 ms window, the 60
     * s shown at finish plus the 250 ms tap threshold.
     */
    class CaptureCountDown extends CountDownTimer {
        private int progress;
        /**
         * Set by release so that ticks still queued after cancel are ignored.
         */
        private boolean cancelled = false;
        /**
         * Formats a duration as mm:ss by treating the milliseconds as a UTC instant, so 3000 ms
         * prints as 00:03 in any device time zone.
         */
        private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
        private long elapsed;

        public CaptureCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        private ProgressBar progressBar;
        private TextView timeText;

        /**
         * Gives one tick per progress unit; with a max of 100, that is a tick about every 602 ms.
         */
        public CaptureCountDown(ProgressBar progressBar, TextView timeText) {
            this(60250L, 60250L / progressBar.getMax());
            this.progressBar = progressBar;
            this.timeText = timeText;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (cancelled) return;
            if (progressBar == null) return;
            // For example, 30125 ms remaining means 30125 ms have elapsed since the press.
            elapsed = 60250L - millisUntilFinished;
            // The first 2250 ms of the hold leave the bar and the label untouched.
            if (elapsed <= 2250) return;
            // Progress follows the elapsed share: with max 100 and 30125 ms remaining, 100 - 30125
            // * 100 / 60250 = 50; the product is a long, so it cannot overflow.
            progress = progressBar.getMax() - (int) (millisUntilFinished * progressBar.getMax() / 60250L);
            progressBar.setProgress(progress);
            // Shows recording time, not press time, by subtracting the same 250 + 2000 ms offset.
            timeText.setText(timeFormat.format(new Date(elapsed - 250 - 2000)));
        }

        @Override
        public void onFinish() {
            // Fills the bar and shows 01:00, which is 60000 ms in the UTC mm:ss format.
            progressBar.setProgress(progressBar.getMax());
            timeText.setText(timeFormat.format(new Date(60000L)));
        }

        /**
         * Cancels the timer and drops its views; after this, onTick returns early even for a tick
         * already queued.
         */
        public void release() {
            cancel();
            cancelled = true;
            progressBar = null;
            timeText = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch state is null, so the camera is started through PREVIEWING; returning to
        // a preview screen goes the same way.
        if (state == null || state == CameraState.PREVIEWING) {
            setState(CameraState.PREVIEWING);
        } else if (mediaPlayer != null) {
            cameraView.getVideoView().start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving mid-recording ends it through the normal lift path, so the clip is stopped and
        // confirm is offered.
        if (state == CameraState.RECORDING) {
            setState(CameraState.CAPTURE_UP);
        } else if (state == CameraState.CAPTURE_DOWN) {
            handler.removeCallbacks(videoStartRunnable);
            if (countDown != null) countDown.release();
            progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);
            setState(CameraState.PREVIEWING);
        }
        // Pauses a playing clip and stops the camera whatever the state; onResume restarts one or
        // the other.
        if (mediaPlayer != null) cameraView.getVideoView().pause();
        cameraView.stop();
    }

    /**
     * Carries out the side effects of entering the given state and posts view changes to the
     * handler; branches that compare with this.state see the previous state, because the
     * assignment comes last.
     */
    public void setState(CameraState state) {
        switch (state) {
            case STOP:
                cameraView.stop();
                break;
            case PREVIEWING:
                // reset camera
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer = null;
                }
                // The start check lets PREVIEWING be entered again, from cancel, resume or a
                // failed confirm, without restarting a running camera.
                if (!cameraView.isStarted()) {
                    cameraView.start();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cameraToggle.setVisibility(View.VISIBLE);
                        flashToggle.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                        photoImageView.setVisibility(View.INVISIBLE);
                        captureButton.setVisibility(View.VISIBLE);
                        saveProgress.setVisibility(View.INVISIBLE);
                        captureButton.setBackgroundResource(R.drawable.capture_shape_bg);
                        // The hint text appears only when hold-to-record video is enabled;
                        // otherwise the label is blank.
                        captureInfoText.setText(takeVideoEnabled ? "长按录视频" : "");
                        captureInfoText.setVisibility(View.VISIBLE);
                        sureButton.setVisibility(View.INVISIBLE);
                        cancelButton.setVisibility(View.INVISIBLE);
                        // Puts confirm and cancel back at the capture button's offset, undoing the
                        // slide the cancel button gets after a capture.
                        sureButton.setTranslationX(captureButton.getTranslationX());
                        cancelButton.setTranslationX(captureButton.getTranslationX());

                    }
                });
                break;

            case CAPTURE_DOWN:
                // Starts the tap-versus-hold clock that CAPTURE_UP compares against.
                captureDownTime = System.currentTimeMillis();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        captureButton.setVisibility(View.GONE);
                    }
                });
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.VISIBLE);
                        // In photo-only mode the bar is shown, but no countdown runs.
                        if (!takeVideoEnabled) return;
                        if (countDown != null) countDown.release();
                        countDown = new CaptureCountDown(progressBar, captureInfoText);
                        countDown.start();
                    }
                });
                if (takeVideoEnabled)
                    handler.postDelayed(videoStartRunnable, 250);
                break;
            case CAPTURE_UP:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the countdown, resets the bar and shows the saving indicator until
                        // the result is ready.
                        if (countDown != null) countDown.release();
                        progressBar.setProgress(0);
                        progressBar.setVisibility(View.GONE);
                        captureButton.setVisibility(View.VISIBLE);
                        saveProgress.setVisibility(View.VISIBLE);
                    }
                });
                // A photo is taken when images are allowed and either video is off or the press
                // lasted under 250 ms; for example, a 180 ms tap takes a photo, while a 400 ms
                // hold has already started recording and falls to the else branch.
                if (takeImageEnabled && (!takeVideoEnabled || (System.currentTimeMillis() - captureDownTime) < 250)) {
                    // Removing the queued start keeps a tap that lands close to 250 ms from also
                    // starting a video.
                    handler.removeCallbacks(videoStartRunnable);
                    // The image is requested from a new thread, and its callback writes the file
                    // before posting the view updates to the handler.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();

                            cameraView.captureImage(new CameraKitEventCallback<CameraKitImage>() {
                                @Override
                                public void callback(final CameraKitImage cameraKitImage) {
                                    Log.e("CAM", "currentThread:" + Thread.currentThread().getName());

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The camera is stopped once the image arrives, so the
                                            // still replaces the live preview.
                                            cameraView.stopVideo();
                                            cameraView.stop();
                                            captureInfoText.setVisibility(View.INVISIBLE);
                                        }
                                    });
                                    // A timestamped name keeps earlier captures from being
                                    // overwritten, and the folder is created if it is missing.
                                    captureFile = new File(captureDir, "gm-capture-" + System.currentTimeMillis() + ".jpg");
                                    if (!captureFile.getParentFile().exists())
                                        captureFile.getParentFile().mkdirs();
                                    // The file is written before the confirm button appears, so
                                    // confirm finds it unless saving failed.
                                    PhotoTools.saveBitmap(cameraKitImage.getBitmap(), captureFile);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.e("Camera", "capture over");
                                            captureButton.setBackgroundResource(R.drawable.ic_camera_ok);
                                            photoImageView.setVisibility(View.VISIBLE);
                                            // Stretches the still over the whole frame.
                                            photoImageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                            photoImageView.setImageBitmap(cameraKitImage.getBitmap());
                                            saveProgress.setVisibility(View.INVISIBLE);
                                            sureButton.setVisibility(View.VISIBLE);
                                            cancelButton.setVisibility(View.VISIBLE);
                                            // Slides the cancel button over 500 ms to an offset
                                            // computed from its own x, the x of the cancelPosition
                                            // view and half its width.
                                            ObjectAnimator animator = ObjectAnimator.ofFloat(cancelButton, "translationX", cancelButton.getX() - cancelPosition.getX() + cancelButton.getWidth() / 2);
                                            animator.setDuration(500);
                                            animator.start();
                                        }
                                    });
                                }
                            });
                        }
                    }.start();
                } else {
                    handler.removeCallbacks(videoStartRunnable);
                    // Because this.state still holds the old value here, only a lift that ends a
                    // real recording stops it; a lift before the video start just drops the queued
                    // runnable.
                    if (this.state == CameraState.RECORDING) {
                        // Playback of the clip is set up by the capture callback in
                        // videoStartRunnable, not here.
                        cameraView.stopVideo();
                        cameraView.stop();
                        captureButton.setBackgroundResource(R.drawable.ic_camera_ok);
                        saveProgress.setVisibility(View.INVISIBLE);
                        sureButton.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.VISIBLE);
                        ObjectAnimator animator = ObjectAnimator.ofFloat(cancelButton, "translationX", cancelButton.getX() - cancelPosition.getX() + cancelButton.getWidth() / 2);
                        animator.setDuration(500);
                        animator.start();
                    }
                }
                break;
            case RECORDING:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // While recording, the flash, back and camera-switch controls are hidden;
                        // PREVIEWING shows them again.
                        flashToggle.setVisibility(View.INVISIBLE);
                        backButton.setVisibility(View.INVISIBLE);
                        cameraToggle.setVisibility(View.INVISIBLE);
                    }
                });
                break;
        }
        this.state = state;
    }

    /**
     * Runs 250 ms into a hold: it creates a timestamped .mp4 in captureDir, starts recording into
     * it and switches to RECORDING right away, so the next lift stops the recording.
     */
    private Runnable videoStartRunnable = new Runnable() {
        @Override
        public void run() {
            captureFile = new File(captureDir, "gm-capture-" + System.currentTimeMillis() + ".mp4");
            if (!captureFile.getParentFile().exists())
                captureFile.getParentFile().mkdirs();
            cameraView.captureVideo(captureFile, new CameraKitEventCallback<CameraKitVideo>() {
                @Override
                public void callback(final CameraKitVideo cameraKitVideo) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cameraView.stop();
                            // Plays the finished file in the camera view's own video view.
                            cameraView.getVideoView().setVideoPath(cameraKitVideo.getVideoFile().getAbsolutePath());
                            cameraView.getVideoView().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mediaPlayer) {
                                    // Keeping this player is what makes onResume, onPause and
                                    // PREVIEWING treat a clip as on screen.
                                    CameraActivity.this.mediaPlayer = mediaPlayer;
                                    CameraActivity.this.mediaPlayer.setLooping(true);
                                    CameraActivity.this.mediaPlayer.start();
                                    // The duration comes in milliseconds and is cut to whole
                                    // seconds; for example, 75400 ms gives 75 s, shown as 01:15.
                                    int duration = CameraActivity.this.mediaPlayer.getDuration() / 1000;
                                    captureInfoText.setText(String.format("%02d:%02d", duration / 60, duration % 60));
                                }
                            });
                        }
                    });
                }
            });
            setState(CameraState.RECORDING);
        }
    };

    /**
     * Screen states for setState; only STOP, PREVIEWING, CAPTURE_DOWN, CAPTURE_UP and RECORDING
     * trigger any work there, and the other values are only stored.
     */
    enum CameraState {
        /**
         * 摄像头停止运行
         */
        STOP,
        /**
         * 预览模式
         */
        PREVIEWING,
        /**
         * 按下
         */
        CAPTURE_DOWN,
        /**
         * Finger lifted; setState chooses here between taking a photo and ending a recording.
         */
        CAPTURE_UP,
        /**
         * 拍摄中
         */
        RECORDING,
        /**
         * 保存中
         */
        SAVING,
        /**
         * 展示照片
         */
        SHOW_PHOTO,
        /**
         * 展示视频
         */
        SHOW_VIDEO,

    }

}
