package com.selledex.alpha.personal.ui;

import com.selledex.alpha.personal.bean.PersonBean;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;

class PersonCenterActivity$1 extends BusinessCallback<PersonBean> {
    /**
     * activity is never assigned in the code here and must be set before a success callback
     * arrives.
     */
    PersonCenterActivity activity;

    @Override
    public void onSuccess(int requestCode, PersonBean result, GMResponse<PersonBean> response) {
        handleResult(requestCode, result, response);
    }

    public void handleResult(int requestCode, PersonBean result, GMResponse<PersonBean> response) {
        PersonCenterActivity.deliverPersonBean(activity, result);
    }

    @Override
    public void onError(int code, int errorNo, String message) {

    }

    protected PersonCenterActivity$1() {
        // Passes request code 0 to the callback, the same code the inline callbacks use.
        super(0);
    }

}
