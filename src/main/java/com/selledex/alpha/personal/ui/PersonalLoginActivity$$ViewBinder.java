/*
 * Looks up the login screen's views in the source by resource id and stores the email field,
 * password field and login button on the activity. Clicks on the login button, the go-to-register
 * link and the title bar's left button all go to the activity's single onClick, which tells them
 * apart by id. unbind clears only the three stored fields, because the two click-only views are
 * never stored.
 */
package com.selledex.alpha.personal.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class PersonalLoginActivity$$ViewBinder<T extends PersonalLoginActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView reports an error with the given description when the id is missing, so
        // each of these ids must exist in the activity's layout.
        view = finder.findRequiredView(source, R.id.account_authentication_et_typeface, "field 'etEmail'");
        target.etEmail = finder.castView(view, R.id.account_authentication_et_typeface, "field 'etEmail'");
        view = finder.findRequiredView(source, R.id.account_authentication_et_password, "field 'etPassword'");
        target.etPassword = finder.castView(view, R.id.account_authentication_et_password, "field 'etPassword'");
        view = finder.findRequiredView(source, R.id.account_authentication_tv_register_login, "field 'tvLogin' and method 'onClick'");
        target.tvLogin = finder.castView(view, R.id.account_authentication_tv_register_login, "field 'tvLogin'");
        // The debouncing listener collapses rapid repeated taps, so a quick double tap on login
        // does not call onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // This view is wired for clicks only and kept in no field.
        view = finder.findRequiredView(source, R.id.account_authentication_tv_togo_register, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.titlebarNormal_iv_leftBtn, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.etEmail = null;
        target.etPassword = null;
        target.tvLogin = null;
    }
}
