package com.selledex.alpha.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Type;

/**
 * 序列化深拷贝工具类
 */
public final class DeepCloneUtils {
    private DeepCloneUtils() {
    }

    /**
     * 序列化深拷贝
     *
     * @param src  原数据
     * @param type 拷贝类型，例如 SubscribeListBean.class
     * @param <T>
     * @return 返回目标类型的数据，出现异常返回null
     */
    public static <T> T deepClone(T src, Type type) {
        try {
            // The copy is a round trip through JSON, so only fields fastjson serializes survive.
            // Any failure returns null.
            return JSONObject.parseObject(JSON.toJSONString(src), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
