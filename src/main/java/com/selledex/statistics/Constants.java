/*
 * Holds the statistics module's page-view event name, release and debug collection endpoints,
 * batch size, events key and database name.
 */
package com.selledex.statistics;

public class Constants {
    public class Event {
        public static final String PAGE_VIEW = "page_view";
    }


    public static final String HOST_RELEASE = "https://log.example/log/collect";
    public static final String HOST_DEBUG = "http://log.test.example/log/collect";
    public static final int BATCH_SIZE = 100;
    public static final String KEY_EVENTS = "events";
    public static final String DB_NAME = "statistics";
}
