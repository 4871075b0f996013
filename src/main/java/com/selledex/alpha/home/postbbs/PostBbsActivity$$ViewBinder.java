/*
 * Binds the five view fields of PostBbsActivity by id when bind is called, and clears them again
 * in unbind. The float view is looked up once so that it can both fill rlFloatView and get a click
 * listener that calls the activity's onClickView.
 */
package com.selledex.alpha.home.postbbs;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class PostBbsActivity$$ViewBinder<T extends PostBbsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted description if the id is missing from the layout,
        // and castView then casts the view to the field's type.
        target.imgBack = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.imgBack, "field 'imgBack'"), R.id.imgBack, "field 'imgBack'");
        target.tv_push = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_push, "field 'tv_push'"), R.id.tv_push, "field 'tv_push'");
        View view;
        view = (View) finder.findRequiredView(source, R.id.post_bbs_float_view, "field 'rlFloatView' and method 'onClickView'");
        target.rlFloatView = (RelativeLayout) finder.castView(view, R.id.post_bbs_float_view, "field 'rlFloatView'");
        // A DebouncingOnClickListener ignores clicks that follow one another too quickly, so a
        // double tap on the float view reaches onClickView only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickView(clickedView);
            }
        });
        target.mRbProduct = (RadioGroup) finder.castView((View) finder.findRequiredView(source, R.id.rg_product, "field 'mRbProduct'"), R.id.rg_product, "field 'mRbProduct'");
        target.mTvReference = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_reference, "field 'mTvReference'"), R.id.tv_reference, "field 'mTvReference'");
    }

    /**
     * Only the fields are cleared here, and the click listener set in bind stays on the float
     * view.
     */
    @Override
    public void unbind(T target) {
        target.imgBack = null;
        target.tv_push = null;
        target.rlFloatView = null;
        target.mRbProduct = null;
        target.mTvReference = null;
    }
}
