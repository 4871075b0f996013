/*
 * Lazily created singleton that maps each request object to a trace id. The id ties a request's
 * trace_id header to its timing report.
 */
package com.selledex.alpha.common.http;

import com.selledex.utils.MD5Utils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OnceUUIDFactory {
    public static volatile OnceUUIDFactory instance = null;
    private Map<Object, String> traceIds;//用于统计接口响应的时间

    private OnceUUIDFactory() {
        traceIds = new ConcurrentHashMap<>();
    }

    public static OnceUUIDFactory getInstance() {
        if (instance == null) {
            synchronized (OnceUUIDFactory.class) {
                if (instance == null) {
                    instance = new OnceUUIDFactory();
                }
            }
        }
        return instance;
    }

    /**
     * With nullCreate true, it stores the MD5 of a random UUID under req, replacing any earlier
     * id. With false, it removes and returns the stored id, or an empty string when no key equal
     * to req is stored.
     */
    public String getTraceId(Object req, boolean nullCreate) {
        String traceId = "";
        if (nullCreate) {
            traceId = MD5Utils.md5(UUID.randomUUID().toString());
            traceIds.put(req, traceId);
        } else {
            if (traceIds.containsKey(req)) {
                traceId = traceIds.remove(req);
            }
        }
        return traceId;
    }
}
