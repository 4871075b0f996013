/*
 * Fragment that supplies only its layout id to inflate and does no setup in initialize.
 */
package com.selledex.alpha.personal.fragment;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseFragment;

public class MineInfoFragment extends BaseFragment {
    @Override
    public int loadLayoutId() {
        return R.layout.recommend_fragment_layout;
    }

    @Override
    public void initialize() {

    }
}
