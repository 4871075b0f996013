/*
 * Retrofit call that streams the body of any absolute URL instead of buffering it.
 */
package com.selledex.alpha.common.http;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadApi {

    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);

}
