/*
 * The statistics collector and the channel statistics of the backend stand-in: StatisticsSDK posts
 * its events (form field "events", a JSON array) to "log/collect"; they are kept in the store's
 * "statistics_events" in the order they arrive. Point the app at it with the cache key
 * "statistics_host" (the collector's full URL, read by InitHelper). A topic's video played full screen
 * (LiveApi.addTopicView, "api/topic/addview") adds one to the topic's "view_num" (a live replay's "views") and is kept in
 * "topic_views" (topic, play_from, user).
 */
package com.selledex.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class StatisticsRoutes {
    private StatisticsRoutes() {
    }

    static void register(BackendServer server) {
        server.store.put("topic_views", new ArrayList<Object>());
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
        server.routes.put("api/topic/addview", r -> {
            Map<String, Object> replay = server.find("live_replays", r.get("topic_id"));
            Map<String, Object> topic = replay != null ? replay : server.find("topics", r.get("topic_id"));
            if (topic == null) {
                throw BackendServer.fail(BackendServer.ERR_NOT_FOUND, "This post no longer exists");
            }
            String count = replay != null ? "views" : "view_num";
            topic.put(count, BackendServer.num(topic, count) + 1);
            server.list("topic_views").add(BackendServer.obj("topic_id", r.get("topic_id"), "play_from", r.get("play_from"), "user_id", r.userId));
            return String.valueOf(topic.get(count));
        });
    }
}
