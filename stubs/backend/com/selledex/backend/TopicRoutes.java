/*
 * Backend stand-in, topic detail and comments area: the topic detail, deleting a topic, the
 * second-level replies of a comment, and the face look-alikes of a topic image. Faces are data of
 * the store: an image may carry "faces" (id, default_face, point [x, y, w, h] and a feature
 * "vector"); detection finds them, similarity is the cosine of two vectors.
 */
package com.selledex.backend;

import static com.selledex.backend.BackendServer.fail;
import static com.selledex.backend.BackendServer.has;
import static com.selledex.backend.BackendServer.maps;
import static com.selledex.backend.BackendServer.num;
import static com.selledex.backend.BackendServer.obj;
import static com.selledex.backend.BackendServer.page;
import static com.selledex.backend.BackendServer.str;

import com.selledex.backend.BackendServer.ApiError;
import com.selledex.backend.BackendServer.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class TopicRoutes {
    private final BackendServer s;

    TopicRoutes(BackendServer s) {
        this.s = s;
    }

    void register() {
        s.routes.put("api/v1/topic/detail", this::detail);
        s.routes.put("api/v1/topic/delete", this::delete);
        s.routes.put("api/v1/reply/second/list", r -> {
            Map<String, Object> c = comment(r.get("reply_id"));
            List<Object> comments = new ArrayList<>();
            List<Map<String, Object>> thread = s.thread(c);
            for (Map<String, Object> sub : page(thread, r.getInt("page", 1), r.getInt("count", 5))) {
                comments.add(s.subReply(sub));
            }
            return obj("id", c.get("id"), "reply_num", thread.size(), "comments", comments);
        });
        s.routes.put("api/v1/face/detected", r -> obj("detected", !faces(r.get("img_url")).isEmpty()));
        s.routes.put("api/v1/topic/similar", this::similar);
        s.routes.put("api/v1/topic/update", this::update);
    }

    Map<String, Object> topic(String id) throws ApiError {
        Map<String, Object> t = s.find("topics", id);
        if (t == null) {
            throw fail(BackendServer.ERR_NOT_FOUND, "This content no longer exists");
        }
        return t;
    }

    Map<String, Object> comment(String id) throws ApiError {
        Map<String, Object> c = s.find("comments", id);
        if (c == null) {
            throw fail(BackendServer.ERR_NOT_FOUND, "This comment no longer exists");
        }
        return c;
    }

    /** The topic's card, with its newest replies, tags, pictorial ballots, share data and users to follow. */
    @SuppressWarnings("unchecked")
    Object detail(Request r) throws ApiError {
        Map<String, Object> t = topic(r.get("topic_id"));
        String id = str(t, "id");
        Map<String, Object> v = s.viewerOrNull(r);
        Map<String, Object> topic = (Map<String, Object>) s.topicCard(t, r.userId).get("topic");
        List<Object> replies = new ArrayList<>();
        for (Map<String, Object> c : BackendServer.sorted(BackendServer.where(s.list("comments"), "topic_id", id), "created", true)) {
            replies.add(obj("user", s.author(str(c, "user_id")), "content", c.get("content")));
        }
        List<Object> recommend = new ArrayList<>();
        for (Map<String, Object> u : s.list("users")) {
            String uid = str(u, "id");
            if (!uid.equals(t.get("author_id")) && !uid.equals(r.userId) && !has(v, "follows", uid)) {
                recommend.add(obj("id", uid, "name", u.get("name"), "icon", u.get("icon"), "recommend_str", u.get("desc"), "is_follow", false, "type", 1));
            }
        }
        Map<String, Object> p = s.find("pictorials", str(t, "pictorial_id"));
        Map<String, Object> tag = s.find("tags", str(t, "tag_id"));
        topic.put("is_vote", has(v, "likes", id));
        topic.put("vote_num", s.likeCount(id));
        topic.put("reply_num_str", replies.size() + " replies");
        topic.put("replies", replies);
        topic.put("collection_tags", tag == null ? new ArrayList<>() : Collections.singletonList(tag));
        topic.put("pictorial", p == null ? null : obj("id", p.get("id"), "name", p.get("name"),
                "ballot_num", s.ballotCount(id), "is_ballot", has(v, "ballots", id)));
        topic.put("group_creator_id", p == null ? 0 : num(p, "creator_id"));
        topic.put("recommend_list", recommend);
        topic.put("recommend_list_str", "You may also like these people");
        Map<String, Object> product = s.find("products", str(t, "product_id"));
        if (product != null) {
            topic.put("product", obj("id", product.get("id"), "cn_name", product.get("cn_name"), "image", product.get("image"),
                    "width", product.get("width"), "height", product.get("height"), "product_recommend", num(t, "product_recommend") == 1));
        }
        topic.put("share_data", s.shareData("topic/" + id, s.author(str(t, "author_id")).get("name") + " on Selledex", str(t, "content"),
                BackendServer.firstImage(t)));
        return obj("titles", Collections.singletonList(obj("name", "Similar topics", "type", 1)), "topics", Collections.singletonList(topic));
    }

    /** Only the author deletes a topic; its comments go with it. */
    Object delete(Request r) throws ApiError {
        Map<String, Object> v = s.viewer(r);
        Map<String, Object> t = topic(r.get("topic_id"));
        if (!str(v, "id").equals(t.get("author_id"))) {
            throw fail(BackendServer.ERR_INVALID, "Only the author can delete this topic");
        }
        s.list("topics").remove(t);
        s.list("comments").removeIf(c -> t.get("id").equals(c.get("topic_id")));
        return "";
    }

    /**
     * The author changes the text, images (a JSON list of url/width/height: a kept image's URL, or
     * the key of a file uploaded to the Qiniu stand-in), tags and product of a topic.
     */
    Object update(Request r) throws ApiError {
        Map<String, Object> v = s.viewer(r);
        Map<String, Object> t = topic(r.get("topic_id"));
        if (!str(v, "id").equals(t.get("author_id"))) {
            throw fail(BackendServer.ERR_INVALID, "Only the author can edit this topic");
        }
        if (r.get("content").isEmpty()) {
            throw fail(BackendServer.ERR_INVALID, "Please write something");
        }
        List<Object> images = new ArrayList<>();
        for (Map<String, Object> m : maps(r.get("images").isEmpty() ? null : Json.parse(r.get("images")))) {
            String url = str(m, "url");
            if (!url.startsWith("http")) {
                if (BackendServer.where(s.list("qiniu_files"), "key", url).isEmpty()) {
                    throw fail(BackendServer.ERR_NOT_FOUND, "An image was not uploaded");
                }
                url = s.qiniu.downloadUrl() + url;
            }
            images.add(obj("image_url", url, "width", num(m, "width"), "height", num(m, "height")));
        }
        t.put("content", r.get("content"));
        if (!images.isEmpty()) {
            t.put("images", images);
        }
        if (!r.get("tag_ids").isEmpty()) {
            t.put("tag_id", r.get("tag_ids").split(",")[0]);
            t.put("tag_ids", Arrays.asList(r.get("tag_ids").split(",")));
        }
        t.put("product_id", r.get("product_id"));
        return obj("id", t.get("id"));
    }

    /**
     * The faces of the stored image with that URL, also when the app added an image style to it
     * ("-2x", "-square400"); empty when the image is not known or shows none.
     */
    List<Map<String, Object>> faces(String imageUrl) {
        for (Map<String, Object> t : s.list("topics")) {
            for (Map<String, Object> image : maps(t.get("images"))) {
                String url = str(image, "image_url");
                if (!url.isEmpty() && (url.equals(imageUrl) || imageUrl.startsWith(url + "-"))) {
                    return maps(image.get("faces"));
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * Topics of other authors whose images show the face most like the chosen one (face_id, else
     * the image's default face), most alike first; similar_score is the best match.
     */
    @SuppressWarnings("unchecked")
    Object similar(Request r) throws ApiError {
        List<Map<String, Object>> faces = faces(r.get("img_url"));
        Map<String, Object> face = null;
        for (Map<String, Object> f : faces) {
            if (r.get("face_id").isEmpty() ? Boolean.TRUE.equals(f.get("default_face")) : r.get("face_id").equals(f.get("id"))) {
                face = f;
            }
        }
        if (face == null) {
            throw fail(BackendServer.ERR_NOT_FOUND, "No face found in this image");
        }
        List<Object[]> scored = new ArrayList<>();
        for (Map<String, Object> t : s.list("topics")) {
            double best = -1;
            for (Map<String, Object> image : maps(t.get("images"))) {
                for (Map<String, Object> f : maps(image.get("faces"))) {
                    best = Math.max(best, cosine(face, f));
                }
            }
            if (best >= 0 && !str(t, "author_id").equals(r.get("author_id"))) {
                scored.add(new Object[]{t, best});
            }
        }
        scored.sort(Comparator.comparingDouble((Object[] a) -> -(double) a[1]));
        List<Map<String, Object>> topics = new ArrayList<>();
        for (Object[] a : scored) {
            topics.add((Map<String, Object>) a[0]);
        }
        List<Object> faceList = new ArrayList<>();
        for (Map<String, Object> f : faces) {
            faceList.add(obj("id", f.get("id"), "default_face", f.get("default_face"), "point", f.get("point")));
        }
        String score = scored.isEmpty() ? "" : Math.round((double) scored.get(0)[1] * 100) + "% alike";
        return obj("similar_info", obj("similar_score", score), "faces", faceList,
                "cards", s.cards(page(topics, r.getInt("page", 1), 10), r.userId));
    }

    static double cosine(Map<String, Object> a, Map<String, Object> b) {
        List<?> x = (List<?>) a.get("vector");
        List<?> y = (List<?>) b.get("vector");
        double dot = 0, nx = 0, ny = 0;
        for (int i = 0; i < Math.min(x.size(), y.size()); i++) {
            double p = ((Number) x.get(i)).doubleValue();
            double q = ((Number) y.get(i)).doubleValue();
            dot += p * q;
            nx += p * p;
            ny += q * q;
        }
        return nx == 0 || ny == 0 ? 0 : dot / Math.sqrt(nx * ny);
    }
}
