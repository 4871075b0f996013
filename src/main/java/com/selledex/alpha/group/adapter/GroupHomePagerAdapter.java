/*
 * Serves pager fragments and tab titles by position from a list and an array. A null list gives
 * zero pages, and a null title array gives empty titles.
 */
package com.selledex.alpha.group.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class GroupHomePagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    private String[] titles;

    @Override
    public Fragment getItem(int position) {
        return null == fragments ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return null == fragments ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null == titles ? "" : titles[position];
    }

    /**
     * Passes a null fragment manager to the base class.
     */
    protected GroupHomePagerAdapter() {
        super(null);
    }
}
