/*
 * Draws a filled badge shape with centred text over the whole measured area of the view. Each
 * constructor calls init, which builds an anti-aliased fill paint for the background and a
 * centre-aligned text paint, and attaches wrap-content FrameLayout parameters that carry the
 * gravity field. onDraw then picks the background shape from the shape code and draws the
 * badgeCount string over it, vertically centred using the font metrics. Sizes in dp are turned
 * into pixels with the screen density.
 */
package com.selledex.alpha.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 自定义通知图标
 */

public class BadgeView extends View {

    /**
     * Shape codes matched by the switch in onDraw; a shape value outside 1 to 5 draws nothing,
     * since the switch has no default.
     */
    private static final int BADGE_STYLE_CIRCLE = 1;
    private static final int BADGE_STYLE_RECTANGLE = 2;
    private static final int BADGE_STYLE_OVAL = 3;
    private static final int BADGE_STYLE_ROUND = 4;
    private static final int BADGE_STYLE_SQUARE = 5;

    private int shape = BADGE_STYLE_CIRCLE;
    private int textColor = Color.WHITE;
    private int backgroundColor = Color.RED;
    /**
     * Text drawn centred on the badge and returned by getBadgeCount.
     */
    private String badgeCount = "";
    /**
     * Copied into the FrameLayout parameters in init, so changing this field after construction
     * does not move the badge.
     */
    private int gravity = Gravity.RIGHT | Gravity.TOP;
    private int marginLeft = 0;
    private int marginTop = 0;
    private int marginRight = 0;
    private int marginBottom = 0;
    private boolean visible = false;
    private int maxCount = 0;
    private int offset = 0;
    private Paint backgroundPaint;
    private Paint textPaint;
    private int textSize;

    public BadgeView(Context context) {
        super(context);
        init(context);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        // One dp in pixels, e.g. 2 at density 1.5, because 1.5 + 0.5 truncates to 2.
        textSize = dpToPx(context, 1);
        //init textPint
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        //init backgroundPaint
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);

        // A FrameLayout parent that adds this view without its own parameters places the badge
        // using this gravity, top-right by default.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = gravity;
        setLayoutParams(layoutParams);
    }


    /**
     * Uses View's default measuring; the text length plays no part in the badge size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();
        final RectF rect = new RectF(0, 0, width, height);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Full glyph height; ascent is negative, so ascent -20 and descent 5 give 25.
        float fontHeight = fontMetrics.descent - fontMetrics.ascent;
        switch (shape) {
            case BADGE_STYLE_CIRCLE:
                // Radius is the width alone with integer division, so a width of 25 gives 12 and
                // the height is ignored.
                canvas.drawCircle(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f, getMeasuredWidth() / 2, backgroundPaint);
                // Baseline sits at the centre plus half the font height minus descent: with the
                // numbers above, 12.5 - 5 = 7.5 below centre, so the glyph box spans 12.5 above
                // and below the centre.
                canvas.drawText(badgeCount, getMeasuredWidth() / 2f, getMeasuredHeight() / 2f+(fontHeight/2f - fontMetrics.descent), textPaint);
                break;
            case BADGE_STYLE_RECTANGLE:
                canvas.drawRect(rect, backgroundPaint);
                canvas.drawText(badgeCount, getMeasuredWidth() / 2f, getMeasuredHeight() / 2f+(fontHeight/2f - fontMetrics.descent), textPaint);
                break;
            case BADGE_STYLE_OVAL:
                canvas.drawOval(rect, backgroundPaint);
                canvas.drawText(badgeCount, getMeasuredWidth() / 2f, getMeasuredHeight() / 2f+(fontHeight/2f - fontMetrics.descent), textPaint);
                break;
            case BADGE_STYLE_ROUND:
                // Corner radii are 5 dp each, converted again on every draw.
                canvas.drawRoundRect(rect, dpToPx(getContext(), 5), dpToPx(getContext(), 5), backgroundPaint);
                canvas.drawText(badgeCount, getMeasuredWidth() / 2f, getMeasuredHeight() / 2f+(fontHeight/2f - fontMetrics.descent), textPaint);
                break;
            case BADGE_STYLE_SQUARE:
                // The square is anchored at the top-left corner with the shorter side, and the
                // text is centred in that square rather than in the view.
                int smallSide = Math.min(getMeasuredHeight(), getMeasuredWidth());
                canvas.drawRect(new RectF(0, 0, smallSide, smallSide), backgroundPaint);
                canvas.drawText(badgeCount, smallSide / 2f, smallSide/2f+(fontHeight/2f - fontMetrics.descent), textPaint);
                break;
        }
    }

    /**
     * Scales dp by the density of this view's context and adds 0.5 before truncating to round,
     * e.g. 5 dp at density 2.0 gives 10.5, truncated to 10.
     */
    private int dpToPx(Context context, int dp) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return (int) (dp * metrics.density + 0.5f);
    }

    public String getBadgeCount() {
        return this.badgeCount;
    }
}
