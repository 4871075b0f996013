/*
 * A horizontal RecyclerView, 45 dp tall, that reports the adapter position of each tapped item to
 * one selection listener. Click detection comes from ItemClickSupport. The listener is read at
 * click time, so it can be set after construction.
 */
package com.selledex.uikit.view.filter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class HorizontalFilterView extends RecyclerView {
    private Context context;
    private int itemHeight = 0;
    private Adapter adapter;
    private OnHorizontalSelectedListener selectedListener;

    public HorizontalFilterView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }


    public HorizontalFilterView(Context context) {
        this(context, null, 0);
    }


    public HorizontalFilterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        // The (int) cast truncates instead of rounding. For example, 45 dp at density 1.5 gives
        // 67.5, which becomes 67 px, one less than the rounding dpToPx of the other views.
        itemHeight = (int) (45 * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setAdapter(adapter);
        // pos is the holder's adapter position and can be -1 when no position is known. It is
        // forwarded unchanged.
        ItemClickSupport.attachTo(this).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int pos, View view) {
                if (selectedListener != null) {
                    selectedListener.onItemSelected(pos);
                }
            }
        });
    }

    public void setOnHorizontalSelectedListener(OnHorizontalSelectedListener listener) {
        this.selectedListener = listener;
    }

    public interface OnHorizontalSelectedListener {
        public void onItemSelected(int pos);
    }

}
