/*
 * Row holder for swipe cards that caches child views by id and lets callers chain alpha changes on
 * them.
 */
package com.selledex.alpha.layoutmanager.swipecard;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.selledex.base.recycler.GMRecyclerAdapter;

public class PickCardViewHolder extends GMRecyclerAdapter.GMRecyclerViewHolder {

    private SparseArray<View> viewCache;

    public PickCardViewHolder(View itemView) {
        super(itemView);
        viewCache = new SparseArray<>();
    }

    /**
     * The first lookup for an id searches the row, and later lookups return the cached view. The
     * cast is unchecked, so a wrong target type fails only where the result is used.
     */
    public <T extends View> T findView(int viewId) {
        View convertView = viewCache.get(viewId);
        if (convertView == null) {
            convertView = itemView.findViewById(viewId);
            viewCache.put(viewId, convertView);
        }
        return (T) convertView;
    }

    @SuppressLint("NewApi")
    public PickCardViewHolder setViewAlpha(int viewId, float alpha) {
        // From API 11 the view's alpha is set directly. Older versions instead hold a zero-length
        // alpha animation at its end state.
        if (Build.VERSION.SDK_INT >= 11) {
            findView(viewId).setAlpha(alpha);
        } else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0L);
            alphaAnimation.setFillAfter(true);
            findView(viewId).startAnimation(alphaAnimation);
        }
        // Returning the holder allows calls like setViewAlpha(a, 0f).setViewAlpha(b, 0f).
        return this;
    }
}
