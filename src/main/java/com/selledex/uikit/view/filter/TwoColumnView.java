/*
 * Builds a horizontal two-list picker: a left RecyclerView one third of the screen wide and a
 * right RecyclerView that fills the rest, each reporting tapped positions to an
 * OnTwoColumnSelectedListener. Both lists are created in code while the view is constructed, so
 * callers reach them through the public fields. After each layout pass, and whenever the observed
 * adapter reports a change, syncColumnHeights stretches the shorter list to the taller one's
 * height. The adapter observer is registered on attach and unregistered on detach.
 */
package com.selledex.uikit.view.filter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selledex.uikit.R;

public class TwoColumnView extends LinearLayout {

    /**
     * Created in initViews and never reassigned, so they are non-null once the constructor
     * returns; callers set adapters on them directly.
     */
    public RecyclerView leftList, rightList;

    private Context context;
    /**
     * onAttachedToWindow and onDetachedFromWindow call into this without a null check, so it has
     * to be non-null whenever the view is attached or detached.
     */
    private RecyclerView.Adapter adapter;
    private OnTwoColumnSelectedListener selectedListener;
    /**
     * One shared instance, so the object unregistered on detach is the same one registered on
     * attach.
     */
    private RecyclerView.AdapterDataObserver adapterDataObserver;

    public TwoColumnView(Context context) {
        this(context, null, 0);
    }

    public TwoColumnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoColumnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initViews();
    }

    private void initViews() {
        setTouchable(this);

        setOrientation(HORIZONTAL);
        // Full display width in pixels, used only to size the left column: on a 1080 px wide
        // screen the left list gets 1080 / 3 = 360 px.
        int width = getResources().getDisplayMetrics().widthPixels;
        setBackgroundColor(getResources().getColor(R.color.white));

        // Every data-change callback first calls super and then re-runs syncColumnHeights, so any
        // insert, remove, move or change can rebalance the columns.
        adapterDataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                syncColumnHeights();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                syncColumnHeights();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);
                syncColumnHeights();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                syncColumnHeights();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                syncColumnHeights();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                syncColumnHeights();
            }
        };

        // In this horizontal layout the right list is asked to match the parent width, so it fills
        // what is left of the row after the fixed-width left list.
        ViewGroup.LayoutParams leftParams = new ViewGroup.LayoutParams(width / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup.LayoutParams rightParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        leftList = new RecyclerView(context);
        leftList.setLayoutParams(leftParams);
        leftList.setLayoutManager(new LinearLayoutManager(context));
        leftList.setBackgroundColor(getResources().getColor(R.color.white));
        addView(leftList);
        // Taps on the left list are forwarded as the adapter position; with no listener set the
        // tap is ignored.
        ItemClickSupport.attachTo(leftList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                if (selectedListener != null) {
                    selectedListener.onLeftItemSelected(position);
                }
            }
        });
        setTouchable(leftList);

        rightList = new RecyclerView(context);
        rightList.setLayoutParams(rightParams);
        rightList.setLayoutManager(new LinearLayoutManager(context));
        rightList.setBackgroundColor(getResources().getColor(R.color.white));
        addView(rightList);
        ItemClickSupport.attachTo(rightList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                if (selectedListener != null) {
                    selectedListener.onRightItemSelected(position);
                }
            }
        });
        setTouchable(rightList);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration happens here rather than in the constructor so the observer is only
        // attached while the view is on screen.
        adapter.registerAdapterDataObserver(adapterDataObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        adapter.unregisterAdapterDataObserver(adapterDataObserver);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs on every layout pass; the equal-height early return in syncColumnHeights is what
        // stops this from looping, since a successful sync requests another layout.
        syncColumnHeights();
    }

    /**
     * 同步两个list的高度
     */
    public void syncColumnHeights() {

        final int leftHeight = leftList.getHeight();
        final int rightHeight = rightList.getHeight();

        // Once both lists report the same height nothing is posted, which ends the layout and sync
        // cycle.
        if (leftHeight == rightHeight) {
            return;
        }

        // The heights are captured now but applied 50 ms later on a Handler bound to the calling
        // thread's looper. Example: left 600 px and right 400 px sets the right list's layout
        // height to 600, then requestLayout re-measures the row.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (leftHeight > rightHeight) {
                    rightList.getLayoutParams().height = leftHeight;
                } else {
                    leftList.getLayoutParams().height = rightHeight;
                }
                requestLayout();
            }
        }, 50);
    }

    /**
     * Makes the view focusable, focusable in touch mode and clickable; applied to this container
     * and to both lists.
     */
    private void setTouchable(View v) {
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.setClickable(true);
    }

    public void setOnTwoColumnSelectedListener(OnTwoColumnSelectedListener listener) {
        this.selectedListener = listener;
    }

    /**
     * Each callback receives the adapter position of the tapped item within its own column.
     */
    public interface OnTwoColumnSelectedListener {
        void onLeftItemSelected(int position);

        void onRightItemSelected(int position);
    }
}
