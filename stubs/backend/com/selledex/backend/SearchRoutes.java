/*
 * Part of the backend stand-in (see BackendServer): the search home, tag and user search routes.
 * The search home's default word and recommended links come from the store's "search" block; the
 * hot words are the tags with the most topics; tags are related when they share a word.
 */
package com.selledex.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class SearchRoutes {
    private final BackendServer s;

    private SearchRoutes(BackendServer s) {
        this.s = s;
    }

    static void register(BackendServer server) {
        SearchRoutes r = new SearchRoutes(server);
        server.routes.put("api/v1/search_default", req -> r.searchHome());
        server.routes.put("api/v1/tag/detail", req -> r.tagDetail(req.get("tag_id"), req.get("tag_name"), req.userId));
        server.routes.put("api/v1/user/search", req -> {
            List<Object> users = new ArrayList<>();
            for (Map<String, Object> u : r.usersNamed(req.get("query"))) {
                users.add(server.userInfo(u, req.userId));
            }
            return BackendServer.page(users, req.getInt("page", 1), req.getInt("count", 10));
        });
    }

    /** The users whose name has the words, in the store's order. */
    private List<Map<String, Object>> usersNamed(String query) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> u : s.list("users")) {
            if (!query.isEmpty() && BackendServer.str(u, "name").toLowerCase().contains(query.toLowerCase())) {
                found.add(u);
            }
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private Object searchHome() {
        Map<String, Object> home = (Map<String, Object>) s.store.get("search");
        List<Map<String, Object>> tags = new ArrayList<>(s.list("tags"));
        Collections.sort(tags, Comparator.comparingInt((Map<String, Object> t) -> -topicCount(t)).thenComparing(t -> BackendServer.str(t, "id")));
        List<Object> hot = new ArrayList<>();
        for (Map<String, Object> t : tags) {
            if (topicCount(t) > 0) {
                hot.add(BackendServer.obj("name", t.get("name")));
            }
        }
        return BackendServer.obj("default_keyword", home.get("default_keyword"), "operation_keyword", hot,
                "recommend_keyword", home.get("recommend_keyword"));
    }

    private int topicCount(Map<String, Object> tag) {
        return BackendServer.where(s.list("topics"), "tag_id", tag.get("id")).size();
    }

    /** The tag of that id, else of that name (any case); no tag (null) when none has it. */
    private Object tagDetail(String id, String name, String viewerId) {
        Map<String, Object> tag = id.isEmpty() ? null : s.find("tags", id);
        for (Map<String, Object> t : s.list("tags")) {
            tag = tag == null && BackendServer.str(t, "name").equalsIgnoreCase(name) ? t : tag;
        }
        if (tag == null) {
            return BackendServer.obj("tag", null, "relation_tags", new ArrayList<>());
        }
        List<String> words = Arrays.asList(BackendServer.str(tag, "name").toLowerCase().split("\\s+"));
        List<Object> related = new ArrayList<>();
        for (Map<String, Object> t : s.list("tags")) {
            if (t != tag && !Collections.disjoint(words, Arrays.asList(BackendServer.str(t, "name").toLowerCase().split("\\s+")))) {
                related.add(simple(t, viewerId));
            }
        }
        return BackendServer.obj("tag", simple(tag, viewerId), "relation_tags", related);
    }

    private Map<String, Object> simple(Map<String, Object> tag, String viewerId) {
        return BackendServer.obj("id", tag.get("id"), "name", tag.get("name"), "description", tag.get("description"),
                "is_follow", BackendServer.has(s.user(viewerId), "follow_tags", BackendServer.str(tag, "id")));
    }
}
