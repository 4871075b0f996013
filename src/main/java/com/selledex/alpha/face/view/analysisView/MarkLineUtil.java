/*
 * Animates one face-analysis marker on a supplied canvas. A dot grows from the center, the path is
 * traced from its start, and the two labels fade in. A later dismiss fades all of it out. A
 * Builder gathers the geometry, labels, canvas and listener, and build() creates the first 200 ms
 * animator and the paints. Each animator tick stores the fraction in progress and invalidates
 * faceView, and start() reads stage and progress to draw the matching frame, so it is meant to be
 * called on every draw.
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
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;

import com.example.library.utils.DisplayUtils;

public class MarkLineUtil implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    FaceAnalysisView faceView;

    private Context context;
    private Canvas canvas;
    private float centerX;
    private float centerY;
    private float radius;
    private Path path;
    FaceAnalysisView.TextUtil primaryLabel;
    FaceAnalysisView.TextUtil secondaryLabel;
    private OnAnimationCompleteListener completeListener;

    ValueAnimator animator;
    Paint linePaint;
    Paint textPaint;

    /**
     * Linear fraction from 0 to 1 of the current stage's animator, reset to 0 when a stage starts;
     * every stage's drawing helper scales by it.
     */
    private float progress;

    /**
     * Order matters: applyBuilder must run first, because the paints need context and the
     * textGapPx read needs faceView; a null faceView makes build() throw a NullPointerException.
     */
    private MarkLineUtil(Builder builder) {
        applyBuilder(builder);
        createAnimator(200);
        initPaints();
        viewBase = faceView.textGapPx;
    }

    private void applyBuilder(Builder builder) {
        this.faceView = builder.faceView;
        this.context = builder.context;
        this.canvas = builder.canvas;
        this.centerX = builder.centerX;
        this.centerY = builder.centerY;
        this.radius = builder.radius;
        this.path = builder.path;
        this.primaryLabel = builder.primaryLabel;
        this.secondaryLabel = builder.secondaryLabel;
        this.completeListener = builder.completeListener;
    }

    /**
     * Replaces the animator field with a fresh 0 to 1 animator of the given length in ms, with
     * this object as both listener and update listener; the previous animator is left alone, so
     * callers detach it or let it finish first.
     */
    private void createAnimator(int time) {
        animator = ValueAnimator.ofFloat(0, 1f);
        animator.setDuration(time);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(this);
        animator.addListener(this);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // With the linear interpolator, 100 ms into a 500 ms stage this is 0.2.
        progress = (float) animation.getAnimatedValue();
        faceView.invalidate();
    }

    @Override
    public void onAnimationStart(Animator animator) {
        progress = 0f;
    }

    /**
     * Each stage's end starts the next one: 1 (200 ms) leads to 2 (500 ms), 2 leads to 3 (500 ms),
     * and 3 reports onShowComplete. Stage 4 is the fade-out from startDismiss and reports
     * onDismissComplete.
     * startDismiss() and cancelAnimation() detach this listener before cancel(), so this switch
     * does not run for the cancelled animator.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        switch (stage) {
            case 1:
                stage = 2;
                createAnimator(500);
                this.animator.start();
                break;
            case 2:
                stage = 3;
                createAnimator(500);
                this.animator.start();
                break;
            case 3:
                if (completeListener != null) {
                    completeListener.onShowComplete();
                }
                // 完成
                break;
            case 4:
                if (completeListener != null) {
                    completeListener.onDismissComplete();
                }
                break;
        }
        // Asks for one more redraw after the last tick, so the frame for the new stage or the
        // final state is shown.
        faceView.invalidate();
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    /**
     * 0 until start() first runs, then 1 for the dot, 2 for the path, 3 for the labels and 4 for
     * the fade-out.
     */
    int stage = 0;

    /**
     * Copied once at construction, so later changes to the view's textGapPx are not seen here.
     */
    int viewBase;

    private void initPaints() {
        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(DisplayUtils.dipToPx(context, 1.5f));
        linePaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DisplayUtils.spToPx(context, 11));
    }

    /**
     * Makes only the first start() call launch the stage-1 animator; later calls only draw.
     */
    boolean started = false;

    /**
     * Finished stages are redrawn at full size beneath the one in motion. If startDismiss ran
     * before the first start(), this first call restarts the current animator and sets stage back
     * to 1.
     */
    public void start() {
        if (!started) {
            started = true;
            animator.start();
            stage = 1;
        }
        switch (stage) {
            case 1:
                drawDotStage();
                // 0 - 200 ms
                break;
            case 2:
                drawDot(1f);
                drawLineStage();
                // 0 - 500 ms
                break;
            case 3:
                drawDot(1f);
                drawPathPartial(1f);
                drawTextStage();
                // 0 - 500 ms
                break;
            case 4:
                drawFadeOut();
                // 0 - 500ms
                break;
        }
    }

    public void startDismiss() {
        animator.removeAllListeners();
        animator.removeAllUpdateListeners();
        animator.cancel();
        // Until the next frame, stage 4 is drawn with progress 0 from onAnimationStart, which
        // means full opacity.
        stage = 4;
        createAnimator(500);
        animator.start();
        faceView.invalidate();
    }

    private void drawDotStage() {
        drawDot(progress);
    }

    private void drawDot(float progress) {
        canvas.drawCircle(centerX, centerY, radius * progress, linePaint);
    }

    private void drawLineStage() {
        drawPathPartial(progress);
    }

    private void drawPathPartial(float progress) {
        // At progress 1 the whole path is drawn directly, without building a PathMeasure; stage 3
        // and the last tick of stage 2 take this branch.
        if (progress == 1f) {
            canvas.drawPath(path, linePaint);
        } else {
            Path partial = new Path();
            PathMeasure pathMeasure = new PathMeasure(path, false);
            // Takes the first fraction of the length: a 120 px path at progress 0.25 gives the
            // segment from 0 to 30 px, starting with a moveTo.
            pathMeasure.getSegment(0, pathMeasure.getLength() * progress, partial, true);
            // A zero-length line is appended so the extracted segment still shows on
            // hardware-accelerated canvases, where getSegment output can otherwise draw nothing.
            partial.rLineTo(0, 0);
            canvas.drawPath(partial, linePaint);
        }
    }

    private void drawTextStage() {
        drawLabels(progress);
    }

    private void drawLabels(float progress) {
        // Alpha follows progress: at 0.5 this gives (int) 127.5, which is 127.
        textPaint.setAlpha((int) (255 * progress));

        // textPaint is shared, so alignment is set per label. The secondary label is drawn first,
        // so the primary lies on top where they overlap. Null labels and empty text are skipped.
        if (secondaryLabel != null && !TextUtils.isEmpty(secondaryLabel.text)) {
            textPaint.setTextAlign(secondaryLabel.align);
            canvas.drawText(secondaryLabel.text, secondaryLabel.x, secondaryLabel.y, textPaint);
        }

        if (primaryLabel != null && !TextUtils.isEmpty(primaryLabel.text)) {
            textPaint.setTextAlign(primaryLabel.align);
            canvas.drawText(primaryLabel.text, primaryLabel.x, primaryLabel.y, textPaint);
        }
    }

    private void drawFadeOut() {
        // Alpha falls as the fade runs: progress 0.4 gives (int) (0.6 × 255), which is 153.
        // linePaint is changed in place, so the dot and path share this alpha and it keeps the
        // last value afterwards.
        linePaint.setAlpha((int) ((1f - progress) * 255));
        // Everything is drawn at full size here, whatever stage was active when the dismiss began.
        canvas.drawCircle(centerX, centerY, radius, linePaint);
        canvas.drawPath(path, linePaint);
        textPaint.setAlpha((int) ((1f - progress) * 255));

        if (secondaryLabel != null && !TextUtils.isEmpty(secondaryLabel.text)) {
            textPaint.setTextAlign(secondaryLabel.align);
            canvas.drawText(secondaryLabel.text, secondaryLabel.x, secondaryLabel.y, textPaint);
        }

        if (primaryLabel != null && !TextUtils.isEmpty(primaryLabel.text)) {
            textPaint.setTextAlign(primaryLabel.align);
            canvas.drawText(primaryLabel.text, primaryLabel.x, primaryLabel.y, textPaint);
        }
    }

    /**
     * Unset floats stay 0, so without setRadius the dot has zero radius. The canvas must be set
     * before start() draws, or drawing throws a NullPointerException.
     */
    public static class Builder {
        private FaceAnalysisView faceView;
        private Context context;
        private Canvas canvas;
        private float centerX;
        private float centerY;
        private float radius;
        private Path path;
        private FaceAnalysisView.TextUtil primaryLabel;
        private FaceAnalysisView.TextUtil secondaryLabel;
        private OnAnimationCompleteListener completeListener;

        public Builder(FaceAnalysisView faceView) {
            this.faceView = faceView;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setCanvas(Canvas canvas) {
            this.canvas = canvas;
            return this;
        }

        public Builder setCenterX(float centerX) {
            this.centerX = centerX;
            return this;
        }

        public Builder setCenterY(float centerY) {
            this.centerY = centerY;
            return this;
        }

        public Builder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public Builder setPath(Path path) {
            this.path = path;
            return this;
        }

        public Builder setPrimaryLabel(FaceAnalysisView.TextUtil primaryLabel) {
            this.primaryLabel = primaryLabel;
            return this;
        }

        public Builder setSecondaryLabel(FaceAnalysisView.TextUtil secondaryLabel) {
            this.secondaryLabel = secondaryLabel;
            return this;
        }

        public Builder setCompleteListener(OnAnimationCompleteListener completeListener) {
            this.completeListener = completeListener;
            return this;
        }

        public MarkLineUtil build() {
            return new MarkLineUtil(this);
        }
    }

    /**
     * Stops the running animator without callbacks: with its listeners removed, stage does not
     * change, no completion method fires, and stage keeps its value.
     */
    public void cancelAnimation() {
        if(animator!=null) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }
}
