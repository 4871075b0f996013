/*
 * Pages a fixed list of fragments with matching titles, both given at construction. A null
 * fragment list yields zero pages, and a null titles array yields an empty title for every page.
 */
package com.selledex.alpha.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selledex.alpha.base.BaseFragment;

import java.util.List;

public class BaseFragmentPagerAdapter<T extends BaseFragment> extends FragmentStatePagerAdapter {


    private List<T> fragments;
    private String[] titles;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<T> fragments, String[] titles) {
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
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles array needs at least as many entries as there are fragments, or the lookup
        // throws for later positions.
        return titles == null ? "" : titles[position];
    }
}
