/*
 * Converts ImageUrlBean to and from JSON with fastjson. On write, only originUrl is emitted, as a
 * plain string. On read, a JSON string becomes a bean whose variant URLs are the original plus
 * fixed suffixes, while any other token is parsed by normal bean parsing. The shared instance is
 * set in the static block and implements both the serializer and the deserializer interface.
 */
package com.selledex.alpha.common.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONLexer;
import com.alibaba.fastjson.parser.JSONToken;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.lang.reflect.Type;

public class ImageUrlBeanParser implements ObjectDeserializer, ObjectSerializer {

    /**
     * Assigned once, in the static initializer, when the class loads.
     */
    public static final ImageUrlBeanParser instance;

    @Override
    public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {
        SerializeWriter out = serializer.out;
        // A null bean, like a null originUrl below, is written as null, or as an empty string when
        // the WriteNullStringAsEmpty feature is on.
        if (object == null) {
            out.writeNull(SerializerFeature.WriteNullStringAsEmpty);
            return;
        }
        if (!(object instanceof ImageUrlBean)) {
            throw new JSONException("use ImageUrlBeanParser must be with ImageUrlBean");
        }
        ImageUrlBean imageUrlBean = (ImageUrlBean) object;
        String originUrl = imageUrlBean.originUrl;
        if (originUrl == null) {
            out.writeNull(SerializerFeature.WriteNullStringAsEmpty);
        } else {
            // Only originUrl is written, so the variant fields are dropped on output and rebuilt
            // from it on read.
            out.writeString(originUrl);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T deserialze(DefaultJSONParser parser, Type fieldType, Object fieldName) {
        final JSONLexer lexer = parser.lexer;

        // A bare string is taken as the original URL; e.g. "img/a" yields thumb "img/a-thumb" and
        // square400 "img/a-square400".
        if (lexer.token() == JSONToken.LITERAL_STRING) {
            String originUrl = lexer.stringVal();
            // Advances the lexer past the string, expecting a comma next, before returning.
            lexer.nextToken(JSONToken.COMMA);
            return (T) createImageUrlBean(originUrl);
        } else {
            // Any other token, such as an object or null, goes through normal parsing for the
            // field type.
            Object obj = parser.parseObject(fieldType);
            if (obj == null) {
                return null;
            } else if (obj instanceof ImageUrlBean) {
                ImageUrlBean imageUrlBean = (ImageUrlBean) obj;
                return (T) imageUrlBean;
            } else {
                // A parsed value of another type is rejected, and the message names the field.
                throw new JSONException("parseImageUrlBean error, field : " + fieldName);
            }
        }
    }

    private ImageUrlBean createImageUrlBean(String originUrl) {
        // An empty or null string yields null rather than a bean whose URLs are bare suffixes.
        if (TextUtils.isEmpty(originUrl)) {
            return null;
        }
        ImageUrlBean imageUrlBean = new ImageUrlBean();
        imageUrlBean.aspectscale = originUrl + "-aspectscale";
        imageUrlBean.aspectscale800 = originUrl + "-aspectscale800";
        imageUrlBean.square400 = originUrl + "-square400";
        imageUrlBean.square800 = originUrl + "-square800";
        imageUrlBean.thumb = originUrl + "-thumb";
        imageUrlBean.w = originUrl + "-W";
        imageUrlBean.originUrl = originUrl;
        return imageUrlBean;
    }

    @Override
    public int getFastMatchToken() {
        return 0;
    }

    static {
        instance = new ImageUrlBeanParser();
    }

}
