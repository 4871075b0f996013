/*
 * Base pager adapter for banners that can be swiped on and on: it reports a large fixed page count
 * and maps each page position back onto a prebuilt list of views. Subclasses supply createView.
 * notifyDataSetChanged rebuilds pageViews before telling the pager, so it must run before the
 * first instantiateItem call. Views are reused rather than destroyed, which is why each one is
 * detached from any old parent before it is added again.
 */
package com.selledex.alpha.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

/**
 * banner view adapter
 */

public abstract class BaseBannerViewAdapter<T> extends PagerAdapter {
    public List<T> items = new ArrayList<>(); //数据源
    protected Context context;
    protected List<View> pageViews; // 每页的view集合
    protected final String tag = getClass().getSimpleName();

    public BaseBannerViewAdapter(Context context, List<T> data) {
        this.items = data;
        this.context = context;
    }

    /**
     * Only swaps the list; the views change only after notifyDataSetChanged calls buildViews.
     */
    public void setItems(final List<T> items) {
        this.items = items;
    }

    protected void buildViews() {
        if (items == null || items.size() == 0) {
            return;
        }
        pageViews = new ArrayList<>();
        // With exactly two items the views are built twice, in the order 0,1,0,1, so positions
        // cycle through four distinct view objects instead of two.
        if (items.size() == 2) {
            pageViews.add(createView(0));
            pageViews.add(createView(1));
            pageViews.add(createView(0));
            pageViews.add(createView(1));
        } else {
            for (int i = 0; i < items.size(); i++) {
                pageViews.add(createView(i));
            }
        }
    }

    //创建删除的时候需要的view
    protected abstract View createView(final int position);

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        // More than one item reports 1024 pages so the pager can be swiped far in either
        // direction; one item gives 1 page and no items give 0.
        return items.size() > 1 ? 1024 : items.size();
    }

    /**
     * The real item count, unlike getCount, which may return 1024.
     */
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }


    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged and
        // instantiate it again.
        return POSITION_NONE;
    }

    /**
     * Left empty, so views stay attached until instantiateItem detaches them for reuse.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Needs pageViews built by buildViews with at least one view.
        int size = pageViews.size();

        //如果 index < 0  使viewPager中的View保持是有序的
        int index = position % size;
        // Java's % keeps the sign of position, so -1 with 4 views gives -1, which is shifted to 3.
        index = index >= 0 ? index : index + size;

        View v = pageViews.get(index);
        ViewParent vp = v.getParent();
        // A view can have only one parent, so it is removed from the old one first.
        if (vp != null) {
            ViewGroup parent = (ViewGroup) vp;
            parent.removeView(v);
        }

        container.addView(v);
        return v;
    }

    @Override
    public void notifyDataSetChanged() {
        // Views are rebuilt first, so pages created during the super call use the new data.
        buildViews();
        super.notifyDataSetChanged();
    }
}
