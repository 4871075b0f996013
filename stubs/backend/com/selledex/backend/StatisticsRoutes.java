/*
 * The statistics collector and the channel statistics of the backend stand-in: StatisticsSDK posts
 * its events (form field "events", a JSON array) to "log/collect"; they are kept in the store's
 * "statistics_events" in the order they arrive. Point the app at it with the cache key
 * "statistics_host" (the collector's full URL, read by InitHelper).
 */
package com.selledex.backend;

import java.util.List;
import java.util.Map;

final class StatisticsRoutes {
    private StatisticsRoutes() {
    }

    static void register(BackendServer server) {
        server.routes.put("log/collect", r -> {
            Object events;
            try {
                events = Json.parse(r.get("events"));
            } catch (RuntimeException e) {
                throw BackendServer.fail(BackendServer.ERR_INVALID, "events is not JSON");
            }
            if (!(events instanceof List) || ((List<?>) events).isEmpty()) {
                throw BackendServer.fail(BackendServer.ERR_INVALID, "no events");
            }
            List<Map<String, Object>> stored = server.list("statistics_events");
            stored.addAll(BackendServer.maps(events));
            System.out.println("   (statistics collector: " + stored.size() + " events stored, last "
                    + BackendServer.str(stored.get(stored.size() - 1), "type") + ")");
            return BackendServer.obj("count", ((List<?>) events).size());
        });
    }
}
