/*
 * Stand-in for the app's backend (the server behind com.selledex.alpha.common.http.Api): a small
 * HTTP server on 127.0.0.1 built on the JDK's com.sun.net.httpserver. It keeps an in-memory store
 * seeded from seed.json beside this class and answers the Api paths the app's start, login,
 * register and main-tab jobs call, in the GMResponse shape {"error":0,"message":"","data":...}.
 * Every answer is computed from the store; writes change it. Point the app at it by putting
 * start()'s URL into the cache Constants.CACHE_NAME under "domain_bei_yong".
 * An area's further routes stand in a class of their own in this package (XxxRoutes), registered
 * by one line in registerRoutes(); the store helpers below are package-private for them.
 */
package com.selledex.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

public class BackendServer {

    /** Business error codes of this server (any non-zero error is a failure to the app). */
    public static final int ERR_INVALID = 1;
    public static final int ERR_LOGIN = 2;
    public static final int ERR_CODE = 3;
    public static final int ERR_EXISTS = 4;
    public static final int ERR_NOT_FOUND = 5;

    private final int port;
    final Map<String, Object> store;
    /** session token (cookie "sessionid") -> user id */
    final Map<String, String> sessions = new HashMap<>();
    /** account (phone or email) -> last verification code sent to it */
    final Map<String, String> codes = new HashMap<>();
    final Map<String, Route> routes = new HashMap<>();
    final Random random = new SecureRandom();
    long nextId;
    private HttpServer server;
    private ExecutorService executor;
    String baseUrl;
    final QiniuServer qiniu;

    public BackendServer() {
        this(0);
    }

    /** @param port 0 for an ephemeral port */
    @SuppressWarnings("unchecked")
    public BackendServer(int port) {
        this.port = port;
        this.store = (Map<String, Object>) Json.parse(readSeed());
        for (String coll : new String[]{"users", "topics", "drafts", "pictorials", "comments", "tags"}) {
            for (Map<String, Object> item : list(coll)) {
                nextId = Math.max(nextId, Long.parseLong(str(item, "id")));
            }
        }
        store.put("devices", new ArrayList<Object>());
        qiniu = new QiniuServer(this);
        registerRoutes();
    }

    static String readSeed() {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IllegalStateException("seed.json is not on the classpath next to BackendServer");
            }
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts listening on 127.0.0.1 and returns the base URL, e.g. "http://127.0.0.1:40123/". */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        qiniu.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            qiniu.stop();
            server = null;
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** The Qiniu upload stand-in started beside this server. */
    public QiniuServer qiniu() {
        return qiniu;
    }

    /** The live store (for assertions); read it while no request runs, or synchronize on the server. */
    public Map<String, Object> store() {
        return store;
    }

    /** The user whose id, phone or email is the given account, or null. */
    public synchronized Map<String, Object> findUser(String account) {
        for (Map<String, Object> u : list("users")) {
            if (account != null && (account.equals(u.get("id")) || account.equals(u.get("phone")) || account.equals(u.get("email")))) {
                return u;
            }
        }
        return null;
    }

    /** The verification code last sent to the phone or email, or null (what the user would read). */
    public synchronized String verificationCode(String account) {
        return codes.get(account);
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in at " + server.start() + ", Qiniu stand-in's proxy at 127.0.0.1:" + server.qiniu.proxyPort());
    }

    // ---------------------------------------------------------------- HTTP

    interface Route {
        Object answer(Request r) throws ApiError;
    }

    static final class Request {
        final Map<String, String> params = new HashMap<>();
        /** The parts of a multipart body by field name (a file part's type under "NAME.type"). */
        Map<String, byte[]> parts = new HashMap<>();
        String session;
        String userId;
        String setSession;
        String html;

        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        int getInt(String name, int def) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static final class ApiError extends Exception {
        final int error;
        final int http;

        ApiError(int http, int error, String message) {
            super(message);
            this.http = http;
            this.error = error;
        }
    }

