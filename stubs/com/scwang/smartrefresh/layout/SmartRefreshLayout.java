// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout.SmartRefreshLayout): pull down to refresh, pull up or scroll to the end to load more.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Children: a {@link RefreshHeader} view (shown above the content while pulling down), a {@link RefreshFooter}
 * view (shown below it while pulling up) and the content (any other view). The content moves with the finger;
 * letting go past the header's (footer's) height starts a refresh (load-more) and calls the listener, which ends
 * it with {@link #finishRefresh()} ({@link #finishLoadMore()}). Scrolling the content to its end also loads more.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    /**
     * This stub uses one 60 dp fallback for both header and footer, while the library defaults to
     * 100 dp for the header and 60 dp for the footer.
     */
    private static final int DEFAULT_TRIGGER_DP = 60;

    private View mContentView;
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    /** setEnableLoadMore was called, so setting a listener no longer switches load-more on. */
    private boolean mManualLoadMore = false;
    private RefreshState mState = RefreshState.None;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    /** Offset of the content: &gt; 0 pulled down (header shows), &lt; 0 pulled up (footer shows). */
    private int mSpinner;
    private ValueAnimator mAnimator;
    private final int mTouchSlop;
    private float mDownY;
    private boolean mDragging;

    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (mLoadMoreListener == null || !isShown()) {
                return;
            }
            View target = scrollTarget();
            // the user scrolled the content to its end: load the next page
            if (target != null && target.canScrollVertically(-1) && !target.canScrollVertically(1)) {
                startLoadMore(false);
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ------------------------------------------------------------------ RefreshLayout

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (!mManualLoadMore) {
            // A null listener switches load-more off here unless setEnableLoadMore was called. The
            // library's setter only ever switches it on: it keeps the current flag or sets it true
            // when a listener is given.
            mEnableLoadMore = listener != null;
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        return setOnLoadMoreListener(listener);
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (mState == RefreshState.Refreshing || mState == RefreshState.PullDownToRefresh) {
            boolean wasRefreshing = mState == RefreshState.Refreshing;
            mState = RefreshState.None;
            int delay = wasRefreshing && mHeader != null ? mHeader.onFinish(this, true) : 0;
            animateSpinner(0, delay);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        if (mState == RefreshState.Loading || mState == RefreshState.PullUpToLoad) {
            boolean wasLoading = mState == RefreshState.Loading;
            mState = RefreshState.None;
            int delay = wasLoading && mFooter != null ? mFooter.onFinish(this, true) : 0;
            animateSpinner(0, delay);
        }
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        startRefresh(false);
        return true;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    // ------------------------------------------------------------------ refresh and load-more

    private void startRefresh(boolean released) {
        mState = RefreshState.Refreshing;
        int height = headerHeight();
        if (mHeader != null) {
            if (released) {
                mHeader.onReleased(this, height, maxDrag(height));
            }
            mHeader.onStartAnimator(this, height, maxDrag(height));
        }
        animateSpinner(mHeader != null ? height : 0, 0);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadMore(boolean released) {
        if (!mEnableLoadMore || mState != RefreshState.None && !released) {
            return;
        }
        mState = RefreshState.Loading;
        int height = footerHeight();
        if (mFooter != null) {
            if (released) {
                mFooter.onReleased(this, height, maxDrag(height));
            }
            mFooter.onStartAnimator(this, height, maxDrag(height));
        }
        animateSpinner(mFooter != null ? -height : 0, 0);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    private int headerHeight() {
        View header = (View) mHeader;
        return header != null && header.getMeasuredHeight() > 0 ? header.getMeasuredHeight() : defaultTrigger();
    }

    private int footerHeight() {
        View footer = (View) mFooter;
        return footer != null && footer.getMeasuredHeight() > 0 ? footer.getMeasuredHeight() : defaultTrigger();
    }

    private int defaultTrigger() {
        return (int) (DEFAULT_TRIGGER_DP * getResources().getDisplayMetrics().density);
    }

    private static int maxDrag(int height) {
        return (int) (height * 2.5f);
    }

    private void moveSpinner(int spinner, boolean dragging) {
        mSpinner = spinner;
        if (mContentView != null) {
            mContentView.setTranslationY(spinner);
        }
        if (mHeader != null) {
            ((View) mHeader).setTranslationY(Math.max(spinner, 0));
            if (spinner >= 0) {
                int height = headerHeight();
                mHeader.onMoving(dragging, spinner / (float) height, spinner, height, maxDrag(height));
            }
        }
        if (mFooter != null) {
            ((View) mFooter).setTranslationY(Math.min(spinner, 0));
            if (spinner <= 0) {
                int height = footerHeight();
                mFooter.onMoving(dragging, -spinner / (float) height, -spinner, height, maxDrag(height));
            }
        }
    }

    private void animateSpinner(int to, int delay) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mSpinner == to) {
            return;
        }
        mAnimator = ValueAnimator.ofInt(mSpinner, to);
        // This stub uses a fixed 250 ms, while the library's default rebound duration is 300 ms.
        mAnimator.setDuration(250);
        mAnimator.setStartDelay(delay);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue(), false);
            }
        });
        mAnimator.start();
    }

    // ------------------------------------------------------------------ touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState != RefreshState.None || mDragging) {
                    break;
                }
                float dy = ev.getY() - mDownY;
                View target = scrollTarget();
                if (dy > mTouchSlop && mEnableRefresh && (target == null || !target.canScrollVertically(-1))) {
                    mDragging = true;
                    mState = RefreshState.PullDownToRefresh;
                    mDownY += mTouchSlop;
                } else if (dy < -mTouchSlop && mEnableLoadMore && (target == null || !target.canScrollVertically(1))) {
                    mDragging = true;
                    mState = RefreshState.PullUpToLoad;
                    mDownY -= mTouchSlop;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return mEnableRefresh || mEnableLoadMore;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    return onInterceptTouchEvent(ev);
                }
                int offset = (int) ((ev.getY() - mDownY) * DRAG_RATE);
                if (mState == RefreshState.PullDownToRefresh) {
                    moveSpinner(Math.min(Math.max(offset, 0), maxDrag(headerHeight())), true);
                } else {
                    moveSpinner(Math.max(Math.min(offset, 0), -maxDrag(footerHeight())), true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) {
                    return false;
                }
                mDragging = false;
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (mState == RefreshState.PullDownToRefresh && up && mSpinner >= headerHeight()) {
                    startRefresh(true);
                } else if (mState == RefreshState.PullUpToLoad && up && -mSpinner >= footerHeight()) {
                    startLoadMore(true);
                } else {
                    mState = RefreshState.None;
                    animateSpinner(0, 0);
                }
                return true;
            default:
                return mDragging;
        }
    }

    /** The view whose scrolling decides whether a pull may start: the content or the first scrollable view in it. */
    private View scrollTarget() {
        return mContentView == null ? null : findScrollable(mContentView);
    }

    private static View findScrollable(View view) {
        if (view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
        return view;
    }

    // ------------------------------------------------------------------ children and layout

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RefreshHeader && mHeader == null) {
            mHeader = (RefreshHeader) child;
        } else if (child instanceof RefreshFooter && mFooter == null) {
            mFooter = (RefreshFooter) child;
        } else if (mContentView == null && !(child instanceof RefreshInternal)) {
            mContentView = child;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == mHeader) {
            mHeader = null;
        } else if (child == mFooter) {
            mFooter = null;
        } else if (child == mContentView) {
            mContentView = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            if (child == mContentView) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                width = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cl = left + lp.leftMargin;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (child == mHeader) {
                // above the top edge, pulled into view by the spinner
                child.layout(cl, top - h, cl + w, top);
            } else if (child == mFooter) {
                // below the bottom edge
                int bottom = getMeasuredHeight() - getPaddingBottom();
                child.layout(cl, bottom, cl + w, bottom + h);
            } else {
                int ct = top + lp.topMargin;
                child.layout(cl, ct, cl + w, ct + h);
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
