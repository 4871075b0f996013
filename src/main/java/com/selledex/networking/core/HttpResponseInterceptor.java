/*
 * Global hooks that BusinessCallback calls on business success and on every error, before the
 * callback's own success or error methods.
 */
package com.selledex.networking.core;

import com.selledex.networking.response.GMResponse;

import retrofit2.Call;
import retrofit2.Response;

public interface HttpResponseInterceptor {
    void onSuccess(int requestCode, Object data, GMResponse reason);
    // 所有异常均会执行该回调，异常关键字参见errorCode类型
    void onException(int requestCode, int errorCode, String reason, Call call, Response response, String stack);
}
