/*
 * Wires the six bound views of ActiveDetailActivity: bind looks each one up by its resource id in
 * the source and casts it into the matching public field, and unbind nulls the same six fields.
 */
package com.selledex.alpha.active.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selledex.alpha.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ActiveDetailActivity$$ViewBinder<T extends ActiveDetailActivity>
        implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws if the id is absent from the source's layout, and castView fails if
     * the view isn't the field's type; the quoted string names the field in that error.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mHeaderBack = finder.castView(finder.findRequiredView(source, R.id.header_back_iv, "field 'mHeaderBack'"), R.id.header_back_iv, "field 'mHeaderBack'");
        target.mHeaderTitle = finder.castView(finder.findRequiredView(source, R.id.header_title_tv, "field 'mHeaderTitle'"), R.id.header_title_tv, "field 'mHeaderTitle'");
        target.mHeaderShare = finder.castView(finder.findRequiredView(source, R.id.header_end_iv, "field 'mHeaderShare'"), R.id.header_end_iv, "field 'mHeaderShare'");
        target.mActivityDetailContent = finder.castView(finder.findRequiredView(source, R.id.ll_activity_detail, "field 'mActivityDetailContent'"), R.id.ll_activity_detail, "field 'mActivityDetailContent'");
        target.mActivityDetailSrl = finder.castView(finder.findRequiredView(source, R.id.srl_activity_detail, "field 'mActivityDetailSrl'"), R.id.srl_activity_detail, "field 'mActivityDetailSrl'");
        target.mJoinActiveNow = finder.castView(finder.findRequiredView(source, R.id.active_tv_join_now, "field 'mJoinActiveNow'"), R.id.active_tv_join_now, "field 'mJoinActiveNow'");
    }

    /**
     * Clears exactly the fields bind set, so the target stops referencing the views; none of them
     * may be touched afterwards until bind runs again.
     */
    @Override
    public void unbind(T target) {
        target.mHeaderBack = null;
        target.mHeaderTitle = null;
        target.mHeaderShare = null;
        target.mActivityDetailContent = null;
        target.mActivityDetailSrl = null;
        target.mJoinActiveNow = null;
    }
}
