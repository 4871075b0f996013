/*
 * Generic server reply envelope: error 0 means success and data holds the typed payload.
 */
package com.selledex.networking.response;

import java.util.HashMap;

public class GMResponse<T> {
    public static final int SUCCESS = 0;
    public static final int ERR_AUTHORIZATION = 403;

    // 自定义异常
    public static final int ERR_RESPONSE_FORMAT = -1001;
    public static final int ERR_NETWORK = -1002;
    public static final int ERR_IO = -1003;
    public static final int ERR_PARSE = -1004;

    public int error;
    public String message;
    public int error_code;
    public T data;

    public GMExtra extra;

    public String error_extra;

    public HashMap<String, String> user_type;
}
