/*
 * Builds the share-panel entries from a DialogForShare.Builder. Each entry pairs a text resource
 * and an icon resource with an integer operation code. getData decides which entries appear and in
 * what order: platform entries depend on the builder's ShareBean, and the rest depend on the copy
 * link URL and the listeners the builder holds.
 */
package com.selledex.share.bean;

import android.text.TextUtils;

import com.selledex.share.DialogForShare;
import com.selledex.share.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享面板中的一项: its text and icon resources, and the operation code that
 * DialogForShare.onItemClick switches on.
 */
public class ShareGridItemBean {
    public int text;
    public int icon;
    /**
     * Codes used by getData run from 0 to 14, one per entry kind; Douyin takes 14 although it is
     * listed among the platforms, right after Weibo's 6.
     */
    public int operation;

    public ShareGridItemBean(int text, int icon, int operation) {
        this.text = text;
        this.icon = icon;
        this.operation = operation;
    }

    /**
     * 组装分享面板: the screenshot shares first (when asked for), then each platform whose text the
     * share bean carries, then copy link and the actions whose listener the builder has.
     */
    public static List<ShareGridItemBean> getData(DialogForShare.Builder builder, boolean withScreenshot) {
        // List order is panel order; for example, a bean with only wechat and qq set, no
        // screenshot, and a copy link URL yields operations 2, 4 and 7.
        List<ShareGridItemBean> list = new ArrayList<>();
        ShareBean bean = builder.getShareBean();
        // With no share bean, no screenshot or platform entry appears, and the panel holds only
        // copy link and the action entries.
        if (bean != null) {
            if (withScreenshot) {
                list.add(new ShareGridItemBean(R.string.dialog_share_wechat_screenshot, R.drawable.icon_share_wechat_alpha, 0));
                list.add(new ShareGridItemBean(R.string.dialog_share_wechat_line_screenshot, R.drawable.icon_share_moments, 1));
            }
            // Platform entries test only that the text object is present; ShareItem.isValid is not
            // consulted here.
            if (bean.wechat != null) {
                list.add(new ShareGridItemBean(R.string.dialog_share_wechat, R.drawable.icon_share_wechat_alpha, 2));
            }
            if (bean.wechatline != null) {
                list.add(new ShareGridItemBean(R.string.dialog_share_wechat_line, R.drawable.icon_share_moments, 3));
            }
            if (bean.qq != null) {
                list.add(new ShareGridItemBean(R.string.dialog_share_qq, R.drawable.icon_share_qq_alpha, 4));
            }
            if (bean.qqzone != null) {
                list.add(new ShareGridItemBean(R.string.dialog_share_qzone, R.drawable.icon_share_qzone, 5));
            }
            if (bean.weibo != null) {
                list.add(new ShareGridItemBean(R.string.dialog_share_sina, R.drawable.icon_share_weibo, 6));
            }
            // Douyin is offered when a video URL is present, not through any ShareItem; null and
            // empty both hide it.
            if (!TextUtils.isEmpty(bean.video_url)) {
                list.add(new ShareGridItemBean(R.string.dialog_share_douyin, R.drawable.icon_share_douyin, 14));
            }
        }
        if (!TextUtils.isEmpty(builder.getCopyLinkUrl())) {
            list.add(new ShareGridItemBean(R.string.dialog_share_copy_link, R.drawable.icon_share_copy_link, 7));
        }
        if (builder.getDeleteListener() != null) {
            list.add(new ShareGridItemBean(R.string.delete, R.drawable.icon_share_delete, 8));
        }
        if (builder.getFavoriteListener() != null) {
            // Code 9 is used whether or not the item is favorited; only the label follows
            // isFavorited.
            list.add(new ShareGridItemBean(builder.isFavorited() ? R.string.had_favorite : R.string.favorite,
                    R.drawable.icon_share_favorite, 9));
        }
        if (builder.getReportListener() != null) {
            list.add(new ShareGridItemBean(R.string.report, R.drawable.icon_share_report, 10));
        }
        if (builder.getCancelFollowListener() != null) {
            list.add(new ShareGridItemBean(R.string.dialog_share_cancel_follow, R.drawable.icon_share_cancel_follow, 11));
        }
        if (builder.getRefreshListener() != null) {
            list.add(new ShareGridItemBean(R.string.dialog_share_refresh, R.drawable.icon_share_refresh, 12));
        }
        if (builder.getInviteListener() != null) {
            list.add(new ShareGridItemBean(R.string.dialog_share_invite, R.drawable.icon_share_invite, 13));
        }
        return list;
    }
}
