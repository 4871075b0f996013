/*
 * Builds a vertical menu made of a 45 dp tab bar, a 1 px underline and a full-size content
 * container, with colors, text size and icons read from XML attributes that fall back to resource
 * defaults. A tab click opens that tab: the tab is drawn in the selected color with the selected
 * icon and its panel in the menu container is shown, while every other tab is reset and its panel
 * hidden. Opening from the closed state also shows the mask, and both the container and the mask
 * get enter animations. selectedTab holds the open tab's child index, or -1, and each open or
 * close reports that value to the status listener.
 */
package com.selledex.uikit.view.filter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selledex.uikit.R;
import com.selledex.uikit.view.LoadingStatusView;

import java.util.HashMap;
import java.util.Map;

public class DropDownMenu extends LinearLayout {

    private LinearLayout tabBar;
    private FrameLayout contentContainer;
    private FrameLayout menuContainer;
    private View maskView;
    /**
     * Maps a tab view to the TextView that setTabText(String, View) changes. A tab that is not in
     * the map is ignored.
     */
    private Map<View, TextView> tabTextViews = new HashMap<>();
    /**
     * Used when the XML gives no ddmenuTextSize. getDimensionPixelSize returns pixels, so this
     * default of 12 is taken as 12 px.
     */
    private int menuTextSize = 12;

    /**
     * Field initializers run after the LinearLayout super constructor, so getResources is usable
     * here. The styled attributes read in the constructor may then replace these values.
     */
    private int dividerColor = getResources().getColor(R.color.f_disabled);
    private int selectedTextColor = getResources().getColor(R.color.main);
    private int unselectedTextColor = getResources().getColor(R.color.f_assist_dark);
    private int selectedIconRes;
    private int unselectedIconRes;
    private int maskColor = Color.parseColor("#99000000");
    /**
     * Child index of the open tab in the tab bar, or -1 when the menu is closed. onTabClick only
     * assigns even indices.
     */
    private int selectedTab = -1;

