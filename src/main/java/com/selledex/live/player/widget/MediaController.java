/*
 * Implements a playback controller for an IMediaController player, with play/pause, a per-mille
 * seek bar, time labels and, in gesture mode, swipes over the video for volume, brightness and
 * seeking. Non-embedded controllers inflate their layout into a PopupWindow in setAnchorView,
 * which also binds the views, so the layout, width and orientation listener must be set before
 * that call. XML-embedded controllers bind in onFinishInflate and show themselves by visibility.
 * After setMediaPlayer, show() places the controller, starts a self-rescheduling progress tick
 * (message 2) that reads the player, and queues a hide message (message 1). Gestures snapshot
 * their start values in onGestureStart and apply relative changes until onGestureEnd seeks to the
 * chosen percent.
 */
package com.selledex.live.player.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selledex.live.R;
import com.selledex.live.Utils;
import com.selledex.live.floatview.BrightnessHelper;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.LogUtil;
import com.pili.pldroid.player.IMediaController;
import com.selledex.live.streaming.ui.RotateLayout;

import java.util.Locale;

/**
 * A view containing controls for a MediaPlayer: a play/pause button,
 * a progress slider and time labels, plus gestures for volume,
 * brightness and seeking.
 * It keeps the controls in sync with the state of the MediaPlayer.
 */
public class MediaController extends FrameLayout implements VideoGestureRelativeLayout.VideoGestureListener, IMediaController {

    /**
     * Set by setMediaPlayer; once views are bound, most handlers dereference it without a null
     * check, so it must be set before the controls or gestures are used.
     */
    private IMediaController.MediaPlayerControl mediaPlayer;
    private Context appContext;

    /**
     * Built only on the Context constructor path; in embedded mode it stays null and the
     * controller shows itself with setVisibility instead.
     */
    private PopupWindow popupWindow;
    private View anchorView;
    private ImageView startButton;
    private ImageView finishButton;
    private ImageButton rewindButton;
    private ImageButton forwardButton;
    private View rootView;
    private SeekBar seekBar;
    private TextView endTimeView;
    private TextView currentTimeView;
    /**
     * Set true by the first show call; show only does its placement, focus and shown-callback work
     * while this is false.
     */
    private boolean showing;
    /**
     * True only for the XML constructor, where this view is its own root and is bound in
     * onFinishInflate; false means the layout goes into a popup in setAnchorView.
     */
    private boolean embedded = false;
    /**
     * When true, dragging the seek bar seeks on the fly, debounced by 200 ms, with music muted;
     * when false, a single seek happens on release.
     */
    private boolean instantSeeking = true;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while set, updateProgress returns
     * 0 without touching the views and the progress tick stops rescheduling.
     */
    private boolean seeking;
    private boolean seekDisabled = false;
    /**
     * Static, so every instance shares it: setAnchorView(null) drops it to 0 for all controllers,
     * after which show() with the default timeout schedules no hide.
     */
    private static int defaultTimeoutMs = 3000;
    private static final int PAUSE_IMAGE_RES = R.drawable.live_video_btn_pause;
    private static final int START_IMAGE_RES = R.drawable.live_video_btn_start;
    private static final int START_BUTTON_ID = R.id.live_video_start;
    private static final int PROGRESS_ID = R.id.live_video_progress;
    private static final int END_TIME_ID = R.id.live_video_end_time;
    private static final int CURRENT_TIME_ID = R.id.live_video_current_time;
    private static final int FINISH_ID = R.id.live_video_finish;
    /**
     * 快进快退时间（ms）
     */
    private static final int SKIP_STEP_MS = 15000;
    private static final int SKIP_REW_MS = 5000;
    /**
     * Delay before HideRunnable hides the finish button and the seek bar layout in gesture mode.
     */
    private int hideDelayMs = 3000;
    /**
     * 滑动到哪个时间点
     */
    private int targetProgress = 0, startProgress = 0;
    /**
     * Duration in ms cached by updateProgress; the seek bar listener converts per-mille progress
     * with it, so it is 0 until the first progress update.
     */
    private long duration;
    private boolean attachedToContext;
    private int animationStyle;
    private View.OnClickListener orientationClickListener;
    private ImageView orientationButton;
    private boolean gestureEnabled;
    private boolean gestureVisible;
    private int windowWidth;
    /**
     * Last buffer percent shown as secondary progress; updateProgress decides when it is replaced.
     */
    private int bufferedProgress = 0;
    private WindowManager.LayoutParams windowParams;
    // 当前亮度
    private float brightness;
    /**
     * 0 means inflateLayout uses the default controller layout.
     */
    @LayoutRes
    private int layoutRes;
    /**
     * 音量
     */
    private AudioManager audioManager;
    /**
     * Drives the volume gestures, while audioManager mutes music during seek drags.
     */
    private AudioManager volumeManager;
    /**
     * maxVolume is read in bindViews and divides the layout height in volume gestures; startVolume
     * is snapshotted at each gesture start.
     */
    private int maxVolume = 0, startVolume = 0;
    private BrightnessHelper brightnessHelper;
    private OnVideoCancelListener cancelListener;
    private Activity activity;
    private Window window;
    private VideoGestureRelativeLayout gestureLayout;
    private ShowChangeLayout statusLayout;
    private RotateLayout rotateLayout;
    /**
     * Created only in gesture mode; showControls does nothing while it is null.
     */
    private HideRunnable hideRunnable;
    /**
     * The pending debounced seek; each user progress change replaces it.
     */
    private Runnable seekRunnable;
    private RelativeLayout seekBarLayout;
    private ImageView playImage;
    private OnShownListener shownListener;
    private OnHiddenListener hiddenListener;


