// Stand-in for the ShanYan one-key login SDK's GetPhoneInfoListener: the result of prefetching the
// carrier's number for one-key login.
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
