package com.selledex.alpha.face.presenter;

import com.selledex.alpha.face.contract.ScanProcessContract;

/**
 * Presenter of the scan screen; it registers itself with its view when made.
 */
public class ScanProcessPresenter implements ScanProcessContract.Presenter {

    private final ScanProcessContract.View view;

    public ScanProcessPresenter(ScanProcessContract.View view) {
        this.view = view;
        // Called after the field is set, so the view receives a presenter whose view is already
        // assigned.
        view.setPresenter(this);
    }

    /**
     * The scan itself (camera, token, sounds) is run by the view; there is nothing to load first.
     */
    @Override
    public void start() {
    }
}
