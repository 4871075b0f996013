/*
 * Builds a bottom dialog in code from a title row, a container of item rows and a cancel row,
 * stacked in a white vertical layout. setItems rebuilds the item rows. Each item row dismisses the
 * dialog and then calls the item listener with its index. The cancel row calls cancel(), which
 * reaches the listener given to setOnCancelListener. Listeners are read at click time, so the
 * setters may be called in any order.
 */
package com.selledex.uikit.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selledex.uikit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom menu dialog: an optional title, one row per item and a cancel row. Tapping a row
 * dismisses the dialog and reports the row's index; the cancel row (or back) cancels it.
 */
public class DialogForItems extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * Holds only the item rows, so setItems can clear and refill it without touching the title or
     * cancel rows.
     */
    private final LinearLayout itemsLayout;
    private final TextView titleView;
    /** The cancel row; callers restyle it. */
    private final TextView cancelview;
    /**
     * Copy of the last list passed to setItems; a row's index is its position here.
     */
    private final List<String> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public DialogForItems(Context context) {
        super(context);
        // Must run before setContentView, as a window feature request requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        // The title row is visible from the start with no text; setTitle fills it and
        // setTitleVisibility hides it.
        titleView = makeRow(context);
        titleView.setTextColor(Color.GRAY);
        root.addView(titleView);

        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(itemsLayout);

        cancelview = makeRow(context);
        cancelview.setText(android.R.string.cancel);
        cancelview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls cancel() rather than dismiss() so that the listener set through
                // setOnCancelListener runs.
                cancel();
            }
        });
        root.addView(cancelview);

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            // Set after setContentView so the dialog spans the screen width and is as tall as its
            // rows.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView makeRow(Context context) {
        TextView row = new TextView(context);
        // 15dp of padding converted to pixels; at a density of 2 that is 30 pixels on each side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                context.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(Color.BLACK);
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * View.VISIBLE, View.INVISIBLE or View.GONE for the title row.
     */
    public DialogForItems setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
        return this;
    }

    public DialogForItems setItems(List<String> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        itemsLayout.removeAllViews();
        for (int i = 0; i < this.items.size(); i++) {
            // Each row captures its own index; for items a, b, c, tapping b reports 1.
            final int position = i;
            TextView row = makeRow(getContext());
            // Every item row shares this id, so a lookup by it finds only the first row.
            row.setId(R.id.dialog_items_row);
            row.setText(this.items.get(i));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing does not trigger the cancel listener, so a tap on an item reports
                    // only onItemClick.
                    dismiss();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            itemsLayout.addView(row);
        }
        return this;
    }

    public DialogForItems setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    /**
     * Called when the dialog is cancelled: the cancel row, back, or a tap outside.
     */
    public DialogForItems setOnCancelListener(final OnCancelListener listener) {
        // Adapts the dialog's own listener interface; passing null clears any listener set before.
        super.setOnCancelListener(listener == null ? null : new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
        return this;
    }
}
