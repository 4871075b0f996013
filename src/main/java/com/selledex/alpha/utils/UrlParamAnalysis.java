/*
 * Reads query parameters from a URL-like string into a map and can rewrite one parameter. The URL
 * is lowercased before parsing, so keys and values come back lowercase and getParam lowercases its
 * key; replaceParam is case-sensitive.
 */
package com.selledex.alpha.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description  gm://xxxx?id=xx&index=2 解析参数
 */

public class UrlParamAnalysis {

    private static String extractQuery(String url) {
        // Keeps only the text between the first and second '?'; with no query it returns null.
        String lowCaseUrl = url.trim().toLowerCase();
        String[] querys = lowCaseUrl.split("[?]");
        String query = null;
        if (lowCaseUrl.length() > 1 && querys.length > 1 && querys[1] != null)
            query = querys[1];
        return query;
    }

    public static Map<String, String> parseParams(String url, Map<String, String> params) {
        String query = extractQuery(url);
        if (query == null)
            return params;
        String[] subParams = query.split("[&]");
        for (String subParam : subParams) {
            // "a=b=c" keeps "b", a piece without '=' gets an empty value, empty pieces are
            // skipped, and a repeated key overwrites the earlier one.
            String[] kv = subParam.split("[=]");
            if (kv.length > 1) {
                params.put(kv[0], kv[1]);
            } else if (!"".equals(kv[0])) {
                params.put(kv[0], "");
            }
        }
        return params;
    }

    public static String getParam(String url, String key) {
        Map<String, String> params = new HashMap<>();
        params = parseParams(url, params);
        key = key.toLowerCase();
        if (params.containsKey(key)) {
            return params.get(key) == null ? "" : params.get(key);
        } else {
            return "";
        }
    }

    public static String replaceParam(String url, String key, String value) {
        if(url.contains(key)) {
            url = url.replaceAll("(" + key + "=[^&]*)", key + "=" + value);
        }
        return url;
    }
}
