/*
 * Connects the five public view fields of TopicMediaAdapter's row holder to the views in a row
 * layout by their resource ids. bind fills the fields from a source view, and unbind sets them all
 * back to null.
 */
package com.selledex.alpha.home.postbbs.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.selledex.albumlibrary.album.view.SquareImg;
import com.selledex.alpha.R;
import com.selledex.alpha.home.postbbs.SquareLinearLayout;

/**
 * The type parameter lets the same binder fill any subclass of the row holder.
 */
public class TopicMediaAdapter$EditDiaryImagesAdapterViewHolder$$ViewBinder<T extends TopicMediaAdapter.EditDiaryImagesAdapterViewHolder> implements ButterKnife.ViewBinder<T> {
    public TopicMediaAdapter$EditDiaryImagesAdapterViewHolder$$ViewBinder() {
    }

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails, quoting the field description, when the layout lacks the id.
        // castView then converts the view to the field's declared type.
        target.llAdd = finder.castView(finder.findRequiredView(source, R.id.edit_diary_ll_add, "field 'llAdd'"), R.id.edit_diary_ll_add, "field 'llAdd'");
        target.rlDelete = finder.castView(finder.findRequiredView(source, R.id.edit_diary_rl_delete, "field 'rlDelete'"), R.id.edit_diary_rl_delete, "field 'rlDelete'");
        target.rlImage = finder.castView(finder.findRequiredView(source, R.id.edit_diary_rl_image, "field 'rlImage'"), R.id.edit_diary_rl_image, "field 'rlImage'");
        target.ivImage = finder.castView(finder.findRequiredView(source, R.id.edit_diary_iv_image, "field 'ivImage'"), R.id.edit_diary_iv_image, "field 'ivImage'");
        target.ivVideo = finder.castView(finder.findRequiredView(source, R.id.edit_diary_iv_video, "field 'ivVideo'"), R.id.edit_diary_iv_video, "field 'ivVideo'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the holder's references to the row's views.
        target.llAdd = null;
        target.rlDelete = null;
        target.rlImage = null;
        target.ivImage = null;
        target.ivVideo = null;
    }
}
