/*
 * Draws a staged, animated annotation of the left eyebrow and eye onto a FaceAnalysisView canvas.
 * Keypoints grow in, the eyebrow polyline is traced and a marker line with a title is shown; then
 * eye keypoints grow in, the eye outline fades in and a second marker line with two labels
 * follows. After a one-second hold, the points and outline fade out. An integer state chooses what
 * each call to start() draws, and animator end callbacks, MarkLineUtil completion callbacks and a
 * delayed Handler message move that state forward. Instances come from the Builder, and release()
 * stops pending messages and animations.
 */
package com.selledex.alpha.face.view.analysisView;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.animation.LinearInterpolator;

import com.example.library.utils.DisplayUtils;
import com.selledex.alpha.R;
import com.selledex.alpha.face.bean.FaceBean;
import com.selledex.alpha.utils.FloatPoint;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own animators: the update callback feeds animValue, and the end callback advances
 * state.
 */
public class EyebrowEyeUtil implements ValueAnimator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    private Context context;
    private FaceAnalysisView view;
    private Canvas canvas;
    private FaceBean.FacesBean.AnalysisBean.EyebrowEyeAnalysisBean analysisBean;
    private OnAnimationCompleteListener listener;
    MarkLineUtil eyebrowLineUtil, eyeLineUtil;

    private ValueAnimator animator;
    /**
     * Stage counter, only ever incremented: 0 before start(), 1 eyebrow points grow, 2 eyebrow
     * path traced, 3 eyebrow marker line, 4 eye points grow, 5 eye outline fades in, 6 eye marker
     * line, 7 fade-out.
     */
    private int state = 0;
    /**
     * Lets start() launch the first animator only on its first call, because start() is also the
     * per-frame draw entry.
     */
    private boolean started = false;
    /**
     * Linear 0..1 fraction of whichever animator is running; each stage's draw method scales a
     * radius, a path length or an alpha by it.
     */
    private float animValue;
    int labelX;
    private float imageScale;
    public float scale;
    private int strokeWidth;

    int markerSize, textGap, endX, dotSize;

    /**
     * baseX/baseY and offsetX/offsetY are the target and source centres of the keypoint mapping
     * done in initPaths.
     */
    float baseX, baseY, offsetX, offsetY, pointRadius, keyRadius;

    Paint textPaint, linePaint, fillPaint, pointPaint, eyeStrokePaint;

    MyHandler handler;

    FaceAnalysisView.TextUtil eyebrowTitleUtil, eyeSupTitleUtil, eyeSubTitleUtil;

    String eyebrowTitleText;
    String eyeSupTitleText;
    String eyeSubTitleText;


    List<FloatPoint> eyebrowPoints;
    List<FloatPoint> eyePoints;
    List<FloatPoint> eyebrowLinePoints;
    List<FloatPoint> eyeLinePoints;

    Path eyebrowPath, eyePath, eyebrowLinePath, eyeLinePath;


    /**
     * Holds the util through a weak reference, so a pending delayed message does not keep it
     * reachable. The no-argument Handler constructor binds to the looper of the constructing
     * thread, so the util must be built on a thread that has one.
     */
    static class MyHandler extends Handler {
        WeakReference<EyebrowEyeUtil> utilRef;

        public MyHandler(EyebrowEyeUtil util) {
            utilRef = new WeakReference<>(util);
        }

        @Override
        public void handleMessage(Message msg) {
            EyebrowEyeUtil util = utilRef.get();
            //noinspection ConstantConditions
            if (util != null) {
                // Message 1 is the only one sent, one second after the eye marker line finishes,
                // and it opens the fade-out stage.
                if (msg.what == 1) {
                    util.restartAnimation();
                }
            }
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The stage's draw method reads the stored fraction on the redraw that invalidate()
        // requests.
        animValue = (float) animation.getAnimatedValue();
        view.invalidate();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Each stage gets a fresh animator; without this reset, a redraw before the first update
        // would draw the new stage at the previous stage's final fraction of 1.
        animValue = 0;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Stages 1 and 4 chain straight into a 500 ms animator for the next stage. Stages 2 and 5
        // only step the state, because the stage that follows them is driven by a MarkLineUtil
        // callback.
        switch (state) {
            case 1:
                state++;
                //准备动画
                setupAnimator(500);
                animator.start();
                break;
            case 2:
                // From 2 to 3 no animator is started; eyebrowLineUtil's onShowComplete moves on
                // from stage 3.
                state++;
                break;
            case 4:
                state++;
                //准备动画
                setupAnimator(500);
                animator.start();
                break;
            case 5:
                // From 5 to 6 no animator is started; eyeLineUtil's onShowComplete schedules the
                // fade-out.
                state++;
                break;
            // When the fade-out ends the listener is told through onDismissComplete, after
            // onShowComplete
            // already fired at the end of stage 6.
            case 7:
                if (listener != null) {
                    listener.onDismissComplete();
                }
                break;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    //构造器
    private EyebrowEyeUtil(Builder builder) {
        // The order is required. readBuilder supplies view, context and bean; initFromView sets
        // strokeWidth and dotSize, which initPaints reads; initPaths measures text with textPaint,
        // so it must come after initPaints; the first 200 ms animator must exist before start().
        readBuilder(builder);
        initFromView();
        initPaints();
        setupAnimator(200);
        initPaths();
    }

    //初始化各项
    private void initFromView() {
        handler = new MyHandler(this);

        // These are copies of primitive values taken once, so later changes on the view are not
        // seen here.
        imageScale = view.scaleRatio;
        markerSize = view.markSizePx;
        pointRadius = view.smallStrokePx;
        keyRadius = view.dotRadiusPx;
        dotSize = view.strokeWidthPx;
        strokeWidth = view.lineStrokePx;

        baseX = view.focusRectCenterX;
        baseY = view.focusRectCenterY;
        offsetX = view.coreRectCenterX;
        offsetY = view.coreRectCenterY;

        scale = view.scaleToRect;

        endX = view.textRightX;
        labelX = view.textLeftX;
        textGap = view.textGapPx;
    }

    private void readBuilder(Builder builder) {
        context = builder.context;
        view = builder.view;
        canvas = builder.canvas;
        analysisBean = builder.analysisBean;
        listener = builder.listener;
    }

    private void initPaths() {
        eyebrowPoints = new ArrayList<>(5);
        for (int i = 0; i < 5; i++) {
            FloatPoint point = new FloatPoint();
            // Maps a raw keypoint to view coordinates: multiply by imageScale, subtract the offset
            // centre, multiply by scale, then add the base centre. Example: raw x 100, imageScale
            // 2, offsetX 150, scale 1.5, baseX 540 gives 540 + (200 - 150) * 1.5 = 615. The list
            // needs at least 5 entries, each holding an x and a y.
            point.pointX = baseX + (analysisBean.left_eyebrow_keypoints.get(i).get(0) * imageScale - offsetX) * scale;
            point.pointY = baseY + (analysisBean.left_eyebrow_keypoints.get(i).get(1) * imageScale - offsetY) * scale;
            eyebrowPoints.add(point);
        }
        // The eye needs at least six keypoints; index 5 is drawn as the key dot.
        eyePoints = new ArrayList<>(6);
        for (int i = 0; i < 6; i++) {
            FloatPoint point = new FloatPoint();
            point.pointX = baseX + (analysisBean.left_eye_keypoints.get(i).get(0) * imageScale - offsetX) * scale;
            point.pointY = baseY + (analysisBean.left_eye_keypoints.get(i).get(1) * imageScale - offsetY) * scale;
            eyePoints.add(point);
        }
        eyebrowPath = new Path();
        // An open polyline running from point 4 back to point 0, so the stage 2 trace starts at
        // point 4.
        eyebrowPath.moveTo(eyebrowPoints.get(4).pointX, eyebrowPoints.get(4).pointY);
        eyebrowPath.lineTo(eyebrowPoints.get(3).pointX, eyebrowPoints.get(3).pointY);
        eyebrowPath.lineTo(eyebrowPoints.get(2).pointX, eyebrowPoints.get(2).pointY);
        eyebrowPath.lineTo(eyebrowPoints.get(1).pointX, eyebrowPoints.get(1).pointY);
        eyebrowPath.lineTo(eyebrowPoints.get(0).pointX, eyebrowPoints.get(0).pointY);
        eyePath = new Path();
        // A closed hexagon in index order, so it can be filled as well as stroked.
        eyePath.moveTo(eyePoints.get(0).pointX, eyePoints.get(0).pointY);
        eyePath.lineTo(eyePoints.get(1).pointX, eyePoints.get(1).pointY);
        eyePath.lineTo(eyePoints.get(2).pointX, eyePoints.get(2).pointY);
        eyePath.lineTo(eyePoints.get(3).pointX, eyePoints.get(3).pointY);
        eyePath.lineTo(eyePoints.get(4).pointX, eyePoints.get(4).pointY);
        eyePath.lineTo(eyePoints.get(5).pointX, eyePoints.get(5).pointY);
        eyePath.close();

        eyebrowLinePoints = new ArrayList<>(2);
        eyeLinePoints = new ArrayList<>(2);

        // Index 0 is the marker centre and index 1 is the elbow where the line turns horizontal.
        for (int i = 0; i < 2; i++) {
            FloatPoint point = new FloatPoint();
            point.pointX = baseX + (analysisBean.left_eyebrow_linepoints.get(i).get(0) * imageScale - offsetX) * scale;
            point.pointY = baseY + (analysisBean.left_eyebrow_linepoints.get(i).get(1) * imageScale - offsetY) * scale;
            eyebrowLinePoints.add(point);
        }
        for (int i = 0; i < 2; i++) {
            FloatPoint point = new FloatPoint();
            point.pointX = baseX + (analysisBean.left_eye_linepoints.get(i).get(0) * imageScale - offsetX) * scale;
            point.pointY = baseY + (analysisBean.left_eye_linepoints.get(i).get(1) * imageScale - offsetY) * scale;
            eyeLinePoints.add(point);
        }
        //眉毛描述线
        eyebrowLinePath = new Path();
        // Starts offset diagonally by markerSize / 2 + dotSize on both axes, using integer
        // division (markerSize 9 and dotSize 2 give 6), so the line begins outside the marker. It
        // then runs to the elbow and horizontally to endX.
        eyebrowLinePath.moveTo(eyebrowLinePoints.get(0).pointX + markerSize / 2 + dotSize, eyebrowLinePoints.get(0).pointY + markerSize / 2 + dotSize);
        eyebrowLinePath.lineTo(eyebrowLinePoints.get(1).pointX, eyebrowLinePoints.get(1).pointY);
        eyebrowLinePath.lineTo(endX, eyebrowLinePoints.get(1).pointY);
        //眼睛描述线
        eyeLinePath = new Path();
        eyeLinePath.moveTo(eyeLinePoints.get(0).pointX + markerSize / 2 + dotSize, eyeLinePoints.get(0).pointY + markerSize / 2 + dotSize);
        eyeLinePath.lineTo(eyeLinePoints.get(1).pointX, eyeLinePoints.get(1).pointY);
        eyeLinePath.lineTo(endX, eyeLinePoints.get(1).pointY);


        //眉毛描述text
        eyebrowTitleText = analysisBean.left_eyebrow_title;
        eyebrowTitleUtil = new FaceAnalysisView.TextUtil();
        eyebrowTitleUtil.text = eyebrowTitleText;
        eyebrowTitleUtil.x = endX;
        // The title sits right-aligned at endX, with its baseline textGap above the horizontal
        // segment.
        eyebrowTitleUtil.y = eyebrowLinePoints.get(1).pointY - textGap;
        eyebrowTitleUtil.align = Paint.Align.RIGHT;
        //眼睛描述text
        eyeSupTitleText = analysisBean.left_eye_sup_title;
        eyeSupTitleUtil = new FaceAnalysisView.TextUtil();
        eyeSupTitleUtil.text = eyeSupTitleText;
        eyeSupTitleUtil.x = endX;
        eyeSupTitleUtil.y = eyeLinePoints.get(1).pointY - textGap;
        eyeSupTitleUtil.align = Paint.Align.RIGHT;

        eyeSubTitleText = analysisBean.left_eye_sub_title;
        Rect bounds = new Rect();
        // Throws if the subtitle is null; its bounds height places it below the line.
        textPaint.getTextBounds(eyeSubTitleText, 0, eyeSubTitleText.length(), bounds);
        eyeSubTitleUtil = new FaceAnalysisView.TextUtil();
        eyeSubTitleUtil.text = eyeSubTitleText;
        eyeSubTitleUtil.x = endX;
        // Example: line y 400, textGap 8 and text height 30 give a baseline at 438, so the glyph
        // tops sit about textGap below the line.
        eyeSubTitleUtil.y = eyeLinePoints.get(1).pointY + textGap + bounds.height();
        eyeSubTitleUtil.align = Paint.Align.RIGHT;
    }

    private void initPaints() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        // The alpha of this resource colour is overwritten by setAlpha in drawEyeLine and
        // drawFinalState.
        fillPaint.setColor(context.getResources().getColor(R.color.c_33ffffff));
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        pointPaint = new Paint();
        pointPaint.setColor(Color.WHITE);
        // FILL_AND_STROKE with a stroke width of dotSize makes each drawn dot larger than its
        // radius by half of dotSize.
        pointPaint.setStrokeWidth(dotSize);
        pointPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setTextSize(DisplayUtils.spToPx(context, 11f));

        eyeStrokePaint = new Paint();
        eyeStrokePaint.setColor(Color.WHITE);
        eyeStrokePaint.setAntiAlias(true);
        eyeStrokePaint.setStrokeWidth(dotSize);
        eyeStrokePaint.setStyle(Paint.Style.STROKE);
    }

    private void setupAnimator(int duration) {
        // Every call replaces the animator with a new 0..1 linear one and registers this object as
        // both listeners.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(this);
        animator.addListener(this);
    }

    //暴露开始方法
    public void start() {
        // Starts the first stage only once; the switch below then draws stage 1 on this same call.
        if (!started) {
            started = true;
            animator.start();
            state = 1;

        }
        // Each stage redraws the finished earlier stages at percent 1 beneath the element in
        // progress, so they stay visible.
        switch (state) {
            case 0:
                break;
            case 1:
                drawEyebrowPointsAnimated();
                break;
            case 2:
                drawEyebrowPoints(1);
                animateEyebrowPath();
                break;
            case 3:
                drawEyebrowPoints(1);
                drawEyebrowPath(1);
                // Called on every frame of stages 3 to 6 so the eyebrow marker line keeps being
                // drawn.
                showEyebrowLine();
                break;
            case 4:
                drawEyebrowPoints(1);
                drawEyebrowPath(1);
                showEyebrowLine();
                animateEyePoints();
                break;
            case 5:
                drawEyebrowPoints(1);
                drawEyebrowPath(1);
                showEyebrowLine();
                drawEyePoints(1);
                animateEyeLine();
                break;
            case 6:
                drawEyebrowPoints(1);
                drawEyebrowPath(1);
                showEyebrowLine();
                drawEyePoints(1);
                drawEyeLine(1);
                showEyeLines();
                break;
            case 7:
                // Stage 7 draws only the fading points and eye outline; the marker lines get
                // startDismiss from restartAnimation.
                drawFinalState();
                break;
        }

    }

    private void drawEyebrowPointsAnimated() {
        drawEyebrowPoints(animValue);
    }

    private void drawEyebrowPoints(float percent) {
        // Indices 1 and 4 use keyRadius and the rest use pointRadius; every radius is scaled by
        // percent, so it is 0 when an animation starts.
        canvas.drawCircle(eyebrowPoints.get(0).pointX, eyebrowPoints.get(0).pointY, pointRadius * percent, pointPaint);
        canvas.drawCircle(eyebrowPoints.get(1).pointX, eyebrowPoints.get(1).pointY, keyRadius * percent, pointPaint);
        canvas.drawCircle(eyebrowPoints.get(2).pointX, eyebrowPoints.get(2).pointY, pointRadius * percent, pointPaint);
        canvas.drawCircle(eyebrowPoints.get(3).pointX, eyebrowPoints.get(3).pointY, pointRadius * percent, pointPaint);
        canvas.drawCircle(eyebrowPoints.get(4).pointX, eyebrowPoints.get(4).pointY, keyRadius * percent, pointPaint);
    }

    private void animateEyebrowPath() {
        drawEyebrowPath(animValue);
    }

    private void drawEyebrowPath(float percent) {
        // Resets the shared linePaint alpha to 255, because drawEyeLine lowers it. In stage 5 this
        // call runs before drawEyeLine on each frame, so the eyebrow path stays opaque.
        if (percent == 1) {
            linePaint.setAlpha(255);
            canvas.drawPath(eyebrowPath, linePaint);
        } else {
            Path dst = new Path();
            PathMeasure pathMeasure = new PathMeasure(eyebrowPath, false);
            // Takes the first part of the path by length, starting with a moveTo; for example, a
            // length of 200 and a percent of 0.3 give the first 60 pixels.
            pathMeasure.getSegment(0, percent * pathMeasure.getLength(), dst, true);
            // A zero-length segment appended so the extracted path displays on
            // hardware-accelerated canvases of older Android releases.
            dst.rLineTo(0, 0);
            canvas.drawPath(dst, linePaint);
        }

    }

    private void showEyebrowLine() {
        // Built once and reused so that its own animation progress persists across frames; start()
        // is then called on every frame.
        if (eyebrowLineUtil == null) {
            eyebrowLineUtil = new MarkLineUtil.Builder(view)
                    .setContext(context)
                    .setCanvas(canvas)
                    .setCenterX(eyebrowLinePoints.get(0).pointX)
                    .setCenterY(eyebrowLinePoints.get(0).pointY)
                    .setRadius(markerSize)
                    .setPath(eyebrowLinePath)
                    .setPrimaryLabel(eyebrowTitleUtil)
                    .setCompleteListener(new OnAnimationCompleteListener() {
                        @Override
                        public void onShowComplete() {
                            // Moves from stage 3 to 4 and starts the 200 ms animator that grows
                            // the eye points.
                            state++;
                            setupAnimator(200);
                            animator.start();
                        }

                        @Override
                        public void onDismissComplete() {

                        }
                    })
                    .build();
        }
        eyebrowLineUtil.start();
    }

    private void animateEyePoints() {
        drawEyePoints(animValue);
    }

    private void drawEyePoints(float percent) {
        canvas.drawCircle(eyePoints.get(0).pointX, eyePoints.get(0).pointY, pointRadius * percent, pointPaint);
        canvas.drawCircle(eyePoints.get(1).pointX, eyePoints.get(1).pointY, pointRadius * percent, pointPaint);
        canvas.drawCircle(eyePoints.get(2).pointX, eyePoints.get(2).pointY, pointRadius * percent, pointPaint);
        canvas.drawCircle(eyePoints.get(3).pointX, eyePoints.get(3).pointY, pointRadius * percent, pointPaint);
        canvas.drawCircle(eyePoints.get(4).pointX, eyePoints.get(4).pointY, pointRadius * percent, pointPaint);
        // On the eye, only index 5 gets keyRadius.
        canvas.drawCircle(eyePoints.get(5).pointX, eyePoints.get(5).pointY, keyRadius * percent, pointPaint);
    }

    private void animateEyeLine() {
        drawEyeLine(animValue);
    }

    private void drawEyeLine(float percent) {
        // Example: percent 0.5 gives a stroke alpha of 127 and a fill alpha of 25, keeping the
        // fill at a fifth of the stroke.
        int alpha = (int) (255 * percent);
        fillPaint.setAlpha((int) (alpha * 0.2));
        canvas.drawPath(eyePath, fillPaint);
        linePaint.setAlpha(alpha);
        canvas.drawPath(eyePath, linePaint);
    }

    private void showEyeLines() {
        // Built once, like the eyebrow marker, but with a primary label above the line and a
        // secondary label below it.
        if (eyeLineUtil == null) {
            eyeLineUtil = new MarkLineUtil.Builder(view)
                    .setContext(context)
                    .setCanvas(canvas)
                    .setCenterX(eyeLinePoints.get(0).pointX)
                    .setCenterY(eyeLinePoints.get(0).pointY)
                    .setRadius(markerSize)
                    .setPath(eyeLinePath)
                    .setPrimaryLabel(eyeSupTitleUtil)
                    .setSecondaryLabel(eyeSubTitleUtil)
                    .setCompleteListener(new OnAnimationCompleteListener() {
                        @Override
                        public void onShowComplete() {
                            //全部绘制完成
                            //一秒后进入淡出阶段
                            handler.sendEmptyMessageDelayed(1, 1000);
                            // The delayed message 1 enters stage 7 through restartAnimation one
                            // second later, while the listener hears onShowComplete now.
                            if (listener != null) {
                                listener.onShowComplete();
                            }
                        }

                        @Override
                        public void onDismissComplete() {

                        }
                    })
                    .build();
        }
        eyeLineUtil.start();
    }

    private void drawFinalState() {
        // Fades from opaque to clear; animValue 0.25 gives a point and stroke alpha of 191 and a
        // fill alpha of 38.
        int alpha = (int) (255 * (1 - animValue));
        pointPaint.setAlpha(alpha);
        canvas.drawCircle(eyebrowPoints.get(0).pointX, eyebrowPoints.get(0).pointY, pointRadius, pointPaint);
        canvas.drawCircle(eyebrowPoints.get(1).pointX, eyebrowPoints.get(1).pointY, keyRadius, pointPaint);
        canvas.drawCircle(eyebrowPoints.get(2).pointX, eyebrowPoints.get(2).pointY, pointRadius, pointPaint);
        canvas.drawCircle(eyebrowPoints.get(3).pointX, eyebrowPoints.get(3).pointY, pointRadius, pointPaint);
        canvas.drawCircle(eyebrowPoints.get(4).pointX, eyebrowPoints.get(4).pointY, keyRadius, pointPaint);
        canvas.drawCircle(eyePoints.get(0).pointX, eyePoints.get(0).pointY, pointRadius, pointPaint);
        canvas.drawCircle(eyePoints.get(1).pointX, eyePoints.get(1).pointY, pointRadius, pointPaint);
        canvas.drawCircle(eyePoints.get(2).pointX, eyePoints.get(2).pointY, pointRadius, pointPaint);
        canvas.drawCircle(eyePoints.get(3).pointX, eyePoints.get(3).pointY, pointRadius, pointPaint);
        canvas.drawCircle(eyePoints.get(4).pointX, eyePoints.get(4).pointY, pointRadius, pointPaint);
        canvas.drawCircle(eyePoints.get(5).pointX, eyePoints.get(5).pointY, keyRadius, pointPaint);

        fillPaint.setAlpha((int) (alpha * 0.2));
        canvas.drawPath(eyePath, fillPaint);
        linePaint.setAlpha(alpha);
        canvas.drawPath(eyePath, linePaint);
    }

    private void restartAnimation() {
        // Moves from stage 6 to 7. Both marker utils exist by now, because showEyeLines built
        // eyeLineUtil before its completion callback could fire.
        state ++;
        setupAnimator(200);
        animator.start();
        eyeLineUtil.startDismiss();
        eyebrowLineUtil.startDismiss();
    }

    public void release() {
        if (handler != null) {
            // Drops any pending message 1 so restartAnimation cannot run after release.
            handler.removeCallbacksAndMessages(null);
        }
        if (animator != null) {
            // Listeners are removed before cancel because cancel delivers onAnimationEnd, which
            // would otherwise advance state and start another animator.
            animator.removeAllListeners();
            animator.cancel();
        }
        if (eyebrowLineUtil != null) {
            eyebrowLineUtil.cancelAnimation();
        }
        if (eyeLineUtil != null) {
            eyeLineUtil.cancelAnimation();
        }
    }

    /**
     * The constructor reads view, context and analysisBean, so those must be set before build().
     * The canvas is used only when drawing, and the listener may be left null because every use is
     * null-checked.
     */
    public static class Builder {
        private Context context;
        private FaceAnalysisView view;
        private Canvas canvas;
        private FaceBean.FacesBean.AnalysisBean.EyebrowEyeAnalysisBean analysisBean;
        private OnAnimationCompleteListener listener;

        public Builder() {
        }

        public Builder setView(FaceAnalysisView view) {
            this.view = view;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setCanvas(Canvas canvas) {
            this.canvas = canvas;
            return this;
        }


        public Builder setAnalysisBean(FaceBean.FacesBean.AnalysisBean.EyebrowEyeAnalysisBean analysisBean) {
            this.analysisBean = analysisBean;
            return this;
        }

        public Builder setListener(OnAnimationCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Runs the whole setup: it maps every keypoint and measures the subtitle, so the bean's
         * lists and strings must already be filled.
         */
        public EyebrowEyeUtil build() {
            return new EyebrowEyeUtil(this);
        }
    }
}
