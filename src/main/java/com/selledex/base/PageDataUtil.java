/*
 * Builds page statistics data for a view and starts activities with referrer extras. buildPageData
 * looks for a resumed, visible fragment of the host GMActivity whose view contains the view's id
 * and copies that fragment's page fields; when no such fragment holds the id, it copies the
 * activity's fields instead. startActivityWithReferrer puts those fields under GMFragment's keys
 * before launching.
 */
package com.selledex.base;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.selledex.base.bean.PageData;

import java.util.List;

public class PageDataUtil {

    public static PageData buildPageData(View view) {
        PageData data = new PageData();
        int viewId = view.getId();
        Context cxt = view.getContext();
        // When the view's context is not a GMActivity, the PageData is returned as newly
        // constructed.
        if (cxt instanceof GMActivity) {
            GMActivity activity = (GMActivity) cxt;
            boolean inFragment = false;
            FragmentManager fm = activity.getSupportFragmentManager();
            // Only the activity's top-level fragments are searched; nested child fragments are
            // not.
            List<Fragment> fragments = fm.getFragments();
            if (fragments != null && fragments.size() > 0) {
                for (Fragment frag : fragments) {
                    if (frag == null) {
                        continue;
                    }
                    if (!frag.isResumed()) {
                        continue;
                    }
                    if (frag.isVisible()) {
                        View childView = null;
                        if (frag.getView() != null) {
                            // Matching is by id, so the first visible fragment containing any view
                            // with the same id is chosen, not necessarily the one holding this
                            // exact view.
                            childView = frag.getView().findViewById(viewId);
                        }
                        if (childView != null) {
                            inFragment = true;
                            if (frag instanceof GMFragment) {
                                GMFragment gmFrag = (GMFragment) frag;
                                data.pageName = gmFrag.PAGE_NAME;
                                data.referrer = gmFrag.REFERRER;
                                data.businessId = gmFrag.BUSINESS_ID;
                                data.referrerId = gmFrag.REFERRER_ID;
                                data.referrerTabName = gmFrag.REFERRER_TAB_NAME;
                                data.tabName = gmFrag.TAB_NAME;
                                break;
                            }
                        }
                    }
                }
            }
            // Falls back to the activity's fields when no visible fragment held the id.
            if (!inFragment) {
                data.pageName = activity.PAGE_NAME;
                data.referrer = activity.REFERRER;
                data.businessId = activity.BUSINESS_ID;
                data.referrerId = activity.REFERRER_ID;
                data.referrerTabName = activity.REFERRER_TAB_NAME;
                data.tabName = activity.TAB_NAME;
            }
        }
        return data;
    }

    public static void startActivityWithReferrer(Context cxt, Intent intent, View view) {
        if (intent == null) {
            return;
        }
        if (view == null) {
            // Without a view, the intent is started with no referrer extras added.
            cxt.startActivity(intent);
        } else {
            PageData data = PageDataUtil.buildPageData(view);
            if (data != null) {
                // Uses the same keys as GMFragment.startActivity, with the resolved page's name,
                // id and tab as the referrer.
                intent.putExtra(GMFragment.REFERRER_PAGE_NAME, data.pageName);
                intent.putExtra(GMFragment.REFERRER_BUSINESS_ID, data.businessId);
                intent.putExtra(GMFragment.NOTE_TAB_NAME, data.tabName);
            }
            cxt.startActivity(intent);
        }
    }
}
