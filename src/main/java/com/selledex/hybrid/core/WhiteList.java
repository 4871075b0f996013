/*
 * Allows a URL only when its parsed host ends with one of a fixed set of suffixes, each of which
 * begins with a dot. A URL is rejected if parsing fails, if the parse result is null, or if it has
 * no host. Every rejecting path returns the same false flag.
 */
package com.selledex.hybrid.core;

import android.net.Uri;
import android.text.TextUtils;

public class WhiteList implements IWhiteList {

    @Override
    public boolean isAllowed(String originUrl) {
        boolean allowed = false;
        Uri uri = null;
        try {
            // Uri.parse throws on a null string, so a null URL is caught here and rejected.
            uri = Uri.parse(originUrl);
        } catch (Exception e) {
            e.printStackTrace();
            return allowed;
        }

        if (uri == null) {
            return allowed;
        }

        // getHost returns null for a URL without an authority, such as a mailto or relative URL,
        // and the empty check below rejects it.
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return allowed;
        }

        // Each suffix includes its leading dot, so "a.portal.example" passes while
        // "portal.example" and "evilportal.example" are both rejected.
        if (host.endsWith(".portal.example") ||
                host.endsWith(".mirror.example") ||
                host.endsWith(".app.example") ||
                host.endsWith(".service.example") ||
                host.endsWith(".dev.env") ||
                host.endsWith(".dev1.env") ||
                host.endsWith(".dev2.env") ||
                host.endsWith(".dev3.env") ||
                host.endsWith(".dev4.env") ||
                host.endsWith(".test.env") ||
                host.endsWith(".test1.env") ||
                host.endsWith(".test2.env") ||
                host.endsWith(".test3.env") ||
                host.endsWith(".test4.env") ||
                host.endsWith(".hotfix.env") ||
                host.endsWith(".hotfix1.env") ||
                host.endsWith(".hotfix2.env") ||
                host.endsWith(".hotfix3.env") ||
                host.endsWith(".hotfix4.env") ||
                host.endsWith(".hotfix5.env") ||
                host.endsWith(".hotfix6.env") ||
                host.endsWith(".hotfix7.env") ||
                host.endsWith(".hotfix8.env") ||
                host.endsWith(".hotfix9.env") ||
                host.endsWith(".hotfix10.env")) {
            return true;
        }

        return allowed;
    }

}
