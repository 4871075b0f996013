// Stand-in for the ShanYan one-key login SDK's OneKeyLoginListener: the result of the login on the auth page.
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
