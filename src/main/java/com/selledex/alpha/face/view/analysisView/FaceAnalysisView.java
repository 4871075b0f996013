/*
 * Renders a staged face-analysis animation over a camera focus rectangle, and onDraw picks what to
 * paint from the integer field state. Callers first pass geometry through setFaceData and
 * setCoreRectData, then ask for a phase through postStateChange. Phases 1 to 6 then move forward
 * on their own: one shared ValueAnimator drives the horizontal santing scan lines, the vertical
 * wuyan scan lines and the final fade-out. MarkLineUtil, ContourUtil, NoseMouthUtil and
 * EyebrowEyeUtil run labelled sub-animations, and their completion listeners advance state. Face
 * key points are mapped into view coordinates once per face and cached, and progress is reported
 * outward through CallbackListener.info codes.
 */
package com.selledex.alpha.face.view.analysisView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.example.library.utils.DisplayUtils;
import com.selledex.alpha.face.bean.FaceBean;
import com.selledex.alpha.utils.FloatPoint;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FaceAnalysisView extends View {

    /**
     * Drawing phase read by onDraw: 0 draws nothing, 1 santing scan, 2 santing marked, 3 wuyan
     * scan, 4 wuyan marked, 5 contour, 6 fade-out, 7 nose-mouth, 8 eyebrow-eye. It is written by
     * applyState, by the animator end listener and by the sub-animation listeners.
     */
    int state = 0;

    FaceBean.FacesBean faceBean;
    FaceBean.FacesBean.AnalysisBean.FaceAnalysisBean.SantingBean santingBean = null;
    FaceBean.FacesBean.AnalysisBean.FaceAnalysisBean.WuyanBean wuyanBean = null;
    FaceBean.FacesBean.AnalysisBean.FaceAnalysisBean.ContourBean contourBean = null;

    /**
     * Cached view coordinates filled by initSantingData and initWuyanData. santingYs holds the y
     * of three horizontal lines. wuyanYs holds the x of six vertical lines, despite its name.
     */
    List<Float> santingYs = null;
    List<Float> wuyanYs = null;

    String supTitle = null;
    String subTitle = null;

    Path santingPath = null;
    Path wuyanPath = null;

    /**
     * scaleRatio and the focus rectangle come from setFaceData, and scaleToRect and the core
     * rectangle from setCoreRectData. Both calls must happen before the first santing or wuyan
     * frame, because every key point is mapped as focusCenter + (raw * scaleRatio - coreCenter) *
     * scaleToRect.
     */
    public float scaleRatio;
    public float scaleToRect;
    int focusRectLeft;
    int focusRectTop;
    int focusRectRight;
    int focusRectBottom;
    float focusRectCenterX;
    float focusRectCenterY;
    int focusRectWidth;
    int focusRectHeight;

    public int coreRectLeft;
    public int coreRectTop;
    public int coreRectRight;
    public int coreRectBottom;
    public float coreRectCenterX;
    public float coreRectCenterY;


    public Context context;
    public int strokeWidthPx;
    public int markSizePx;
    public float dotRadiusPx;
    public float smallStrokePx;
    public int textGapPx;
    public int lineStrokePx;
    /**
     * Right and left x limits of the label text, placed 50 raw pixels (not dp) inside the focus
     * rectangle. They are recomputed from focusRectRight each time data is initialised.
     */
    int textRightX;
    int textLeftX;
    /**
     * Delivers the delayed messages that start dismissing a mark line one second after it has
     * fully shown.
     */
    MyHandler handler;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    Rect textBounds;//用于计算文字高度

    int textHeight;
    List<FloatPoint> santingLinePoints;
    List<FloatPoint> wuyanLinePoints;

    /**
     * Label placement handed to MarkLineUtil. With Align.RIGHT, x is the right end of the text,
     * and y is a text baseline.
     */
    public static class TextUtil {
        String text;
        Paint.Align align;
        float x;
        float y;
    }

    TextUtil supTitleText;
    TextUtil subTitleText;
    MarkLineUtil santingMarkLine;
    MarkLineUtil wuyanMarkLine;
    ContourUtil contourUtil;
    NoseMouthUtil noseMouthUtil;
    EyebrowEyeUtil eyebrowEyeUtil;

    /**
     * Each phase after the first santing scan repaints the earlier lines at progress 1, so
     * finished lines stay on screen while the next layer animates over them.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        switch (state) {
            //开始分析
            case 1:
                // Uses animProgress, so the lines grow outward from the centre as the animator
                // runs.
                drawSanting(canvas);
                break;
            // 三庭分析完毕并标注
            case 2:
                // The mark line is built once and reused, and its start() is called on every frame
                // drawn in this state.
                drawSantingLines(canvas, 1);
                drawSantingMarkLine(canvas);
                break;
            //五眼开始分析
            case 3:
                drawSantingLines(canvas, 1);
                drawWuyan(canvas);
                break;
            //五眼分析完毕并标注
            case 4:
                drawSantingLines(canvas, 1);
                drawWuyanLines(canvas, 1);
                drawWuyanMarkLine(canvas);
                break;
            //五眼阶段完毕，轮廓开始
            case 5:
                // The contour draws over both finished line sets until its dismiss listener moves
                // the state to 6.
                drawSantingLines(canvas, 1);
                drawWuyanLines(canvas, 1);
                drawContour(canvas);
                break;
            //三庭五眼淡出
            case 6:
                // Both fade-outs read the cached santingYs and wuyanYs, which phases 1 to 5 have
                // already filled, and they share one alpha driven by animProgress.
                drawSantingFadeOut(canvas);
                drawWuyanFadeOut(canvas);
                break;
            //鼻唇标注
            case 7:
                // States 7 and 8 paint only their own sub-animation. No santing or wuyan lines are
                // drawn here.
                drawNoseMouth(canvas);
                break;
            //眉眼标注
            case 8:
                drawEyebrowEye(canvas);
                break;
        }
    }

    Paint fillPaint;
    Paint contourPaint;
    Paint markPaint;
    Paint linePaint;
    Paint textPaint;

    public void setCallbackListener(CallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    /*
  各动画阶段的状态回调
   */
    public CallbackListener callbackListener;

    /**
     * Codes sent to info(): 1 when the contour ends and the fade starts, 2 when the fade ends, 3
     * and 4 when the nose-mouth stage shows and ends, 5 and 6 when the eyebrow-eye stage shows and
     * ends.
     */
    public interface CallbackListener {
        void info(int state);
    }

    public FaceAnalysisView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public FaceAnalysisView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public FaceAnalysisView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Shared by all constructors. It sizes the paints from the screen density and creates the
     * single animator that every scan and fade reuses.
     */
    private void init() {
        state = 0;
        handler = new MyHandler(this);
        textBounds = new Rect();
        this.markSizePx = DisplayUtils.dipToPx(context, 5.0f);
        this.dotRadiusPx = DisplayUtils.dipToPx(context, 2.5f);
        this.smallStrokePx = DisplayUtils.dipToPx(context, 1.5f);
        this.textGapPx = DisplayUtils.dipToPx(context, 4.0f);
        this.strokeWidthPx = DisplayUtils.dipToPx(context, 1.5f);
        // The stroke grows with density but stays a whole pixel, for example density 3 gives
        // ceil(0.5 + 1.5) = 2, density 1.5 gives ceil(1.25) = 2, and density 1 gives ceil(1.0) =
        // 1.
        this.lineStrokePx = (int) Math.ceil(0.5f + 0.5f * context.getResources().getDisplayMetrics().density);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(this.lineStrokePx);
        linePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setColor(context.getResources().getColor(com.selledex.alpha.R.color.c_33ffffff));
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        markPaint = new Paint();
        markPaint.setColor(0xFFFFFFFF);
        markPaint.setAntiAlias(true);
        markPaint.setStrokeWidth(this.strokeWidthPx);
        markPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(DisplayUtils.spToPx(context, 11.0f));

        contourPaint = new Paint();
        contourPaint.setColor(0xFFFFFFFF);
        contourPaint.setStrokeWidth(this.strokeWidthPx);
        contourPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Must run after the paints exist, because the animator listeners read state and repaint
        // through them.
        initAnimator();
    }

    //设置人脸数据及扫描框位置
    public void setFaceData(Bundle bundle, FaceBean.FacesBean faceBean) {
        // Each key in the bundle falls back to 0 when absent, which would collapse the focus
        // rectangle.
        this.faceBean = faceBean;
        this.scaleRatio = bundle.getFloat("scaleRatio");
        this.focusRectLeft = bundle.getInt("focusRectLeft");
        this.focusRectTop = bundle.getInt("focusRectTop");
        this.focusRectRight = bundle.getInt("focusRectRight");
        this.focusRectBottom = bundle.getInt("focusRectBottom");
        this.focusRectWidth = bundle.getInt("focusRectWidth");
        this.focusRectHeight = bundle.getInt("focusRectHeight");
        this.focusRectCenterX = bundle.getFloat("focusRectCenterX");
        this.focusRectCenterY = bundle.getFloat("focusRectCenterY");
        // Clearing the cached beans and helper objects forces the next frames to recompute
        // coordinates and rebuild every sub-animation for the new face. Without it, the previous
        // face's lines and labels would be reused.
        this.santingBean = null;
        this.wuyanBean = null;
        this.santingMarkLine = null;
        this.wuyanMarkLine = null;
        this.contourUtil = null;
        this.noseMouthUtil = null;
        this.eyebrowEyeUtil = null;
    }

    public void setCoreRectData(Bundle bundle) {
        this.scaleToRect = bundle.getFloat("scaleToRect");
        this.coreRectLeft = bundle.getInt("coreRectLeft");
        this.coreRectTop = bundle.getInt("coreRectTop");
        this.coreRectRight = bundle.getInt("coreRectRight");
        this.coreRectBottom = bundle.getInt("coreRectBottom");
        this.coreRectCenterX = bundle.getFloat("coreRectCenterX");
        this.coreRectCenterY = bundle.getFloat("coreRectCenterY");
    }

    /**
     * Posting runs applyState on the UI thread, so callers on any thread can request a phase and
     * the animator starts on the thread that owns the view.
     */
    public void postStateChange(int state) {
        post(() -> applyState(state));
    }

    /**
     * Maps the external request codes to internal states: 1 starts the santing scan (state 1), 2
     * jumps to nose-mouth (state 7) and 3 to eyebrow-eye (state 8). Any other code is ignored.
     */
    private void applyState(int state) {
        switch (state) {
            //开始扫描三庭
            case 1:
                this.state = 1;
                // Restores full opacity, because the previous fade-out left linePaint at alpha 0.
                linePaint.setAlpha(255);
                animator.start();
                break;
            //鼻唇标注
            case 2:
                this.state = 7;
                postInvalidate();
                break;
            //眉眼标注
            case 3:
                this.state = 8;
                postInvalidate();
                break;
        }
    }

    /**
     * ########## 三庭开始
     */
    private ValueAnimator animator;

    //* 初始化扫描仪的动画并注册监听
    private void initAnimator() {
        // A 0 to 1 progress value with an accelerating curve, so lines grow slowly at first and
        // fast near the end. Each start() replays it from 0.
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateInterpolator());
        // Each update stores the value in animProgress and invalidates, and onDraw then reads that
        // value for the current phase.
        animator.addUpdateListener(animation -> onAnimatorUpdate(animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end listener advances only the phases the animator itself drives. Phases 2
                // and 4 are left to the mark-line listeners.
                switch (state) {
                    //三庭扫描动画结束
                    case 1:
                        // Moves from scan (1 or 3) to the matching marked phase (2 or 4). The
                        // final frame is then redrawn at progress 1 with the full-width gradient.
                        state++;
                        break;
                    //五眼扫描动画结束
                    case 3:
                        state++;
                        break;
                    //淡出结束后，退回到state=0
                    case 6: {
                        // State goes back to 0 before the listener is told, so a listener that
                        // immediately requests a new phase starts from idle.
                        state = 0;
                        if (callbackListener != null) {
                            callbackListener.info(2);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    /*######··ANIMATOR 用于动画绘制··###### */
    float animProgress;

    private void onAnimatorUpdate(ValueAnimator animation) {
        animProgress = (float) animation.getAnimatedValue();
        invalidate();
    }

    //绘制扫描仪和三庭(整合所有时候的三庭线)
    public void drawSanting(Canvas canvas) {
        // Passes the live animProgress, so when it is exactly 1.0 on the last frame the full-line
        // branch is taken.
        this.drawSantingLines(canvas, animProgress);
    }

    LinearGradient gradient;
    PathMeasure pathMeasure;

    //* 绘制渐变线:起始点，目标点，当前长度占目标的百分比
    private void drawGradientLine(Canvas canvas, float startX, float startY, float targetX,
                                  float targetY, float progress) {
        // With null positions the three colours are spaced evenly at 0, 0.5 and 1. The line is
        // opaque white for the first half from start and fades to transparent by the target point.
        gradient = new LinearGradient(startX, startY, targetX, targetY, new int[]{0xffffffff,
                0xffffffff, 0x00000000}, null,
                Shader.TileMode.MIRROR);
        linePaint.setShader(gradient);
        // A new two-point path is built for each half-line on each frame. Only the first progress
        // fraction of its length is copied into dst, so a 200 px half-line at progress 0.25 draws
        // its first 50 px.
        Path dst = new Path();
        Path src = new Path();
        src.moveTo(startX, startY);
        src.lineTo(targetX, targetY);
        pathMeasure = new PathMeasure(src, false);
        pathMeasure.getSegment(0, pathMeasure.getLength() * progress, dst, true);
        // A zero-length relative line ends the extracted segment with a line operation, a common
        // workaround so getSegment output renders on older platform releases.
        dst.rLineTo(0, 0);
        canvas.drawPath(dst, linePaint);
    }

    //绘制三庭线: 渐变效果 区分开始扫描和标注线
    public void drawSantingLines(Canvas canvas, float progress) {
        // Computes the three line heights and the label layout once for the current face, then
        // reuses them.
        initSantingData();
        // An exact float comparison: callers pass the literal 1 for finished lines, and the scan
        // passes animProgress, which ends on 1.0.
        if (progress == 1) {
            // A horizontal gradient that fades in over the first fifth and out over the last fifth
            // of the focus width. Its y does not affect colour, so one shader serves all three
            // lines.
            gradient = new LinearGradient(focusRectLeft, santingYs.get(0),
                    focusRectRight, santingYs.get(0), new int[]{0x00000000, 0xffffffff, 0xffffffff,
                    0xffffffff, 0xffffffff, 0x00000000}, null, Shader.TileMode.MIRROR);

            linePaint.setShader(gradient);
            canvas.drawLine(focusRectLeft, santingYs.get(0), focusRectRight,
                    santingYs.get(0), linePaint);

            canvas.drawLine(focusRectLeft, santingYs.get(1), focusRectRight,
                    santingYs.get(1), linePaint);

            canvas.drawLine(focusRectLeft, santingYs.get(2), focusRectRight,
                    santingYs.get(2), linePaint);

        } else {
            // While scanning, each line is drawn as two halves starting at the focus centre and
            // growing toward the left and right edges.
            drawGradientLine(canvas, focusRectCenterX, santingYs.get(0), focusRectLeft,
                    santingYs.get(0), progress);

            drawGradientLine(canvas, focusRectCenterX, santingYs.get(0), focusRectRight,
                    santingYs.get(0), progress);

            drawGradientLine(canvas, focusRectCenterX, santingYs.get(1), focusRectLeft,
                    santingYs.get(1), progress);

            drawGradientLine(canvas, focusRectCenterX, santingYs.get(1), focusRectRight,
                    santingYs.get(1), progress);

            drawGradientLine(canvas, focusRectCenterX, santingYs.get(2), focusRectLeft,
                    santingYs.get(2), progress);

            drawGradientLine(canvas, focusRectCenterX, santingYs.get(2), focusRectRight,
                    santingYs.get(2), progress);
        }

    }

    /**
     * Assumes santingYs was filled in an earlier phase, since it reads the list directly without
     * calling initSantingData.
     */
    public void drawSantingFadeOut(Canvas canvas) {
        gradient = new LinearGradient(focusRectLeft, santingYs.get(0),
                focusRectRight, santingYs.get(0), new int[]{0x00000000, 0xffffffff, 0xffffffff,
                0xffffffff, 0xffffffff, 0x00000000}, null, Shader.TileMode.MIRROR);

        linePaint.setShader(gradient);
        // The alpha stays on linePaint after this call until a new scan sets it back to opaque.
        linePaint.setAlpha((int) ((1 - animProgress) * 255));
        canvas.drawLine(focusRectLeft, santingYs.get(0), focusRectRight,
                santingYs.get(0), linePaint);

        canvas.drawLine(focusRectLeft, santingYs.get(1), focusRectRight,
                santingYs.get(1), linePaint);

        canvas.drawLine(focusRectLeft, santingYs.get(2), focusRectRight,
                santingYs.get(2), linePaint);
    }

    //画三庭前，初始化所有三庭相关的变量
    private void initSantingData() {
        if (santingBean == null) {

            // Each keypoints entry is read as a list whose index 1 is y, and linepoints entries
            // give x at index 0 and y at index 1. At least three keypoints and two linepoints are
            // required.
            santingBean = faceBean.analysis.face_analysis.santing;
            //三庭线的Y 相对于视图的绝对位置  其中点（x,y）相对于coreRect的坐标 x,y 两点在同一线上，变化 y值
            santingYs = new ArrayList<>(3);
            // For example, a raw y of 200 with scaleRatio 0.5 gives 100; minus coreRectCenterY 80
            // gives 20; times scaleToRect 2 gives 40; plus focusRectCenterY 300 places the line at
            // 340.
            santingYs.add(focusRectCenterY + (santingBean.keypoints.get(0).get(1) * scaleRatio -
                    coreRectCenterY) * scaleToRect);
            santingYs.add(focusRectCenterY + (santingBean.keypoints.get(1).get(1) * scaleRatio -
                    coreRectCenterY) * scaleToRect);
            santingYs.add(focusRectCenterY + (santingBean.keypoints.get(2).get(1) * scaleRatio -
                    coreRectCenterY) * scaleToRect);

            supTitle = santingBean.sup_title;
            subTitle = santingBean.sub_title;
            //2个三庭标注中的标注点的视图绝对位置
            santingLinePoints = new ArrayList<>(2);
            for (int i = 0; i < 2; i++) {
                FloatPoint point = new FloatPoint();
                point.pointX = focusRectCenterX + (santingBean.linepoints.get(i).get(0) * scaleRatio -
                        coreRectCenterX) * scaleToRect;
                point.pointY = focusRectCenterY + (santingBean.linepoints.get(i).get(1) * scaleRatio -
                        coreRectCenterY) * scaleToRect;
                santingLinePoints.add(point);
            }

            //### 标注点的text 右x坐标，右侧间距50px
            textRightX = focusRectRight - 50;
            // textLeftX is set here, but the santing labels are aligned only to textRightX.
            textLeftX = focusRectLeft + 50;
            /**
             * path 用于动画绘制标注线，由两个线段拼成
             * 起点: 标注点0向右上偏移 markSizePx / 2 + strokeWidthPx
             * 经过标注点1，终点为同一高度的textRightX
             */
            santingPath = new Path();
            // The path starts just up and to the right of marker point 0, offset by half the
            // marker size (integer division, so 15 gives 7) plus the stroke width, so the line
            // begins outside the marker. It then runs to point 1 and horizontally to textRightX,
            // where the right-aligned labels end.
            santingPath.moveTo(santingLinePoints.get(0).pointX + markSizePx / 2 + strokeWidthPx,
                    santingLinePoints.get(0).pointY - markSizePx / 2 - strokeWidthPx);
            santingPath.lineTo(santingLinePoints.get(1).pointX, santingLinePoints.get(1).pointY);
            santingPath.lineTo(textRightX, santingLinePoints.get(1).pointY);

            // Only the subtitle is measured, and its height is used to push the subtitle baseline
            // below the line.
            textPaint.getTextBounds(subTitle, 0, subTitle.length(), textBounds);
            textHeight = textBounds.height();
            supTitleText = new TextUtil();
            supTitleText.text = supTitle;
            supTitleText.align = Paint.Align.RIGHT;
            supTitleText.x = textRightX;
            // The title baseline sits textGapPx above the horizontal part of the path, and the
            // subtitle's top sits textGapPx below it.
            supTitleText.y = santingLinePoints.get(1).pointY - textGapPx;
            subTitleText = new TextUtil();
            subTitleText.text = subTitle;
            subTitleText.align = Paint.Align.RIGHT;
            subTitleText.x = textRightX;
            subTitleText.y = santingLinePoints.get(1).pointY + textGapPx + textHeight;
        }
    }

    //绘制三庭标注线
    public void drawSantingMarkLine(Canvas canvas) {

        // The builder receives the canvas of the first frame in state 2 and the santing label
        // objects as they stand now.
        if (santingMarkLine == null) {
            MarkLineUtil.Builder markBuilder = new MarkLineUtil.Builder(this)
                    //### initAnim/绘制所用canvas
                    .setContext(context)
                    .setCanvas(canvas)
                    //### 开始点
                    .setCenterX(santingLinePoints.get(0).pointX)
                    .setCenterY(santingLinePoints.get(0).pointY)
                    //### 点尺寸
                    .setRadius(markSizePx)
                    //### 标注路径/点
                    .setPath(santingPath)
                    //### supText | subText
                    .setPrimaryLabel(supTitleText)
                    .setSecondaryLabel(subTitleText)
                    .setCompleteListener(new OnAnimationCompleteListener() {
                        // Holding the fully shown mark line for one second before dismissing it is
                        // done through the weak-reference handler, so a pending message does not
                        // keep the view reachable.
                        @Override
                        public void onShowComplete() {
                            //两个线段动画结束后：
                            handler.sendEmptyMessageDelayed(1, 1000);
                        }

                        // Dismissal completing moves state from 2 to 3 and replays the animator,
                        // which becomes the wuyan scan.
                        @Override
                        public void onDismissComplete() {
                            //三庭标注动画完整结束，开始五眼扫描
                            state++;
                            animator.start();
                        }
                    });
            // Caching the instance keeps the per-frame start() calls acting on one animation
            // instead of creating a new one on every onDraw.
            santingMarkLine = markBuilder
                    .build();
        }
        santingMarkLine.start();
    }

    /**
     * ##### 三庭结束
     * ##################################################
     * #####五眼开始
     **/

    //初始化五眼相关数据
    private void initWuyanData() {
        if (wuyanBean == null) {
            // Reads the six keypoints using only their x (index 0), one for each vertical line, so
            // at least six keypoints are required.
            wuyanBean = faceBean.analysis.face_analysis.wuyan;
            //五眼的六条竖线x坐标
            wuyanYs = new ArrayList<>(6);
            wuyanYs.add(focusRectCenterX + (wuyanBean.keypoints.get(0).get(0) * scaleRatio -
                    coreRectCenterX) * scaleToRect);
            wuyanYs.add(focusRectCenterX + (wuyanBean.keypoints.get(1).get(0) * scaleRatio -
                    coreRectCenterX) * scaleToRect);
            wuyanYs.add(focusRectCenterX + (wuyanBean.keypoints.get(2).get(0) * scaleRatio -
                    coreRectCenterX) * scaleToRect);
            wuyanYs.add(focusRectCenterX + (wuyanBean.keypoints.get(3).get(0) * scaleRatio -
                    coreRectCenterX) * scaleToRect);
            wuyanYs.add(focusRectCenterX + (wuyanBean.keypoints.get(4).get(0) * scaleRatio -
                    coreRectCenterX) * scaleToRect);
            wuyanYs.add(focusRectCenterX + (wuyanBean.keypoints.get(5).get(0) * scaleRatio -
                    coreRectCenterX) * scaleToRect);
            //2个五眼标注中的标注点的视图绝对位置
            wuyanLinePoints = new ArrayList<>(2);
            // The two marker points use the same focus-plus-scaled-offset mapping as in the
            // santing stage.
            for (int i = 0; i < 2; i++) {
                FloatPoint point = new FloatPoint();
                point.pointX = focusRectCenterX + (wuyanBean.linepoints.get(i).get(0) * scaleRatio -
                        coreRectCenterX) * scaleToRect;
                point.pointY = focusRectCenterY + (wuyanBean.linepoints.get(i).get(1) * scaleRatio -
                        coreRectCenterY) * scaleToRect;
                wuyanLinePoints.add(point);
            }

            supTitle = wuyanBean.sup_title;
            subTitle = wuyanBean.sub_title;

            //text布局右x坐标 右边间距50
            textRightX = focusRectRight - 50;
            /*
            绘制标注路径/点
            点1:idx0 偏移markSize 点
            点2:idx1 点
            点3:textRight点
             */
            wuyanPath = new Path();
            // Same three-point shape as the santing path: offset from marker 0, through point 1,
            // then horizontally to textRightX.
            wuyanPath.moveTo(wuyanLinePoints.get(0).pointX + markSizePx / 2 + strokeWidthPx,
                    wuyanLinePoints.get(0).pointY - markSizePx / 2 - strokeWidthPx);
            wuyanPath.lineTo(wuyanLinePoints.get(1).pointX, wuyanLinePoints.get(1).pointY);
            wuyanPath.lineTo(textRightX, wuyanLinePoints.get(1).pointY);
            // A local Rect is measured here, while the santing stage reuses the textBounds field.
            // Either way, textHeight ends up holding the wuyan subtitle height.
            Rect rect = new Rect();
            textPaint.getTextBounds(subTitle, 0, subTitle.length(), rect);
            textHeight = rect.height();
            // These replace the santing label objects in the shared fields. santingMarkLine is no
            // longer built by then, so it does not read these fields.
            supTitleText = new TextUtil();
            supTitleText.text = supTitle;
            supTitleText.align = Paint.Align.RIGHT;
            supTitleText.x = textRightX;
            supTitleText.y = wuyanLinePoints.get(1).pointY - textGapPx;
            subTitleText = new TextUtil();
            subTitleText.text = subTitle;
            subTitleText.align = Paint.Align.RIGHT;
            subTitleText.x = textRightX;
            subTitleText.y = wuyanLinePoints.get(1).pointY + textGapPx + textHeight;
        }
    }

    //五眼扫描动画
    public void drawWuyan(Canvas canvas) {
        drawWuyanLines(canvas, animProgress);
    }

    //五眼线  类比三庭线 竖线
    public void drawWuyanLines(Canvas canvas, float progress) {
        // Has the same shape as drawSantingLines, turned vertical: the gradient runs top to bottom
        // and the scan grows up and down from focusRectCenterY.
        initWuyanData();

        if (progress == 1) {

            gradient = new LinearGradient(wuyanYs.get(0), focusRectTop, wuyanYs.get(0),
                    focusRectBottom, new int[]{0x00000000, 0xffffffff, 0xffffffff, 0xffffffff,
                    0xffffffff, 0x00000000}, null, Shader.TileMode.MIRROR);

            linePaint.setShader(gradient);
            canvas.drawLine(wuyanYs.get(0), focusRectTop, wuyanYs.get(0), focusRectBottom,
                    linePaint);

            canvas.drawLine(wuyanYs.get(1), focusRectTop, wuyanYs.get(1), focusRectBottom,
                    linePaint);

            canvas.drawLine(wuyanYs.get(2), focusRectTop, wuyanYs.get(2), focusRectBottom,
                    linePaint);

            canvas.drawLine(wuyanYs.get(3), focusRectTop, wuyanYs.get(3), focusRectBottom,
                    linePaint);

            canvas.drawLine(wuyanYs.get(4), focusRectTop, wuyanYs.get(4), focusRectBottom,
                    linePaint);

            canvas.drawLine(wuyanYs.get(5), focusRectTop, wuyanYs.get(5), focusRectBottom,
                    linePaint);

        } else {
            drawGradientLine(canvas, wuyanYs.get(0), focusRectCenterY, wuyanYs.get(0),
                    focusRectTop, progress);

            drawGradientLine(canvas, wuyanYs.get(0), focusRectCenterY, wuyanYs.get(0),
                    focusRectBottom, progress);

            drawGradientLine(canvas, wuyanYs.get(1), focusRectCenterY, wuyanYs.get(1),
                    focusRectTop, progress);

            drawGradientLine(canvas, wuyanYs.get(1), focusRectCenterY, wuyanYs.get(1),
                    focusRectBottom, progress);

            drawGradientLine(canvas, wuyanYs.get(2), focusRectCenterY, wuyanYs.get(2),
                    focusRectTop, progress);

            drawGradientLine(canvas, wuyanYs.get(2), focusRectCenterY, wuyanYs.get(2),
                    focusRectBottom, progress);

            drawGradientLine(canvas, wuyanYs.get(3), focusRectCenterY, wuyanYs.get(3),
                    focusRectTop, progress);

            drawGradientLine(canvas, wuyanYs.get(3), focusRectCenterY, wuyanYs.get(3),
                    focusRectBottom, progress);

            drawGradientLine(canvas, wuyanYs.get(4), focusRectCenterY, wuyanYs.get(4),
                    focusRectTop, progress);

            drawGradientLine(canvas, wuyanYs.get(4), focusRectCenterY, wuyanYs.get(4),
                    focusRectBottom, progress);

            drawGradientLine(canvas, wuyanYs.get(5), focusRectCenterY, wuyanYs.get(5),
                    focusRectTop, progress);

            drawGradientLine(canvas, wuyanYs.get(5), focusRectCenterY, wuyanYs.get(5),
                    focusRectBottom, progress);

        }


    }

    /**
     * Runs on the same frames as drawSantingFadeOut. Setting the alpha again here gives the same
     * value, because animProgress has not changed between the two calls.
     */
    public void drawWuyanFadeOut(Canvas canvas) {
        gradient = new LinearGradient(wuyanYs.get(0), focusRectTop, wuyanYs.get(0),
                focusRectBottom, new int[]{0x00000000, 0xffffffff, 0xffffffff, 0xffffffff,
                0xffffffff, 0x00000000}, null, Shader.TileMode.MIRROR);

        linePaint.setShader(gradient);
        // Alpha falls linearly with progress, for example 0.5 gives (int) 127.5 = 127, and 1.0
        // gives 0.
        linePaint.setAlpha((int) ((1 - animProgress) * 255));
        canvas.drawLine(wuyanYs.get(0), focusRectTop, wuyanYs.get(0), focusRectBottom,
                linePaint);

        canvas.drawLine(wuyanYs.get(1), focusRectTop, wuyanYs.get(1), focusRectBottom,
                linePaint);

        canvas.drawLine(wuyanYs.get(2), focusRectTop, wuyanYs.get(2), focusRectBottom,
                linePaint);

        canvas.drawLine(wuyanYs.get(3), focusRectTop, wuyanYs.get(3), focusRectBottom,
                linePaint);

        canvas.drawLine(wuyanYs.get(4), focusRectTop, wuyanYs.get(4), focusRectBottom,
                linePaint);

        canvas.drawLine(wuyanYs.get(5), focusRectTop, wuyanYs.get(5), focusRectBottom,
                linePaint);

    }

    //五眼标记线的标注
    public void drawWuyanMarkLine(Canvas canvas) {
        // Built with the same options as the santing mark line, but with the wuyan points, path
        // and labels, and handler message 2.
        if (wuyanMarkLine == null) {
            MarkLineUtil.Builder markBuilder = new MarkLineUtil.Builder(this)
                    //### initAnim/绘制所用canvas
                    .setContext(context)
                    .setCanvas(canvas)
                    //### 开始点
                    .setCenterX(wuyanLinePoints.get(0).pointX)
                    .setCenterY(wuyanLinePoints.get(0).pointY)
                    //### 点尺寸
                    .setRadius(markSizePx)
                    //### 标注路径/点
                    .setPath(wuyanPath)
                    //### supText | subText
                    .setPrimaryLabel(supTitleText)
                    .setSecondaryLabel(subTitleText)
                    .setCompleteListener(new OnAnimationCompleteListener() {
                        @Override
                        public void onShowComplete() {
                            //两个线段动画结束后：
                            handler.sendEmptyMessageDelayed(2, 1000);
                        }

                        // Moves state from 4 to 5 so the contour starts. The animator is not
                        // restarted, so later frames depend on other invalidations.
                        @Override
                        public void onDismissComplete() {
                            //五眼标注动画完整结束
                            state++;
                        }
                    });
            wuyanMarkLine = markBuilder
                    .build();
        }
        wuyanMarkLine.start();
    }

    /**
     * #### 五眼结束
     * ######################################################
     * #### 轮廓开始
     */


    private void drawContour(Canvas canvas) {

        // The contour helper is built once per face with contourPaint, and start() is called on
        // each frame drawn in state 5.
        if (contourUtil == null) {
            contourUtil = new ContourUtil.Builder()
                    .setView(this)
                    .setCanvas(canvas)
                    .setContext(context)
                    //轮廓bean
                    .setBean(faceBean.analysis.face_analysis.contour)
                    .setPaint(contourPaint)
                    .setListener(new OnAnimationCompleteListener() {
                        @Override
                        public void onShowComplete() {

                        }

                        @Override
                        public void onDismissComplete() {
                            //轮廓结束，进入淡出
                            state++;
                            // The fade-out reuses the shared animator at 200 ms. Its end in state
                            // 6 returns the view to idle and reports code 2.
                            animator.setDuration(200);
                            animator.start();
                            if (callbackListener != null) {
                                callbackListener.info(1);
                            }
                        }
                    })
                    .build();
        }
        contourUtil.start();
    }

    /**
     * #### 轮廓结束
     * ####################################################
     * #### 鼻唇开始
     */
    private void drawNoseMouth(Canvas canvas) {
        // Built once per face from the nose-mouth analysis. Unlike the other helpers, it is driven
        // by draw() on every frame.
        if (noseMouthUtil == null) {
            noseMouthUtil = new NoseMouthUtil.Builder()
                    .setContext(context)
                    .setCanvas(canvas)
                    .setView(this)
                    .setAnalysisBean(faceBean.analysis.nose_mouth_analysis)
                    .setListener(new OnAnimationCompleteListener() {
                        @Override
                        public void onShowComplete() {
                            //鼻唇分析完毕
                            if (callbackListener != null) {
                                callbackListener.info(3);
                            }
                        }

                        // The dismiss listener returns to idle and reports code 4, while the show
                        // listener only reports code 3.
                        @Override
                        public void onDismissComplete() {
                            //鼻唇部分结束，状态机置零
                            state = 0;
                            if (callbackListener != null) {

                                callbackListener.info(4);
                            }
                        }
                    })
                    .build();
        }
        noseMouthUtil.draw();
    }

    /**
     * #### 鼻唇结束
     * ############################################################
     * #### 眉眼开始
     */
    private void drawEyebrowEye(Canvas canvas) {
        // Neither eyebrow-eye listener changes state, so the view stays in state 8 until another
        // request or reset.
        if (eyebrowEyeUtil == null) {
            eyebrowEyeUtil = new EyebrowEyeUtil.Builder()
                    .setContext(context)
                    .setCanvas(canvas)
                    .setView(this)
                    .setAnalysisBean(faceBean.analysis.eyebrow_eye_analysis)
                    .setListener(new OnAnimationCompleteListener() {
                        @Override
                        public void onShowComplete() {
                            //眉眼第一阶段完毕
                            if (callbackListener != null) {
                                callbackListener.info(5);
                            }
                        }

                        @Override
                        public void onDismissComplete() {
                            //眉眼分析完毕
                            if (callbackListener != null) {
                                callbackListener.info(6);
                            }
                        }
                    })
                    .build();
        }
        eyebrowEyeUtil.start();
    }

    //停止所有动画并复位状态
    public void reset() {
        // State is cleared before cancelling, because ValueAnimator.cancel also calls
        // onAnimationEnd, and in state 0 that listener does nothing. Otherwise it could advance
        // the phase or report a fade-out end.
        this.state = 0;
        if (this.animator != null) {
            this.animator.cancel();
        }
        if (this.handler != null) {
            // Drops pending mark-line dismiss messages, so a message sent before reset cannot fire
            // one second later.
            this.handler.removeCallbacksAndMessages(null);
        }
        if (this.contourUtil != null) {
            this.contourUtil.cancel();
        }
        if (this.noseMouthUtil != null) {
            this.noseMouthUtil.release();
        }
        if (this.eyebrowEyeUtil != null) {
            this.eyebrowEyeUtil.release();
        }
        if (this.santingMarkLine != null) {
            this.santingMarkLine.cancelAnimation();
        }
        if (this.wuyanMarkLine != null) {
            this.wuyanMarkLine.cancelAnimation();
        }
    }

    /**
     * Static, with only a weak reference, so pending delayed messages do not keep the view
     * reachable. A cleared reference ignores the message.
     */
    static class MyHandler extends Handler {
        WeakReference<FaceAnalysisView> viewRef;

        public MyHandler(FaceAnalysisView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            FaceAnalysisView view = viewRef.get();
            if (view != null) {
                switch (msg.what) {
                    case 1:
                        // Message 1 is sent only from the santing onShowComplete, after
                        // santingMarkLine has been built, and message 2 likewise follows
                        // wuyanMarkLine.
                        view.santingMarkLine.startDismiss();
                        break;
                    case 2:
                        view.wuyanMarkLine.startDismiss();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
