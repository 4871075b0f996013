/*
 * Animates a face-contour measurement overlay in eight timed phases on a canvas owned by a
 * FaceAnalysisView. The constructor maps five contour keypoints into view coordinates and builds
 * every path once. After that, each call to start() draws the frame for the current step using the
 * animator's progress. Each animator update invalidates the view so a fresh frame is drawn. Each
 * animation end, or a delayed handler message, moves step forward and starts a new animator, until
 * the listener is told the dismissal finished.
 */
package com.selledex.alpha.face.view.analysisView;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.view.animation.LinearInterpolator;

import com.example.library.utils.DisplayUtils;
import com.selledex.alpha.face.bean.FaceBean;
import com.selledex.alpha.utils.FloatPoint;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the update listener and the lifecycle listener of every animator it creates, so
 * frame ticks and phase ends all return to this instance.
 */
public class ContourUtil implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    private Context context;
    /**
     * Stays 0 until start() is first called, then runs 1 through 8; start() picks what to draw
     * from it, and onAnimationEnd picks the next duration from it.
     */
    private int step = 0;
    private boolean started = false;
    private FaceAnalysisView view;
    private FaceBean.FacesBean.AnalysisBean.FaceAnalysisBean.ContourBean bean;
    private List<FloatPoint> points = null;
    private OnAnimationCompleteListener listener;

    private float keypointScale;
    private float originX;
    private float originY;
    private float offsetX;
    private float offsetY;

    private Path leftLinePath;
    private Path rightLinePath;
    private Path arcPath;

    private LinearGradient gradient;
    private FloatPoint extensionPoint;
    private Path extensionPath;

    private float evenRadius;
    private float oddRadius;
    private int arcStrokeWidth;
    private int lineStrokeWidth;
    private int titleX;
    private int titleY;
    private String widthTitle;
    private String angleTitle;
    private float angle;

    private ValueAnimator animator;
    /**
     * Linear fraction from 0 to 1 of the current phase; the step-drawing methods scale radii, path
     * lengths, alpha or rotation by it.
     */
    private float progress;
    private Canvas canvas;
    private Paint textPaint;
    private Paint linePaint;

    private Paint circlePaint;
    private Paint arcPaint;
    private MyHandler handler;

    /**
     * Multiplier from keypoint space to view pixels, copied from the view and applied to the
     * offset keypoint position in computePoints.
     */
    public float scale;


    /**
     * The order matters: view and bean come from the builder first, the view's metrics are needed
     * before points can be computed, and initPaints needs the stroke widths and context. The first
     * animator lasts 200 ms for the circle phase.
     */
    private ContourUtil(Builder builder) {
        applyBuilder(builder);

        initFromSource();

        computePoints();

        setupAnimator(200);

        initPaints();
    }

    private void initFromSource() {

        // 偶数位半径
        evenRadius = view.dotRadiusPx;

        // 奇数位半径
        oddRadius = view.smallStrokePx;

        // 弧线宽度
        arcStrokeWidth = view.strokeWidthPx;

        // 线条宽度
        lineStrokeWidth = view.lineStrokePx;

        // 关键点缩放基值
        keypointScale = view.scaleRatio;

        // 绘制原点
        originX = view.focusRectCenterX;
        originY = view.focusRectCenterY;

        // 关键点偏移
        offsetX = view.coreRectCenterX;
        offsetY = view.coreRectCenterY;

        // 缩放比例
        scale = view.scaleToRect;

        // Created here so the delayed messages for the two one-second pauses can reach this
        // instance.
        handler = new MyHandler(this);
    }

    private void initPaints() {

        // 线条画笔
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(lineStrokeWidth);
        linePaint.setStyle(Paint.Style.STROKE);

        // 文字画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The 11 sp size is converted to pixels with the builder's context, so the context must be
        // set before build().
        textPaint.setTextSize(DisplayUtils.spToPx(context, 11f));

        // 弧线画笔
        arcPaint = new Paint();
        arcPaint.setColor(Color.WHITE);
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeWidth(arcStrokeWidth);
        arcPaint.setStyle(Paint.Style.STROKE);
    }

    private void applyBuilder(Builder builder) {
        context = builder.view;
        view = builder.view2;
        canvas = builder.canvas;
        bean = builder.bean;
        // This paint belongs to the caller; fadeOut later changes its alpha in place.
        circlePaint = builder.paint;
        listener = builder.listener;
    }


    private void computePoints() {

        // 初始化待绘制点集合
        points = new ArrayList<>(5);

        for (int i = 0; i < 5; i++) {

            FloatPoint floatPoint = new FloatPoint();
            // Each keypoint is scaled, shifted so the core rect center becomes the origin,
            // rescaled, then placed around the focus center. Example: x 100, keypointScale 2,
            // offsetX 150, scale 1.5, originX 540 gives 540 + (200 − 150) × 1.5 = 615. The bean
            // needs at least five keypoints with two values each.
            float x = (float) originX + (bean.keypoints.get(i).get(0) * keypointScale - offsetX) * scale;
            float y = (float) originY + (bean.keypoints.get(i).get(1) * keypointScale - offsetY) * scale;
            floatPoint.pointX = x;
            floatPoint.pointY = y;

            points.add(floatPoint);
        }

        // 左侧轮廓线
        leftLinePath = new Path();
        // Both side paths start at point 2, which also serves as the pivot for the angle, the
        // extension and the title column.
        leftLinePath.moveTo(points.get(2).pointX, points.get(2).pointY);
        leftLinePath.lineTo(points.get(1).pointX, points.get(1).pointY);
        leftLinePath.lineTo(points.get(0).pointX, points.get(0).pointY);

        // 右侧轮廓线
        rightLinePath = new Path();
        rightLinePath.moveTo(points.get(2).pointX, points.get(2).pointY);
        rightLinePath.lineTo(points.get(3).pointX, points.get(3).pointY);
        rightLinePath.lineTo(points.get(4).pointX, points.get(4).pointY);

        // 宽度/角度title坐标、标题
        titleX = (int) points.get(2).pointX;
        // The text is centered horizontally on point 2 and placed 20 px above point 0's y
        // coordinate.
        titleY = (int) points.get(0).pointY - 20;
        widthTitle = bean.width_title;
        angleTitle = bean.angle_title;

        angle = Float.valueOf(bean.angle);

        // 角度幅射线
        extensionPoint = new FloatPoint();
        // Extends from point 2 through point 1 to three times their distance. Example: p2 (100,
        // 200) and p1 (80, 150) give (100 − 60, 200 − 150) = (40, 50).
        extensionPoint.pointX = points.get(2).pointX
                - (points.get(2).pointX - points.get(1).pointX) * 3;
        extensionPoint.pointY = points.get(2).pointY
                - (points.get(2).pointY - points.get(1).pointY) * 3;

        extensionPath = new Path();
        extensionPath.moveTo(points.get(2).pointX, points.get(2).pointY);
        extensionPath.lineTo(extensionPoint.pointX, extensionPoint.pointY);

        // With null positions the three colors are evenly spaced, so the line is solid white for
        // the first half and fades to transparent toward the extension point.
        gradient = new LinearGradient(points.get(2).pointX,
                points.get(2).pointY,
                extensionPoint.pointX,
                extensionPoint.pointY,
                new int[]{Color.WHITE, Color.WHITE, Color.TRANSPARENT},
                null,
                Shader.TileMode.MIRROR);

        // 弧线端点
        FloatPoint left = new FloatPoint();
        // The arc endpoints are the midpoints of segments 1–2 and 3–2.
        left.pointX = (points.get(1).pointX + points.get(2).pointX) / 2f;
        left.pointY = (points.get(1).pointY + points.get(2).pointY) / 2f;

        FloatPoint right = new FloatPoint();
        right.pointX = (points.get(3).pointX + points.get(2).pointX) / 2f;
        right.pointY = (points.get(3).pointY + points.get(2).pointY) / 2f;

        // 弧线
        arcPath = new Path();
        arcPath.moveTo(left.pointX, left.pointY);
        // The control point is (point 2 x, point 0 y), because titleY + 20 cancels the title
        // offset, so the curve bows toward point 0's height.
        arcPath.quadTo(titleX, titleY + 20, right.pointX, right.pointY);

    }


    private void setupAnimator(int time) {
        // A new animator is built for every phase; earlier finished animators are simply replaced
        // in this field.
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(time);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(this);
        animator.addListener(this);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        progress = (float) valueAnimator.getAnimatedValue();
        // Triggers a redraw, during which the current step's frame is drawn with the new progress.
        view.invalidate();
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // Resets progress so the first frame of a new phase does not reuse the previous phase's
        // final value of 1.
        progress = 0;
    }


    @Override
    public void onAnimationEnd(Animator animator) {
        switch (step) {
            case 1:
                step++;
                setupAnimator(850);
                this.animator.start();
                return;
            case 2:
                step++;
                setupAnimator(420);
                this.animator.start();
                return;
            case 3:
                // Step is not increased here, so frames keep drawing the finished title until
                // message 1 moves to step 4.
                handler.sendEmptyMessageDelayed(1, 1000);
                return;
            case 4:
                step++;
                setupAnimator(500);
                this.animator.start();
                return;
            case 5:
                step++;
                setupAnimator(850);
                this.animator.start();
                return;
            case 6:
                step++;
                setupAnimator(420);
                this.animator.start();
                return;
            case 7:
                handler.sendEmptyMessageDelayed(2, 1000);
                return;
            case 8:
                // This is the final phase; nothing more is scheduled after the listener is
                // notified.
                if (listener != null)
                    listener.onDismissComplete();
                return;
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }


    public void start() {
        // The animator is started only once; every later call just draws the current step.
        if (!started) {
            started = true;
            animator.start();
            step = 1;
        }

        // Each step draws the elements finished in earlier phases at full scale, then animates its
        // own element with progress.
        switch (step) {
            case 1:
                drawCirclesStep();
                return;
            case 2:
                drawCircles(1f);
                drawLinesStep();
                return;
            case 3:
                drawCircles(1f);
                drawLines(1f);
                drawTitleStep();
                return;
            case 4:
                drawCircles(1f);
                // From step 4 on, the lines and width title are no longer redrawn after fading, so
                // only the circles carry over.
                drawLinesAndTitleStep();
                return;
            case 5:
                drawCircles(1f);
                drawExtensionStep();
                return;
            case 6:
                drawCircles(1f);
                drawExtension(1f);
                drawRotatedStep();
                return;
            case 7:
                drawCircles(1f);
                drawExtension(1f);
                drawRotated(1f);
                drawArcStep();
                return;
            case 8:
                fadeOut();
        }
    }

    private void drawCirclesStep() {
        drawCircles(progress);
    }

    private void drawCircles(float scale) {

        // Points 0, 2 and 4 use the dot radius, while points 1 and 3 use the smaller stroke
        // radius.
        canvas.drawCircle(points.get(0).pointX, points.get(0).pointY, evenRadius * scale, circlePaint);
        canvas.drawCircle(points.get(1).pointX, points.get(1).pointY, oddRadius * scale, circlePaint);
        canvas.drawCircle(points.get(2).pointX, points.get(2).pointY, evenRadius * scale, circlePaint);
        canvas.drawCircle(points.get(3).pointX, points.get(3).pointY, oddRadius * scale, circlePaint);
        canvas.drawCircle(points.get(4).pointX, points.get(4).pointY, evenRadius * scale, circlePaint);
    }

    private void drawLinesStep() {
        drawLines(progress);
    }

    private void drawLines(float scale) {
        // At exactly 1 the stored paths are drawn whole, without measuring them.
        if (scale == 1f) {
            canvas.drawPath(leftLinePath, linePaint);
            canvas.drawPath(rightLinePath, linePaint);
        } else {
            Path path = new Path();
            PathMeasure pathMeasure = new PathMeasure(leftLinePath, false);
            float len = pathMeasure.getLength() * scale;
            // Copies the first len pixels of the path, starting with a moveTo, into the output
            // path.
            pathMeasure.getSegment(0, len, path, true);
            path.rLineTo(0, 0);
            canvas.drawPath(path, linePaint);

            PathMeasure pathMeasure2 = new PathMeasure(rightLinePath, false);
            float len2 = pathMeasure2.getLength() * scale;
            pathMeasure2.getSegment(0, len2, path, true);
            path.rLineTo(0, 0);
            canvas.drawPath(path, linePaint);
        }
    }

    private void drawTitleStep() {
        drawWidthTitle(progress);
    }

    private void drawWidthTitle(float scale) {
        // Alpha follows progress, so the title fades in from transparent to opaque over 420 ms.
        textPaint.setAlpha((int) (255 * scale));
        canvas.drawText(widthTitle, titleX, titleY, textPaint);
    }

    private void drawLinesAndTitleStep() {
        // Reverse fade: at progress 0.25, alpha is (1 − 0.25) × 255 = 191.
        int fade = (int) ((1 - progress) * 255);
        linePaint.setAlpha(fade);
        textPaint.setAlpha(fade);
        canvas.drawPath(leftLinePath, linePaint);
        canvas.drawPath(rightLinePath, linePaint);

        canvas.drawText(widthTitle, titleX, titleY, textPaint);
    }

    private void drawExtensionStep() {
        drawExtension(progress);
    }

    private void drawExtension(float scale) {
        // The shader stays set on linePaint afterwards, and alpha is reset to 255 because step 4
        // left it near 0.
        linePaint.setShader(gradient);
        linePaint.setAlpha(255);

        if (scale == 1f) {
            canvas.drawPath(extensionPath, linePaint);
        } else {
            Path path = new Path();
            PathMeasure pathMeasure = new PathMeasure(extensionPath, false);
            float len = pathMeasure.getLength() * scale;
            pathMeasure.getSegment(0, len, path, true);
            path.rLineTo(0, 0);
            canvas.drawPath(path, linePaint);
        }
    }

    private void drawRotatedStep() {
        drawRotated(progress);
    }

    private void drawRotated(float scale) {
        canvas.save();
        // Canvas rotation is in degrees around point 2. save/restore keeps the rotation from
        // affecting later draws in the same frame.
        canvas.rotate(angle * scale, points.get(2).pointX, points.get(2).pointY);
        drawExtension(1f);
        canvas.restore();
    }

    private void drawArcStep() {
        drawArc(progress);
    }

    private void drawArc(float scale) {
        // Fades the angle title and the arc in together with one alpha.
        int fade = (int) (scale * 255);
        textPaint.setAlpha(fade);
        canvas.drawText(angleTitle, titleX, titleY, textPaint);
        arcPaint.setAlpha(fade);
        canvas.drawPath(arcPath, arcPaint);
    }

    public void fadeOut() {
        int fade = (int) ((1 - progress) * 255);
        // Circles are drawn at full radius but with fading alpha on the caller's paint, which
        // keeps the final alpha after this method.
        circlePaint.setAlpha(fade);
        canvas.drawCircle(points.get(0).pointX, points.get(0).pointY, evenRadius, circlePaint);
        canvas.drawCircle(points.get(1).pointX, points.get(1).pointY, oddRadius, circlePaint);
        canvas.drawCircle(points.get(2).pointX, points.get(2).pointY, evenRadius, circlePaint);
        canvas.drawCircle(points.get(3).pointX, points.get(3).pointY, oddRadius, circlePaint);
        canvas.drawCircle(points.get(4).pointX, points.get(4).pointY, evenRadius, circlePaint);
        textPaint.setAlpha(fade);
        canvas.drawText(angleTitle, titleX, titleY, textPaint);
        arcPaint.setAlpha(fade);
        canvas.drawPath(arcPath, arcPaint);
    }

    /**
     * 移除待处理消息并停止动画
     */
    public void cancel() {

        // Clears the pending one-second step messages so a cancelled run does not restart.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (animator != null) {
            // Listeners are removed before cancel, because cancel also fires onAnimationEnd, which
            // would otherwise start the next phase.
            animator.removeAllListeners();
            animator.cancel();
        }


    }


    /**
     * 每次绘制动画完成后发送delay消息重新发起绘制
     */
    static class MyHandler extends Handler {

        /**
         * Held weakly so a pending delayed message does not keep the instance reachable.
         */
        WeakReference<ContourUtil> ref;

        public MyHandler(ContourUtil contourUtil) {
            ref = new WeakReference<>(contourUtil);
        }

        @Override
        public void handleMessage(Message msg) {
            ContourUtil contourUtil = ref.get();
            if (contourUtil != null)
                switch (msg.what) {
                    // Message 1 moves step 3 to 4, and message 2 moves step 7 to 8; both start a
                    // 200 ms fade phase.
                    case 1:
                        contourUtil.step++;
                        contourUtil.setupAnimator(200);
                        contourUtil.animator.start();
                        return;
                    case 2:
                        contourUtil.step++;
                        contourUtil.setupAnimator(200);
                        contourUtil.animator.start();
                        return;
                }
        }
    }

    public static class Builder {

        /**
         * Despite its name, this field holds the Context; view2 holds the FaceAnalysisView.
         */
        private Context view;
        private FaceAnalysisView view2;
        private Canvas canvas;
        private Paint paint;
        private FaceBean.FacesBean.AnalysisBean.FaceAnalysisBean.ContourBean bean;
        private OnAnimationCompleteListener listener;

        public Builder() {
        }

        public Builder setView(FaceAnalysisView view) {
            this.view2 = view;
            return this;
        }

        public Builder setContext(Context view) {
            this.view = view;
            return this;
        }

        public Builder setCanvas(Canvas canvas) {
            this.canvas = canvas;
            return this;
        }

        public Builder setBean(FaceBean.FacesBean.AnalysisBean.FaceAnalysisBean.ContourBean bean) {
            this.bean = bean;
            return this;
        }

        public Builder setListener(OnAnimationCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPaint(Paint paint) {
            this.paint = paint;
            return this;
        }

        /**
         * View, bean and context are read inside the constructor, so they must be set before this
         * call. Canvas and paint are first used when drawing.
         */
        public ContourUtil build() {
            return new ContourUtil(this);
        }
    }
}
