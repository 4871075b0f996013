/*
 * Part of the backend stand-in (see BackendServer): the routes of the old-version screens that no
 * current screen opens (the discovery tab's photo cards, the invite dialog's rules).
 */
package com.selledex.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class OldRoutes {
    /** Topics a discovery card shows side by side (the card's layouts read three). */
    private static final int TOPICS_PER_CARD = 3;

    private OldRoutes() {
    }

    static void register(BackendServer s) {
        s.routes.put("api/v1/discover", r -> discover(s, r.getInt("page", 1), r.getInt("count", 8)));
        s.routes.put("api/v1/advertise_rule", r -> {
            for (Map<String, Object> rule : s.list("advertise_rules")) {
                if (BackendServer.num(rule, "type") == r.getInt("type", 0)) {
                    return BackendServer.obj("invite_rule", rule.get("invite_rule"));
                }
            }
            throw BackendServer.fail(BackendServer.ERR_NOT_FOUND, "No rule of this type");
        });
    }

    /**
     * The newest topics with an image, three to a card, cards paged; the card layouts take turns
     * (1 large image left, 2 large image right, 3 three in a row).
     */
    private static Object discover(BackendServer s, int page, int count) {
        List<Object> photos = new ArrayList<>();
        for (Map<String, Object> t : BackendServer.sorted(s.list("topics"), "created", true)) {
            String image = BackendServer.firstImage(t);
            if (!image.isEmpty()) {
                photos.add(BackendServer.obj("topic_id", t.get("id"), "image_url", image, "image_id", t.get("id")));
            }
        }
        List<Object> cards = new ArrayList<>();
        for (int i = 0; i + TOPICS_PER_CARD <= photos.size(); i += TOPICS_PER_CARD) {
            cards.add(BackendServer.obj("layout", cards.size() % 3 + 1, "topics", new ArrayList<>(photos.subList(i, i + TOPICS_PER_CARD))));
        }
        return BackendServer.obj("cards", BackendServer.page(cards, page, count));
    }
}