    public void setOnVideoCancelListener(OnVideoCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Must be set before setAnchorView, because bindViews hands the listener to the orientation
     * button at bind time; later calls do not reach the button.
     */
    public void setOnclickOrientationLisener(View.OnClickListener orientationClickListener) {
        this.orientationClickListener = orientationClickListener;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public MediaController(Context context, @LayoutRes int layoutRes, int width, boolean isVisible) {
        this(context);
        // Gesture mode; layoutRes and windowWidth set after the chained constructor are still in
        // time because inflation waits for setAnchorView.
        this.gestureEnabled = true;
        this.layoutRes = layoutRes;
        this.windowWidth = width;
        this.gestureVisible = isVisible;
        // With a soft navigation bar the context is cast to Activity, so it must be one then; the
        // bottom padding keeps the controls clear of the bar.
        if (Utils.hasSoftNavigationBar(context)) {
            this.setPadding(0, 0, 0, Utils.getNavigationBarHeight((Activity) context));
        }
    }

    public MediaController(Context context) {
        super(context);
        // Only an Activity context supplies the window whose brightness the gestures change;
        // without one they adjust system brightness through BrightnessHelper.
        if (context instanceof Activity) {
            activity = (Activity) context;
            window = activity.getWindow();
            windowParams = window.getAttributes();
        }
        // embedded is still at its false default here and init always returns true, so this path
        // always builds the popup.
        if (!embedded && init(context)) {
            initPopup();
        }
    }

    public MediaController(Context context, AttributeSet attrs) {
        // Used from layout XML: the view itself is the root, no popup is built, and the views are
        // bound in onFinishInflate.
        super(context, attrs);
        rootView = this;
        embedded = true;
        init(context);
    }

    // 控制器布局
    public MediaController(Context context, @LayoutRes int controlRes, int width) {
        // gestureEnabled stays false on this path, so bindViews skips the gesture views and
        // hideRunnable is never created.
        this(context);
        this.layoutRes = controlRes;
        this.windowWidth = width;
    }

    /**
     * Always returns true; keeps the application context used for inflation and system services.
     */
    private boolean init(Context context) {
        attachedToContext = true;
        appContext = context.getApplicationContext();
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        return true;
    }

    /**
     * 设置窗口宽度
     *
     * @param width 宽度
     */
    public void setWindowWidth(int width) {
        this.windowWidth = width;
        // Before setAnchorView, setAnchorView takes the width from windowWidth; after it, the
        // popup is resized here directly.
        if (popupWindow != null) {
            popupWindow.setWidth(windowWidth);
        }
    }

    @Override
    public void onFinishInflate() {
        // Only the XML constructor sets rootView before inflation finishes, so only embedded
        // controllers bind here; others bind in setAnchorView.
        if (rootView != null) {
            bindViews(rootView);
        }
        super.onFinishInflate();
    }

    private void initPopup() {
        popupWindow = new PopupWindow(appContext);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Returns true, consuming the event, only for ACTION_OUTSIDE; every other touch goes on to
        // the content views.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_OUTSIDE;
            }
        });
        // Default show animation, applied on each show and replaceable with setAnimationStyle.
        animationStyle = android.R.style.Animation;
    }

    protected View inflateLayout() {
        // View.inflate returns the root it is given, so this inflates into the controller and
        // rootView becomes the controller itself.
        return (layoutRes == 0) ? View.inflate(appContext, R.layout.live_layout_controller,
                MediaController.this) : View.inflate(appContext, layoutRes, this);
    }

    /**
     * Finds the controls in v and wires their listeners; an id missing from the layout leaves its
     * field null, which most callers check.
     */
    private void bindViews(View v) {
        volumeManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = volumeManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        brightnessHelper = new BrightnessHelper(appContext);
        if (activity != null) {
            // With an Activity the start value is the window's own brightness, 0 to 1, or -1 when
            // the window does not override it; onGestureStart handles -1.
            brightness = windowParams.screenBrightness;
        } else {
            brightness = brightnessHelper.getBrightness() / 255;
        }
        startButton = (ImageView) v.findViewById(START_BUTTON_ID);
        finishButton = (ImageView) v.findViewById(FINISH_ID);
        seekBarLayout = (RelativeLayout) v.findViewById(R.id.live_video_rl_seek_bar);
        if (startButton != null) {
            startButton.requestFocus();
            startButton.setOnClickListener(playPauseListener);
        }
        if (finishButton != null) {
            finishButton.requestFocus();
            finishButton.setOnClickListener(cancelClick);
        }
        seekBar = (SeekBar) v.findViewById(PROGRESS_ID);
        if (seekBar != null) {
            seekBar.setPadding(0, 0, 0, 0);
            seekBar.setOnSeekBarChangeListener(mSeekListener);
            // 拖拽时的图片偏移,seek前后图片左右移动
            seekBar.setThumbOffset(1);
            // Per-mille resolution: progress 0 to 1000 maps onto the duration, and buffer percent
            // is scaled by 10 to match.
            seekBar.setMax(1000);
            // A seek bar disabled here stays disabled, since setEnabled will not re-enable it
            // while seekDisabled is set.
            seekBar.setEnabled(!seekDisabled);
        }
        endTimeView = (TextView) v.findViewById(END_TIME_ID);
        currentTimeView = (TextView) v.findViewById(CURRENT_TIME_ID);
        // 处理手势
        if (gestureEnabled) {
            // In gesture mode these views and the orientation button must all be in the layout,
            // since they are used without null checks.
            gestureLayout = (VideoGestureRelativeLayout) v.findViewById(R.id
                    .live_controller_gesture_layout);
            statusLayout = (ShowChangeLayout) v.findViewById(R.id.live_controller_status_layout);
            rotateLayout = (RotateLayout) v.findViewById(R.id.live_controller_rotate_layout);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Pushes the rotatable content below the status bar.
            layoutParams.setMargins(0, DeviceUtils.getStatusBarHeight(), 0, 0);
            rotateLayout.setLayoutParams(layoutParams);
            playImage = (ImageView) v.findViewById(R.id.live_controller_iv_play);
            gestureLayout.setVideoGestureListener(this);
            if (gestureVisible) {
                gestureLayout.setVisibility(View.VISIBLE);
            } else {
                gestureLayout.setVisibility(View.GONE);
            }
            orientationButton = (ImageView) v.findViewById(R.id.live_video_iv_orientation);
            orientationButton.setOnClickListener(orientationClickListener);
            // Must exist before showControls, which does nothing without it; the call then starts
            // the first auto-hide countdown.
            hideRunnable = new HideRunnable();
            showControls(false);
        }
    }

    public ImageView getPlayImage() {
        // Null outside gesture mode or before the views are bound.
        if (playImage != null) {
            return playImage;
        } else {
            return null;
        }
    }

    public void setLayoutRotate(int rotate) {
        // Angle 0 shows the orientation icon and any other angle the full icon; works only after
        // gesture-mode binding, as both views are used unchecked.
        if (rotate == 0) {
            orientationButton.setImageResource(R.drawable.icon_live_video_orientation);
        } else {
            orientationButton.setImageResource(R.drawable.icon_live_video_full);
        }
        rotateLayout.setAngle(rotate);
    }

    /**
     * Control the action when the seekbar dragged by user
     *
     * @param seekWhenDragging True the media will seek periodically
     */
    public void setInstantSeeking(boolean seekWhenDragging) {
        this.instantSeeking = seekWhenDragging;
    }

    private void updatePauseState() {
        try {
            // Only ever disables the start button; enabling it again is left to setEnabled.
            if (startButton != null && !mediaPlayer.canPause()) {
                startButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
            // We were given an old version of the interface, that doesn't have
            // the canPause/canSeekXYZ methods. This is OK, it just means we
            // assume the media can be paused and seeked, and so we don't disable
            // the buttons.
        }
    }

    /**
     * Set the animation resources used when controller show/hide
     * automatically.
     *
     * @param animationStyle animation resource used to show/hide the controller.
     */
    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    public void setOnShownListener(OnShownListener l) {
        shownListener = l;
    }

    public void setOnHiddenListener(OnHiddenListener l) {
        hiddenListener = l;
    }

    private long updateProgress(boolean fullScreen) {
        // Returns the position in ms, or 0 without touching any view when no player is set or a
        // drag is in progress.
        if (mediaPlayer == null || seeking) {
            return 0;
        }

        long position = mediaPlayer.getCurrentPosition();
        long duration = mediaPlayer.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                // Example: position 30000 of 120000 ms gives 1000 * 30000 / 120000 = 250; a zero
                // duration leaves the thumb where it is.
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }
            int percent = mediaPlayer.getBufferPercentage();
            // The buffer percent replaces the shown one only when it rose by less than 33 points
            // or fell: from 0, a reading of 20 shows as secondary 200, but a jump straight to 40
            // is skipped.
            if (percent - bufferedProgress < 33) {
                bufferedProgress = percent;
                seekBar.setSecondaryProgress(percent * 10);
            }
        }

        // Cached for the seek listener's per-mille conversion.
        this.duration = duration;
        if (endTimeView != null) {
            endTimeView.setText(formatTime(this.duration));
            if (statusLayout != null && fullScreen) {
                statusLayout.setCurrentTime(formatTime(this.duration));
            }
        }
        if (currentTimeView != null) {
            currentTimeView.setText(formatTime(position));
            if (statusLayout != null && fullScreen) {
                statusLayout.setCurrentTime(formatTime(position));
            }
        }

        return position;
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long pos;
            switch (msg.what) {
                case 1:
                    hide();
                    break;
                case 2:
                    pos = updateProgress(false);
                    if (!seeking && showing) {
                        msg = obtainMessage(2);
                        // Aligns the next tick to the next whole second of playback: at position
                        // 12340 ms the delay is 1000 - 340 = 660 ms.
                        sendMessageDelayed(msg, 1000L - (pos % 1000));
                        updatePlayState();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 格式化毫秒
     *
     * @param timeMs 时间
     * @return 格式化时间
     */
    private static String formatTime(long timeMs) {
        // Example: 3725000 ms is 3725 s, so 1 h 2 min 5 s and "01:02:05"; 65000 ms gives "01:05"
        // because zero hours are dropped, and -65000 also gives "01:05".
        long totalSeconds = timeMs / 1000;
        if (timeMs < 0) { // 负值取相反数
            totalSeconds = -totalSeconds;
        }
        int seconds = (int) totalSeconds % 60;
        int minutes = (int) (totalSeconds / 60) % 60;
        int hours = (int) (totalSeconds / 3600);
        // Locale.US keeps the digits ASCII whatever the device locale.
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes,
                seconds).toString() : String.format(Locale.US, "%02d:%02d", minutes,
                seconds).toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (showing) {
            hide();
        } else {
            show(defaultTimeoutMs);
        }
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(defaultTimeoutMs);
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (event.getRepeatCount() == 0
                && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent
                .KEYCODE_SPACE)) {
            togglePlayback();
            show(defaultTimeoutMs);
            if (startButton != null) {
                startButton.requestFocus();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                updatePlayState();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            hide();
            return true;
        } else {
            show(defaultTimeoutMs);
            return super.dispatchKeyEvent(event);
        }
    }

    private View.OnClickListener playPauseListener = new View.OnClickListener() {
        // A click toggles playback and restarts the auto-hide timeout.
        public void onClick(View v) {
            togglePlayback();
            show(defaultTimeoutMs);
        }
    };

    /**
     * 取消监听
     */
    private View.OnClickListener cancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing when no cancel listener is set.
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        }
    };

    private void updatePlayState() {
        // Does nothing until views are bound; after that the player must be set. Playing shows the
        // pause icon and hides the centre play image; paused shows the start icon and the play
        // image.
        if (rootView == null || startButton == null) {
            return;
        }

        if (mediaPlayer.isPlaying()) {
            if (playImage != null) {
                playImage.setVisibility(GONE);
            }
            startButton.setImageResource(PAUSE_IMAGE_RES);
        } else {
            if (playImage != null) {
                playImage.setVisibility(VISIBLE);
            }
            startButton.setImageResource(START_IMAGE_RES);
        }
    }

    private void togglePlayback() {
        // Pausing calls showControls(true), which keeps the controls up with no auto-hide;
        // starting calls showControls(false), which arms the auto-hide timer.
        if (mediaPlayer.isPlaying()) {
            showControls(true);
            mediaPlayer.pause();
            mediaPlayer.pause();
        } else {
            showControls(false);
            mediaPlayer.start();
        }
        updatePlayState();
    }

    @Override
    public void setAnchorView(View view) {
        // This is where a non-embedded controller inflates and binds its layout, so the width,
        // layout resource and orientation listener must already be set.
        anchorView = view;
        if (anchorView == null) {
            defaultTimeoutMs = 0;
        }

        if (!embedded) {
            // Removes views from any earlier call, so anchoring again does not stack layouts.
            removeAllViews();
            rootView = inflateLayout();
            popupWindow.setContentView(rootView);
            // A windowWidth of 0 falls back to WRAP_CONTENT; in gesture mode the popup takes full
            // height so the gesture layer can cover the video.
            int rootWidth = windowWidth == 0 ? LayoutParams.WRAP_CONTENT : windowWidth;
            popupWindow.setWidth(rootWidth);
            if (gestureEnabled) {
                popupWindow.setHeight(LayoutParams.MATCH_PARENT);
            } else {
                popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            }
        }

        // Runs in both modes; for embedded controllers it binds again the views already bound in
        // onFinishInflate.
        bindViews(rootView);
    }

    @Override
    public void setMediaPlayer(IMediaController.MediaPlayerControl player) {
        mediaPlayer = player;
        // Refreshes the play/pause icon at once when views are already bound.
        updatePlayState();
    }

    /**
     * Shows the controller and schedules a hide.
     *
     * @param timeout delay in ms before hide() is called; 0 schedules nothing.
     */
    @Override
    public void show(int timeout) {
        // The block below runs only while showing is false: system UI reveal, focus, popup
        // placement and the shown callback.
        if (!showing) {
            if (anchorView != null) {
                if (anchorView.getWindowToken() != null) {
                    if (Build.VERSION.SDK_INT >= 14) {
                        anchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            }
            if (startButton != null) {
                startButton.requestFocus();
            }
            updatePauseState();

            if (embedded) {
                setVisibility(View.VISIBLE);
            } else {
                int[] location = new int[2];
                if (anchorView != null) {
                    anchorView.getLocationOnScreen(location);
                    Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView
                            .getWidth(), location[1] + anchorView.getHeight());
                    popupWindow.setAnimationStyle(animationStyle);
                    // x is the anchor's left edge on screen; y 0 with BOTTOM gravity puts the
                    // popup against the bottom of the window.
                    popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.LEFT, anchorRect.left, 0);
                } else if (rootView != null) {
                    // Without an anchor the location stays {0, 0}, so the popup is placed at x 0.
                    Rect anchorRect = new Rect(location[0], location[1], location[0] + rootView
                            .getWidth(), location[1] + rootView.getHeight());
                    popupWindow.setAnimationStyle(animationStyle);
                    popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.LEFT, anchorRect.left, 0);
                }
            }
            showing = true;
            if (shownListener != null) {
                shownListener.onShown();
            }
        }
        updatePlayState();

        // Restarts progress ticks at once; a nonzero timeout replaces any pending hide message, so
        // each call pushes the hide back.
        messageHandler.sendEmptyMessage(2);
        if (timeout != 0) {
            messageHandler.removeMessages(1);
            messageHandler.sendMessageDelayed(messageHandler.obtainMessage(1), timeout);
        }
    }

    /**
     * Shows the controller with the default timeout.
     */
    @Override
    public void show() {
        show(defaultTimeoutMs);
    }

    @Override
    public void hide() {
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    public void dismissPopup() {
        // Also clears every pending message and runnable on the handler: ticks, hide messages and
        // a debounced seek. Needs the popup, so it applies to non-embedded controllers.
        popupWindow.dismiss();
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enables the play, rewind and forward buttons and the seek bar together; the seek bar
        // stays disabled while seekDisabled is true, and updatePauseState may disable the start
        // button again.
        if (startButton != null) {
            startButton.setEnabled(enabled);
        }
        if (rewindButton != null) {
            rewindButton.setEnabled(enabled);
        }
        if (forwardButton != null) {
            forwardButton.setEnabled(enabled);
        }
        if (seekBar != null && !seekDisabled) {
            seekBar.setEnabled(enabled);
        }

        updatePauseState();
        super.setEnabled(enabled);
    }

    private View.OnClickListener rewindListener = new View.OnClickListener() {
        public void onClick(View v) {
            long newPos = mediaPlayer.getCurrentPosition() - SKIP_REW_MS;
            mediaPlayer.seekTo(newPos);
            updateProgress(false);
            show(defaultTimeoutMs);
        }
    };

    private View.OnClickListener forwardListener = new View.OnClickListener() {
        public void onClick(View v) {
            long newPos = mediaPlayer.getCurrentPosition() + SKIP_STEP_MS;
            mediaPlayer.seekTo(newPos);
            updateProgress(false);
            show(defaultTimeoutMs);
        }
    };

    /**
     * Snapshots the starting values so each gesture applies relative changes. startProgress takes
     * the current playback position as a percent of the duration.
     */
    @Override
    public void onGestureStart(MotionEvent e) {
        // Example: at 30000 of 120000 ms startProgress is 25; with no duration yet it keeps the
        // last targetProgress.
        long total = mediaPlayer.getDuration();
        startProgress = total > 0 ? (int) (mediaPlayer.getCurrentPosition() * 100 / total)
                : targetProgress;
        startVolume = volumeManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (activity != null) {
            brightness = windowParams.screenBrightness;
        } else {
            brightness = brightnessHelper.getBrightness() / 255;
        }
        // -1 means the window does not override brightness, so the system value, 0 to 255, is
        // scaled to 0..1 instead.
        if (brightness == -1) {
            brightness = brightnessHelper.getBrightness() / 255F;
        }
    }

    /**
     * 手势拖动结束
     */
    @Override
    public void onGestureEnd(MotionEvent e) {
        // Seeks to targetProgress as a percent: 45 of 120000 ms is 54000 ms. Then resumes playback
        // if paused.
        mediaPlayer.seekTo(targetProgress * mediaPlayer.getDuration() / 100);
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            if (playImage != null) {
                playImage.setVisibility(GONE);
            }
        }

        // Playing arms the auto-hide; a player that is still paused keeps the controls up.
        showControls(!mediaPlayer.isPlaying());
        updatePlayState();
    }

    /**
     * 上下滑动控制音量
     *
     * @param firstEvent    滑动起点
     * @param currentEvent  滑动终点
     * @param moveDistanceX 距离
     */
    @Override
    public void onVolumeGesture(MotionEvent firstEvent, MotionEvent currentEvent, float
            moveDistanceX, float moveDistanceY) {
        LogUtil.logMessageWithTag("PLMediaController", "onVolumeGesture: oldVolume " +
                startVolume);
        // Pixels per volume step: a 1500 px layout with 15 steps gives 100. Upward drags are
        // positive, so dragging up 250 px from volume 5 gives (int)(2.5 + 5) = 7, and the status
        // shows 7 / 15 = 46%.
        int value = gestureLayout.getHeight() / maxVolume;
        int newVolume = (int) ((firstEvent.getY() -
                currentEvent.getY()) / value + startVolume);
        volumeManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                newVolume, AudioManager.FLAG_PLAY_SOUND);
        LogUtil.logMessageWithTag("PLMediaController", "onVolumeGesture: value" +
                value);
        int statusValue = (int) (newVolume / Float.valueOf(maxVolume) * 100);
        statusLayout.setImageResource(R.drawable.icon_video_controller_volume);
        statusLayout.setProgress(statusValue);
        statusLayout.setText(getResources().getString(R.string.live_video_volume));
        statusLayout.show();
    }

    /**
     * 上下滑动调节亮度
     *
     * @param firstEvent    滑动起点
     * @param currentEvent  滑动终点
     * @param moveDistanceX 距离
     */
    @Override
    public void onBrightnessGesture(MotionEvent firstEvent, MotionEvent currentEvent, float
            moveDistanceX, float moveDistanceY) {
        // 没有 Activity 时调节系统亮度
        if (activity == null) {
            // Each event past height / 255 px, in integer pixels, nudges system brightness by 4,
            // up when moveDistanceY is positive and down otherwise.
            if (Math.abs(moveDistanceY) > gestureLayout.getHeight() / 255) {
                if (moveDistanceY > 0) {
                    setBrightness(4);
                } else {
                    setBrightness(-4);
                }
            }

        } else {
            LogUtil.logMessageWithTag("PLMediaController", "onBrightnessGesture:" +
                    " old" + brightness);
            // The full layout height spans the whole 0..1 range, measured from the value
            // snapshotted in onGestureStart so events do not compound: from 0.5, dragging up 300
            // px on a 1500 px layout gives 0.7, shown as 70%.
            float newBrightness = brightness +
                    (firstEvent.getY() - currentEvent.getY()) /
                            gestureLayout.getHeight();
            LogUtil.logMessageWithTag("PLMediaController", "onBrightnessGesture:" +
                    " new" + newBrightness);
            if (newBrightness < 0) {
                newBrightness = 0;
            } else if (newBrightness > 1) {
                newBrightness = 1;
            }
            // Changes only this Activity's window, not the system setting.
            windowParams.screenBrightness = newBrightness;
            window.setAttributes(windowParams);
            int statusValue = (int) (newBrightness * 100);
            statusLayout.setProgress(statusValue);
            statusLayout.setText(getResources().getString(R.string.live_video_brightness));
            statusLayout.setImageResource(R.drawable.icon_video_controller_brightness);
            statusLayout.show();
        }

    }

    /**
     * 设置当前亮度值
     */
    private void setBrightness(int value) {
        // Turns off automatic brightness first, then writes current + value; the status percent is
        // relative to getOriginalBrightness, so 104 over an original of 128 shows 81%.
        brightnessHelper.disableAutoBrightness();
        int intValue = brightnessHelper.getBrightness();
        int newBrightness = intValue + value;
        brightnessHelper.setBrightness(newBrightness);
        statusLayout.setText(getResources().getString(R.string.live_video_brightness));
        statusLayout.setProgress((int) ((Float.valueOf(newBrightness) /
                brightnessHelper.getOriginalBrightness()) * 100));
        statusLayout.setImageResource(R.drawable.icon_video_controller_brightness);
        statusLayout.show();
    }

    /**
     * 快进快退
     *
     * @param firstEvent    滑动起点
     * @param currentEvent  滑动终点
     * @param moveDistanceX 距离
     */
    @Override
    public void onFastForwardGesture(MotionEvent firstEvent, MotionEvent currentEvent, float
            moveDistanceX, float moveDistanceY) {
        // Offset from the gesture's first event; the full layout width equals 100% of the
        // duration. Example: width 1000, startProgress 25 and a 200 px drag right give 45; results
        // are clamped to 100 going forward and 0 going back.
        float value = currentEvent.getX() - firstEvent.getX();
        Log.e("PLMediaController", "onFF_REWGesture: " + "offset " + value);
        Log.e("PLMediaController", "onFF_REWGesture: " + "gestureLayout" +
                ".getWidth()" + gestureLayout.getWidth());
        // 快进
        if (value > 0) {
            statusLayout.setRateImageResource(R.drawable.icon_live_controller_ff);
            targetProgress = (int) (startProgress +
                    (value / gestureLayout.getWidth()) * 100);
            if (targetProgress > 100) {
                targetProgress = 100;
            }
            // 快退
        } else {
            statusLayout.setRateImageResource(R.drawable.icon_live_controller_fr);
            targetProgress = (int) (startProgress +
                    (value / gestureLayout.getWidth()) * 100);
            if (targetProgress < 0) {
                targetProgress = 0;
            }
        }
        Log.e("PLMediaController", "newProgress：" + targetProgress);
        Log.e("PLMediaController", "getDuration：" + mediaPlayer.getDuration());
        // Posted to run later on the UI thread; it reads targetProgress when it runs, not when it
        // was posted.
        statusLayout.post(new Runnable() {
            @Override
            public void run() {
                statusLayout.setCurrentTime(formatTime(targetProgress *
                        mediaPlayer.getDuration() / 100));
                statusLayout.show();
            }
        });
    }

    /**
     * 单击继续播放
     */
    @Override
    public void onSingleTap(MotionEvent e) {
        // Shows the controls with auto-hide and resumes playback if paused; a tap never pauses.
        showControls(false);
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            if (playImage != null) {
                playImage.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onGestureDoubleTap(MotionEvent e) {
    }

    public void showControls(boolean isOnlyShowPlayState) {
        // Cancels any pending hide, then posts it again after hideDelayMs unless true is passed,
        // which keeps the controls up until a later call. Outside gesture mode hideRunnable is
        // null, so nothing happens.
        if (hideRunnable != null) {
            removeCallbacks(hideRunnable);
            if (!isOnlyShowPlayState) {
                postDelayed(hideRunnable, hideDelayMs);
            }
            finishButton.setVisibility(View.VISIBLE);
            seekBarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on this view's own message queue, separate from messageHandler's hide message.
     */
    class HideRunnable implements Runnable {
        private HideRunnable() {
        }

        @Override
        public void run() {
            finishButton.setVisibility(View.GONE);
            seekBarLayout.setVisibility(View.GONE);
        }
    }

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            // The one-hour timeout keeps the hide message from firing mid-drag, and removing
            // message 2 stops ticks from moving the thumb under the finger.
            showControls(true);
            seeking = true;
            show(3600000);
            messageHandler.removeMessages(2);
            if (instantSeeking) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // Ignores programmatic changes such as updateProgress's setProgress, so they start no
            // seeks.
            if (!fromUser) {
                return;
            }

            // Example: duration 200000 ms at progress 250 gives 50000 ms.
            long newPos = (duration * progress) / 1000L;
            final long position = newPos;
            String time = formatTime(position);

            if (instantSeeking) {
                // Debounce: each change cancels the pending seek, so only a position held for 200
                // ms is sought.
                messageHandler.removeCallbacks(seekRunnable);
                seekRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mediaPlayer.seekTo(position);
                    }
                };

                messageHandler.postDelayed(seekRunnable, 200);
            }

            if (currentTimeView != null) {
                currentTimeView.setText(time);
            }
        }

        public void onStopTrackingTouch(SeekBar bar) {
            // A single seek on release when not instant; then playback resumes, music is unmuted
            // whatever the mode, and ticks restart after a second.
            if (!instantSeeking) {
                mediaPlayer.seekTo((duration * bar.getProgress()) / 1000L);
            }

            show(defaultTimeoutMs);

            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                if (playImage != null) {
                    playImage.setVisibility(GONE);
                }
            }

            showControls(!mediaPlayer.isPlaying());
            updatePlayState();

            // Stale tick messages are removed before seeking is cleared, so the only tick left is
            // the delayed one sent below.
            messageHandler.removeMessages(2);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            seeking = false;
            messageHandler.sendEmptyMessageDelayed(2, 1000);
        }
    };

    /**
     * Called from show each time showing turns from false to true.
     */
    public interface OnShownListener {
        void onShown();
    }

    public interface OnHiddenListener {
    }

    public interface OnVideoOrientationListener {
    }
}
