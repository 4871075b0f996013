/*
 * Part of the backend stand-in (see BackendServer): the live module's LiveApi routes. A channel of
 * "live_channels" is an anchor's room: live while "status" is true, its viewers in "audience", its
 * praise count in "likes", its messages in "live_messages" (type 1 joined, 2 a user's message, 3
 * praise; a replay's also carry the second of the video they were sent at). A replay of "live_replays" is the recorded channel under its topic id.
 * Hospitals and their services, which an anchor shows in the room, are "live_hospitals" and
 * "live_services". Push and play URLs are made from this server's own address.
 */
package com.selledex.backend;

import static com.selledex.backend.BackendServer.ERR_INVALID;
import static com.selledex.backend.BackendServer.ERR_NOT_FOUND;
import static com.selledex.backend.BackendServer.fail;
import static com.selledex.backend.BackendServer.has;
import static com.selledex.backend.BackendServer.num;
import static com.selledex.backend.BackendServer.obj;
import static com.selledex.backend.BackendServer.str;
import static com.selledex.backend.BackendServer.strings;
import static com.selledex.backend.BackendServer.toggle;
import static com.selledex.backend.BackendServer.where;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LiveRoutes {
    private final BackendServer s;

    private LiveRoutes(BackendServer s) {
        this.s = s;
    }

    static void register(BackendServer server) {
        LiveRoutes l = new LiveRoutes(server);
        Map<String, BackendServer.Route> routes = server.routes;
        routes.put("api/live/get_channel_status", r -> obj("status", l.channel(r).get("status")));
        routes.put("api/live/enter", r -> {
            Map<String, Object> c = l.live(r);
            toggle(c, "audience", l.viewerKey(r), true);
            l.post(c, "1", server.viewerOrNull(r), "joined");
            return "";
        });
        routes.put("api/live/leave", r -> {
            toggle(l.channel(r), "audience", l.viewerKey(r), false);
            return "";
        });
        routes.put("api/live/get_live_info/audience", r -> l.playerInfo(l.channel(r), r));
        routes.put("api/live/get_live_info/anchor", r -> l.roomInfo(l.own(r)));
        routes.put("api/live/like", r -> {
            Map<String, Object> c = l.live(r);
            c.put("likes", num(c, "likes") + 1);
            l.post(c, "3", server.viewerOrNull(r), "liked the live");
            return "";
        });
        routes.put("api/user/follow/add", r -> server.follow(r, r.get("uid"), 1, true));
        routes.put("api/user/follow/del", r -> server.follow(r, r.get("uid"), 1, false));
        routes.put("api/live/sendmsg", l::sendMessage);
        routes.put("api/live/danmu", l::danmu);
        routes.put("api/live/push_live_info", l::startLive);
        routes.put("api/live/change_title", r -> {
            Map<String, Object> c = l.own(r);
            String title = r.get("title");
            if (title.isEmpty() || title.length() > 20) {
                throw fail(ERR_INVALID, "A title has 1 to 20 characters");
            }
            c.put("title", title);
            return "";
        });
        routes.put("api/live/finish", r -> {
            Map<String, Object> c = l.own(r);
            c.put("status", false);
            c.put("audience", new ArrayList<>());
            return "";
        });
        routes.put("api/auto_complete/hospital", r -> {
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> h : l.named(server.list("live_hospitals"), r.get("q"))) {
                found.add(obj("hospital_id", h.get("id"), "hospital_name", h.get("name"), "description", h.get("description")));
            }
            return found;
        });
        routes.put("api/live/get_services", r -> {
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> sv : l.named(where(server.list("live_services"), "hospital_id", r.get("hospital_id")), r.get("q"))) {
                found.add(obj("service_id", sv.get("id"), "service_name", sv.get("name")));
            }
            return found;
        });
        routes.put("api/live/replay_info", r -> {
            Map<String, Object> replay = l.replay(r);
            Map<String, Object> info = l.playerInfo(server.find("live_channels", str(replay, "channel_id")), r);
            info.put("url", l.mediaUrl(str(replay, "video")));
            info.put("audience_num", String.valueOf(num(replay, "views")));
            return info;
        });
        routes.put("api/live/replay_msg", r -> {
            Map<String, Object> bySecond = new LinkedHashMap<>();
            for (Map<String, Object> m : where(server.list("live_messages"), "channel_id", l.replay(r).get("channel_id"))) {
                @SuppressWarnings("unchecked")
                List<Object> at = (List<Object>) bySecond.computeIfAbsent(str(m, "second"), k -> new ArrayList<>());
                at.add(l.message(m));
            }
            return bySecond;
        });
    }

    Map<String, Object> channel(BackendServer.Request r) throws BackendServer.ApiError {
        Map<String, Object> c = s.find("live_channels", r.get("channel_id"));
        if (c == null) {
            throw fail(ERR_NOT_FOUND, "This live doesn't exist");
        }
        return c;
    }

    /** The channel, which must be live now. */
    Map<String, Object> live(BackendServer.Request r) throws BackendServer.ApiError {
        Map<String, Object> c = channel(r);
        if (!Boolean.TRUE.equals(c.get("status"))) {
            throw fail(ERR_INVALID, "This live has ended");
        }
        return c;
    }

    /** The viewer's own channel (the anchor's calls). */
    Map<String, Object> own(BackendServer.Request r) throws BackendServer.ApiError {
        Map<String, Object> v = s.viewer(r);
        Map<String, Object> c = channel(r);
        if (!str(c, "anchor_id").equals(str(v, "id"))) {
            throw fail(ERR_INVALID, "This isn't your live");
        }
        return c;
    }

    Map<String, Object> replay(BackendServer.Request r) throws BackendServer.ApiError {
        Map<String, Object> replay = s.find("live_replays", r.get("topic_id"));
        if (replay == null) {
            throw fail(ERR_NOT_FOUND, "This replay doesn't exist");
        }
        return replay;
    }

    /** A viewer in the room: the user, or a guest by session. */
    String viewerKey(BackendServer.Request r) {
        return r.userId != null ? r.userId : "guest:" + r.session;
    }

    List<Map<String, Object>> named(List<Map<String, Object>> items, String q) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> m : items) {
            if (str(m, "name").toLowerCase().contains(q.toLowerCase())) {
                found.add(m);
            }
        }
        return found;
    }

    /** A path of the seed (under the backend's address) or a full URL as it is. */
    String mediaUrl(String path) {
        return path.isEmpty() || path.contains("://") ? path : s.baseUrl + path;
    }

    Map<String, Object> share(Map<String, Object> c, Map<String, Object> anchor) {
        Map<String, Object> text = obj("title", str(c, "title"), "content", str(anchor, "name") + " is live on Selledex");
        return obj("url", s.baseUrl + "live/" + str(c, "id"), "image", mediaUrl(str(c, "cover_url")),
                "wechat", text, "wechatline", text, "qq", text, "qqzone", text, "weibo", text);
    }

    Map<String, Object> roomInfo(Map<String, Object> c) {
        Map<String, Object> anchor = s.user(str(c, "anchor_id"));
        return obj("stream_id", c.get("stream_id"), "audience_num", String.valueOf(strings(c.get("audience")).size()),
                "title", c.get("title"), "share_data", share(c, anchor), "user_portrait", str(anchor, "icon"), "uname", str(anchor, "name"));
    }

    Map<String, Object> playerInfo(Map<String, Object> c, BackendServer.Request r) {
        Map<String, Object> info = roomInfo(c);
        Map<String, Object> h = s.find("live_hospitals", str(c, "hospital_id"));
        Map<String, Object> sv = s.find("live_services", str(c, "service_id"));
        info.putAll(obj("cover_url", mediaUrl(str(c, "cover_url")), "url", mediaUrl(str(c, "play_url")), "status", c.get("status"),
                "user_id", c.get("anchor_id"), "is_following", has(s.viewerOrNull(r), "follows", str(c, "anchor_id")), "is_doctor", false,
                "show_hospital", h != null, "show_service", sv != null,
                "hospital", h == null ? null : obj("id", h.get("id"), "hospital_id", h.get("id"), "name", h.get("name"), "hospital", h.get("name"),
                        "is_hospital", true, "portrait", h.get("portrait")),
                "service", sv == null ? null : obj("service_id", sv.get("id"), "service_name", sv.get("name"), "hospital_id", sv.get("hospital_id"),
                        "hospital", str(h, "name"), "selledex_price", sv.get("price"), "original_price", sv.get("original_price"),
                        "image_header", sv.get("image"))));
        return info;
    }

    Map<String, Object> message(Map<String, Object> m) {
        return obj("id", m.get("id"), "type", m.get("type"), "name", m.get("name"), "text", m.get("text"));
    }

    Object sendMessage(BackendServer.Request r) throws BackendServer.ApiError {
        Map<String, Object> v = s.viewer(r);
        Map<String, Object> c = live(r);
        if (r.get("msg").isEmpty()) {
            throw fail(ERR_INVALID, "The message is empty");
        }
        return message(post(c, "2", v, r.get("msg")));
    }

    /** A message in the room, types as the app's list shows them: 1 joined, 2 a user's message, 3 praise. */
    Map<String, Object> post(Map<String, Object> c, String type, Map<String, Object> user, String text) {
        Map<String, Object> m = obj("id", String.valueOf(++s.nextId), "channel_id", c.get("id"), "type", type,
                "name", str(user, "name"), "text", text);
        s.list("live_messages").add(m);
        return m;
    }

    /** The channel's messages after msg_id (the last 20 without one), polled again after "delay" seconds. */
    Object danmu(BackendServer.Request r) throws BackendServer.ApiError {
        Map<String, Object> c = channel(r);
        List<Map<String, Object>> all = where(s.list("live_messages"), "channel_id", c.get("id"));
        long after = r.getInt("msg_id", -1);
        List<Object> news = new ArrayList<>();
        String newest = r.get("msg_id");
        for (Map<String, Object> m : all.subList(after < 0 ? Math.max(0, all.size() - 20) : 0, all.size())) {
            if (num(m, "id") > after) {
                news.add(message(m));
                newest = str(m, "id");
            }
        }
        int viewers = strings(c.get("audience")).size();
        return obj("rate", viewers > 10 ? "2" : viewers > 3 ? "1" : "0", "delay", "3", "newest_id", newest,
                "title", c.get("title"), "audience_num", String.valueOf(viewers), "news", news);
    }

    /** The anchor opens a channel: its push URL goes to the streaming SDK, the audience plays its stream. */
    Object startLive(BackendServer.Request r) throws BackendServer.ApiError {
        Map<String, Object> v = s.viewer(r);
        if (r.get("title").isEmpty() || r.get("tag_id").isEmpty()) {
            throw fail(ERR_INVALID, "A live needs a title and a tag");
        }
        String id = String.valueOf(++s.nextId);
        String cover = r.get("cover_url");
        String stream = "stream-" + id;
        Map<String, Object> c = obj("id", id, "anchor_id", v.get("id"), "title", r.get("title"),
                "cover_url", s.qiniu.file(cover) != null ? s.qiniu.downloadUrl() + cover : cover,
                "tag_id", r.get("tag_id"), "hospital_id", r.get("hospital_id"), "service_id", r.get("service_id"),
                "status", true, "stream_id", stream, "play_url", "live/" + stream + ".flv", "audience", new ArrayList<>(), "likes", 0);
        s.list("live_channels").add(c);
        return obj("url", s.baseUrl.replaceFirst("^http", "rtmp") + "live/" + stream, "channel", id);
    }
}
