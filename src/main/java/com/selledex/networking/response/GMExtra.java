/*
 * Holds extra key, extra data and general additional data strings attached to a response.
 */
package com.selledex.networking.response;

public class GMExtra {
    public String extra_key;
    public String extra_data;

    // 通用数据
    public String general_additional_data;
}
