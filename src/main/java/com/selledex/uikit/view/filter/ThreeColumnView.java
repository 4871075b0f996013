/*
 * Lays out three lists side by side, each one third of the screen width, and keeps them the same
 * height by stretching the shorter ones to match the tallest. Each column reports taps through its
 * own callback on one selection listener. Heights are synced after every layout and, if an adapter
 * is stored, whenever that adapter reports a change while this view is attached. A sync that finds
 * unequal heights posts a resize 50 ms later, and the resize ends with requestLayout, which leads
 * to another sync.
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

public class ThreeColumnView extends LinearLayout {

    public RecyclerView firstColumn;
    public RecyclerView secondColumn;
    public RecyclerView thirdColumn;
    /**
     * The largest of the three heights found by the latest sync. The posted runnable reads this
     * field when it runs.
     */
    int maxColumnHeight = 0;
    private Context context;
    private RecyclerView.Adapter adapter;
    private OnThreeColumnSelectedListener selectedListener;
    /**
     * Routes every kind of adapter change notification to syncColumnHeights.
     */
    private RecyclerView.AdapterDataObserver adapterObserver;

    public ThreeColumnView(Context context) {
        this(context, null, 0);
    }

    public ThreeColumnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThreeColumnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        setTouchable(this);
        setOrientation(HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        adapterObserver = new RecyclerView.AdapterDataObserver() {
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

        // The width is a third of the screen width, not of this view, and integer division drops
        // the remainder. For example, 1080 px and 1081 px both give 360 px per column.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        firstColumn = new RecyclerView(context);
        firstColumn.setLayoutParams(params);
        firstColumn.setLayoutManager(new LinearLayoutManager(context));
        firstColumn.setBackgroundColor(getResources().getColor(R.color.white));
        addView(firstColumn);
        // Each column has its own ItemClickSupport, keyed by that RecyclerView. pos is a position
        // in that column's adapter, and the callback that fires tells which column was tapped.
        ItemClickSupport.attachTo(firstColumn).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int pos, View view) {
                if (selectedListener != null) {
                    selectedListener.onFirstColumnSelected(pos);
                }
            }
        });
        setTouchable(firstColumn);

        secondColumn = new RecyclerView(context);
        secondColumn.setLayoutParams(params);
        secondColumn.setLayoutManager(new LinearLayoutManager(context));
        secondColumn.setBackgroundColor(getResources().getColor(R.color.white));
        addView(secondColumn);
        ItemClickSupport.attachTo(secondColumn).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int pos, View view) {
                if (selectedListener != null) {
                    selectedListener.onSecondColumnSelected(pos);
                }
            }
        });
        setTouchable(secondColumn);

        thirdColumn = new RecyclerView(context);
        thirdColumn.setLayoutParams(params);
        thirdColumn.setLayoutManager(new LinearLayoutManager(context));
        thirdColumn.setBackgroundColor(getResources().getColor(R.color.white));
        addView(thirdColumn);
        ItemClickSupport.attachTo(thirdColumn).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int pos, View view) {
                if (selectedListener != null) {
                    selectedListener.onThirdColumnSelected(pos);
                }
            }
        });
        setTouchable(thirdColumn);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows window attachment, so the observer is added on attach and removed
        // on detach. With no adapter stored, nothing is registered.
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This unregisters the same observer instance that was registered on attach.
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(adapterObserver);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs after the children have been laid out, so getHeight returns their current heights.
        super.onLayout(changed, l, t, r, b);
        syncColumnHeights();
    }

    public void syncColumnHeights() {
        final int firstHeight = firstColumn.getHeight();
        final int secondHeight = secondColumn.getHeight();
        final int thirdHeight = thirdColumn.getHeight();
        // When all three heights match, nothing is posted. This is what stops the cycle of layout,
        // sync and requestLayout.
        if (firstHeight != secondHeight || secondHeight != thirdHeight) {
            // Two comparisons find the maximum. For example, with heights 300, 500 and 400,
            // max(300, 500) is 500, and max(500, 400) is still 500.
            maxColumnHeight = firstHeight > secondHeight ? firstHeight : secondHeight;
            maxColumnHeight = maxColumnHeight > thirdHeight ? maxColumnHeight : thirdHeight;
            // new Handler() binds to the calling thread's Looper, so when called on the UI thread,
            // the resize runs on that thread 50 ms later, outside the current layout pass.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The captured heights show which column is tallest, and only the other two
                    // are set. With 300, 500 and 400, the second branch sets the first and third
                    // columns to 500. On a tie, the earlier column's branch wins, and setting a
                    // height that is already equal changes nothing.
                    if (maxColumnHeight == firstHeight) {
                        secondColumn.getLayoutParams().height = maxColumnHeight;
                        thirdColumn.getLayoutParams().height = maxColumnHeight;
                    } else if (maxColumnHeight == secondHeight) {
                        firstColumn.getLayoutParams().height = maxColumnHeight;
                        thirdColumn.getLayoutParams().height = maxColumnHeight;
                    } else {
                        firstColumn.getLayoutParams().height = maxColumnHeight;
                        secondColumn.getLayoutParams().height = maxColumnHeight;
                    }
                    // Assigning layoutParams.height in place does not schedule a layout, so this
                    // call is what applies the new heights.
                    requestLayout();
                }
            },50);
        }
    }

    /**
     * Clickable views consume touches, so taps on this layout or on a column do not pass to views
     * beneath.
     */
    private void setTouchable(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setClickable(true);
    }

    public void setOnThreeColumnSelectedListener(OnThreeColumnSelectedListener listener) {
        this.selectedListener = listener;
    }

    public interface OnThreeColumnSelectedListener {

        public void onFirstColumnSelected(int pos);

        public void onSecondColumnSelected(int pos);

        public void onThirdColumnSelected(int pos);

    }

}
