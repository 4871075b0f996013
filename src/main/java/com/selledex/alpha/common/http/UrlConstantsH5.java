package com.selledex.alpha.common.http;

/**
 * Base address for H5 pages, on the API's host as the app's other pages are; the nested classes hold no members.
 */
public class UrlConstantsH5 {

    public static String getBaseUrl() {
        return ApiService.resolveBaseUrl() + "/alpha";
    }

    public static class Personal {

    }

    public static class Ask {

    }

}
