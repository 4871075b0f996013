package com.selledex.alpha.personal.ui;

import com.selledex.alpha.personal.bean.LoginResultBean;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;

/**
 * A callback with request event 0 whose handlers ignore every result.
 */
class PersonalLoginActivity$2 extends BusinessCallback<LoginResultBean> {
    protected PersonalLoginActivity$2() {
        super(0);
    }

    public void onError(int event, int code, String message) {
    }

    public void onSuccess(int event, LoginResultBean data, GMResponse response) {
    }
}
