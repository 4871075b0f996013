/*
 * Bitmap helpers that scale an image to fit size limits, dim it with a translucent overlay, and
 * draw white L-shaped corner marks. The marks go either around a clear window cut into a dimmed
 * copy or around a bitmap padded by the stroke width. The drawing methods each paint into a newly
 * created ARGB_8888 bitmap and return it.
 */
package com.selledex.alpha.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.selledex.alpha.R;

/**
 * bitmap相关工具类
 */
public class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * 将bitmap缩放到一定大小
     *
     * @param target 要缩放的bitmap
     * @param w      缩放后的限制宽度
     * @param h      缩放后的限制高度
     * @return 缩放之后的bitmap
     */
    public static Bitmap scaleBitmap(Bitmap target, int w, int h) {
        //获取bitmap图片的宽高
        int width = target.getWidth();
        int height = target.getHeight();

        //计算图片宽和限制宽度的缩放比例
        float scaleWidth = ((float) w / width);
        //计算图片高和限制高度的缩放比例
        float scaleHeight = ((float) h / height);


        float scale;
        // The width limit is met but the height is too big: the height is cropped, keeping the top
        // rows, so that scaling both axes by scaleWidth lands exactly on the height limit.
        if (scaleWidth >= 1 && scaleHeight < 1) {
            // Example: a 100x400 image with limits 200x200 gives scaleWidth 2 and scaleHeight 0.5,
            // so scale is 4, the crop height becomes 100 and both axes scale by 2.
            scale = scaleWidth / scaleHeight;
            height = (int) ((float) height / scale);

            scaleHeight = scaleWidth;
        } else if (scaleWidth < 1 && scaleHeight >= 1) {
            // This is the mirror case: the width is cropped from the left edge so that scaling by
            // scaleHeight meets both limits. For example, 400x100 into 200x200 gives a scale of 4,
            // a crop width of 100 and a 200x200 result.
            scale = scaleHeight / scaleWidth;
            width = (int) ((float) width / scale);

            scaleWidth = scaleHeight;
        } else if (scaleWidth >= 1 && scaleHeight >= 1) {
            //取缩放比例最小值
            if (scaleWidth > scaleHeight) {
                // Both axes may grow: the image is scaled by the larger factor and the other side
                // is cropped so it also lands on its limit. For example, 100x100 into 300x200
                // gives a scale of 2/3, a crop height of 66 and a 300x198 result.
                scale = scaleHeight * 1f / scaleWidth;
                height = (int) ((float) height * scale);
                scaleHeight = scaleWidth;
            } else if (scaleWidth < scaleHeight) {
                scale = scaleWidth * 1f / scaleHeight;
                width = (int) ((float) width * scale);
                scaleWidth = scaleHeight;
            }
        }

        //设置图片缩放比
        Matrix matrix = new Matrix();
        // When both factors are below 1, no branch runs and each axis is scaled on its own, so the
        // result is w x h even if the aspect ratio changes. Equal factors of 1 or more scale
        // uniformly without cropping.
        matrix.postScale(scaleWidth, scaleHeight);

        // The cropped region always starts at the top-left corner; filtering smooths the scaled
        // pixels.
        return Bitmap.createBitmap(target, 0, 0, width, height, matrix, true);
    }


    /**
     * 绘制带缺角边框的图片
     *
     * @param bitmap  待未知的背景
     * @param left    左边界
     * @param top     上边界
     * @param right   右边界
     * @param bottom  下边界
     * @param width   边框线宽
     * @param cornerW 缺角长度
     * @return 背景图片
     */
    public static Bitmap drawCornerFrame(Context context, Bitmap bitmap, int left, int top,
                                         int right, int bottom, float width, float cornerW) {
        //从bitmap申请画布大小
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        //清除背景图片的颜色
        Bitmap whiteBitmap = createEmptyBitmap(right - left, bottom - top);
        // The output matches the source size, and left, top, right and bottom are in the source's
        // pixel coordinates.
        Bitmap bct = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        //图片画布
        Canvas canvas = new Canvas(bct);
        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        //将未知的背景图画到画布里面
        canvas.drawBitmap(bitmap, 0, 0, paint);


        //设置遮罩图片颜色
        Paint mask = new Paint();
        mask.setColor(context.getResources().getColor(R.color.c_33000000));
        canvas.drawRect(0, 0, w, h, mask);


        //设置边框宽度
        Paint paint1 = new Paint();
        paint1.setStrokeWidth(width);
        paint1.setColor(Color.WHITE);
        paint1.setStyle(Paint.Style.STROKE);

        //开始画四角边线
        Path path = new Path();
        //左上角横线
        path.moveTo(left + cornerW, top - width / 2);
        // The corner lines sit half a stroke outside the rectangle, so the stroke's inner edge
        // lines up with it; each arm reaches cornerW past the rectangle's edge along that side.
        path.lineTo(left - width / 2, top - width / 2);
        path.lineTo(left - width / 2, top + cornerW);
        canvas.drawPath(path, paint1);
        //右上角
        path.moveTo(right - cornerW, top - width / 2);
        path.lineTo(right + width / 2, top - width / 2);
        path.lineTo(right + width / 2, top + cornerW);
        canvas.drawPath(path, paint1);
        //左下角
        path.moveTo(left - width / 2, bottom - cornerW);
        path.lineTo(left - width / 2, bottom + width / 2);
        path.lineTo(left + cornerW, bottom + width / 2);
        canvas.drawPath(path, paint1);
        //右下角
        path.moveTo(right + width / 2, bottom - cornerW);
        path.lineTo(right + width / 2, bottom + width / 2);
        path.lineTo(right - cornerW, bottom + width / 2);
        canvas.drawPath(path, paint1);

        //将未知透明的图片贴到画布
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));//覆盖上层
        // SRC mode replaces pixels instead of blending them, so drawing the fully transparent
        // bitmap over the frame rectangle clears both the image and the dim overlay there. This
        // leaves a see-through window inside the corner marks.
        canvas.drawBitmap(whiteBitmap, null, new RectF(left, top, right, bottom), paint);

        return bct;
    }

    /**
     * Returns a same-size copy with the overlay colour resource painted over every pixel.
     */
    public static Bitmap applyDimOverlay(Context context, Bitmap bitmap) {
        //从bitmap申请画布大小
        int w = bitmap.getWidth(), h = bitmap.getHeight();

        Bitmap bct = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        //图片画布
        Canvas canvas = new Canvas(bct);
        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        //将未知的背景图画到画布里面
        canvas.drawBitmap(bitmap, 0, 0, paint);

        //设置遮罩图片颜色
        Paint mask = new Paint();
        mask.setColor(context.getResources().getColor(R.color.c_33000000));
        canvas.drawRect(0, 0, w, h, mask);

        return bct;
    }

    public static Bitmap addBorder(Bitmap bitmap, float width, float corner) {
        //从bitmap申请画布大小
        int srcW = bitmap.getWidth(), srcH = bitmap.getHeight();
        // The canvas grows by one stroke width on every side; for example, a 100x80 bitmap with
        // width 4 becomes 108x88 and is drawn from (4, 4) to (104, 84). Fractional widths are
        // truncated by the int cast.
        int w = (int) (srcW + width * 2), h = (int) (srcH + width * 2);


        Bitmap bct = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);


        //图片画布
        Canvas canvas = new Canvas(bct);
        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        //将未知的背景图画到画布里面
        canvas.drawBitmap(bitmap, null, new RectF(width, width, w - width, h - width), paint);


        //设置边框宽度
        Paint paint1 = new Paint();
        paint1.setStrokeWidth(width);
        paint1.setColor(Color.WHITE);
        paint1.setStyle(Paint.Style.STROKE);

        //开始画四角边线
        Path path = new Path();
        //左上角横线
        path.moveTo(corner, width / 2);
        // Here the corner arms are centred half a stroke in from the canvas edge, so they fill the
        // added margin. They run to corner pixels from the outer edge, not from the image edge.
        path.lineTo(width / 2, width / 2);
        path.lineTo(width / 2, corner);
        canvas.drawPath(path, paint1);
        //右上角
        path.moveTo(w - corner, width / 2);
        path.lineTo(w - width / 2, width / 2);
        path.lineTo(w - width / 2, corner);
        canvas.drawPath(path, paint1);
        //左下角
        path.moveTo(width / 2, h - corner);
        path.lineTo(width / 2, h - width / 2);
        path.lineTo(corner, h - width / 2);
        canvas.drawPath(path, paint1);
        //右下角
        path.moveTo(w - width / 2, h - corner);
        path.lineTo(w - width / 2, h - width / 2);
        path.lineTo(w - corner, h - width / 2);
        canvas.drawPath(path, paint1);

        return bct;
    }

    //创建透明背景的图片用于镂空图片时填充到bitmap
    private static Bitmap createEmptyBitmap(int w, int h) {
        //设置镂空的背景图尺寸和颜色
        Bitmap whiteBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(whiteBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);//空心效果
        canvas.drawRect(new RectF(0, 0, w, h), paint);

        return whiteBitmap;
    }

}
