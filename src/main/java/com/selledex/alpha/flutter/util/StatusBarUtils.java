/*
 * Sets up the status bar for one activity. applyStatusBar first lets the window draw under the
 * bar, then paints the bar with a colour and/or a drawable, fits a drawer root to system windows,
 * and in immersive mode pads the content frame. On 5.0+ the window colours the bar itself; on 4.4,
 * and always for drawables, an extra status-bar-height view is added, either to the decor view or
 * by wrapping a DrawerLayout's content. Immersive padding is status bar plus action bar height,
 * e.g. 72px + 168px = 240px, and it replaces the padding set by earlier steps. Any views these
 * steps add are added again on a repeat call.
 */
package com.selledex.alpha.flutter.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class StatusBarUtils {
    private Activity activity;
    /**
     * 状态栏背景色
     */
    private int statusBarColor = Color.WHITE;
    /**
     * 是否沉浸状态栏
     */
    private boolean translucentStatusBar;
    /**
     * 是否使用DrawerLayout
     */
    private boolean useDrawerLayout;
    /**
     * 顶部View id
     */
    private int contentViewId;
    private Drawable backgroundDrawable;

    public StatusBarUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * 初始化工具类
     */
    public static StatusBarUtils of(Activity activity) {
        return new StatusBarUtils(activity);
    }

    /**
     * 是否使用DrawerLayout
     */
    public boolean isUseDrawerLayout() {
        return useDrawerLayout;
    }

    /**
     * 是否沉浸状态栏
     */
    public boolean isTranslucentStatusBar() {
        return translucentStatusBar;
    }

    /**
     * 状态栏应用设置生效
     */
    public void applyStatusBar() {
        // 透明状态栏
        setTranslucentWindowFlags(activity);
        // 绑定状态栏颜色
        if (statusBarColor != -1) {
            // -1 is the int value of opaque white (0xFFFFFFFF), so the default Color.WHITE skips
            // this step and any other colour is applied.
            applyStatusBarColor(activity, statusBarColor);
        }
        // 绑定状态栏背景图
        if (backgroundDrawable != null) {
            // Runs after the colour step, so its view is added later and drawn over any colour
            // already set.
            applyStatusBarDrawable(activity, backgroundDrawable);
        }
        // 使用DrawerLayout
        if (isUseDrawerLayout()) {
            applyFitsSystemWindows(activity);
        }
        // 沉浸状态栏
        if (isTranslucentStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content))
                    .setPadding(0, getStatusBarHeight(activity) + getActionBarHeight(activity), 0, 0);
        }
    }

    /**
     * Marks the inflated layout root (first child of the content frame) to fit system windows, so
     * it is inset below the bar. A DrawerLayout also stops clipping to that padding so its
     * children can draw under the bar. Nothing happens when no layout is set.
     */
    private void applyFitsSystemWindows(Activity activity) {
        ViewGroup contentFrameLayout = (ViewGroup) activity.findViewById(android.R.id.content);
        View parentView = contentFrameLayout.getChildAt(0);
        if (parentView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            parentView.setFitsSystemWindows(true);
            if (parentView instanceof DrawerLayout) {
                ((DrawerLayout) parentView).setClipToPadding(false);
            }
        }
    }

    /**
     * Looks up the framework dimension status_bar_height by name and returns it in pixels, or 0
     * when no such resource exists. Each result is logged at error level.
     */
    public static int getStatusBarHeight(Activity activity) {
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        Log.e("getStatusBarHeight", result + "");
        return result;
    }

    public static int getActionBarHeight(Context context) {
        int result = 0;
        // Resolves the theme's actionBarSize and converts it to pixels, e.g. 56dp at density 3
        // gives 168px. If the attribute does not resolve, tv.data stays 0 and so does the result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            TypedValue tv = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
            result = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return result;
    }

    /**
     * 修改状态栏颜色，支持4.4以上版本
     *
     * @param colorId 颜色
     */
    private void applyStatusBarColor(Activity activity, int colorId) {
        // 4.4以上的版本才能设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The drawer branch needs the content frame's first child to be a DrawerLayout and
            // contentViewId to name a direct child of it. Otherwise the cast, a null view or the
            // view's remaining parent makes it throw.
            if (isUseDrawerLayout()) {
                ViewGroup contentFrameLayout = (ViewGroup) activity.findViewById(android.R.id.content);
                View parentView = contentFrameLayout.getChildAt(0);

                //新建一个父Layout。
                //LinearLayout的第一个控件是状态栏，第二个控件是真实的布局
                LinearLayout contentLinearLayout = new LinearLayout(activity);
                contentLinearLayout.setOrientation(LinearLayout.VERTICAL);

                //状态栏
                View statusBarView = new View(activity);
                ViewGroup.LayoutParams statusbarParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
                statusBarView.setBackgroundColor(colorId);
                contentLinearLayout.addView(statusBarView, statusbarParams);

                //真实的布局
                DrawerLayout rootView = (DrawerLayout) parentView;
                View realContentView = activity.findViewById(contentViewId);
                // The real content must leave the DrawerLayout before the wrapper can take it; it
                // keeps its original layout params.
                rootView.removeView(realContentView);

                contentLinearLayout.addView(realContentView, realContentView.getLayoutParams());
                // Index 0 places the wrapper before the drawer children, so it is drawn beneath
                // them as the original content was.
                rootView.addView(contentLinearLayout, 0);
            } else {
                ((ViewGroup) this.activity.getWindow().getDecorView().findViewById(android.R.id.content))
                        .setPadding(0, getStatusBarHeight(this.activity), 0, 0);
                //5.0以上版本，可以直接设置状态栏颜色
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Overrides the transparent colour that setTranslucentWindowFlags set; the
                    // content padding above keeps views below the bar.
                    activity.getWindow().setStatusBarColor(colorId);
                } else {
                    //4.4 - 5.0，在布局里面加一个view来 保持统一
                    ViewGroup mContentView = (ViewGroup) this.activity.getWindow().getDecorView();
                    // Before 5.0 the colour comes from a status-bar-height view appended to the
                    // decor view, filling the strip that the content padding leaves free.
                    View statusBarView = new View(activity);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
                    statusBarView.setBackgroundColor(colorId);
                    mContentView.addView(statusBarView, layoutParams);
                }
            }
        }
    }

    private void applyStatusBarDrawable(Activity activity, Drawable drawable) {
        // 4.4以上的版本才能设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Always uses an added view, since a drawable cannot be handed to the window as a
            // status bar colour. It is placed as in applyStatusBarColor, with the same drawer
            // preconditions.
            View statusBarView = new View(activity);
            ViewGroup.LayoutParams statusBarParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                statusBarView.setBackground(drawable);
            } else {
                statusBarView.setBackgroundDrawable(drawable);
            }
            if (isUseDrawerLayout()) {
                ViewGroup contentFrameLayout = (ViewGroup) activity.findViewById(android.R.id.content);
                View parentView = contentFrameLayout.getChildAt(0);
                // 新建一个父Layout
                LinearLayout contentLinearLayout = new LinearLayout(activity);
                contentLinearLayout.setOrientation(LinearLayout.VERTICAL);
                // 状态栏
                contentLinearLayout.addView(statusBarView, statusBarParams);
                // 真实的布局
                DrawerLayout rootView = (DrawerLayout) parentView;
                View realContentView = activity.findViewById(contentViewId);
                rootView.removeView(realContentView);

                contentLinearLayout.addView(realContentView, realContentView.getLayoutParams());
                rootView.addView(contentLinearLayout, 0);

            } else {
                // The drawable view goes on the decor view, and the content is pushed down by the
                // same height so it starts below it.
                ViewGroup mContentView = (ViewGroup) this.activity.getWindow().getDecorView();
                mContentView.addView(statusBarView, statusBarParams);
                ((ViewGroup) this.activity.getWindow().getDecorView().findViewById(android.R.id.content)).setPadding(0, getStatusBarHeight(this.activity), 0, 0);
            }
        }
    }

    /**
     * 设置透明状态栏：4.4 - 5.0 添加半透明状态栏标志，5.0 以上将状态栏设为透明
     */
    private void setTranslucentWindowFlags(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                final WindowManager.LayoutParams attrs = window.getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attrs);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window w = activity.getWindow();
                View decorView = w.getDecorView();
                // On 5.0+ the layout-fullscreen flags let content extend under the bar.
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take
                // effect; the colour stays transparent until applyStatusBarColor replaces it.
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                w.setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }
}
