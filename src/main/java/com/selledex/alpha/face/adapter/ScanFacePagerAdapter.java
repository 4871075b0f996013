/*
 * Serves each page by returning the list entry at that index, so the pager shows the fragments in
 * list order. The page count is the list size, and getItem returns null when no list was given.
 */
package com.selledex.alpha.face.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selledex.alpha.base.BaseFragment;

import java.util.List;

/**
 * Pages of the scan screen, one per fragment of the given list.
 */
public class ScanFacePagerAdapter extends FragmentStatePagerAdapter {

    private List<BaseFragment> fragments;

    @Override
    public Fragment getItem(int i) {
        return fragments == null ? null : fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public ScanFacePagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }
}
