/*
 * Draws nothing until setFaceData supplies a skin bean. Each onDraw then scales every landmark and
 * acne coordinate by scaleRatio and draws dots and rings sized in dp times the screen density.
 * Entries that are null or have fewer than two coordinates are skipped rather than failing the
 * draw.
 */
package com.selledex.alpha.face.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.selledex.alpha.face.bean.FaceSkinBean;

import java.util.List;

/**
 * Overlay of the skin analysis on the face picture: the face landmarks as dots and each acne spot
 * as a ring (larger above severity 2). Image pixels are mapped to the view by the "scaleRatio" of
 * the data bundle (the picture's scale on screen).
 */
public class FaceSkinAnalysisView extends View {

    private final Paint landmarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint acnePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private FaceSkinBean skinBean;
    private float scaleRatio = 1f;

    public FaceSkinAnalysisView(Context context) {
        this(context, null);
    }

    public FaceSkinAnalysisView(Context context, AttributeSet attrs) {
        super(context, attrs);
        landmarkPaint.setColor(Color.WHITE);
        landmarkPaint.setStyle(Paint.Style.FILL);
        acnePaint.setColor(Color.parseColor("#FF6F61"));
        acnePaint.setStyle(Paint.Style.STROKE);
    }

    public void setFaceData(Bundle bundle, FaceSkinBean skinBean) {
        // A null bundle or a missing key keeps a 1:1 mapping from image pixels to view pixels.
        this.scaleRatio = bundle == null ? 1f : bundle.getFloat("scaleRatio", 1f);
        this.skinBean = skinBean;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (skinBean == null) {
            return;
        }
        // Density converts the dp sizes below into pixels.
        float density = getResources().getDisplayMetrics().density;
        if (skinBean.landmarks != null) {
            float radius = 1.5f * density;
            for (List<Integer> point : skinBean.landmarks) {
                if (point != null && point.size() >= 2) {
                    // Example: landmark [400, 600] with scaleRatio 0.5 is drawn at (200, 300) with
                    // a 1.5 dp radius.
                    canvas.drawCircle(point.get(0) * scaleRatio, point.get(1) * scaleRatio, radius, landmarkPaint);
                }
            }
        }
        if (skinBean.acne != null) {
            acnePaint.setStrokeWidth(1.5f * density);
            for (FaceSkinBean.AcneBean acne : skinBean.acne) {
                if (acne == null || acne.loct == null || acne.loct.size() < 2) {
                    continue;
                }
                // Severity 3 or more gives a 9 dp ring and 2 or less a 6 dp ring; on a density-2
                // screen that is 18 px versus 12 px.
                float radius = (acne.severity > 2 ? 9f : 6f) * density;
                canvas.drawCircle(acne.loct.get(0) * scaleRatio, acne.loct.get(1) * scaleRatio, radius, acnePaint);
            }
        }
    }
}
