// Stand-in for the ShanYan one-key login SDK's OpenLoginAuthListener: the result of opening the auth page.
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
