/*
 * Text view that always renders in the icon font loaded from assets/fonts/icomoon.ttf, with font
 * padding turned off. On API 16 to 20, each setText also sets the bottom padding to the negative
 * line-spacing extra.
 */
package com.selledex.base.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class GMTextView extends AppCompatTextView {

    private Context context;

    public GMTextView(Context context) {
        this(context, null);
    }

    public GMTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GMTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initFont();
    }

    private void initFont() {
        setIncludeFontPadding(false);
        // A new Typeface is created from the asset for every instance.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/icomoon.ttf");
        setTypeface(typeface);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Example: a line-spacing extra of 6 pixels gives a bottom padding of -6.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), -(int) getLineSpacingExtra());
        }
    }

}
