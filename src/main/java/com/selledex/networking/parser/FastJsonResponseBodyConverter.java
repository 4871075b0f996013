/*
 * Reads the entire response body as one UTF-8 string and parses it with fastjson into the type
 * Retrofit supplies for the call.
 */
package com.selledex.networking.parser;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import retrofit2.Converter;

public class FastJsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Type type;

    public FastJsonResponseBodyConverter(Type type) {
        this.type = type;
    }

    @Override
    public T convert(ResponseBody responseBody) throws IOException {
        BufferedSource source = Okio.buffer(responseBody.source());
        String tempStr = source.readUtf8();
        // Closing the buffered source also closes the underlying body source, which releases the
        // connection.
        source.close();
        return JSON.parseObject(tempStr, type);
    }
}