    private LoadingStatusView loadingStatusView;
    private OnMenuStatusChangeListener statusChangeListener;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);

        int menuBackgroundColor = getResources().getColor(R.color.white);
        int underlineColor = getResources().getColor(R.color.split);
        // 注意这里使用TypedArray从attrs.xml中去自定义属性的值
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DropDownMenu);
        underlineColor = a.getColor(R.styleable.DropDownMenu_ddunderlineColor, underlineColor);
        dividerColor = a.getColor(R.styleable.DropDownMenu_dddividerColor, dividerColor);
        selectedTextColor = a.getColor(R.styleable.DropDownMenu_ddtextSelectedColor, selectedTextColor);
        unselectedTextColor = a.getColor(R.styleable.DropDownMenu_ddtextUnselectedColor, unselectedTextColor);
        menuBackgroundColor = a.getColor(R.styleable.DropDownMenu_ddmenuBackgroundColor, menuBackgroundColor);
        maskColor = a.getColor(R.styleable.DropDownMenu_ddmaskColor, maskColor);
        menuTextSize = a.getDimensionPixelSize(R.styleable.DropDownMenu_ddmenuTextSize, menuTextSize);
        selectedIconRes = a.getResourceId(R.styleable.DropDownMenu_ddmenuSelectedIcon, R.drawable.gm_filter_arrow_up_green);
        unselectedIconRes = a.getResourceId(R.styleable.DropDownMenu_ddmenuUnselectedIcon, R.drawable.gm_filter_arrow_down_gray);
        // The TypedArray is returned to the pool here, so every attribute must be read before this
        // line.
        a.recycle();

        //tabbar
        tabBar = new LinearLayout(context);
        LinearLayout.LayoutParams rLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(45f));
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setGravity(Gravity.CENTER_VERTICAL);
        tabBar.setBackgroundColor(menuBackgroundColor);
        tabBar.setLayoutParams(rLp);

        // The child order is fixed here: tab bar at 0, underline at 1 and content container at 2.
        addView(tabBar, 0);

        //underline
        View underlineView = new View(getContext());
        underlineView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        underlineView.setBackgroundColor(underlineColor);
        addView(underlineView, 1);

        //content
        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentContainer = new FrameLayout(context);
        contentContainer.setLayoutParams(rlp);
        addView(contentContainer, 2);
    }

    public void setOnMenuStatusChangeListener(OnMenuStatusChangeListener statusChangeListener) {
        this.statusChangeListener = statusChangeListener;
    }

    /**
     * 改变tab文字
     */
    public void setTabText(String text) {
        // Relabels the open tab and does nothing when no tab is open. The child at selectedTab is
        // cast to TextView.
        if (selectedTab != -1) {
            ((TextView) tabBar.getChildAt(selectedTab)).setText(text);
        }
    }

    /**
     * 改变tab文字
     */
    public void setTabText(String text, View tab) {
        TextView textView = tabTextViews.get(tab);
        if (textView == null) {
            return;
        }
        textView.setText(text);
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        // Only the open tab is restyled. Its panel inside menuContainer stays visible while the
        // container is hidden, and the next onTabClick shows only the clicked panel.
        if (selectedTab != -1) {
            ((TextView) tabBar.getChildAt(selectedTab)).setTextColor(unselectedTextColor);
            ((TextView) tabBar.getChildAt(selectedTab)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(unselectedIconRes), null);
            menuContainer.setVisibility(View.GONE);
            menuContainer.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.gm_filter_menu_out));
            maskView.setVisibility(View.GONE);
            maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.gm_filter_mask_out));
            selectedTab = -1;
        }
        // The listener is notified even when nothing was open. From here it always receives -1.
        if (statusChangeListener != null) {
            statusChangeListener.onMenuStatusChanged(selectedTab);
        }
    }

    public void setTabClickable(boolean clickable) {
        // Steps by two so that clickability changes only for the tab children at even indices.
        for (int i = 0; i < tabBar.getChildCount(); i = i + 2) {
            tabBar.getChildAt(i).setClickable(clickable);
        }
    }

    public LoadingStatusView getLoadingStatusView() {
        return loadingStatusView;
    }

    public interface OnMenuStatusChangeListener {
        void onMenuStatusChanged(int selectedTab);
    }

    // Tabs sit at even child indices of the tab bar; tab i maps to menu child i / 2.
    void onTabClick(View tab) {
        for (int i = 0; i < tabBar.getChildCount(); i = i + 2) {
            if (tab == tabBar.getChildAt(i)) {
                // Clicking the open tab closes the menu. The loop then still resets the other
                // tabs, and the listener hears -1 twice: once from closeMenu and once after the
                // loop.
                if (selectedTab == i) {
                    closeMenu();
                } else {
                    // Opening from the closed state shows the container and the mask with enter
                    // animations, while switching tabs only swaps panels. Example: with tabs at 0,
                    // 2 and 4 and tab 2 open, a click on tab 4 hides panels 0 and 1 in earlier
                    // iterations, then shows panel 2 here.
                    if (selectedTab == -1) {
                        menuContainer.setVisibility(View.VISIBLE);
                        menuContainer.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.gm_filter_menu_in));
                        maskView.setVisibility(View.VISIBLE);
                        maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.gm_filter_mask_in));
                        menuContainer.getChildAt(i / 2).setVisibility(View.VISIBLE);
                    } else {
                        menuContainer.getChildAt(i / 2).setVisibility(View.VISIBLE);
                    }
                    selectedTab = i;
                    ((TextView) tabBar.getChildAt(i)).setTextColor(selectedTextColor);
                    ((TextView) tabBar.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(selectedIconRes), null);
                }
            } else {
                ((TextView) tabBar.getChildAt(i)).setTextColor(unselectedTextColor);
                ((TextView) tabBar.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(unselectedIconRes), null);
                menuContainer.getChildAt(i / 2).setVisibility(View.GONE);
            }
        }

        if (statusChangeListener != null) {
            statusChangeListener.onMenuStatusChanged(selectedTab);
        }
    }

    public int dpToPx(float val) {
        // Rounds to the nearest pixel. For example, 45 dp at density 1.5 is 67.5 px, which becomes
        // 68; the tab bar height is computed this way.
        double ret = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, val, getResources().getDisplayMetrics());
        return (int) (ret + 0.5);
    }

}
