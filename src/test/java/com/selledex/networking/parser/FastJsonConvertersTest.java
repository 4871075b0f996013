/*
 * Calls FastJsonConverterFactory's Retrofit converters directly, with no HTTP call. The response
 * converter must fill a GMResponse, including its generic data map, from a JSON body. The request
 * converter must write a map as UTF-8 JSON with the matching content type.
 */
package com.selledex.networking.parser;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.TypeReference;
import com.selledex.networking.response.GMResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class FastJsonConvertersTest {
    /**
     * Only passed as the retrofit argument to the factory methods; the base URL is never
     * contacted.
     */
    private final Retrofit retrofit = new Retrofit.Builder().baseUrl("http://127.0.0.1/").build();

    @Test
    @SuppressWarnings("unchecked")
    public void responseBodyIsParsedIntoTheDeclaredType() throws Exception {
        Converter<ResponseBody, ?> converter = FastJsonConverterFactory.create().responseBodyConverter(
                new TypeReference<GMResponse<Map<String, String>>>() {}.getType(), new Annotation[0], retrofit);

        GMResponse<Map<String, String>> response = (GMResponse<Map<String, String>>) converter.convert(ResponseBody.create(
                MediaType.parse("application/json"), "{\"error\":0,\"message\":\"ok\",\"data\":{\"token\":\"abc\"}}"));

        assertEquals(0, response.error);
        assertEquals("ok", response.message);
        assertEquals("abc", response.data.get("token"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void requestBodyIsUtf8Json() throws Exception {
        Converter<Object, RequestBody> converter = (Converter<Object, RequestBody>) FastJsonConverterFactory.create()
                .requestBodyConverter(Map.class, new Annotation[0], new Annotation[0], retrofit);

        // The é checks that a non-ASCII character is written as plain UTF-8; the expected text has
        // it unescaped.
        RequestBody body = converter.convert(Collections.singletonMap("name", "é"));
        Buffer buffer = new Buffer();
        body.writeTo(buffer);

        assertEquals(MediaType.parse("application/json; charset=UTF-8"), body.contentType());
        assertEquals("{\"name\":\"é\"}", buffer.readUtf8());
    }
}
