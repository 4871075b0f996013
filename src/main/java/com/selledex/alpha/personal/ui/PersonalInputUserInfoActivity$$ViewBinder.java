/*
 * Wires PersonalInputUserInfoActivity to its layout through ButterKnife. bind looks up four
 * required views by id, casts them and stores them in the activity's public fields. It then
 * attaches debouncing click listeners to the avatar image and the change-portrait text, and both
 * forward to the activity's onClick. unbind clears the four fields but leaves the listeners in
 * place.
 */
package com.selledex.alpha.personal.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;
import com.selledex.alpha.common.view.UploadImageView;

public class PersonalInputUserInfoActivity$$ViewBinder<T extends PersonalInputUserInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T t, Object obj) {
        // findRequiredView fails, and puts the given description in its message, when the layout
        // lacks the id. So every one of these views must exist in the activity's layout.
        t.etAge = (EditText) finder.castView((View) finder.findRequiredView(obj, R.id.user_info_et_age, "field 'etAge'"), R.id.user_info_et_age, "field 'etAge'");
        t.etName = (EditText) finder.castView((View) finder.findRequiredView(obj, R.id.user_info_et_name, "field 'etName'"), R.id.user_info_et_name, "field 'etName'");
        t.tvConfirm = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.user_info_tv_confirm, "field 'tvConfirm'"), R.id.user_info_tv_confirm, "field 'tvConfirm'");
        t.uploadImageView = (UploadImageView) finder.castView((View) finder.findRequiredView(obj, R.id.user_info_civ_portrait, "field 'uploadImageView'"), R.id.user_info_civ_portrait, "field 'uploadImageView'");
        ((View) finder.findRequiredView(obj, R.id.ViewTopicCreate_iv_content, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.onClick(view);
            }
        });
        ((View) finder.findRequiredView(obj, R.id.user_info_tv_change_portrait, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.onClick(view);
            }
        });
    }

    @Override
    public void unbind(T t) {
        // Only the view fields are nulled; the activity reference captured in the click listeners
        // is not released here.
        t.etAge = null;
        t.etName = null;
        t.tvConfirm = null;
        t.uploadImageView = null;
    }
}
