/*
 * Part of the backend stand-in (see BackendServer): the message area's further routes, the H5 pages of
 * a user's follows and fans (CommonWebViewActivity from the personal tab) and the app's own file upload
 * (files/upload, files/upload/private), whose files the cloud storage stand-in keeps.
 */
package com.selledex.backend;

import java.nio.charset.StandardCharsets;
import java.util.Map;

final class MessageRoutes {
    private MessageRoutes() {
    }

    static void register(BackendServer s) {
        s.routes.put("alpha/user/focus", r -> userPage(s, r, false));
        s.routes.put("alpha/user/fans", r -> userPage(s, r, true));
        s.routes.put("files/upload", r -> upload(s, r, false));
        s.routes.put("files/upload/private", r -> upload(s, r, true));
    }

    /**
     * The users a user follows, or those who follow them (fans), as links to their pages. The page
     * hands its data to the app (gmclient.globalDataLoaded): its title, share info and a right button
     * that opens the other list in the app's web view.
     */
    private static Object userPage(BackendServer s, BackendServer.Request r, boolean fans) throws BackendServer.ApiError {
        Map<String, Object> u = s.mustUser(r.get("userId"));
        String id = BackendServer.str(u, "id");
        StringBuilder items = new StringBuilder();
        for (Map<String, Object> other : s.list("users")) {
            boolean listed = fans ? BackendServer.has(other, "follows", id) : BackendServer.has(u, "follows", BackendServer.str(other, "id"));
            if (listed) {
                items.append("<li><a href=\"alpha://personal_center?user_id=").append(other.get("id")).append("\">")
                        .append(BackendServer.html(BackendServer.str(other, "name"))).append("</a></li>\n");
            }
        }
        String title = fans ? "Fans" : "Following";
        String other = fans ? "/alpha/user/focus?userId=" + id : "/alpha/user/fans?userId=" + id;
        String data = Json.write(BackendServer.obj("name", title, "page_name", fans ? "user_fans" : "user_focus", "business_id", id,
                "share_data", s.shareData((fans ? "alpha/user/fans?userId=" : "alpha/user/focus?userId=") + id,
                        BackendServer.str(u, "name") + " on Selledex", title, u.get("icon")),
                "right_button", BackendServer.obj("text", fans ? "Following" : "Fans",
                        "url", "alpha://common_webview?url=" + other)));
        r.html = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title><script>window.GLOBAL = {pagedata: " + data
                + "}; gmclient.globalDataLoaded(JSON.stringify(GLOBAL.pagedata));</script></head><body><ul>\n"
                + (items.length() == 0 ? "<li>Nobody yet</li>\n" : items) + "</ul></body></html>\n";
        return null;
    }

    /** A file the app uploads (multipart "file"), kept by the cloud storage stand-in; private files in a bucket of their own. */
    private static Object upload(BackendServer s, BackendServer.Request r, boolean isPrivate) throws BackendServer.ApiError {
        s.viewer(r);
        byte[] file = r.parts.get("file");
        if (file == null || file.length == 0) {
            throw BackendServer.fail(BackendServer.ERR_INVALID, "The file is empty");
        }
        byte[] type = r.parts.get("file.type");
        String key = QiniuServer.etag(file);
        s.qiniu.keep(isPrivate ? "private" : "alpha", key, file, type == null ? "" : new String(type, StandardCharsets.UTF_8));
        String url = s.qiniu.downloadUrl() + key;
        return isPrivate ? BackendServer.obj("file", key, "private_url", url, "public_url", "") : BackendServer.obj("file", key, "file_url", url);
    }
}
