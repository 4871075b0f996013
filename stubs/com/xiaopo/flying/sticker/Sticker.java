// Stand-in for StickerView's com.xiaopo.flying.sticker.Sticker: something drawn on a StickerView, placed by a matrix.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class Sticker {

    /** Maps the sticker's own bounds (0,0,width,height) into the StickerView. */
    final Matrix matrix = new Matrix();
    /** Set once the StickerView has given the sticker its first position. */
    boolean placed;

    /** Draws the sticker into its own bounds; the caller applies the matrix. */
    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();
}
