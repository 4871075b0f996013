/*
 * Shows a fixed list of prebuilt views as pager pages and uses each view itself as the page key. A
 * page's view is added to the container on instantiate and removed on destroy, both found by
 * position.
 */
package com.selledex.alpha.common.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CommonViewPagerAdapter extends PagerAdapter {

    private List<View> views;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return addPage(container, position);
    }

    public CommonViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    public View addPage(ViewGroup container, int position) {

        // The view is added as is, so it must not already have another parent.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is looked up by position instead of taken from object; here both are the same
        // view.
        container.removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

}
