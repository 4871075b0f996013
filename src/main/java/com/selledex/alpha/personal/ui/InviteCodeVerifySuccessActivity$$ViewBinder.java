/*
 * Uses ButterKnife to bind the back arrow and the try button of InviteCodeVerifySuccessActivity to
 * its onClick method.
 */
package com.selledex.alpha.personal.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class InviteCodeVerifySuccessActivity$$ViewBinder<T extends InviteCodeVerifySuccessActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails the binding if the layout lacks the id; the string only names the
        // binding in that error. DebouncingOnClickListener drops taps that come in quick
        // succession before forwarding to onClick.
        view = finder.findRequiredView(source, R.id.iv_title_back, "method 'onClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.bt_to_try, "method 'onClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Nothing to clear, because bind stores no views on the target.
     */
    @Override
    public void unbind(T target) {
    }
}