    static ApiError fail(int error, String message) {
        return new ApiError(200, error, message);
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Route route = routes.get(path);
            if (route == null) {
                send(ex, 404, "text/plain", "not found: " + path);
                return;
            }
            Request r = new Request();
            parseForm(ex.getRequestURI().getRawQuery(), r.params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), r.params);
            } else if (type != null && type.startsWith("multipart/form-data")) {
                r.parts = QiniuServer.multipart(type, body);
            }
            Object data;
            int http = 200;
            Map<String, Object> answer = new LinkedHashMap<>();
            synchronized (this) {
                r.session = cookie(ex, "sessionid");
                r.userId = sessions.get(r.session);
                try {
                    data = route.answer(r);
                    answer.put("error", 0);
                    answer.put("message", "");
                    answer.put("data", data);
                } catch (ApiError e) {
                    http = e.http;
                    answer.put("error", e.error);
                    answer.put("message", e.getMessage());
                    answer.put("data", null);
                }
            }
            if (r.setSession != null) {
                ex.getResponseHeaders().add("Set-Cookie", "sessionid=" + r.setSession + "; Path=/");
            }
            if (r.html != null) {
                send(ex, 200, "text/html; charset=utf-8", r.html);
            } else {
                send(ex, http, "application/json; charset=utf-8", Json.write(answer));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String cookie(HttpExchange ex, String name) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        String found = null;
        if (headers != null) {
            for (String header : headers) {
                for (String part : header.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) {
                        found = kv[1];
                    }
                }
            }
        }
        return found;
    }

    static void parseForm(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- routes

    void registerRoutes() {
        // start
        routes.put("api/v1/app/config", r -> store.get("config"));
        routes.put("api/v1/app/wakeup", r -> obj("status", r.userId != null || findUser(r.get("session_id")) != null ? 1 : 0));
        routes.put("api/v1/push/bind", r -> {
            device(r).put("registration_id", r.get("registration_id"));
            return "";
        });
        routes.put("like/statistic", r -> {
            device(r).put("channel", r.get("channel"));
            return "";
        });

        // account
        routes.put("api/account/login_pwd", this::login);
        routes.put("api/account/get_vfc", this::sendCode);
        routes.put("api/account/register", this::register);
        routes.put("api/account/bind", this::bindAccount);
        routes.put("api/account/logout", r -> {
            sessions.remove(r.session);
            return "";
        });
        routes.put("api/account/user_profile", r -> profile(userOrViewer(r), r.userId));
        routes.put("api/account/user_settle", r -> {
            Map<String, Object> u = viewer(r);
            for (String[] f : new String[][]{{"nick_name", "name"}, {"profile_pic", "icon"}, {"gender", "gender"}, {"country_id", "country_id"}, {"age", "age"}}) {
                if (!r.get(f[0]).isEmpty()) {
                    u.put(f[1], r.get(f[0]));
                }
            }
            if (qiniu.file(r.get("profile_pic")) != null) {  // an uploaded avatar's key: its download URL
                u.put("icon", qiniu.downloadUrl() + r.get("profile_pic"));
            }
            return profile(u, r.userId);
        });

        // home feed and cards
        routes.put("api/v2/index", this::homeCards);
        routes.put("api/v1/pictorial/index", r -> {
            List<Map<String, Object>> all = sorted(list("pictorials"), "created", true);
            if (r.getInt("type", 1) == 2) {  // the groups the viewer follows
                all.removeIf(p -> !has(viewerOrNull(r), "follow_pictorials", str(p, "id")));
            }
            List<Map<String, Object>> ps = page(all, r.getInt("page", 1), r.getInt("count", 10));
            List<Object> cards = new ArrayList<>();
            List<Object> groups = new ArrayList<>();
            for (Map<String, Object> p : ps) {
                cards.add(pictorialCard(p, r.userId));
                groups.add(obj("id", p.get("id"), "name", p.get("name"), "desc", p.get("desc"), "icon", p.get("icon"),
                        "if_follow", has(viewerOrNull(r), "follow_pictorials", str(p, "id"))));
            }
            return obj("cards", cards, "groups", groups);
        });
        routes.put("api/v1/cards/pictorial", this::pictorialCards);
        routes.put("api/v1/cards/topic", this::topicCards);
        routes.put("api/v1/cards/topic_drafts", r -> {
            List<Object> cards = new ArrayList<>();
            for (Map<String, Object> d : page(where(list("drafts"), "author_id", viewer(r).get("id")), r.getInt("page", 1), r.getInt("count", 10))) {
                cards.add(obj("type", 6, "topic_draft", obj("id", d.get("id"), "pictorial_id", d.get("pictorial_id"), "content", d.get("content"),
                        "image", firstImage(d), "author", author(str(d, "author_id")))));
            }
            return obj("cards", cards);
        });
        routes.put("api/v1/like", r -> like(r, true));
        routes.put("api/v1/like/cancel", r -> like(r, false));
        routes.put("api/v1/ballot", r -> ballot(r, true));
        routes.put("api/v1/ballot/cancel", r -> ballot(r, false));
        routes.put("api/v1/follow", r -> follow(r, r.get("id"), r.getInt("type", 1), true));
        routes.put("api/v1/cancel_follow", r -> follow(r, r.get("id"), r.getInt("type", 1), false));
        routes.put("api/v1/user/follow_batch", r -> {
            for (String id : r.get("user_ids").replaceAll("[\\[\\]\"]", "").split(",")) {  // "1,2" or a JSON array
                if (!id.trim().isEmpty()) {
                    follow(r, id.trim(), 1, true);
                }
            }
            return "";
        });

        // comments and messages
        routes.put("api/v1/reply/create", this::createReply);
        routes.put("api/v1/reply/top/list", r -> {
            List<Object> replies = new ArrayList<>();
            String topicId = r.get("topic_id");
            Map<String, Object> pinned = find("comments", r.get("reply_id"));
            List<Map<String, Object>> top = new ArrayList<>();
            for (Map<String, Object> c : list("comments")) {
                boolean ofTarget = topicId.isEmpty() ? str(c, "pictorial_id").equals(r.get("pictorial_id")) : str(c, "topic_id").equals(topicId);
                if (ofTarget && str(c, "replied_id").isEmpty()) {
                    top.add(pinned != null && root(pinned) == c ? 0 : top.size(), c);
                }
            }
            if (topicId.isEmpty()) {  // a pictorial's comments are ranked, most liked first
                Collections.sort(top, Comparator.comparingInt((Map<String, Object> c) -> -likeCount(str(c, "id"))));
            }
            for (Map<String, Object> c : page(top, r.getInt("page", 1), r.getInt("count", 10))) {
                replies.add(reply(c, r.userId, pinned));
            }
            return obj("reply_num_total", top.size(), "quality_replies", new ArrayList<>(), "replies", replies);
        });
        routes.put("alpha/notice", this::noticePage);

        // group tab: AI tests
        routes.put("api/v1/countries", r -> list("countries"));
        routes.put("api/v1/phone_book/create", r -> {
            // data: the device's contacts as a JSON list of {contactId, name, phoneList}.
            viewer(r).put("phone_book", maps(Json.parse(r.get("data"))));
            return "";
        });
        routes.put("api/v1/phone_book/list", this::phoneBookList);
        routes.put("api/v1/phone_book/like", r -> {
            toggle(viewer(r), "phone_book_likes", r.get("id"), true);
            return "";
        });
        routes.put("api/v1/laboratory/list", r -> sorted(list("laboratory"), "order", false));
        routes.put("api/v1/one_image/get", r -> {
            Map<String, Object> u = viewerOrNull(r);
            return obj("face_id", u == null ? "" : u.get("face_id"), "face_url", u == null ? "" : u.get("face_url"));
        });

        // pick
        routes.put("api/v1/pick/list", r -> {
            List<Map<String, Object>> picks = sorted(list("picks"), "position", false);
            String first = picks.isEmpty() ? "" : String.valueOf(picks.get(0).get("pick_id"));
            return obj("pick_list", picks, "user_list", pickUsers(first, r.get("pick_user_id"), "", 1, 10), "share_data", pickShare(first));
        });
        routes.put("api/v1/pick/user_list", r -> {
            Map<String, Object> users = pickUsers(r.get("pick_id"), r.get("pick_user_id"), r.get("query"), r.getInt("page", 1), r.getInt("count", 10));
            users.put("share_data", pickShare(r.get("pick_id")));
            return users;
        });
        routes.put("api/v1/pick/do_pick", this::doPick);

        // campaigns (deep link pa/<id>)
        routes.put("api/v1/pictorial_activity/info", r -> {
            Map<String, Object> a = activity(r.getInt("activity_id", -1));
            return obj("activity_info", obj("id", a.get("id"), "name", a.get("name"), "banner", a.get("banner"), "content", a.get("content"), "is_valid", a.get("is_valid")),
                    "tabs", a.get("tabs"),
                    "share_data", shareData("pa/" + a.get("id"), str(a, "name"), str(a, "content"), a.get("banner")));
        });
        routes.put("api/v1/pictorial_activity/list", r -> {
            // use_type 2 (creating a pictorial): the open campaigns to join; else the campaign's own campaigns.
            List<Map<String, Object>> items = new ArrayList<>();
            if (r.getInt("use_type", 1) == 2) {
                items = where(list("activities"), "is_valid", 1L);
            } else {
                for (Object id : (List<?>) activity(r.getInt("activity_id", -1)).get("campaigns")) {
                    items.add(activity(((Number) id).intValue()));
                }
            }
            List<Object> cards = new ArrayList<>();
            for (Map<String, Object> a : page(items, r.getInt("page", 1), r.getInt("count", 10))) {
                int votes = 0;
                for (Map<String, Object> p : where(list("pictorials"), "activity_id", a.get("id"))) {
                    votes += pictorialVotes(str(p, "id"));
                }
                cards.add(obj("type", 5, "pictorial_activity", obj("id", a.get("id"), "name", a.get("name"), "image", a.get("banner"),
                        "content", a.get("content"), "vote_num", votes)));
            }
            return obj("cards", cards);
        });
        // a signed-in user's Qiniu upload token (QiniuServer checks it): token_type 1 images, 2 videos, 3 face scans
        routes.put("api/v1/app/upload_token", r -> {
            viewer(r);
            int type = r.getInt("token_type", 0);
            if (type < 1 || type > 3) {
                throw fail(ERR_INVALID, "unknown token_type");
            }
            return obj("token", qiniu.uploadToken(new String[]{"image", "video", "scan"}[type - 1]));
        });
        OldRoutes.register(this);
        SearchRoutes.register(this);
        StatisticsRoutes.register(this);
        FaceRoutes.register(this);
        PersonalRoutes.register(this);
        PostRoutes.register(this);
        PictorialRoutes.register(this);
        new TopicRoutes(this).register();
        MessageRoutes.register(this);
        LiveRoutes.register(this);
    }

    // ---------------------------------------------------------------- account

    Object login(Request r) throws ApiError {
        String account = "1".equals(r.get("account_type")) ? r.get("phone") : r.get("email");
        Map<String, Object> u = account.isEmpty() ? null : findUser(account);
        if (u == null || !r.get("pwd").equals(u.get("password"))) {
            throw fail(ERR_LOGIN, "Wrong account or password");
        }
        return openSession(r, u, false);
    }

    Object sendCode(Request r) throws ApiError {
        String account = account(r);
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(account, code);
        // the mail and SMS delivery: the code reaches the user as a printed line
        System.out.println("   (" + (account.contains("@") ? "mail" : "SMS") + " to " + account + ": verification code " + code + ")");
        return obj("error", 0);
    }

    Object register(Request r) throws ApiError {
        String account = account(r);
        if (!r.get("vfc_code").equals(codes.get(account))) {
            throw fail(ERR_CODE, "Wrong verification code");
        }
        if (findUser(account) != null) {
            throw fail(ERR_EXISTS, "This account is already registered");
        }
        if (r.get("pwd").length() < 6) {
            throw fail(ERR_INVALID, "The password needs at least 6 characters");
        }
        codes.remove(account);
        boolean email = account.contains("@");
        Map<String, Object> u = obj("id", String.valueOf(++nextId),
                "name", email ? account.substring(0, account.indexOf('@')) : "user" + account.substring(account.length() - 4),
                "phone", email ? "" : account, "email", email ? account : "", "password", r.get("pwd"),
                "icon", "", "desc", "", "city", "", "gender", "", "register_time", System.currentTimeMillis() / 1000,
                "kol", false, "face_url", "", "face_id", "",
                "follows", new ArrayList<>(), "follow_pictorials", new ArrayList<>(), "likes", new ArrayList<>(), "ballots", new ArrayList<>());
        list("users").add(u);
        return openSession(r, u, true);
    }

    /** The phone or email the request names by account_type (1 phone, 2 email), checked for shape. */
    /** The viewer's uploaded contacts whose numbers belong to users: the user's id, the contact's name. */
    Object phoneBookList(Request r) throws ApiError {
        Map<String, Object> v = viewer(r);
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> c : maps(v.get("phone_book"))) {
            for (String phone : strings(c.get("phoneList"))) {
                Map<String, Object> u = findUser(phone.replaceAll("[^+0-9]", ""));
                if (u != null && u != v) {
                    found.add(obj("id", u.get("id"), "name", c.get("name"), "contactId", c.get("contactId"),
                            "phoneList", c.get("phoneList"), "is_like", has(v, "phone_book_likes", str(u, "id"))));
                    break;
                }
            }
        }
        return page(found, r.getInt("page", 1), r.getInt("count", 10));
    }

    /** Binds a phone (account_type 1, account_id the number) to the logged-in user after its code. */
    Object bindAccount(Request r) throws ApiError {
        Map<String, Object> u = viewer(r);
        String phone = r.get("account_id");
        if (!"1".equals(r.get("account_type")) || !phone.matches("\\+?[0-9]{5,15}")) {
            throw fail(ERR_INVALID, "Please enter a valid phone number");
        }
        if (!r.get("vfc_code").equals(codes.get(phone))) {
            throw fail(ERR_CODE, "Wrong verification code");
        }
        Map<String, Object> owner = findUser(phone);
        if (owner != null && owner != u) {
            throw fail(ERR_EXISTS, "This phone number is already bound to another account");
        }
        codes.remove(phone);
        u.put("phone", phone);
        return "";
    }

    static String account(Request r) throws ApiError {
        if ("1".equals(r.get("account_type"))) {
            if (!r.get("phone").matches("\\+?[0-9]{5,15}")) {
                throw fail(ERR_INVALID, "Please enter a valid phone number");
            }
            return r.get("phone");
        }
        if (!r.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw fail(ERR_INVALID, "Please enter a valid email address");
        }
        return r.get("email");
    }

    Object openSession(Request r, Map<String, Object> u, boolean newRegister) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(token, str(u, "id"));
        r.setSession = token;
        r.userId = str(u, "id");
        return obj("user_id", u.get("id"), "nick_name", u.get("name"), "profile_pic", u.get("icon"), "city", u.get("city"),
                "gender", u.get("gender"), "logined", true, "new_register", newRegister);
    }

    Map<String, Object> profile(Map<String, Object> u, String viewerId) {
        return obj("user_id", u.get("id"), "id", u.get("id"), "nick_name", u.get("name"), "profile_pic", u.get("icon"),
                "gender", u.get("gender"), "register_time", String.valueOf(u.get("register_time")),
                "logined", u.get("id").equals(viewerId), "is_bind", !str(u, "phone").isEmpty(), "question_url", str(u, "question_url"),
                "detail_setted", !str(u, "gender").isEmpty() || !str(u, "country_id").isEmpty(), "has_answered", true,
                "has_scan_face", !str(u, "face_url").isEmpty(), "country_id", u.get("country_id"), "country_info", country(str(u, "country_id")));
    }

    /** The country of that id from "countries" ({id, name}), or null. */
    Map<String, Object> country(String id) {
        for (Map<String, Object> area : list("countries")) {
            for (Map<String, Object> c : maps(area.get("countries"))) {
                if (str(c, "id").equals(id)) {
                    return c;
                }
            }
        }
        return null;
    }

    Map<String, Object> userInfo(Map<String, Object> u, String viewerId) {
        String id = str(u, "id");
        int fans = 0;
        for (Map<String, Object> other : list("users")) {
            fans += has(other, "follows", id) ? 1 : 0;
        }
        int likes = 0;
        List<Map<String, Object>> topics = where(list("topics"), "author_id", id);
        for (Map<String, Object> t : topics) {
            likes += likeCount(str(t, "id"));
        }
        return obj("id", id, "name", u.get("name"), "icon", u.get("icon"), "desc", u.get("desc"),
                "fans_num", String.valueOf(fans), "follow_num", String.valueOf(strings(u.get("follows")).size()),
                "topic_num", String.valueOf(topics.size()), "like_num", String.valueOf(likes),
                "group_num", String.valueOf(where(list("pictorials"), "creator_id", id).size()),
                "is_follow", has(user(viewerId), "follows", id), "is_bind_phone", !str(u, "phone").isEmpty(),
                "register_time", u.get("register_time"), "has_topic_drafts", !where(list("drafts"), "author_id", id).isEmpty(),
                "pick_url", pickUrl(id), "is_tcc", !pickUrl(id).isEmpty(), "tcc_activity", pickUrl(id).isEmpty() ? "" : "My pick card");
    }

    // ---------------------------------------------------------------- cards

    /**
     * type 0: topics of the users, pictorials and tags the viewer follows, and those pictorials
     * (a guest sees the recommended users' topics), newest first; else everything, hottest first.
     */
    Object homeCards(Request r) {
        Map<String, Object> v = viewerOrNull(r);
        List<String> users = new ArrayList<>();
        List<String> pictorials = v == null ? new ArrayList<>() : strings(v.get("follow_pictorials"));
        List<String> tags = v == null ? new ArrayList<>() : strings(v.get("follow_tags"));
        if (v == null) {
            for (Map<String, Object> u : where(list("users"), "kol", Boolean.TRUE)) {
                users.add(str(u, "id"));
            }
        } else {
            users = strings(v.get("follows"));
        }
        boolean follow = r.getInt("type", 1) == 0;
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> t : list("topics")) {
            if (!follow || users.contains(str(t, "author_id")) || pictorials.contains(str(t, "pictorial_id")) || tags.contains(str(t, "tag_id"))) {
                items.add(t);
            }
        }
        for (Map<String, Object> p : list("pictorials")) {
            if (!follow || pictorials.contains(str(p, "id"))) {
                items.add(p);
            }
        }
        if (follow) {
            items = sorted(items, "created", true);
        } else {
            Collections.sort(items, Comparator.comparingInt((Map<String, Object> m) -> -hot(m)).thenComparing(m -> str(m, "id")));
        }
        List<Object> cards = cards(page(items, r.getInt("page", 1), r.getInt("count", 20)), r.userId);
        if (!follow && r.getInt("page", 1) == 1) {
            // operation cards (a banner with a link) at their position on the first page
            for (Map<String, Object> o : sorted(maps(store.get("operation_cards")), "position", false)) {
                cards.add((int) Math.min(num(o, "position"), cards.size()), obj("type", 2, "operation_card", obj("url", o.get("url"), "image", o.get("image"))));
            }
        }
        return obj("cards", cards, "recommend_str", "");
    }

    @SuppressWarnings("unchecked")
    Object pictorialCards(Request r) throws ApiError {
        int useType = r.getInt("use_type", 0);
        int activityId = r.getInt("activity_id", 0);
        String userId = r.get("user_id");
        String query = r.get("query");
        List<Map<String, Object>> ps = new ArrayList<>();
        for (Map<String, Object> p : list("pictorials")) {
            boolean keep;
            if (activityId > 0) {
                keep = num(p, "activity_id") == activityId;
            } else if (useType == 3 && find("topics", r.get("topic_id")) != null) {
                // a topic's related pictorials: those holding topics of its tag
                Map<String, Object> t = find("topics", r.get("topic_id"));
                keep = false;
                for (Map<String, Object> pt : where(list("topics"), "pictorial_id", p.get("id"))) {
                    keep |= str(pt, "tag_id").equals(t.get("tag_id"));
                }
            } else if (!userId.isEmpty()) {
                keep = useType == 2 ? has(user(userId), "follow_pictorials", str(p, "id")) : userId.equals(p.get("creator_id"));
            } else {
                keep = true;
            }
            if (keep && (query.isEmpty() || (str(p, "name") + " " + str(p, "desc")).toLowerCase().contains(query.toLowerCase()))) {
                ps.add(p);
            }
        }
        if (useType == 6) {
            Collections.sort(ps, Comparator.comparingInt((Map<String, Object> p) -> -pictorialVotes(str(p, "id"))).thenComparing(p -> str(p, "id")));
        } else {
            ps = sorted(ps, "created", true);
        }
        Map<String, Object> source = useType == 3 ? find("pictorials", str(find("topics", r.get("topic_id")), "pictorial_id")) : null;
        if (ps.remove(source)) {
            ps.add(0, source);
        }
        List<Object> cards = cards(page(ps, r.getInt("page", 1), r.getInt("count", 10)), r.userId);
        if (source != null && r.getInt("page", 1) == 1) {
            // the pictorial holding the topic comes first, marked as its source
            ((Map<String, Object>) ((Map<String, Object>) cards.get(0)).get("pictorial")).put("is_topic_source", true);
        }
        return obj("cards", cards);
    }

    /**
     * use_type 5 with user_id: the user's topics; 6: topics the user liked; 3: a search (words or
     * tag, and the user of that name); else by pictorial, tag or text.
     */
    @SuppressWarnings("unchecked")
    Object topicCards(Request r) throws ApiError {
        String userId = r.get("user_id");
        int useType = r.getInt("use_type", 0);
        List<Map<String, Object>> ts = new ArrayList<>();
        for (Map<String, Object> t : list("topics")) {
            String id = str(t, "id");
            boolean keep = userId.isEmpty() || (useType == 6 ? has(user(userId), "likes", id) : userId.equals(t.get("author_id")));
            keep &= r.get("pictorial_id").isEmpty() || r.get("pictorial_id").equals(t.get("pictorial_id"))
                    || has(find("pictorials", r.get("pictorial_id")), "topic_ids", id);
            if (useType == 3) {
                // a search: the topics of the found tag, and those whose text or tag name has the words
                String text = (str(t, "content") + " " + str(find("tags", str(t, "tag_id")), "name")).toLowerCase();
                keep &= r.get("tag_id").equals(t.get("tag_id")) || text.contains(r.get("query").toLowerCase());
            } else {
                keep &= r.get("tag_id").isEmpty() || r.get("tag_id").equals(t.get("tag_id"));
                keep &= r.get("query").isEmpty() || str(t, "content").toLowerCase().contains(r.get("query").toLowerCase());
            }
            keep &= !id.equals(r.get("topic_id"));
            if (keep) {
                ts.add(t);
            }
        }
        ts = sorted(ts, "created", true);
        if (!r.get("pictorial_id").isEmpty() && useType == PictorialRoutes.TAB_HOT) {
            Collections.sort(ts, Comparator.comparingInt((Map<String, Object> t) -> -hot(t)));
        }
        Map<String, Object> of = find("topics", r.get("topic_id"));
        if (useType == 7 && of != null) {
            // similar topics of a topic: same tag first, then same pictorial
            Collections.sort(ts, Comparator.comparingInt((Map<String, Object> t) -> (str(t, "tag_id").equals(of.get("tag_id")) ? 0 : 2)
                    + (str(t, "pictorial_id").equals(of.get("pictorial_id")) ? 0 : 1)));
        }
        List<Object> cards = cards(page(ts, r.getInt("page", 1), r.getInt("count", 10)), r.userId);
        Object info = userId.isEmpty() ? null : userInfo(mustUser(userId), r.userId);
        if (useType == 3) {
            for (Object c : cards) {
                Map<String, Object> topic = (Map<String, Object>) ((Map<String, Object>) c).get("topic");
                topic.put("highlight_content", topic.get("content"));
            }
            for (Map<String, Object> u : list("users")) {
                info = str(u, "name").equalsIgnoreCase(r.get("query")) ? userInfo(u, r.userId) : info;
            }
        }
        return obj("user", info, "user_info", info, "cards", cards);
    }

    List<Object> cards(List<Map<String, Object>> items, String viewerId) {
        List<Object> cards = new ArrayList<>();
        for (Map<String, Object> item : items) {
            cards.add(item.containsKey("author_id") ? topicCard(item, viewerId) : pictorialCard(item, viewerId));
        }
        return cards;
    }

    Map<String, Object> topicCard(Map<String, Object> t, String viewerId) {
        String id = str(t, "id");
        List<Map<String, Object>> images = maps(t.get("images"));
        Map<String, Object> p = find("pictorials", str(t, "pictorial_id"));
        Map<String, Object> tag = find("tags", str(t, "tag_id"));
        Map<String, Object> viewer = user(viewerId);
        Map<String, Object> topic = obj("id", id, "content", t.get("content"), "url", "alpha://topic_detail?topic_id=" + id,
                "reply_num", String.valueOf(where(list("comments"), "topic_id", id).size()), "hot_num", String.valueOf(hot(t)),
                "is_follow", has(viewer, "follows", str(t, "author_id")), "is_vote", has(viewer, p == null ? "likes" : "ballots", id),
                "vote_num", String.valueOf(p == null ? likeCount(id) : ballotCount(id)), "pictorial_id", t.get("pictorial_id"),
                "ballot_num", ballotCount(id), "is_ballot", has(viewer, "ballots", id), "has_video", false,
                "cover", images.isEmpty() ? null : images.get(0), "images", images, "author", author(str(t, "author_id")),
                "pictorial_info", p == null ? null : obj("id", p.get("id"), "name", p.get("name"), "desc", p.get("desc"), "icon", p.get("icon"),
                        "url", "alpha://pictorial_detail?pictorial_id=" + p.get("id"), "creator_id", p.get("creator_id")),
                "tag", tag == null ? null : obj("id", tag.get("id"), "name", tag.get("name"), "url", "alpha://search_result?tag_name=" + tag.get("name")));
        return obj("type", 0, "topic", topic);
    }

    Map<String, Object> pictorialCard(Map<String, Object> p, String viewerId) {
        String id = str(p, "id");
        List<Map<String, Object>> topics = where(list("topics"), "pictorial_id", id);
        List<Object> images = new ArrayList<>();
        for (Map<String, Object> t : topics) {
            if (images.size() < 3 && !maps(t.get("images")).isEmpty()) {
                images.add(maps(t.get("images")).get(0));
            }
        }
        return obj("type", 3, "pictorial", obj("id", id, "name", p.get("name"), "topic_num", String.valueOf(topics.size()),
                "images", images, "is_follow", has(user(viewerId), "follow_pictorials", id), "follow_num", followers(id)));
    }

    Map<String, Object> author(String userId) {
        Map<String, Object> u = user(userId);
        return u == null ? null : obj("id", u.get("id"), "name", u.get("name"), "icon", u.get("icon"), "address", u.get("city"),
                "url", "alpha://personal_center?user_id=" + u.get("id"));
    }

    // ---------------------------------------------------------------- writes

    /** Likes (or unlikes) the topic, pictorial or comment with the given id; answers its like count. */
    Object like(Request r, boolean on) throws ApiError {
        Map<String, Object> v = viewer(r);
        String id = r.get("id");
        if (find("topics", id) == null && find("pictorials", id) == null && find("comments", id) == null) {
            throw fail(ERR_NOT_FOUND, "This content no longer exists");
        }
        toggle(v, "likes", id, on);
        return obj("likes", likeCount(id));
    }

    Object ballot(Request r, boolean on) throws ApiError {
        Map<String, Object> v = viewer(r);
        String id = r.get("topic_id");
        if (find("topics", id) == null) {
            throw fail(ERR_NOT_FOUND, "This content no longer exists");
        }
        toggle(v, "ballots", id, on);
        return obj("ballot_num", ballotCount(id));
    }

    /** type 1 follows a user, 3 a tag, any other (2, 4: "not a person") a pictorial. */
    Object follow(Request r, String id, int type, boolean on) throws ApiError {
        Map<String, Object> v = viewer(r);
        if (type == 1) {
            if (user(id) == null || id.equals(v.get("id"))) {
                throw fail(ERR_INVALID, "This user can't be followed");
            }
            toggle(v, "follows", id, on);
        } else if (type == 3) {
            if (find("tags", id) == null) {
                throw fail(ERR_NOT_FOUND, "This tag no longer exists");
            }
            toggle(v, "follow_tags", id, on);
        } else {
            if (find("pictorials", id) == null) {
                throw fail(ERR_NOT_FOUND, "This pictorial no longer exists");
            }
            toggle(v, "follow_pictorials", id, on);
        }
        return "";
    }

    Object createReply(Request r) throws ApiError {
        Map<String, Object> v = viewer(r);
        if (r.get("content").isEmpty()) {
            throw fail(ERR_INVALID, "Please write something");
        }
        Map<String, Object> replied = find("comments", r.get("replied_id"));
        String topicId = replied != null ? str(replied, "topic_id") : r.get("topic_id");
        Map<String, Object> t = find("topics", topicId);
        // a comment on a pictorial itself (its ranking comments) names no topic
        Map<String, Object> p = topicId.isEmpty() ? find("pictorials", replied != null ? str(replied, "pictorial_id") : r.get("pictorial_id")) : null;
        if (t == null && p == null) {
            throw fail(ERR_NOT_FOUND, "This content no longer exists");
        }
        Map<String, Object> c = obj("id", String.valueOf(++nextId), "topic_id", topicId, "pictorial_id", t != null ? t.get("pictorial_id") : p.get("id"),
                "user_id", v.get("id"), "replied_id", replied == null ? "" : replied.get("id"), "content", r.get("content"),
                "created", System.currentTimeMillis() / 1000);
        list("comments").add(c);
        return obj("id", c.get("id"), "topic_id", topicId, "create_time", c.get("created"), "timestamp", c.get("created"),
                "user", author(str(v, "id")), "reply_user", replied == null ? null : author(str(replied, "user_id")), "content", c.get("content"));
    }

    /** is_pick 0 is a like (adds one pick), 1 a pass (takes back the viewer's earlier like). */
    Object doPick(Request r) throws ApiError {
        Map<String, Object> v = viewer(r);
        Map<String, Object> pu = null;
        for (Map<String, Object> p : list("pick_users")) {
            if (str(p, "pick_user_id").equals(r.get("pick_user_id"))) {
                pu = p;
            }
        }
        if (pu == null) {
            throw fail(ERR_NOT_FOUND, "This card no longer exists");
        }
        boolean like = r.getInt("is_pick", 0) == 0;
        boolean had = has(v, "picks", str(pu, "pick_user_id"));
        if (like != had) {
            toggle(v, "picks", str(pu, "pick_user_id"), like);
            pu.put("pick_counts", num(pu, "pick_counts") + (like ? 1 : -1));
        }
        return String.valueOf(pu.get("pick_counts"));
    }

    // ---------------------------------------------------------------- pick, comments, messages

    /** The pick's users, most picked first; a requested pick user (deep link) comes first. */
    Map<String, Object> pickUsers(String pickId, String pickUserId, String query, int page, int count) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> p : list("pick_users")) {
            Map<String, Object> u = user(str(p, "user_id"));
            if ((pickId.isEmpty() || pickId.equals(String.valueOf(p.get("pick_id"))))
                    && (query.isEmpty() || str(u, "name").toLowerCase().contains(query.toLowerCase()))) {
                all.add(p);
            }
        }
        Collections.sort(all, Comparator.comparing((Map<String, Object> p) -> !str(p, "pick_user_id").equals(pickUserId))
                .thenComparingLong(p -> -num(p, "pick_counts")).thenComparing(p -> str(p, "pick_user_id")));
        List<Object> users = new ArrayList<>();
        int rank = (Math.max(page, 1) - 1) * count;
        for (Map<String, Object> p : page(all, page, count)) {
            Map<String, Object> u = user(str(p, "user_id"));
            users.add(obj("pick_user_id", p.get("pick_user_id"), "user_id", u.get("id"), "name", u.get("name"), "portrait", u.get("icon"),
                    "city", u.get("city"), "rank", ++rank, "pick_type", p.get("pick_type"), "pick_counts", p.get("pick_counts"),
                    "image", p.get("image"), "subtitle", p.get("subtitle"), "topic_id", p.get("topic_id"),
                    "topic_nums", String.valueOf(where(list("topics"), "author_id", u.get("id")).size())));
        }
        return obj("total", all.size(), "users", users);
    }

    /** What a pick's rows share: the invite page (relative, the app adds the row's ids) and its titles. */
    Map<String, Object> pickShare(String pickId) {
        String name = "";
        for (Map<String, Object> p : list("picks")) {
            name = String.valueOf(p.get("pick_id")).equals(pickId) ? str(p, "name") : name;
        }
        Map<String, Object> title = obj("title", " is on the " + name + " pick list: pick them too!", "content", "");
        return obj("url", "/pick/share", "image", "", "wechat", title, "qq", new LinkedHashMap<>(title), "weibo", new LinkedHashMap<>(title));
    }

    /** The link to the pick card of the user's pick entry, or "" when the user is in no pick. */
    String pickUrl(String userId) {
        for (Map<String, Object> p : list("pick_users")) {
            if (userId.equals(p.get("user_id"))) {
                return "alpha://pick_card?pick_id=" + p.get("pick_id") + "&pick_user_id=" + p.get("pick_user_id");
            }
        }
        return "";
    }

    /**
     * A top-level comment with the first two replies of its thread (the pinned one first when it
     * is in this thread); the rest come from the second-level list.
     */
    Map<String, Object> reply(Map<String, Object> c, String viewerId, Map<String, Object> pinned) {
        List<Map<String, Object>> thread = thread(c);
        if (thread.remove(pinned)) {
            thread.add(0, pinned);
        }
        List<Object> second = new ArrayList<>();
        for (Map<String, Object> s : page(thread, 1, 2)) {
            second.add(subReply(s));
        }
        String id = str(c, "id");
        return obj("id", id, "reply_id", id, "replied_id", c.get("replied_id"), "topic_id", num(c, "topic_id"), "pictorial_id", num(c, "pictorial_id"),
                "user", author(str(c, "user_id")), "content", c.get("content"), "like_num", likeCount(id), "create_time", c.get("created"),
                "is_like", has(user(viewerId), "likes", id), "reply_num", thread.size(), "reply_num_str", String.valueOf(thread.size()),
                "comments", second);
    }

    /** The top-level comment a reply belongs to (the comment itself when it is top-level). */
    Map<String, Object> root(Map<String, Object> c) {
        Map<String, Object> up = find("comments", str(c, "replied_id"));
        return up == null ? c : root(up);
    }

    /** The replies under a top-level comment, at any depth, oldest first. */
    List<Map<String, Object>> thread(Map<String, Object> top) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : sorted(list("comments"), "created", false)) {
            if (s != top && root(s) == top) {
                out.add(s);
            }
        }
        return out;
    }

    /** A reply in a thread, naming the user it answers. */
    Map<String, Object> subReply(Map<String, Object> s) {
        return obj("id", s.get("id"), "topic_id", s.get("topic_id"), "create_time", s.get("created"), "user", author(str(s, "user_id")),
                "reply_user", author(str(find("comments", str(s, "replied_id")), "user_id")), "content", s.get("content"));
    }

    /**
     * The message tab's H5 page: replies others left on the viewer's topics or comments, newest
     * first; tapping one hands it to the app's bridge (gmclient.showPostBottom).
     */
    Object noticePage(Request r) throws ApiError {
        Map<String, Object> v = viewer(r);
        String me = str(v, "id");
        StringBuilder items = new StringBuilder();
        for (Map<String, Object> c : sorted(list("comments"), "created", true)) {
            Map<String, Object> t = find("topics", str(c, "topic_id"));
            Map<String, Object> replied = find("comments", str(c, "replied_id"));
            boolean toMe = replied != null ? me.equals(replied.get("user_id")) : t != null && me.equals(t.get("author_id"));
            if (!toMe || me.equals(c.get("user_id"))) {
                continue;
            }
            Map<String, Object> from = user(str(c, "user_id"));
            String data = Json.write(obj("topic_id", c.get("topic_id"), "pictorial_id", c.get("pictorial_id"), "show_like", !has(v, "likes", str(c, "id")),
                    "user_name", from.get("name"), "commment_id", c.get("id")));
            items.append("<li data-msg=\"").append(html(data)).append("\" onclick=\"gmclient.showPostBottom(this.getAttribute('data-msg'))\"><b>")
                    .append(html(str(from, "name")))
                    .append("</b> replied: ").append(html(str(c, "content"))).append("</li>\n");
        }
        r.html = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>Messages</title></head><body><ul>\n"
                + (items.length() == 0 ? "<li>No messages yet</li>\n" : items.toString()) + "</ul></body></html>\n";
        return null;
    }

    /** Share info of a page: its URL and image, the same title and text for each platform the share sheet offers. */
    Map<String, Object> shareData(String path, String title, String text, Object image) {
        Map<String, Object> item = obj("title", title, "content", text);
        return obj("url", baseUrl + path, "image", image, "wechat", item, "wechatline", item, "qq", item, "qqzone", item, "weibo", item);
    }

    /** A plain page of the app's own site: its title and text, then the buttons whose clicks call the app's bridge. */
    static Object htmlPage(Request r, String title, String text, String... buttons) {
        r.html = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + text + "</p>" + String.join("", buttons) + "</body></html>\n";
        return null;
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- store helpers

    /** Another device seen by the app's start (push binding, channel statistics). */
    Map<String, Object> device(Request r) {
        String id = r.get("device_id");
        for (Map<String, Object> d : list("devices")) {
            if (id.equals(d.get("device_id"))) {
                d.put("user_id", r.userId);
                return d;
            }
        }
        Map<String, Object> d = obj("device_id", id, "user_id", r.userId);
        list("devices").add(d);
        return d;
    }

    Map<String, Object> viewerOrNull(Request r) {
        return user(r.userId);
    }

    /** The logged-in user; HTTP 403 (the app's "please log in") without a session. */
    Map<String, Object> viewer(Request r) throws ApiError {
        Map<String, Object> u = user(r.userId);
        if (u == null) {
            throw new ApiError(403, 403, "Please log in");
        }
        return u;
    }

    /** The user named by the user_id parameter, else the logged-in user. */
    Map<String, Object> userOrViewer(Request r) throws ApiError {
        return r.get("user_id").isEmpty() ? viewer(r) : mustUser(r.get("user_id"));
    }

    Map<String, Object> mustUser(String id) throws ApiError {
        Map<String, Object> u = user(id);
        if (u == null) {
            throw fail(ERR_NOT_FOUND, "This user doesn't exist");
        }
        return u;
    }

    Map<String, Object> user(String id) {
        return id == null ? null : find("users", id);
    }

    Map<String, Object> activity(int id) throws ApiError {
        for (Map<String, Object> a : list("activities")) {
            if (num(a, "id") == id) {
                return a;
            }
        }
        throw fail(ERR_NOT_FOUND, "This campaign doesn't exist");
    }

    Map<String, Object> find(String coll, String id) {
        for (Map<String, Object> m : list(coll)) {
            if (str(m, "id").equals(id)) {
                return m;
            }
        }
        return null;
    }

    int likeCount(String id) {
        int n = 0;
        for (Map<String, Object> u : list("users")) {
            n += has(u, "likes", id) ? 1 : 0;
        }
        return n;
    }

    int ballotCount(String topicId) {
        int n = 0;
        for (Map<String, Object> u : list("users")) {
            n += has(u, "ballots", topicId) ? 1 : 0;
        }
        return n;
    }

    int followers(String pictorialId) {
        int n = 0;
        for (Map<String, Object> u : list("users")) {
            n += has(u, "follow_pictorials", pictorialId) ? 1 : 0;
        }
        return n;
    }

    int pictorialVotes(String pictorialId) {
        int n = likeCount(pictorialId);
        for (Map<String, Object> t : where(list("topics"), "pictorial_id", pictorialId)) {
            n += ballotCount(str(t, "id"));
        }
        return n;
    }

    /** Likes, ballots and comments of a topic; likes and followers of a pictorial. */
    int hot(Map<String, Object> item) {
        String id = str(item, "id");
        if (!item.containsKey("author_id")) {
            return likeCount(id) + followers(id);
        }
        return likeCount(id) + ballotCount(id) + where(list("comments"), "topic_id", id).size();
    }

    static String firstImage(Map<String, Object> m) {
        List<Map<String, Object>> images = maps(m.get("images"));
        return images.isEmpty() ? "" : str(images.get(0), "image_url");
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> list(String name) {
        return (List<Map<String, Object>>) (List<?>) store.get(name);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> maps(Object v) {
        return v == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) v;
    }

    @SuppressWarnings("unchecked")
    static List<String> strings(Object v) {
        return v == null ? new ArrayList<String>() : (List<String>) v;
    }

    static boolean has(Map<String, Object> m, String key, String value) {
        return m != null && strings(m.get(key)).contains(value);
    }

    static void toggle(Map<String, Object> m, String key, String value, boolean on) {
        List<String> values = strings(m.get(key));
        m.put(key, values);
        values.remove(value);
        if (on) {
            values.add(value);
        }
    }

    static List<Map<String, Object>> where(List<Map<String, Object>> items, String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : items) {
            if (value != null && value.equals(m.get(key))) {
                out.add(m);
            }
        }
        return out;
    }

    static List<Map<String, Object>> sorted(List<Map<String, Object>> items, String key, boolean descending) {
        List<Map<String, Object>> out = new ArrayList<>(items);
        Comparator<Map<String, Object>> c = Comparator.comparingLong(m -> num(m, key));
        Collections.sort(out, descending ? c.reversed() : c);
        return out;
    }

    /** Page numbers start at 1. */
    static <T> List<T> page(List<T> items, int page, int count) {
        int from = (Math.max(page, 1) - 1) * Math.max(count, 1);
        return from >= items.size() ? new ArrayList<T>() : new ArrayList<>(items.subList(from, Math.min(items.size(), from + Math.max(count, 1))));
    }

    static String str(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null ? "" : v.toString();
    }

    static long num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            return Long.parseLong(str(m, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) {
            m.put((String) kv[k], kv[k + 1]);
        }
        return m;
    }
}
