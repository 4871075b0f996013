/*
 * Builds a vertical layout from a tab bar of fixed height and a frame that stacks the optional
 * content, a mask and a popup container in that order, so a popup is drawn over the mask and the
 * mask over the content. The only state is openPosition: tab clicks and closeMenu change it, call
 * updateVisibility to derive every visibility and tab colour from it, and only then notify the
 * callback. Nothing shows until setDropDownMenu fills the bar. It can be called again, since it
 * clears and rebuilds everything and starts closed.
 */
package com.selledex.alpha.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of filter tabs; a click on a tab opens its view below the row over a dimming mask, a
 * second click (or a click on the mask, or {@link #closeMenu()}) closes it.
 */
public class DropDownMenu extends LinearLayout {

    private static final int TEXT_COLOR = Color.parseColor("#323232");
    private static final int TEXT_SELECTED_COLOR = Color.parseColor("#0093FF");
    /**
     * Alpha 0x88 makes a half-transparent black over the content.
     */
    private static final int MASK_COLOR = 0x88000000;

    private final LinearLayout tabBar;
    private final FrameLayout container;
    private final View maskView;
    private final FrameLayout popupContainer;
    private final List<TextView> tabViews = new ArrayList<>();
    /** The index of the open tab, -1 when the menu is closed. */
    private int openPosition = -1;
    /**
     * May stay null; each notification checks for it.
     */
    private OnDropDownMenuCallBack callBack;

    public interface OnDropDownMenuCallBack {
        void onTabSelected(int position, String title);

        /**
         * state is true when the tab's view opened and false when it closed.
         */
        void onMenuStateChanged(int position, boolean state);
    }

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        tabBar = new LinearLayout(context);
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setBackgroundColor(Color.WHITE);
        // The tab bar height is 44 dp converted to pixels for this screen.
        addView(tabBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        container = new FrameLayout(context);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        maskView = new View(context);
        maskView.setBackgroundColor(MASK_COLOR);
        maskView.setVisibility(GONE);
        maskView.setOnClickListener(v -> closeMenu());
        // The mask and popup container are only created here; setDropDownMenu adds them to the
        // frame after the content each time it runs.
        popupContainer = new FrameLayout(context);
        popupContainer.setVisibility(GONE);
    }

    public void setOnDropDownMenuCallBack(OnDropDownMenuCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * @param tabs        the tab titles
     * @param popupViews  the view each tab opens, in the same order
     * @param contentView the view under the menu, or null when the menu lies over its page
     */
    public void setDropDownMenu(List<TabMenuBean> tabs, List<View> popupViews, View contentView) {
        tabBar.removeAllViews();
        tabViews.clear();
        container.removeAllViews();
        popupContainer.removeAllViews();
        // Resetting without a callback means a rebuilt menu starts closed and reports no close.
        openPosition = -1;
        if (contentView != null) {
            container.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Children added later are drawn on top, which is why the mask goes in after the content
        // and the popups after the mask.
        container.addView(maskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(popupContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(TEXT_COLOR);
            tab.setSingleLine(true);
            tab.setText(tabs.get(i).title);
            // The selected flag comes from the bean, but the text colour is still driven only by
            // openPosition in updateVisibility.
            tab.setSelected(tabs.get(i).selected);
            tab.setOnClickListener(v -> onTabClick(position));
            // Zero width with weight 1 splits the bar equally among the tabs.
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            tabViews.add(tab);
            // A popup's index among the container's children must equal its tab's index; a tab
            // with no popup still opens the mask, with no popup view shown.
            if (i < popupViews.size()) {
                View popup = popupViews.get(i);
                popup.setVisibility(GONE);
                popupContainer.addView(popup, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        updateVisibility();
    }

    public void setMenuTabText(int position, String text) {
        if (position >= 0 && position < tabViews.size()) {
            // Positions outside the tabs are ignored.
            tabViews.get(position).setText(text);
        }
    }

    public void closeMenu() {
        if (openPosition == -1) {
            return;
        }
        // The index is kept before clearing so the callback can name the tab that closed.
        int closed = openPosition;
        openPosition = -1;
        updateVisibility();
        if (callBack != null) {
            callBack.onMenuStateChanged(closed, false);
        }
    }

    private void onTabClick(int position) {
        if (openPosition == position) {
            closeMenu();
            return;
        }
        // When one tab replaces another the callback order is: previous closed, new tab selected,
        // new tab opened.
        int previous = openPosition;
        openPosition = position;
        updateVisibility();
        if (callBack != null) {
            if (previous != -1) {
                callBack.onMenuStateChanged(previous, false);
            }
            callBack.onTabSelected(position, tabViews.get(position).getText().toString());
            callBack.onMenuStateChanged(position, true);
        }
    }

    private void updateVisibility() {
        boolean open = openPosition != -1;
        maskView.setVisibility(open ? VISIBLE : GONE);
        popupContainer.setVisibility(open ? VISIBLE : GONE);
        for (int i = 0; i < popupContainer.getChildCount(); i++) {
            // Child i is shown only when it is the open tab's popup, so at most one popup is
            // visible.
            popupContainer.getChildAt(i).setVisibility(i == openPosition ? VISIBLE : GONE);
        }
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setTextColor(i == openPosition ? TEXT_SELECTED_COLOR : TEXT_COLOR);
        }
        // with no content view the area below the tabs is only there while a tab is open
        container.setVisibility(open || container.getChildCount() > 2 ? VISIBLE : GONE);
    }

    private int dp(float value) {
        // Rounded to the nearest pixel, e.g. 44 dp at density 2.0 gives 88.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }
}
