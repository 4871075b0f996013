/*
 * Stand-in routes of the personal area (personal tab and profiles, settings, feedback and report,
 * the debug dialog, third-party login, the new-user questionnaire and KOL screens, and the app's own
 * pages: user agreement, brand questionnaire, Q&A, Instagram campaign) for the backend stand-in.
 * Answers are computed from BackendServer's store; writes change it.
 * Per-user personal data (badges, pick link, learned interest tags) is the "profiles" collection
 * of seed.json; invite codes are "invite_codes", questionnaires "questions".
 */
package com.selledex.backend;

import static com.selledex.backend.BackendServer.ERR_INVALID;
import static com.selledex.backend.BackendServer.ERR_NOT_FOUND;
import static com.selledex.backend.BackendServer.fail;
import static com.selledex.backend.BackendServer.has;
import static com.selledex.backend.BackendServer.htmlPage;
import static com.selledex.backend.BackendServer.obj;
import static com.selledex.backend.BackendServer.str;
import static com.selledex.backend.BackendServer.strings;
import static com.selledex.backend.BackendServer.toggle;
import static com.selledex.backend.BackendServer.where;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class PersonalRoutes {
    private final BackendServer s;

    private PersonalRoutes(BackendServer s) {
        this.s = s;
    }

    static void register(BackendServer s) {
        PersonalRoutes p = new PersonalRoutes(s);
        for (String coll : new String[]{"suggestions", "complaints", "answers"}) {
            s.store.put(coll, new ArrayList<Object>());
        }
        s.routes.put("api/v1/new/personal_center", p::personalCenter);
        s.routes.put("api/v1/user/invite_code", p::inviteCode);
        s.routes.put("api/v1/user/urge", r -> {
            Map<String, Object> u = s.mustUser(r.get("id"));
            toggle(s.viewer(r), "urges", str(u, "id"), true);
            return obj();
        });
        s.routes.put("api/v1/suggestion", r -> p.keep(r, "suggestions", r.get("content"), "content", r.get("content"), "phone", r.get("phone")));
        s.routes.put("api/v1/topic/complain", r -> {
            if (s.find("topics", r.get("comment_id")) == null) {
                throw fail(ERR_NOT_FOUND, "This content no longer exists");
            }
            // content: "<reason>:<text>"
            return p.keep(r, "complaints", r.get("content").replaceFirst("^[^:]*:", ""), "content", r.get("content"), "topic_id", r.get("comment_id"), "phone", r.get("phone"));
        });
        s.routes.put("api/v1/debug/clear_history", r -> {
            p.profile(str(s.viewer(r), "id")).put("linucb", new ArrayList<Object>());
            return "";
        });
        s.routes.put("api/v1/kol_pool", p::kolPool);
        s.routes.put("api/account/get_question", r -> {
            Map<String, Object> q = p.question(r.get("question_type"));
            return obj("question_type", q.get("question_type"), "detail", q.get("detail"));
        });
        s.routes.put("api/account/submit_question", p::submitQuestion);
        s.routes.put("api/account/thirdparty_login", p::thirdPartyLogin);
        s.routes.put("alpha/register-agreement", r -> htmlPage(r, "User agreement",
                "By using Selledex you agree to post only your own photos, to treat other users with respect and to let us "
                        + "keep your data as our privacy policy says."));
        s.routes.put("alpha/brand-question/1", r -> htmlPage(r, "Brand questionnaire",
                "Which brands do you reach for most: skincare, makeup or fragrance? Your answers help us suggest creators.",
                "<button onclick=\"gmclient.questionEnd(JSON.stringify({id: '1'}))\">Done</button>",
                r.userId == null ? "<button onclick='gmclient.toLogin()'>Log in</button>" : ""));
        s.routes.put("alpha/ask", r -> htmlPage(r, "About you", "Which looks should we show you first?",
                "<button onclick=\"gmclient.globalDataLoaded('2')\">Women's looks</button>",
                "<button onclick=\"gmclient.globalDataLoaded('1')\">Men's looks</button>"));
        s.routes.put("alpha/activity", r -> htmlPage(r, "Instagram campaign",
                "Post your look of the week on Instagram with #selledex: save this card and share it.",
                "<canvas id='card' width='320' height='160'></canvas>",
                "<button onclick=\"gmclient.handlePageDataMethod(JSON.stringify({saveImage: document.getElementById('card').toDataURL()}))\">"
                        + "Save the card</button>"));
        s.routes.put("api/v1/trilateral_account_bind", r -> {
            if (r.get("relation_account_id").isEmpty()) {
                throw fail(ERR_INVALID, "Please enter your account");
            }
            s.viewer(r).put(r.get("trilateral_type") + "_bind_id", r.get("relation_account_id"));
            return "";
        });
    }

    /** The user's centre: counts from the store, plus badges, pick link and (debug) learned tags. */
    Object personalCenter(BackendServer.Request r) throws BackendServer.ApiError {
        Map<String, Object> u = s.userOrViewer(r);
        Map<String, Object> info = s.userInfo(u, r.userId);
        Map<String, Object> p = profile(str(u, "id"));
        info.put("expert_tag_badges", p.get("badges"));
        info.put("is_tcc", !str(p, "pick_url").isEmpty());
        info.put("pick_url", p.get("pick_url"));
        info.put("tcc_activity", p.get("tcc_activity"));
        info.put("is_urged", has(s.viewerOrNull(r), "urges", str(u, "id")));
        info.put("ins_bind_id", u.get("ins_bind_id"));
        if (r.getInt("app_debug_model", 0) == 1) {
            List<Object> mine = new ArrayList<>();
            for (String tagId : strings(u.get("follow_tags"))) {
                Map<String, Object> tag = s.find("tags", tagId);
                mine.add(obj("id", Long.parseLong(tagId), "name", str(tag, "name")));
            }
            info.put("debug_data", obj("mine_tag", mine, "linucb", p.get("linucb")));
        }
        return obj("user_info", info);
    }

    Object inviteCode(BackendServer.Request r) throws BackendServer.ApiError {
        Map<String, Object> v = s.viewer(r);
        for (Map<String, Object> c : s.list("invite_codes")) {
            if (str(c, "code").equalsIgnoreCase(r.get("code")) && str(c, "used_by").isEmpty()) {
                c.put("used_by", v.get("id"));
                return "";
            }
        }
        throw fail(ERR_INVALID, "This invite code is wrong or already used");
    }

    /** Stores the logged-in user's item into the collection if its text isn't empty. */
    Object keep(BackendServer.Request r, String coll, String text, Object... item) throws BackendServer.ApiError {
        Map<String, Object> v = s.viewer(r);
        if (text.trim().isEmpty()) {
            throw fail(ERR_INVALID, "Please write something");
        }
        Map<String, Object> kept = obj(item);
        kept.put("user_id", v.get("id"));
        s.list(coll).add(kept);
        return "";
    }

    /** Recommended KOLs the viewer doesn't follow yet. */
    Object kolPool(BackendServer.Request r) throws BackendServer.ApiError {
        Map<String, Object> v = s.viewer(r);
        List<Object> users = new ArrayList<>();
        for (Map<String, Object> u : where(s.list("users"), "kol", Boolean.TRUE)) {
            if (u != v && !has(v, "follows", str(u, "id"))) {
                users.add(obj("id", Long.parseLong(str(u, "id")), "username", u.get("name"), "icon", u.get("icon"),
                        "title", u.get("desc"), "recommend", u.get("city")));
            }
        }
        return obj("title", "Follow a few creators to start", "users", users);
    }

    Map<String, Object> question(String type) throws BackendServer.ApiError {
        for (Map<String, Object> q : s.list("questions")) {
            if (str(q, "question_type").equals(type)) {
                return q;
            }
        }
        throw fail(ERR_NOT_FOUND, "This questionnaire doesn't exist");
    }

    Object submitQuestion(BackendServer.Request r) throws BackendServer.ApiError {
        Map<String, Object> v = s.viewer(r);
        question(r.get("question_type"));
        if (r.get("answer").isEmpty()) {
            throw fail(ERR_INVALID, "Please choose at least one");
        }
        s.list("answers").add(obj("user_id", v.get("id"), "question_type", r.get("question_type"), "answer", r.get("answer")));
        return "";
    }

    /** Logs in the user bound to the platform account, registering one on its first login. */
    Object thirdPartyLogin(BackendServer.Request r) throws BackendServer.ApiError {
        String type = r.get("account_type");
        String thirdId = r.get("third_user_id");
        if (type.isEmpty() || thirdId.isEmpty()) {
            throw fail(ERR_INVALID, "The platform didn't give an account");
        }
        for (Map<String, Object> u : s.list("users")) {
            if (thirdId.equals(u.get(type + "_id"))) {
                return s.openSession(r, u, false);
            }
        }
        Map<String, Object> u = obj("id", String.valueOf(++s.nextId), "name", r.get("nick_name"), "phone", "", "email", "",
                "password", "", "icon", r.get("third_profile_pic"), "desc", "", "city", "", "gender", "",
                "register_time", System.currentTimeMillis() / 1000, "kol", false, "face_url", "", "face_id", "", type + "_id", thirdId);
        s.list("users").add(u);
        return s.openSession(r, u, true);
    }

    /** The user's entry of "profiles" (created empty for a user without one). */
    Map<String, Object> profile(String userId) {
        for (Map<String, Object> p : s.list("profiles")) {
            if (userId.equals(p.get("user_id"))) {
                return p;
            }
        }
        Map<String, Object> p = obj("user_id", userId, "badges", new ArrayList<>(), "pick_url", "", "linucb", new ArrayList<>());
        s.list("profiles").add(p);
        return p;
    }
}
