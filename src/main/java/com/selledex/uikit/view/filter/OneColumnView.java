/*
 * Shows one white, full-width list inside a frame and reports the adapter position of a tapped row
 * to one selection listener. The list is a public field, and this view never assigns it an
 * adapter. Both the frame and the list are made clickable and focusable, so touches that reach
 * them are consumed.
 */
package com.selledex.uikit.view.filter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selledex.uikit.R;

public class OneColumnView extends FrameLayout {

    public RecyclerView recyclerView;
    private Context context;
    private OnOneColumnSelectedListener selectedListener;

    public OneColumnView(Context context) {
        this(context, null, 0);
    }

    public OneColumnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OneColumnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // A clickable view consumes the touches it receives, so taps on the frame's empty area do
        // not fall through to views behind it.
        setTouchable(this);
        setBackgroundColor(getResources().getColor(R.color.white));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        // With WRAP_CONTENT height, the list is as tall as its rows, within the space the frame
        // allows.
        ViewGroup.LayoutParams r2Params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(r2Params);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        addView(recyclerView);
        setTouchable(recyclerView);

        // pos comes from the row's holder and can be -1 while no adapter position is known. It is
        // forwarded unchanged.
        ItemClickSupport.attachTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int pos, View view) {
                if (selectedListener != null) {
                    selectedListener.onColumnItemSelected(pos);
                }
            }
        });
    }

    /**
     * Making the view focusable in touch mode lets it take focus from a tap, and making it
     * clickable makes it consume the touch.
     */
    private void setTouchable(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setClickable(true);
    }

    public void setOnOneColumnSelectedListener(OnOneColumnSelectedListener listener) {
        this.selectedListener = listener;
    }

    public interface OnOneColumnSelectedListener {
        public void onColumnItemSelected(int pos);
    }

}
