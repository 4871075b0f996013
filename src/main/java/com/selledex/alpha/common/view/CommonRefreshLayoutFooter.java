/*
 * Load-more footer built in code: a 20 dp spinner image centred with small vertical margins, plus
 * a text view for the end-of-data message. An ObjectAnimator rotates the image a full turn every
 * 500 ms, linearly and without end. It is started from the release, drag and start-animator
 * callbacks. startAnimate skips when the animator is already started or running, so repeated drag
 * callbacks do not restart the spin. Detaching the view cancels it, and setNoMoreData swaps
 * between the spinner and the message.
 */
package com.selledex.alpha.common.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selledex.alpha.R;
import com.selledex.utils.ScreenUtils;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

public class CommonRefreshLayoutFooter extends InternalAbstract implements RefreshFooter {

    private boolean mNoMoreData;
    private TextView mTextView;
    private ImageView mProgressView;
    /**
     * One endless animator per footer, created once and reused across loads.
     */
    private final ObjectAnimator rotationAnimator;

    public CommonRefreshLayoutFooter(@NonNull Context context) {
        super(context, null, 0);

        mProgressView = new ImageView(context);
        mTextView = new TextView(context);
        mProgressView.setImageResource(R.drawable.loading_alpha_big);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ScreenUtils.dipToPixelsRounded(20), ScreenUtils.dipToPixelsRounded(20));
        lp.bottomMargin = ScreenUtils.dipToPixelsRounded(10);
        lp.topMargin = ScreenUtils.dipToPixelsRounded(5);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mProgressView, lp);
        // The text view is added with default layout params, and its text is set only by
        // setNoMoreData.
        addView(mTextView);

        // Rotation runs from 0 to 360 degrees and restarts at 0 each cycle, so 500 ms per turn
        // gives two turns a second.
        rotationAnimator = ObjectAnimator.ofFloat(mProgressView, "rotation", 0f, 360f);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setDuration(500);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        super.onReleased(layout, height, maxDragHeight);
        startAnimate();
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        super.onStartAnimator(layout, height, maxDragHeight);
        startAnimate();
    }

    private void startAnimate(){
        if (!rotationAnimator.isStarted() && !rotationAnimator.isRunning()) {
            rotationAnimator.start();
        }else{
            return;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Because the animation runs from 0 to 360, the next start after a cancel begins again at
        // 0 degrees.
        rotationAnimator.cancel();
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        super.onMoving(isDragging, percent, offset, height, maxDragHeight);
        startAnimate();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        return super.onFinish(layout, success);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Acts only on a real change. With no more data the text shows ClassicsFooter's nothing
        // message and the spinner hides; otherwise the text hides and the spinner returns. The
        // return value is always true.
        if (mNoMoreData != noMoreData) {
            mNoMoreData = noMoreData;
            if (noMoreData) {
                mTextView.setText(ClassicsFooter.REFRESH_FOOTER_NOTHING);
                mTextView.setVisibility(VISIBLE);
                mProgressView.setVisibility(GONE);
            } else {
                mTextView.setVisibility(GONE);
                mProgressView.setVisibility(VISIBLE);
            }
        }
        return true;
    }
}
