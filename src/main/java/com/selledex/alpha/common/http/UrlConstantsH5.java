package com.selledex.alpha.common.http;

/**
 * Base address for H5 pages; the nested classes hold no members.
 */
public class UrlConstantsH5 {

    public static String getBaseUrl() {
        return "https://h5.example/alpha";
    }

    public static class Personal {

    }

    public static class Ask {

    }

}
