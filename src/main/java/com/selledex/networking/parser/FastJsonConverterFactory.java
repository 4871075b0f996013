/*
 * Retrofit converter factory that hands out a FastJSON body converter for every request and
 * response type, obtained only through create().
 */
package com.selledex.networking.parser;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converts request and response bodies with FastJSON, for every type.
 */
public class FastJsonConverterFactory extends Converter.Factory {

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    private FastJsonConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning non-null for every type means Retrofit, which uses the first factory that
        // accepts a type, never asks factories added after this one for bodies.
        return new FastJsonResponseBodyConverter<>(type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Unlike the response converter, this one is built without the declared type.
        return new FastJsonRequestBodyConverter<>();
    }
}
