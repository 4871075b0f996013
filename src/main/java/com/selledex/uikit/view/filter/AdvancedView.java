/*
 * Inflates a filter panel holding a vertical list and two buttons, reset and confirm, and relays
 * each button press to a single listener. The list gets its adapter through setAdapter. After
 * every layout, the list's height is capped at 250 dp. Presses made before a listener is set are
 * dropped by the null checks.
 */
package com.selledex.uikit.view.filter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.selledex.uikit.R;

public class AdvancedView extends RelativeLayout {

    private RecyclerView recyclerView;
    private Button resetButton;
    private Button confirmButton;
    private OnAdvancedClickListener clickListener;
    private RecyclerView.Adapter adapter;
    private Context context;

    public AdvancedView(Context context) {
        this(context, null, 0);
    }

    public AdvancedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvancedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public void setOnAdvancedClickListener(OnAdvancedClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void initView() {
        // The inflated child is added to this RelativeLayout, so the views below are looked up
        // inside that child.
        View child = View.inflate(context, R.layout.gm_layout_advanced, null);
        addView(child);
        recyclerView = (RecyclerView) child.findViewById(R.id.filter_recycler_advanced);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        resetButton = (Button) child.findViewById(R.id.filter_bt_value_reset);
        confirmButton = (Button) child.findViewById(R.id.filter_bt_value_confirm);
        // The listener is read at click time, not at setup time, so a listener set later still
        // receives the presses.
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onResetClick();
                }
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onConfirmClick();
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int maxHeight = dpToPx(250f);
        int recyclerHeight = recyclerView.getHeight();
        if (recyclerHeight > maxHeight) {
            // Changing the height in place does not request a layout by itself. The
            // notifyDataSetChanged call that follows makes RecyclerView request one, so the capped
            // height is applied.
            recyclerView.getLayoutParams().height = maxHeight;
            adapter.notifyDataSetChanged();
        }
    }

    private int dpToPx(float val) {
        double ret = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, val, getResources().getDisplayMetrics());
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 250 dp at density 1.5 is 375.0 px, which gives 375, and 45 dp at density 1.5 is 67.5 px,
        // which gives 68.
        return (int) (ret + 0.5);
    }

    public interface OnAdvancedClickListener {
        void onResetClick();

        void onConfirmClick();
    }
}
