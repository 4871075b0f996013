/*
 * Gathers an event name and string parameters through chained setters, and send passes them to
 * StatisticsSDK.onEvent. setPageName writes the "page_name" key, so it and putParam("page_name",
 * ...) overwrite each other and the later call wins; parameters stay in the map across repeated
 * send calls.
 */
package com.selledex.alpha.face.controller;

import com.selledex.statistics.StatisticsSDK;

import java.util.HashMap;
import java.util.Map;

public class EventBuilder {

    private String eventName = "";
    private Map<String, Object> params = new HashMap<>();

    public EventBuilder setEventName(String eventName) {
        this.eventName = eventName;
        return this;
    }

    public EventBuilder putParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public EventBuilder setPageName(String pageName) {
        params.put("page_name", pageName);
        return this;
    }

    public void send() {
        StatisticsSDK.onEvent(eventName, params);
    }
}
