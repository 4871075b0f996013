/*
 * Routes a URL by its prefix. An http or https URL goes to the URL listener, and only if the
 * whitelist allows it. A URL starting with the configured scheme, and any other URL, is launched
 * from the given context as an ACTION_VIEW intent for result. setScheme and setWhiteList must be
 * called before handleUrl. With no scheme, startsWith throws for any non-http URL. With no
 * whitelist, the check throws once a listener is set. In this class every path returns true.
 */
package com.selledex.hybrid.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.selledex.base.GMActivity;

public class ProtocolFilter {

    public interface OnLoadUrlListener {
        void onUrlLoaded(String url);
    }

    protected IWhiteList whiteList;
    private String scheme;
    protected OnLoadUrlListener urlListener;
    private Context context;

    public final boolean handleUrl(Context context, String originUrl) {
        // The context is stored for the open methods, so each call replaces the context the
        // previous call used.
        this.context = context;
        if (this.context == null || TextUtils.isEmpty(originUrl)) {
            // A null context or an empty URL is reported as handled without doing anything.
            return true;
        }
        boolean result;
        if (originUrl.startsWith("http://")
                || originUrl.startsWith("https://")) {
            result = handleHttpUrl(originUrl);
        } else if (originUrl.startsWith(scheme)) {
            result = openSchemeUrl(originUrl);
        } else {
            result = openExternalUrl(originUrl);
        }

        return result;
    }

    protected boolean handleHttpUrl(String originUrl) {
        // A URL the whitelist rejects is dropped silently but is still reported as handled.
        if (urlListener != null && whiteList.isAllowed(originUrl)) {
            urlListener.onUrlLoaded(originUrl);
        }

        return true;
    }

    protected boolean openSchemeUrl(String originUrl) {
        try {

            // GMActivity is checked before Activity. Both branches start the same intent with
            // request code 1024, and any other context type opens nothing.
            if (context instanceof GMActivity) {
                ((GMActivity) context).startActivityForResult(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(originUrl)), 1024);
            } else if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(originUrl)), 1024);
            }

        } catch (Exception e) {
            // A failure, such as no activity being able to handle the intent, is only logged, and
            // the method still returns true.
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Opens a url of any other scheme through an ACTION_VIEW intent.
     */
    protected boolean openExternalUrl(String originUrl) {
        try {
            // The dispatch matches openSchemeUrl. The two differ only in which branch of handleUrl
            // calls them.
            if (context instanceof GMActivity) {
                ((GMActivity) context).startActivityForResult(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(originUrl)), 1024);
            } else if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(originUrl)), 1024);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    public final void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public final void setUrlListener(OnLoadUrlListener l) {
        urlListener = l;
    }

    public final void setWhiteList(IWhiteList whiteList) {
        this.whiteList = whiteList;
    }
}
