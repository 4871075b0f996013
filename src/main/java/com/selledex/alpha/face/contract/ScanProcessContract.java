package com.selledex.alpha.face.contract;

/**
 * Contract between the scan screen and its presenter.
 */
public interface ScanProcessContract {

    interface View {
        void setPresenter(Presenter presenter);
    }

    interface Presenter {
        void start();
    }
}
