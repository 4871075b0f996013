/*
 * Fragment that only inflates the transparent live layout; initialize binds no views or listeners.
 */
package com.selledex.live.player.fragment;

import com.selledex.base.GMFragment;
import com.selledex.live.R;

public class TransparentFragment extends GMFragment {
    @Override
    public int loadLayoutId() {
        return R.layout.live_fragment_transparent;
    }
    @Override
    public void initialize() {
    }
}
