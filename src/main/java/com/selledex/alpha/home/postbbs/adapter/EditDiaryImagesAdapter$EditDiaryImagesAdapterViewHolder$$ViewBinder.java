/*
 * Generated ButterKnife binder for one row of EditDiaryImagesAdapter. It finds five views in the
 * row by id and stores them in the holder's public fields. onBindViewHolder then toggles and fills
 * those fields for each row.
 */
package com.selledex.alpha.home.postbbs.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.selledex.albumlibrary.album.view.SquareImg;
import com.selledex.alpha.R;
import com.selledex.alpha.home.postbbs.SquareLinearLayout;

public class EditDiaryImagesAdapter$EditDiaryImagesAdapterViewHolder$$ViewBinder<T extends EditDiaryImagesAdapter.EditDiaryImagesAdapterViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The SquareLinearLayout and SquareImg casts must match the view classes declared in
        // item_edit_diary_iamges, or castView fails when the row is bound.
        target.llAdd = (SquareLinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.edit_diary_ll_add, "field 'llAdd'"), R.id.edit_diary_ll_add, "field 'llAdd'");
        target.rlDelete = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.edit_diary_rl_delete, "field 'rlDelete'"), R.id.edit_diary_rl_delete, "field 'rlDelete'");
        target.rlImage = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.edit_diary_rl_image, "field 'rlImage'"), R.id.edit_diary_rl_image, "field 'rlImage'");
        target.ivImage = (SquareImg) finder.castView((View) finder.findRequiredView(source, R.id.edit_diary_iv_image, "field 'ivImage'"), R.id.edit_diary_iv_image, "field 'ivImage'");
        target.ivVideo = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.edit_diary_iv_video, "field 'ivVideo'"), R.id.edit_diary_iv_video, "field 'ivVideo'");
    }

    /**
     * Nulls every field that bind set, leaving the holder without view references.
     */
    @Override
    public void unbind(T target) {
        target.llAdd = null;
        target.rlDelete = null;
        target.rlImage = null;
        target.ivImage = null;
        target.ivVideo = null;
    }
}
