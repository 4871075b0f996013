/*
 * Routes of the backend stand-in for pictorials (groups) and campaigns: create, detail, the
 * owner's edits, invite info, taking a pictorial offline, the user's pictorials, adding a topic to
 * a pictorial and searching pictorials. Answers are computed from BackendServer's store.
 * A pictorial holds its own topics (topic.pictorial_id) and topics added to it (topic_ids); a
 * pictorial taken offline moves from "pictorials" to "offline_pictorials".
 */
package com.selledex.backend;

import static com.selledex.backend.BackendServer.ERR_INVALID;
import static com.selledex.backend.BackendServer.ERR_NOT_FOUND;
import static com.selledex.backend.BackendServer.fail;
import static com.selledex.backend.BackendServer.has;
import static com.selledex.backend.BackendServer.htmlPage;
import static com.selledex.backend.BackendServer.num;
import static com.selledex.backend.BackendServer.obj;
import static com.selledex.backend.BackendServer.page;
import static com.selledex.backend.BackendServer.sorted;
import static com.selledex.backend.BackendServer.str;
import static com.selledex.backend.BackendServer.strings;
import static com.selledex.backend.BackendServer.toggle;
import static com.selledex.backend.BackendServer.where;

import com.selledex.backend.BackendServer.ApiError;
import com.selledex.backend.BackendServer.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class PictorialRoutes {
    /** Tab types of a pictorial's detail page (PictorialTabListFragment's use_type). */
    static final int TAB_LATEST = 9;
    static final int TAB_HOT = 8;

    private final BackendServer s;

    private PictorialRoutes(BackendServer s) {
        this.s = s;
    }

    static void register(BackendServer s) {
        PictorialRoutes p = new PictorialRoutes(s);
        s.store.put("offline_pictorials", new ArrayList<Object>());
        s.routes.put("api/v1/pictorial/create", p::create);
        s.routes.put("api/v1/pictorial/info", r -> obj("pictorial", p.info(p.pictorial(r), r.userId)));
        s.routes.put("api/v1/pictorial/update", r -> {
            p.own(r).put("desc", r.get("desc"));
            return "";
        });
        s.routes.put("api/v1/pictorial/invite", p::invite);
        s.routes.put("api/v1/pictorial/off-line", r -> {
            Map<String, Object> own = p.own(r);
            s.list("pictorials").remove(own);
            s.list("offline_pictorials").add(own);
            return "";
        });
        s.routes.put("api/v1/user/pictorials", r -> {
            String userId = r.get("user_id").isEmpty() ? str(s.viewer(r), "id") : r.get("user_id");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : page(sorted(where(s.list("pictorials"), "creator_id", userId), "created", true), r.getInt("page", 1), r.getInt("count", 10))) {
                out.add(obj("id", m.get("id"), "name", m.get("name"), "is_default", false));
            }
            return obj("pictorials", out);
        });
        s.routes.put("api/v1/pictorial/topic/add", p::addTopic);
        // a post into a pictorial (PostInPictorialService); the posting area's own route stands first where it is registered
        s.routes.putIfAbsent("api/v1/topic/create", p::createTopic);
        // the old create-group chain's two H5 steps
        s.routes.put("alpha/group/add/1", r -> htmlPage(r, "Start a group", "Pick a topic people love and give the group a name."));
        s.routes.put("alpha/group/add/2", r -> htmlPage(r, "Invite people", "Add a cover and a short description, then share the group."));
        s.routes.put("api/v1/pictorial/search", r -> {
            String q = r.get("query").toLowerCase();
            List<Object> groups = new ArrayList<>();
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> m : sorted(s.list("pictorials"), "created", true)) {
                if ((str(m, "name") + " " + str(m, "desc")).toLowerCase().contains(q)) {
                    found.add(m);
                }
            }
            for (Map<String, Object> m : page(found, r.getInt("page", 1), r.getInt("count", 10))) {
                groups.add(obj("id", m.get("id"), "name", m.get("name"), "desc", m.get("desc"), "icon", m.get("icon"),
                        "if_follow", has(s.viewerOrNull(r), "follow_pictorials", str(m, "id"))));
            }
            return obj("groups", groups);
        });
    }

    /** createPictorial (name, desc, is_public, topic_id, activity_id) and the old createGroup (name, desc, icon). */
    Object create(Request r) throws ApiError {
        Map<String, Object> v = s.viewer(r);
        if (r.get("name").isEmpty()) {
            throw fail(ERR_INVALID, "Please give the pictorial a name");
        }
        int activityId = r.getInt("activity_id", 0);
        if (activityId > 0) {
            s.activity(activityId);
        }
        String id = String.valueOf(++s.nextId);
        List<String> topics = new ArrayList<>();
        if (!r.get("topic_id").isEmpty()) {
            topic(r.get("topic_id"));
            topics.add(r.get("topic_id"));
        }
        // the old createGroup sends the key of a cover it uploaded
        String icon = r.get("icon").isEmpty() || s.qiniu.file(r.get("icon")) == null ? r.get("icon") : s.qiniu.downloadUrl() + r.get("icon");
        s.list("pictorials").add(obj("id", id, "name", r.get("name"), "desc", r.get("desc"), "icon", icon,
                "creator_id", v.get("id"), "activity_id", (long) activityId, "is_public", !"0".equals(r.get("is_public")),
                "created", System.currentTimeMillis() / 1000, "topic_ids", topics));
        // the creator follows what they made
        toggle(v, "follow_pictorials", id, true);
        return obj("pictorial_id", id, "group_id", id);
    }

    Map<String, Object> info(Map<String, Object> p, String viewerId) {
        String id = str(p, "id");
        Map<String, Object> creator = s.user(str(p, "creator_id"));
        List<Object> tabs = new ArrayList<>();
        if (!topics(id).isEmpty()) {
            tabs.add(obj("type", TAB_LATEST, "name", "Latest"));
            tabs.add(obj("type", TAB_HOT, "name", "Hot"));
        }
        Map<String, Object> activity = null;
        for (Map<String, Object> a : s.list("activities")) {
            if (num(a, "id") == num(p, "activity_id")) {
                activity = obj("id", a.get("id"), "name", a.get("name"), "rank", rank(p));
            }
        }
        int replies = where(s.list("comments"), "pictorial_id", id).size();
        return obj("id", id, "name", p.get("name"), "desc", p.get("desc"), "icon", p.get("icon"), "is_public", p.get("is_public"),
                "is_follow", has(s.user(viewerId), "follow_pictorials", id), "is_own", str(p, "creator_id").equals(viewerId),
                "is_desc", !str(p, "desc").isEmpty(), "reply_num", replies, "topic_num", topics(id).size(),
                "reply_reminder", replies == 0 ? "Be the first to comment" : "Say something about this pictorial",
                "creator", creator == null ? null : obj("id", creator.get("id"), "name", creator.get("name"), "icon", creator.get("icon")),
                "activity", activity, "tabs", tabs, "share_data", share(p));
    }

    /** The pictorial's place among its campaign's pictorials, most voted first (1 = top). */
    int rank(Map<String, Object> p) {
        List<Map<String, Object>> all = where(s.list("pictorials"), "activity_id", p.get("activity_id"));
        Collections.sort(all, Comparator.comparingInt((Map<String, Object> m) -> -s.pictorialVotes(str(m, "id"))).thenComparing(m -> str(m, "id")));
        return all.indexOf(p) + 1;
    }

    Object invite(Request r) throws ApiError {
        Map<String, Object> p = pictorial(r);
        Map<String, Object> creator = s.user(str(p, "creator_id"));
        int followers = s.followers(str(p, "id"));
        return obj("id", p.get("id"), "url", share(p).get("url"), "creator_id", p.get("creator_id"), "creator_name", str(creator, "name"),
                "user_num_str", followers + (followers == 1 ? " follower" : " followers"), "is_default", false,
                "is_creator", str(p, "creator_id").equals(r.userId), "share_data", share(p), "desc", p.get("desc"));
    }

    /** Adds a topic to one of the viewer's own pictorials. */
    Object addTopic(Request r) throws ApiError {
        Map<String, Object> p = own(r);
        Map<String, Object> t = topic(r.get("topic_id"));
        if (!topics(str(p, "id")).contains(t)) {
            List<String> ids = strings(p.get("topic_ids"));
            ids.add(str(t, "id"));
            p.put("topic_ids", ids);
        }
        return obj("user_id", num(s.viewer(r), "id"), "pictorial_id", p.get("id"));
    }

    /** A topic of the viewer's: its images are uploaded keys (kept by the Qiniu stand-in) or web images (products). */
    Object createTopic(Request r) throws ApiError {
        Map<String, Object> v = s.viewer(r);
        if (!r.get("pictorial_id").isEmpty()) {
            pictorial(r);
        }
        List<Object> images = new ArrayList<>();
        for (Map<String, Object> image : BackendServer.maps(r.get("images").isEmpty() ? null : Json.parse(r.get("images")))) {
            String url = str(image, "url");
            if (!url.startsWith("http") && s.qiniu.file(url) == null) {
                throw fail(ERR_INVALID, "The image was not uploaded");
            }
            images.add(obj("image_url", url.startsWith("http") ? url : s.qiniu.downloadUrl() + url,
                    "width", num(image, "width"), "height", num(image, "height")));
        }
        if (images.isEmpty() && r.get("content").isEmpty()) {
            throw fail(ERR_INVALID, "Please add a picture or some words");
        }
        String id = String.valueOf(++s.nextId);
        s.list("topics").add(obj("id", id, "author_id", v.get("id"), "pictorial_id", r.get("pictorial_id"), "tag_id", "",
                "created", System.currentTimeMillis() / 1000, "content", r.get("content"), "images", images));
        return obj("id", id, "topic_id", id);
    }

    /** The topics of a pictorial: its own and those added to it. */
    List<Map<String, Object>> topics(String pictorialId) {
        Map<String, Object> p = s.find("pictorials", pictorialId);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : s.list("topics")) {
            if (pictorialId.equals(t.get("pictorial_id")) || has(p, "topic_ids", str(t, "id"))) {
                out.add(t);
            }
        }
        return out;
    }

    Map<String, Object> share(Map<String, Object> p) {
        return s.shareData("pictorial/" + p.get("id"), str(p, "name"), str(p, "desc"), p.get("icon"));
    }

    Map<String, Object> pictorial(Request r) throws ApiError {
        Map<String, Object> p = s.find("pictorials", r.get("pictorial_id"));
        if (p == null) {
            throw fail(ERR_NOT_FOUND, "This pictorial no longer exists");
        }
        return p;
    }

    /** The named pictorial when the logged-in user created it; else refused. */
    Map<String, Object> own(Request r) throws ApiError {
        Map<String, Object> v = s.viewer(r);
        Map<String, Object> p = pictorial(r);
        if (!str(p, "creator_id").equals(v.get("id"))) {
            throw fail(ERR_INVALID, "Only the pictorial's creator can change it");
        }
        return p;
    }

    Map<String, Object> topic(String id) throws ApiError {
        Map<String, Object> t = s.find("topics", id);
        if (t == null) {
            throw fail(ERR_NOT_FOUND, "This content no longer exists");
        }
        return t;
    }
}
