/*
 * Supplies search result pages from the fragment list given at construction; a null list yields
 * zero pages, so getItem is then never asked for a position.
 */
package com.selledex.alpha.search.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selledex.alpha.base.BaseFragment;

import java.util.List;

public class SearchResultPagerAdapter extends FragmentStatePagerAdapter{

    private List<BaseFragment> fragments;

    public SearchResultPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        // Position i must lie in 0 to getCount() minus 1, since it indexes the list directly.
        return fragments == null? null: fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments == null? 0: fragments.size();
    }
}
