/*
 * Connects SettingActivity's view fields to the views in its layout and later releases them,
 * through the Butter Knife ViewBinder interface. bind looks up each id in the source and casts it
 * to the field's type, and unbind sets the same eleven fields back to null.
 */
package com.selledex.alpha.personal.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

/**
 * Assigns the target's fields directly, so those fields in SettingActivity must not be private.
 */
public class SettingActivity$$ViewBinder<T extends com.selledex.alpha.personal.ui.SettingActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails binding with the quoted field description when an id is absent from
     * the layout, so a field is never left null. castView then converts the view to the field's
     * declared type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tvExit, "field 'tvExit'");
        target.tvExit = finder.castView(view, R.id.tvExit, "field 'tvExit'");
        view = finder.findRequiredView(source, R.id.imgBack, "field 'imgBack'");
        target.imgBack = finder.castView(view, R.id.imgBack, "field 'imgBack'");
        view = finder.findRequiredView(source, R.id.tvChoise, "field 'tvChoise'");
        target.tvChoise = finder.castView(view, R.id.tvChoise, "field 'tvChoise'");
        view = finder.findRequiredView(source, R.id.et_name, "field 'et_name'");
        target.et_name = finder.castView(view, R.id.et_name, "field 'et_name'");
        view = finder.findRequiredView(source, R.id.tvSave, "field 'tvSave'");
        target.tvSave = finder.castView(view, R.id.tvSave, "field 'tvSave'");
        view = finder.findRequiredView(source, R.id.imgHead, "field 'imgHead'");
        target.imgHead = finder.castView(view, R.id.imgHead, "field 'imgHead'");
        view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.lsv, "field 'lsv'");
        target.lsv = finder.castView(view, R.id.lsv, "field 'lsv'");
        // From here on the ids and field names differ, so keep each id paired with its description
        // string when renaming either.
        view = finder.findRequiredView(source, R.id.personal_setting_ll_country, "field 'llCountry'");
        target.llCountry = finder.castView(view, R.id.personal_setting_ll_country, "field 'llCountry'");
        view = finder.findRequiredView(source, R.id.personal_debug_info, "field 'personalDebugInfo'");
        target.personalDebugInfo = finder.castView(view, R.id.personal_debug_info, "field 'personalDebugInfo'");
        view = finder.findRequiredView(source, R.id.personal_privacy, "field 'personalPrivacy'");
        target.personalPrivacy = finder.castView(view, R.id.personal_privacy, "field 'personalPrivacy'");
    }

    /**
     * Every field that bind sets needs a matching null here.
     */
    @Override public void unbind(T target) {
        target.tvExit = null;
        target.imgBack = null;
        target.tvChoise = null;
        target.et_name = null;
        target.tvSave = null;
        target.imgHead = null;
        target.tvTitle = null;
        target.lsv = null;
        target.llCountry = null;
        target.personalDebugInfo = null;
        target.personalPrivacy = null;
    }
}
