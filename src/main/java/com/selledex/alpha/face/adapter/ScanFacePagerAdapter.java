package com.selledex.alpha.face.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selledex.alpha.base.BaseFragment;

import java.util.List;

/**
 * getItem returns null when the list is null, but getCount does not check for null. The list is
 * never assigned here.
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

    protected ScanFacePagerAdapter() {
        // A null FragmentManager is passed to the superclass.
        super(null);
    }
}
