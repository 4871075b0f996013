/*
 * Feeds retrofit Responses straight into a BusinessCallback with request code 7 and logs, in
 * order, what the RestClient's global response interceptor and the callback each receive. The
 * interceptor is set before each test and cleared after, because it lives on the RestClient
 * singleton and would otherwise reach other tests. In each case the interceptor sees the outcome
 * before the callback does. The three cases cover the success code, a business error code and a
 * missing body.
 */
package com.selledex.networking.response;

import static org.junit.Assert.assertEquals;

import com.selledex.networking.core.HttpResponseInterceptor;
import com.selledex.networking.core.RestClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class BusinessCallbackTest {
    /**
     * A single log that both the interceptor and the callback append to, so their relative order
     * can be asserted.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        RestClient.getInstance().responseInterceptor = new HttpResponseInterceptor() {
            @Override
            public void onSuccess(int requestCode, Object data, GMResponse reason) {
                events.add("interceptor success " + data);
            }

            @Override
            public void onException(int requestCode, int errorCode, String reason, Call call, Response response, String stack) {
                events.add("interceptor error " + errorCode + " " + reason);
            }
        };
    }

    @After
    public void tearDown() {
        // Clearing the singleton's field keeps this logging interceptor out of later tests.
        RestClient.getInstance().responseInterceptor = null;
    }

    private BusinessCallback<String> callback() {
        // Request code 7 is echoed back in every callback entry.
        return new BusinessCallback<String>(7) {
            @Override
            public void onSuccess(int requestCode, String data, GMResponse<String> gmResponse) {
                events.add("success " + requestCode + " " + data);
            }

            @Override
            public void onError(int requestCode, int errorCode, String reason) {
                events.add("error " + requestCode + " " + errorCode + " " + reason);
            }

            @Override
            public void onSpecialError(int requestCode, String data, GMResponse<String> gmResponse) {
                events.add("special " + data);
            }
        };
    }

    /**
     * Builds the response envelope by hand from an error code, a message and the data.
     */
    private static GMResponse<String> body(int error, String message, String data) {
        GMResponse<String> response = new GMResponse<>();
        response.error = error;
        response.message = message;
        response.data = data;
        return response;
    }

    @Test
    public void successCodeDeliversTheData() {
        // With the success code, the interceptor logs the data first, then onSuccess receives it
        // with code 7.
        callback().onResponse(null, Response.success(body(GMResponse.SUCCESS, "", "payload")));

        assertEquals("[interceptor success payload, success 7 payload]", events.toString());
    }

    @Test
    public void businessErrorCodeGoesToOnErrorWithTheServerMessage() {
        // A non-success code goes to the interceptor and to onError with the server's message, and
        // after that onSpecialError receives the data field.
        callback().onResponse(null, Response.success(body(1011, "expired", "extra")));

        assertEquals("[interceptor error 1011 expired, error 7 1011 expired, special extra]", events.toString());
    }

    @Test
    public void emptyBodyOnSuccessGoesToOnErrorAsAParseError() {
        // A 204 with a null body reaches the interceptor and onError as error -1004 with the
        // message Data error, and onSpecialError is not called.
        callback().onResponse(null, Response.success(204, (GMResponse<String>) null));

        assertEquals("[interceptor error -1004 Data error, error 7 -1004 Data error]", events.toString());
    }
}
