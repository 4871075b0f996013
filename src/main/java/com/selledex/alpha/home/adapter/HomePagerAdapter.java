/*
 * Feeds a FragmentStatePagerAdapter with pages and tab titles taken by position from the list and
 * array given at construction.
 */
package com.selledex.alpha.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selledex.alpha.base.BaseFragment;

import java.util.List;

public class HomePagerAdapter extends FragmentStatePagerAdapter {

    private List<BaseFragment> fragments;
    private String[] titles;

    public HomePagerAdapter(FragmentManager fm, List<BaseFragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments == null ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list means zero pages, so getItem is not asked for a position.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null array gives empty titles; otherwise it must be at least as long as the fragment
        // list, or a later tab index throws.
        return titles == null ? "" : titles[position];
    }
}
