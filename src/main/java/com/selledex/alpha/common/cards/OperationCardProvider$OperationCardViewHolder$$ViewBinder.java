/*
 * Fills the two view fields of an operation-card holder, the outer frame and the image. bind looks
 * each id up under source with ButterKnife's findRequiredView and casts it to the field type.
 * unbind sets both fields back to null.
 */
package com.selledex.alpha.common.cards;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class OperationCardProvider$OperationCardViewHolder$$ViewBinder<T extends OperationCardProvider.OperationCardViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.flView = (FrameLayout) finder.castView((View)finder.findRequiredView(source,R.id.waterfallsflow_topic_view,"field 'flView'"),R.id.waterfallsflow_topic_view,"field 'flView'");
        target.ivImage = (ImageView) finder.castView((View)finder.findRequiredView(source,R.id.operation_image,"field 'ivImage'"),R.id.operation_image,"field 'ivImage'");
    }

    @Override
    public void unbind(T target) {
        target.flView = null;
        target.ivImage = null;
    }
}
