/*
 * Draws an animated overlay of nose and lip landmarks onto a supplied canvas as a timed sequence
 * of stages. A Builder collects the view, canvas, context, landmark data and an optional listener.
 * The constructor maps landmark coordinates into view space, builds outline and leader-line paths,
 * and creates paints and a 200 ms animator. Each call to draw() paints the current stage. Animator
 * end callbacks, mark-line show callbacks and a delayed handler message advance one shared stage
 * counter from 1 to 6: dots grow, outlines fade in, three labelled mark lines appear one after
 * another, then everything fades out. The listener hears onShowComplete when the last line is
 * shown and onDismissComplete after the fade-out, and release() stops pending work.
 */
package com.selledex.alpha.face.view.analysisView;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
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
 * Acts as the listener for every animator it creates: update callbacks store progress and request
 * a redraw, and end callbacks move between the timed stages.
 */
public class NoseMouthUtil implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    private Context context;
    private FaceAnalysisView view;
    /**
     * Canvas handed over once through the Builder; every drawing method paints onto this same
     * object.
     */
    private Canvas canvas;
    private ValueAnimator animator;
    /**
     * Latest animated value in the 0..1 range from whichever animator is current; the drawing
     * method of each stage reads it.
     */
    private float progress;
    private float imageScale;
    private int markSize;
    private int strokeWidth;
    private int lineWidth;
    /**
     * Stays 0 until the first draw(). Then 1 grows the dots, 2 fades in the outlines, 3 to 5 add
     * the nose, upper and lower mark lines, and 6 fades out. It is written from animator,
     * mark-line and handler callbacks.
     */
    private int stage = 0;
    private float smallRadius;
    private float largeRadius;
    private FaceBean.FacesBean.AnalysisBean.NoseMouthAnalysisBean analysisBean;
    /**
     * Together with baseX/baseY and cropX/cropY, maps source coordinates to the view: v becomes
     * base + (v * imageScale - crop) * scale, as used in buildPoints.
     */
    public float scale;
    float baseX;
    float baseY;
    float cropX;
    float cropY;
    /**
     * Optional; both places that notify it check for null first.
     */
    private OnAnimationCompleteListener completeListener;


    /**
     * The constructor uses the view, the context and the analysis data immediately, so these must
     * be set before build(); draw() uses the canvas.
     */
    public static class Builder {
        private Context context;
        private FaceAnalysisView view;
        private Canvas canvas;
        private FaceBean.FacesBean.AnalysisBean.NoseMouthAnalysisBean analysisBean;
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

        public Builder setAnalysisBean(FaceBean.FacesBean.AnalysisBean.NoseMouthAnalysisBean analysisBean) {
            this.analysisBean = analysisBean;
            return this;
        }

        public Builder setListener(OnAnimationCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public NoseMouthUtil build() {
            return new NoseMouthUtil(this);
        }
    }

    /**
     * The order matters. readViewConfig needs the view set by applyBuilder, buildPoints needs the
     * scales and offsets that readViewConfig reads, and initPaints needs the context. A null view,
     * bean or context throws NullPointerException here.
     */
    private NoseMouthUtil(Builder builder) {
        applyBuilder(builder);
        readViewConfig();
        buildPoints();
        createAnimator(200);
        initPaints();
    }

    Paint textPaint;
    Paint linePaint;
    Paint fillPaint;
    Paint ringPaint;


    MarkLineUtil noseMarkLine;
    MarkLineUtil upperMarkLine;
    MarkLineUtil lowerMarkLine;


    List<FloatPoint> noseKeyPoints;
    List<FloatPoint> upperLipPoints;
    List<FloatPoint> lowerLipPoints;

    List<FloatPoint> noseLinePoints;
    List<FloatPoint> upperLinePoints;
    List<FloatPoint> lowerLinePoints;

    Path noseLinePath;
    Path upperLinePath;
    Path lowerLinePath;

    Path noseContourPath;
    Path upperLipPath;
    Path lowerLipPath;


    private Paint circlePaint;

    String noseTitle;
    String upperTitle;
    String lowerTitle;

    FaceAnalysisView.TextUtil noseTitleText;
    FaceAnalysisView.TextUtil upperTitleText;
    FaceAnalysisView.TextUtil lowerTitleText;

    /**
     * View x positions where the horizontal leader runs end and the titles are anchored: the right
     * edge for the nose and upper lip, the left edge for the lower lip.
     */
    int rightLineEnd;
    int leftLineEnd;

    int titleOffset;

    private void readViewConfig() {
        // The no-argument Handler constructor binds to the Looper of the current thread, so this
        // object must be constructed on a thread that has one.
        handler = new MyHandler(this);
        this.imageScale = view.scaleRatio;
        this.markSize = view.markSizePx;
        // largeRadius is taken from smallStrokePx and smallRadius from dotRadiusPx; drawCircles
        // alternates between these two sizes.
        this.largeRadius = view.smallStrokePx;
        this.smallRadius = view.dotRadiusPx;
        this.lineWidth = view.strokeWidthPx;
        this.strokeWidth = view.lineStrokePx;
        this.baseX = view.focusRectCenterX;
        this.baseY = view.focusRectCenterY;
        this.cropX = view.coreRectCenterX;
        this.cropY = view.coreRectCenterY;
        this.scale = view.scaleToRect;
        this.rightLineEnd = view.textRightX;
        this.leftLineEnd = view.textLeftX;
        this.titleOffset = view.textGapPx;
    }

    private void applyBuilder(Builder builder) {
        this.context = builder.context;
        this.view = builder.view;
        this.canvas = builder.canvas;
        this.analysisBean = builder.analysisBean;
        this.completeListener = builder.listener;
    }

    /**
     * Expects at least 5 nose keypoints, 12 upper-lip and 12 lower-lip keypoints, and 2 line
     * points per feature, each given as an [x, y] pair. Shorter lists make get throw
     * IndexOutOfBoundsException.
     */
    private void buildPoints() {
        noseKeyPoints = new ArrayList<>(5);
        for (int i = 0; i < 5; i++) {
            FloatPoint point = new FloatPoint();
            // Example: x = 100 with imageScale 2, cropX 150, scale 1.5 and baseX 540 gives 540 +
            // (200 - 150) * 1.5 = 615. The crop centre itself lands exactly on base.
            point.pointX = (float) (baseX + (analysisBean.nose_keypoints.get(i).get(0).doubleValue() * imageScale - cropX) * scale);
            point.pointY = (float) (baseY + (analysisBean.nose_keypoints.get(i).get(1).doubleValue() * imageScale - cropY) * scale);
            noseKeyPoints.add(point);
        }

        // Closed five-point outline; drawLips and drawFinalFrame use it for both the translucent
        // fill and the stroke.
        noseContourPath = new Path();
        noseContourPath.moveTo(noseKeyPoints.get(0).pointX, noseKeyPoints.get(0).pointY);
        noseContourPath.lineTo(noseKeyPoints.get(1).pointX, noseKeyPoints.get(1).pointY);
        noseContourPath.lineTo(noseKeyPoints.get(2).pointX, noseKeyPoints.get(2).pointY);
        noseContourPath.lineTo(noseKeyPoints.get(3).pointX, noseKeyPoints.get(3).pointY);
        noseContourPath.lineTo(noseKeyPoints.get(4).pointX, noseKeyPoints.get(4).pointY);
        noseContourPath.close();

        upperLipPoints = new ArrayList<>(12);
        for (int i = 0; i < 12; i++) {
            FloatPoint point = new FloatPoint();
            // Mouth coordinates, unlike nose ones, go through intValue, so a fractional value such
            // as 120.7 becomes 120 before scaling.
            point.pointX = (float) (baseX + (analysisBean.mouth_upper_keypoints.get(i).get(0).intValue() * imageScale - cropX) * scale);
            point.pointY = (float) (baseY + (analysisBean.mouth_upper_keypoints.get(i).get(1).intValue() * imageScale - cropY) * scale);
            upperLipPoints.add(point);
        }

        upperLipPath = new Path();
        upperLipPath.moveTo(upperLipPoints.get(0).pointX, upperLipPoints.get(0).pointY);
        upperLipPath.lineTo(upperLipPoints.get(1).pointX, upperLipPoints.get(1).pointY);
        upperLipPath.lineTo(upperLipPoints.get(2).pointX, upperLipPoints.get(2).pointY);
        upperLipPath.lineTo(upperLipPoints.get(3).pointX, upperLipPoints.get(3).pointY);
        upperLipPath.lineTo(upperLipPoints.get(4).pointX, upperLipPoints.get(4).pointY);
        upperLipPath.lineTo(upperLipPoints.get(5).pointX, upperLipPoints.get(5).pointY);
        upperLipPath.lineTo(upperLipPoints.get(6).pointX, upperLipPoints.get(6).pointY);
        upperLipPath.lineTo(upperLipPoints.get(7).pointX, upperLipPoints.get(7).pointY);
        upperLipPath.lineTo(upperLipPoints.get(8).pointX, upperLipPoints.get(8).pointY);
        upperLipPath.lineTo(upperLipPoints.get(9).pointX, upperLipPoints.get(9).pointY);
        upperLipPath.lineTo(upperLipPoints.get(10).pointX, upperLipPoints.get(10).pointY);
        upperLipPath.lineTo(upperLipPoints.get(11).pointX, upperLipPoints.get(11).pointY);
        upperLipPath.close();

        lowerLipPoints = new ArrayList<>(12);
        for (int i = 0; i < 12; i++) {
            FloatPoint point = new FloatPoint();
            point.pointX = (float) (baseX + (analysisBean.mouth_lower_keypoints.get(i).get(0).intValue() * imageScale - cropX) * scale);
            point.pointY = (float) (baseY + (analysisBean.mouth_lower_keypoints.get(i).get(1).intValue() * imageScale - cropY) * scale);
            lowerLipPoints.add(point);
        }

        lowerLipPath = new Path();
        lowerLipPath.moveTo(lowerLipPoints.get(0).pointX, lowerLipPoints.get(0).pointY);
        lowerLipPath.lineTo(lowerLipPoints.get(1).pointX, lowerLipPoints.get(1).pointY);
        lowerLipPath.lineTo(lowerLipPoints.get(2).pointX, lowerLipPoints.get(2).pointY);
        lowerLipPath.lineTo(lowerLipPoints.get(3).pointX, lowerLipPoints.get(3).pointY);
        lowerLipPath.lineTo(lowerLipPoints.get(4).pointX, lowerLipPoints.get(4).pointY);
        lowerLipPath.lineTo(lowerLipPoints.get(5).pointX, lowerLipPoints.get(5).pointY);
        lowerLipPath.lineTo(lowerLipPoints.get(6).pointX, lowerLipPoints.get(6).pointY);
        lowerLipPath.lineTo(lowerLipPoints.get(7).pointX, lowerLipPoints.get(7).pointY);
        lowerLipPath.lineTo(lowerLipPoints.get(8).pointX, lowerLipPoints.get(8).pointY);
        lowerLipPath.lineTo(lowerLipPoints.get(9).pointX, lowerLipPoints.get(9).pointY);
        lowerLipPath.lineTo(lowerLipPoints.get(10).pointX, lowerLipPoints.get(10).pointY);
        lowerLipPath.lineTo(lowerLipPoints.get(11).pointX, lowerLipPoints.get(11).pointY);
        lowerLipPath.close();


        // Each feature gets two leader points: index 0 is the marker position and index 1 is the
        // elbow where the line turns horizontal.
        noseLinePoints = new ArrayList<>(2);
        upperLinePoints = new ArrayList<>(2);
        lowerLinePoints = new ArrayList<>(2);
        for (int i = 0; i < 2; i++) {
            FloatPoint point = new FloatPoint();
            point.pointX = (float) (baseX + (analysisBean.nose_linepoints.get(i).get(0).intValue() * imageScale - cropX) * scale);
            point.pointY = (float) (baseY + (analysisBean.nose_linepoints.get(i).get(1).intValue() * imageScale - cropY) * scale);
            noseLinePoints.add(point);

            FloatPoint point1 = new FloatPoint();
            point1.pointX = (float) (baseX + (analysisBean.mouth_upper_linepoints.get(i).get(0).intValue() * imageScale - cropX) * scale);
            point1.pointY = (float) (baseY + (analysisBean.mouth_upper_linepoints.get(i).get(1).intValue() * imageScale - cropY) * scale);
            upperLinePoints.add(point1);

            FloatPoint point2 = new FloatPoint();
            point2.pointX = (float) (baseX + (analysisBean.mouth_lower_linepoints.get(i).get(0).intValue() * imageScale - cropX) * scale);
            point2.pointY = (float) (baseY + (analysisBean.mouth_lower_linepoints.get(i).get(1).intValue() * imageScale - cropY) * scale);
            lowerLinePoints.add(point2);
        }

        noseLinePath = new Path();
        // The line starts just outside the marker, shifted up and right by markSize / 2 +
        // lineWidth on each axis. markSize / 2 is integer division, so markSize 15 and lineWidth 3
        // give an offset of 10.
        noseLinePath.moveTo(noseLinePoints.get(0).pointX + markSize / 2 + lineWidth, noseLinePoints.get(0).pointY - markSize / 2 - lineWidth);
        noseLinePath.lineTo(noseLinePoints.get(1).pointX, noseLinePoints.get(1).pointY);
        // The last segment runs horizontally at the elbow's height out to the right text edge.
        noseLinePath.lineTo(rightLineEnd, noseLinePoints.get(1).pointY);

        upperLinePath = new Path();
        upperLinePath.moveTo(upperLinePoints.get(0).pointX + markSize / 2 + lineWidth, upperLinePoints.get(0).pointY - markSize / 2 - lineWidth);
        upperLinePath.lineTo(upperLinePoints.get(1).pointX, upperLinePoints.get(1).pointY);
        upperLinePath.lineTo(rightLineEnd, upperLinePoints.get(1).pointY);

        lowerLinePath = new Path();
        // The lower-lip line starts up and to the left of its marker instead, and runs to
        // leftLineEnd, which puts its label on the left side.
        lowerLinePath.moveTo(lowerLinePoints.get(0).pointX - markSize / 2 - lineWidth, lowerLinePoints.get(0).pointY - markSize / 2 - lineWidth);
        lowerLinePath.lineTo(lowerLinePoints.get(1).pointX, lowerLinePoints.get(1).pointY);
        lowerLinePath.lineTo(leftLineEnd, lowerLinePoints.get(1).pointY);


        noseTitle = analysisBean.nose_title;
        // Each title sits titleOffset above its horizontal run, anchored at the line end.
        // Right-side labels are right-aligned so the text extends back toward the face.
        noseTitleText = new FaceAnalysisView.TextUtil();
        noseTitleText.text = noseTitle;
        noseTitleText.x = rightLineEnd;
        noseTitleText.y = noseLinePoints.get(1).pointY - titleOffset;
        noseTitleText.align = Paint.Align.RIGHT;

        upperTitle = analysisBean.mouth_upper_title;
        upperTitleText = new FaceAnalysisView.TextUtil();
        upperTitleText.text = upperTitle;
        upperTitleText.x = rightLineEnd;
        upperTitleText.y = upperLinePoints.get(1).pointY - titleOffset;
        upperTitleText.align = Paint.Align.RIGHT;

        lowerTitle = analysisBean.mouth_lower_title;
        lowerTitleText = new FaceAnalysisView.TextUtil();
        lowerTitleText.text = lowerTitle;
        lowerTitleText.x = leftLineEnd;
        lowerTitleText.y = lowerLinePoints.get(1).pointY - titleOffset;
        lowerTitleText.align = Paint.Align.LEFT;

    }

    private void initPaints() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        // The alpha of this colour is overwritten by setAlpha before every fill in drawLips and
        // drawFinalFrame.
        fillPaint.setColor(context.getResources().getColor(R.color.c_33ffffff));
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        circlePaint = new Paint();
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStrokeWidth(lineWidth);
        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setTextSize(DisplayUtils.spToPx(context, 11.0f));

        ringPaint = new Paint();
        ringPaint.setColor(Color.WHITE);
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(lineWidth);
        ringPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Replaces the animator field with a fresh linear 0-to-1 animator of the given length in ms.
     * The repeat count keeps its default of 0, so the animator plays once and then calls
     * onAnimationEnd.
     */
    private void createAnimator(int duration) {
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(this);
        animator.addListener(this);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Stores the value for the next draw; invalidate schedules a redraw of the view.
        this.progress = (float) animation.getAnimatedValue();
        view.invalidate();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Resets progress so that a newly chained animator does not start from the previous one's
        // final 1.0. Without this, the first stage-2 frame could show the outlines fully opaque.
        progress = 0.0f;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Only stages 1, 2 and 6 are timed by an animator. Stages 3 to 5 advance through mark-line
        // callbacks and the handler, so animator ends in those stages are ignored.
        switch (stage) {
            case 1:
                stage++;
                // The 200 ms dot growth chains directly into a 500 ms outline fade-in.
                createAnimator(500);
                animator.start();
                break;
            case 2:
                // Stage 3 needs no animator: the next draw starts the nose mark line, and that
                // line's show callback moves the stage on.
                stage++;
                break;
            case 3:
            case 4:
                break;
            case 5:
                break;
            case 6:
                // Reached after the stage-6 fade-out animator finishes.
                if (completeListener != null) {
                    completeListener.onDismissComplete();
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


    /**
     * Guards the one-time kick-off in draw().
     */
    private boolean started = false;
    MyHandler handler;

    /**
     * Draws the frame for the current animation stage, starting the animation on first call.
     */
    public void draw() {
        // On the first call, starts the 200 ms animator and enters stage 1. The same frame already
        // draws using the progress of 0 set by onAnimationStart.
        if (!started) {
            started = true;
            animator.start();
            stage = 1;
        }
        switch (stage) {
            case 1:
                drawCircleStage();
                break;
            case 2:
                drawCircles(1.0f);
                drawLipStage();
                break;
            case 3:
                // Each stage redraws what earlier stages completed at full size and opacity, then
                // adds its own animated part.
                drawCircles(1.0f);
                drawLips(1.0f);
                // Called on every frame of stages 3 to 5. The mark line is built on the first call
                // and reused afterwards, and its start() is invoked again on each frame.
                startNoseLine();
                break;
            case 4:
                drawCircles(1.0f);
                drawLips(1.0f);
                startNoseLine();
                startUpperLine();
                break;
            case 5:
                drawCircles(1.0f);
                drawLips(1.0f);
                startNoseLine();
                startUpperLine();
                startLowerLine();
                break;
            case 6:
                drawFinalFrame();
                break;
        }
    }

    private void drawCircleStage() {
        drawCircles(progress);
    }

    /**
     * Draws every landmark as a filled dot whose radius is scaled by progress; for example, 0.5
     * draws half-size dots. Nose points 0 and 4 and the odd-indexed lip points use largeRadius,
     * and the rest use smallRadius.
     */
    private void drawCircles(float progress) {
        canvas.drawCircle(noseKeyPoints.get(0).pointX, noseKeyPoints.get(0).pointY, largeRadius * progress, circlePaint);
        canvas.drawCircle(noseKeyPoints.get(1).pointX, noseKeyPoints.get(1).pointY, smallRadius * progress, circlePaint);
        canvas.drawCircle(noseKeyPoints.get(2).pointX, noseKeyPoints.get(2).pointY, smallRadius * progress, circlePaint);
        canvas.drawCircle(noseKeyPoints.get(3).pointX, noseKeyPoints.get(3).pointY, smallRadius * progress, circlePaint);
        canvas.drawCircle(noseKeyPoints.get(4).pointX, noseKeyPoints.get(4).pointY, largeRadius * progress, circlePaint);

        canvas.drawCircle(upperLipPoints.get(0).pointX, upperLipPoints.get(0).pointY, smallRadius * progress, circlePaint);
        canvas.drawCircle(upperLipPoints.get(1).pointX, upperLipPoints.get(1).pointY, largeRadius * progress, circlePaint);
        canvas.drawCircle(upperLipPoints.get(2).pointX, upperLipPoints.get(2).pointY, smallRadius * progress, circlePaint);
        canvas.drawCircle(upperLipPoints.get(3).pointX, upperLipPoints.get(3).pointY, largeRadius * progress, circlePaint);
        canvas.drawCircle(upperLipPoints.get(4).pointX, upperLipPoints.get(4).pointY, smallRadius * progress, circlePaint);
        canvas.drawCircle(upperLipPoints.get(5).pointX, upperLipPoints.get(5).pointY, largeRadius * progress, circlePaint);
        canvas.drawCircle(upperLipPoints.get(6).pointX, upperLipPoints.get(6).pointY, smallRadius * progress, circlePaint);
        canvas.drawCircle(upperLipPoints.get(7).pointX, upperLipPoints.get(7).pointY, largeRadius * progress, circlePaint);
        canvas.drawCircle(upperLipPoints.get(8).pointX, upperLipPoints.get(8).pointY, smallRadius * progress, circlePaint);
        canvas.drawCircle(upperLipPoints.get(9).pointX, upperLipPoints.get(9).pointY, largeRadius * progress, circlePaint);
        canvas.drawCircle(upperLipPoints.get(10).pointX, upperLipPoints.get(10).pointY, smallRadius * progress, circlePaint);
        canvas.drawCircle(upperLipPoints.get(11).pointX, upperLipPoints.get(11).pointY, largeRadius * progress, circlePaint);

        canvas.drawCircle(lowerLipPoints.get(0).pointX, lowerLipPoints.get(0).pointY, smallRadius * progress, circlePaint);
        canvas.drawCircle(lowerLipPoints.get(1).pointX, lowerLipPoints.get(1).pointY, largeRadius * progress, circlePaint);
        canvas.drawCircle(lowerLipPoints.get(2).pointX, lowerLipPoints.get(2).pointY, smallRadius * progress, circlePaint);
        canvas.drawCircle(lowerLipPoints.get(3).pointX, lowerLipPoints.get(3).pointY, largeRadius * progress, circlePaint);
        canvas.drawCircle(lowerLipPoints.get(4).pointX, lowerLipPoints.get(4).pointY, smallRadius * progress, circlePaint);
        canvas.drawCircle(lowerLipPoints.get(5).pointX, lowerLipPoints.get(5).pointY, largeRadius * progress, circlePaint);
        canvas.drawCircle(lowerLipPoints.get(6).pointX, lowerLipPoints.get(6).pointY, smallRadius * progress, circlePaint);
        canvas.drawCircle(lowerLipPoints.get(7).pointX, lowerLipPoints.get(7).pointY, largeRadius * progress, circlePaint);
        canvas.drawCircle(lowerLipPoints.get(8).pointX, lowerLipPoints.get(8).pointY, smallRadius * progress, circlePaint);
        canvas.drawCircle(lowerLipPoints.get(9).pointX, lowerLipPoints.get(9).pointY, largeRadius * progress, circlePaint);
        canvas.drawCircle(lowerLipPoints.get(10).pointX, lowerLipPoints.get(10).pointY, smallRadius * progress, circlePaint);
        canvas.drawCircle(lowerLipPoints.get(11).pointX, lowerLipPoints.get(11).pointY, largeRadius * progress, circlePaint);


    }

    private void drawLipStage() {
        drawLips(progress);
    }

    private void drawLips(float progress) {
        // Fill opacity is 20% of the stroke opacity: progress 0.5 gives a stroke alpha of 127 and
        // a fill alpha of 25.
        int alpha = (int) (progress * 255);
        fillPaint.setAlpha((int) (alpha * 0.2));
        canvas.drawPath(noseContourPath, fillPaint);
        canvas.drawPath(upperLipPath, fillPaint);
        canvas.drawPath(lowerLipPath, fillPaint);

        linePaint.setAlpha(alpha);
        canvas.drawPath(noseContourPath, linePaint);
        canvas.drawPath(upperLipPath, linePaint);
        canvas.drawPath(lowerLipPath, linePaint);
    }

    private void startNoseLine() {
        if (noseMarkLine == null) {
            noseMarkLine = new MarkLineUtil.Builder(view)
                    .setContext(context)
                    .setCanvas(canvas)
                    .setCenterX(noseLinePoints.get(0).pointX)
                    .setCenterY(noseLinePoints.get(0).pointY)
                    .setRadius(markSize)
                    .setPath(noseLinePath)
                    .setPrimaryLabel(noseTitleText)
                    .setCompleteListener(new OnAnimationCompleteListener() {
                        @Override
                        public void onShowComplete() {
                            // Moves from stage 3 to 4, so the next draw also starts the upper-lip
                            // line.
                            stage++;
                        }

                        @Override
                        public void onDismissComplete() {

                        }
                    })
                    .build();
        }
        noseMarkLine.start();
    }

    private void startUpperLine() {
        if (upperMarkLine == null) {
            upperMarkLine = new MarkLineUtil.Builder(view)
                    .setContext(context)
                    .setCanvas(canvas)
                    .setCenterX(upperLinePoints.get(0).pointX)
                    .setCenterY(upperLinePoints.get(0).pointY)
                    .setRadius(markSize)
                    .setPath(upperLinePath)
                    .setPrimaryLabel(upperTitleText)
                    .setCompleteListener(new OnAnimationCompleteListener() {
                        @Override
                        public void onShowComplete() {
                            // Moves from stage 4 to 5, so the next draw also starts the lower-lip
                            // line.
                            stage++;
                        }

                        @Override
                        public void onDismissComplete() {

                        }
                    })
                    .build();
        }

        upperMarkLine.start();
    }

    private void startLowerLine() {
        if (lowerMarkLine == null) {
            lowerMarkLine = new MarkLineUtil.Builder(view)
                    .setContext(context)
                    .setCanvas(canvas)
                    .setCenterX(lowerLinePoints.get(0).pointX)
                    .setCenterY(lowerLinePoints.get(0).pointY)
                    .setRadius(markSize)
                    .setPath(lowerLinePath)
                    .setPrimaryLabel(lowerTitleText)
                    .setCompleteListener(new OnAnimationCompleteListener() {
                        @Override
                        public void onShowComplete() {
                            // Once the last line is shown, the handler triggers the stage-6
                            // fade-out after 1000 ms; the external listener is told immediately.
                            handler.sendEmptyMessageDelayed(1, 1000);
                            if (completeListener != null) {
                                completeListener.onShowComplete();
                            }
                        }

                        @Override
                        public void onDismissComplete() {

                        }
                    })
                    .build();
        }

        lowerMarkLine.start();
    }

    /**
     * Fade-out: a single alpha of 255 * (1 - progress) drives the dots, the fills (at 20%) and the
     * strokes. Progress 0.25 gives 191 for dots and strokes and 38 for the fills.
     */
    private void drawFinalFrame() {
        int alpha = (int) ((1 - progress) * 255);
        circlePaint.setAlpha(alpha);
        canvas.drawCircle(noseKeyPoints.get(0).pointX, noseKeyPoints.get(0).pointY, largeRadius, circlePaint);
        canvas.drawCircle(noseKeyPoints.get(1).pointX, noseKeyPoints.get(1).pointY, smallRadius, circlePaint);
        canvas.drawCircle(noseKeyPoints.get(2).pointX, noseKeyPoints.get(2).pointY, smallRadius, circlePaint);
        canvas.drawCircle(noseKeyPoints.get(3).pointX, noseKeyPoints.get(3).pointY, smallRadius, circlePaint);
        canvas.drawCircle(noseKeyPoints.get(4).pointX, noseKeyPoints.get(4).pointY, largeRadius, circlePaint);

        canvas.drawCircle(upperLipPoints.get(0).pointX, upperLipPoints.get(0).pointY, smallRadius, circlePaint);
        canvas.drawCircle(upperLipPoints.get(1).pointX, upperLipPoints.get(1).pointY, largeRadius, circlePaint);
        canvas.drawCircle(upperLipPoints.get(2).pointX, upperLipPoints.get(2).pointY, smallRadius, circlePaint);
        canvas.drawCircle(upperLipPoints.get(3).pointX, upperLipPoints.get(3).pointY, largeRadius, circlePaint);
        canvas.drawCircle(upperLipPoints.get(4).pointX, upperLipPoints.get(4).pointY, smallRadius, circlePaint);
        canvas.drawCircle(upperLipPoints.get(5).pointX, upperLipPoints.get(5).pointY, largeRadius, circlePaint);
        canvas.drawCircle(upperLipPoints.get(6).pointX, upperLipPoints.get(6).pointY, smallRadius, circlePaint);
        canvas.drawCircle(upperLipPoints.get(7).pointX, upperLipPoints.get(7).pointY, largeRadius, circlePaint);
        canvas.drawCircle(upperLipPoints.get(8).pointX, upperLipPoints.get(8).pointY, smallRadius, circlePaint);
        canvas.drawCircle(upperLipPoints.get(9).pointX, upperLipPoints.get(9).pointY, largeRadius, circlePaint);
        canvas.drawCircle(upperLipPoints.get(10).pointX, upperLipPoints.get(10).pointY, smallRadius, circlePaint);
        canvas.drawCircle(upperLipPoints.get(11).pointX, upperLipPoints.get(11).pointY, largeRadius, circlePaint);

        canvas.drawCircle(lowerLipPoints.get(0).pointX, lowerLipPoints.get(0).pointY, smallRadius, circlePaint);
        canvas.drawCircle(lowerLipPoints.get(1).pointX, lowerLipPoints.get(1).pointY, largeRadius, circlePaint);
        canvas.drawCircle(lowerLipPoints.get(2).pointX, lowerLipPoints.get(2).pointY, smallRadius, circlePaint);
        canvas.drawCircle(lowerLipPoints.get(3).pointX, lowerLipPoints.get(3).pointY, largeRadius, circlePaint);
        canvas.drawCircle(lowerLipPoints.get(4).pointX, lowerLipPoints.get(4).pointY, smallRadius, circlePaint);
        canvas.drawCircle(lowerLipPoints.get(5).pointX, lowerLipPoints.get(5).pointY, largeRadius, circlePaint);
        canvas.drawCircle(lowerLipPoints.get(6).pointX, lowerLipPoints.get(6).pointY, smallRadius, circlePaint);
        canvas.drawCircle(lowerLipPoints.get(7).pointX, lowerLipPoints.get(7).pointY, largeRadius, circlePaint);
        canvas.drawCircle(lowerLipPoints.get(8).pointX, lowerLipPoints.get(8).pointY, smallRadius, circlePaint);
        canvas.drawCircle(lowerLipPoints.get(9).pointX, lowerLipPoints.get(9).pointY, largeRadius, circlePaint);
        canvas.drawCircle(lowerLipPoints.get(10).pointX, lowerLipPoints.get(10).pointY, smallRadius, circlePaint);
        canvas.drawCircle(lowerLipPoints.get(11).pointX, lowerLipPoints.get(11).pointY, largeRadius, circlePaint);

        fillPaint.setAlpha((int) (alpha * 0.2));
        canvas.drawPath(noseContourPath, fillPaint);
        canvas.drawPath(upperLipPath, fillPaint);
        canvas.drawPath(lowerLipPath, fillPaint);

        linePaint.setAlpha(alpha);
        canvas.drawPath(noseContourPath, linePaint);
        canvas.drawPath(upperLipPath, linePaint);
        canvas.drawPath(lowerLipPath, linePaint);
    }

    /**
     * Holds the instance through a WeakReference so that a pending delayed message does not keep
     * it reachable. If the instance has been collected, the message is dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<NoseMouthUtil> ref;

        public MyHandler(NoseMouthUtil noseMouthUtil) {
            ref = new WeakReference<>(noseMouthUtil);
        }

        @Override
        public void handleMessage(Message msg) {
            NoseMouthUtil util = ref.get();
            if (util == null) return;
            // Message 1 is the only one sent, and it comes from the lower-lip line's show
            // callback.
            if (msg.what == 1 ) {
                util.advanceStage();
            }
        }
    }

    /**
     * Moves from stage 5 to 6 and starts the 500 ms fade-out while all three mark lines dismiss.
     * It relies on each line existing, which holds because stages 3, 4 and 5 create them before
     * the message is sent.
     */
    private void advanceStage() {
        stage++;
        createAnimator(500);
        animator.start();
        noseMarkLine.startDismiss();
        lowerMarkLine.startDismiss();
        upperMarkLine.startDismiss();
    }


    /**
     * Pending delayed messages are removed so advanceStage cannot fire afterwards. Listeners are
     * removed before cancel so that the cancelled animator's end callback neither advances the
     * stage nor notifies completeListener.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }

        if (noseMarkLine != null) {
            noseMarkLine.cancelAnimation();
        }

        if (upperMarkLine != null) {
            upperMarkLine.cancelAnimation();
        }

        if (lowerMarkLine != null) {
            lowerMarkLine.cancelAnimation();
        }

    }
}
