/*
 * Turns Retrofit results carrying a GMResponse into business callbacks, sending every error
 * through one path that first runs the global interceptor and then onError. Server business codes,
 * HTTP status codes and the negative client codes all share the errorCode argument. For example,
 * HTTP 200 with error 0 calls onSuccess, HTTP 200 with error 5 calls onError(5) then
 * onSpecialError, and HTTP 500 calls onError(500) with the HTTP message.
 */
package com.selledex.networking.response;

import android.util.Log;

import com.selledex.networking.R;
import com.selledex.networking.core.RestClient;
import com.selledex.utils.ResourceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BusinessCallback<T> implements Callback<GMResponse<T>> {

    private int requestCode;

    public BusinessCallback(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public void onResponse(Call<GMResponse<T>> call, Response<GMResponse<T>> response) {
        // onComplete runs before any success or error callback here, but in onFailure it runs
        // after the interceptor hook.
        onComplete(requestCode, call);
        if (response.isSuccessful()) {
            // An empty body on HTTP success is reported as a parse error.
            GMResponse<T> gmResponse = response.body();
            if (gmResponse == null) {
                exception(requestCode, GMResponse.ERR_PARSE, ResourceUtil.getString(R.string.parse_exception), call, response, "");
                return;
            }
            if (gmResponse.error == GMResponse.SUCCESS) {
                // Anything thrown by the interceptor or by onSuccess is reported as ERR_PARSE with
                // its stack trace, so onError can follow a partly run onSuccess.
                try {
                    if (RestClient.getInstance().responseInterceptor != null) {
                        RestClient.getInstance().responseInterceptor.onSuccess(requestCode, gmResponse.data, gmResponse);
                    }
                    onSuccess(requestCode, gmResponse.data, gmResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                    exception(requestCode, GMResponse.ERR_PARSE, ResourceUtil.getString(R.string.parse_exception), call, response, Log.getStackTraceString(e));
                }
            } else {
                exception(requestCode, gmResponse.error, gmResponse.message, call, response, "");
                onSpecialError(requestCode, gmResponse.data, gmResponse);
            }
        } else {
            // The 403 business constant is compared against the HTTP status here and reported with
            // a login prompt message.
            if (response.code() == GMResponse.ERR_AUTHORIZATION) {
                exception(requestCode, response.code(), ResourceUtil.getString(R.string.message_please_login), call, response, "");
            } else {
                exception(requestCode, response.code(), response.message() == null ? "" : response.message(), call, response, "");
            }
        }
    }

    /**
     * Runs the global hook before onError, so the interceptor sees each error first.
     */
    private void exception(int requestCode, int errorCode, String message, Call call, Response response, String stackTrace) {
        if (RestClient.getInstance().responseInterceptor != null) {
            RestClient.getInstance().responseInterceptor.onException(requestCode, errorCode, message, call, response, stackTrace);
        }
        onError(requestCode, errorCode, message);
    }

    @Override
    public void onFailure(Call<GMResponse<T>> call, Throwable t) {
        if (RestClient.getInstance().responseInterceptor != null) {
            RestClient.getInstance().responseInterceptor.onException(requestCode, GMResponse.ERR_NETWORK, ResourceUtil.getString(R.string.network_server_exception), call, null, Log.getStackTraceString(t));
        }
        onComplete(requestCode, call);
        onError(requestCode, GMResponse.ERR_NETWORK, ResourceUtil.getString(R.string.network_server_exception));
        t.printStackTrace();
    }

    // 成功回调
    public abstract void onSuccess(int requestCode, T data, GMResponse<T> gmResponse);

    // 失败回调
    public abstract void onError(int requestCode, int errorCode, String reason);

    // 业务返回错误码时的额外回调
    public void onSpecialError(int requestCode, T data, GMResponse<T> gmResponse) {
    }

    // 结束回调
    public void onComplete(int requestCode, Call call) {
    }
}
