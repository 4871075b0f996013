/*
 * Routes of the backend stand-in for posting a topic: tags (types, search, create),
 * products (filter info, search) and topic creation from images uploaded to the Qiniu stand-in.
 */
package com.selledex.backend;

import static com.selledex.backend.BackendServer.ERR_EXISTS;
import static com.selledex.backend.BackendServer.ERR_INVALID;
import static com.selledex.backend.BackendServer.ERR_NOT_FOUND;
import static com.selledex.backend.BackendServer.fail;
import static com.selledex.backend.BackendServer.maps;
import static com.selledex.backend.BackendServer.obj;
import static com.selledex.backend.BackendServer.page;
import static com.selledex.backend.BackendServer.str;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PostRoutes {
    private final BackendServer b;

    private PostRoutes(BackendServer b) {
        this.b = b;
    }

    static void register(BackendServer b) {
        PostRoutes p = new PostRoutes(b);
        // tags: types with the first type's tags, search by type or text, create
        b.routes.put("api/v1/tag/index", r -> {
            List<Map<String, Object>> types = b.list("tag_types");
            String first = types.isEmpty() ? "" : str(types.get(0), "id");
            return obj("types", types, "tags", p.tags(first, "", r.getInt("page", 1), r.getInt("count", 20)));
        });
        b.routes.put("api/v1/tag/search", r -> obj("types", new ArrayList<>(), "tags", p.tags(r.get("type_id"), r.get("query"), r.getInt("page", 1), r.getInt("count", 20))));
        b.routes.put("api/v1/tag/create", p::createTag);
        // products: the search page's filters, and the products matching them
        b.routes.put("api/v1/product/relation/infos", r -> p.filterInfo());
        b.routes.put("api/v1/product/list", r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> m : b.list("products")) {
                if (matches(m, "brand_name", r.get("brand_name")) && matches(m, "category_name", r.get("category_name"))
                        && matches(m, "effect_name", r.get("effect_name"))
                        && (str(m, "cn_name") + " " + str(m, "en_name") + " " + str(m, "brand_name")).toLowerCase().contains(r.get("query").toLowerCase())) {
                    found.add(m);
                }
            }
            return obj("products", page(found, r.getInt("page", 1), r.getInt("count", 10)));
        });
        b.routes.put("api/v1/topic/create", p::createTopic);
    }

    private static boolean matches(Map<String, Object> m, String key, String wanted) {
        return wanted.isEmpty() || wanted.equals(str(m, key));
    }

    /** Tags of a type (all types if empty) whose name holds the text; highlight is the name with the text matched in ems. */
    private List<Object> tags(String type, String query, int page, int count) {
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> t : b.list("tags")) {
            String name = str(t, "name");
            int at = name.toLowerCase().indexOf(query.toLowerCase());
            if ((type.isEmpty() || type.equals(str(t, "type"))) && at >= 0) {
                String highlight = query.isEmpty() ? name
                        : name.substring(0, at) + "<ems>" + name.substring(at, at + query.length()) + "</ems>" + name.substring(at + query.length());
                found.add(obj("id", t.get("id"), "name", name, "type", str(t, "type"), "highlight", highlight));
            }
        }
        return page(found, page, count);
    }

    /** The new tag as a JSON text (the app reads data as a string and parses it). */
    private Object createTag(BackendServer.Request r) throws BackendServer.ApiError {
        b.viewer(r);
        String name = r.get("tag_name");
        if (name.isEmpty()) {
            throw fail(ERR_INVALID, "Please enter a tag name");
        }
        for (Map<String, Object> t : b.list("tags")) {
            if (str(t, "name").equalsIgnoreCase(name)) {
                throw fail(ERR_EXISTS, "The tag " + t.get("name") + " already exists");
            }
        }
        Map<String, Object> tag = obj("id", String.valueOf(++b.nextId), "name", name, "type", "");
        b.list("tags").add(tag);
        return Json.write(obj("id", tag.get("id"), "name", name));
    }

    /** Brands grouped under their initial (the index letter), categories and effects. */
    private Object filterInfo() {
        Map<String, List<Object>> byLetter = new LinkedHashMap<>();
        for (Map<String, Object> brand : BackendServer.sorted(b.list("brands"), "id", false)) {
            String letter = str(brand, "en_name").isEmpty() ? "#" : str(brand, "en_name").substring(0, 1).toUpperCase();
            byLetter.computeIfAbsent(letter, k -> new ArrayList<>()).add(brand);
        }
        List<Object> brandInfos = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : byLetter.entrySet()) {
            brandInfos.add(obj("total", e.getKey(), "brands", e.getValue()));
        }
        return obj("brand_infos", brandInfos, "category_infos", b.list("product_categories"), "effect_infos", b.list("product_effects"));
    }

    /**
     * A topic from the form of Api.createTopic: images (and video_url, a video's) are the app's
     * ImageBean JSON whose url is the Qiniu key of an upload (a product picture, type 5, keeps its
     * URL); the images are kept as download URLs of the Qiniu stand-in. A topic_draft_id drops
     * that draft of the author.
     */
    private Object createTopic(BackendServer.Request r) throws BackendServer.ApiError {
        Map<String, Object> v = b.viewer(r);
        List<Object> images = new ArrayList<>();
        for (Map<String, Object> image : maps(Json.parse(r.get("images").isEmpty() ? "[]" : r.get("images")))) {
            images.add(obj("image_url", mediaUrl(image), "width", BackendServer.num(image, "width"), "height", BackendServer.num(image, "height")));
        }
        String video = r.get("video_url").isEmpty() ? "" : mediaUrl(maps(Json.parse("[" + r.get("video_url") + "]")).get(0));
        if (r.get("content").isEmpty() && images.isEmpty() && video.isEmpty()) {
            throw fail(ERR_INVALID, "Please write something or add a picture");
        }
        String pictorialId = r.get("pictorial_id");
        if (!pictorialId.isEmpty() && b.find("pictorials", pictorialId) == null) {
            throw fail(ERR_NOT_FOUND, "This pictorial no longer exists");
        }
        List<String> tagIds = new ArrayList<>();
        for (String id : r.get("tag_ids").split(",")) {
            if (!id.trim().isEmpty() && b.find("tags", id.trim()) != null) {
                tagIds.add(id.trim());
            }
        }
        Map<String, Object> t = obj("id", String.valueOf(++b.nextId), "author_id", v.get("id"), "pictorial_id", pictorialId,
                "tag_id", tagIds.isEmpty() ? "" : tagIds.get(0), "tag_ids", tagIds, "created", System.currentTimeMillis() / 1000,
                "content", r.get("content"), "images", images, "video_url", video, "product_id", r.get("product_id"),
                "product_recommend", r.getInt("product_recommend", -1));
        b.list("topics").add(t);
        for (Iterator<Map<String, Object>> it = b.list("drafts").iterator(); it.hasNext(); ) {
            Map<String, Object> d = it.next();
            if (str(d, "id").equals(r.get("topic_draft_id")) && str(d, "author_id").equals(v.get("id"))) {
                it.remove();
            }
        }
        return obj("id", t.get("id"));
    }

    /** The download URL of an uploaded key, or a product picture's own URL. */
    private String mediaUrl(Map<String, Object> image) throws BackendServer.ApiError {
        String url = str(image, "url");
        if (BackendServer.num(image, "type") == 5) {
            return url;
        }
        for (Map<String, Object> f : b.list("qiniu_files")) {
            if (url.equals(f.get("key"))) {
                return b.qiniu.downloadUrl() + url;
            }
        }
        throw fail(ERR_INVALID, "The picture " + url + " was not uploaded");
    }
}
