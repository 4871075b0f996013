/*
 * Configurable share sheet built from a Builder. It shows a grid of share targets and actions
 * (delete, favorite, report, refresh, invite, unfollow, copy link), plus an optional line of top
 * text. The constructor copies the builder's values and listeners into fields, picks the grid
 * items with ShareGridItemBean.getData, inflates the layout and logs a page_click_share event. A
 * grid tap closes the sheet with an animation, then either shares via PlatformUtils or calls the
 * matching caller listener. Share results come back through the OnPlatformShareListener methods,
 * which toast, call Utils.onShareFinished and, on success, may log statistics and notify the
 * caller.
 */
package com.selledex.share;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selledex.alpha.common.adapter.ShareGridAdapter;
import com.selledex.base.GMActivity;
import com.selledex.share.bean.ShareBean;
import com.selledex.share.bean.ShareGridItemBean;
import com.selledex.share.platform.PlatformUtils;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.uikit.view.HeightFixedGridView;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.ScreenUtils;
import com.selledex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分享Dialog
 */
@Keep
public class DialogForShare extends Dialog implements View.OnClickListener,
        AdapterView.OnItemClickListener, PlatformUtils.OnPlatformShareListener {

    // view
    private Context mContext;
    /**
     * Filled from mShareItems by ShareGridAdapter, so a clicked position indexes straight into
     * mShareItems.
     */
    private HeightFixedGridView mGridView;
    private TextView mTopTextView;
    /**
     * Container of the top text; hidden when mTopText is empty.
     */
    private LinearLayout mLinearLayoutTop;
    private View mBlackView;
    private LinearLayout mLinearLayout;

    // data
    private List<ShareGridItemBean> mShareItems = new ArrayList<>();
    private ShareBean mShareBean;
    /**
     * Window gravity; 0, the builder's default, means bottom.
     */
    private int mGravity;
    private String mTitle;
    private String mTopText;
    /**
     * Text put on the clipboard by the copy link item.
     */
    private String mCopyLinkUrl;
    /**
     * Passed unchanged to OnFavoriteListener so the caller knows the current favorite state.
     */
    private boolean mFavorited;
    /**
     * When true, a successful share also logs share_success_statistics.
     */
    private boolean mIsReportResult;

    // listener
    private OnShareListener mShareListener;
    private OnDeleteListener mDeleteListener;
    private OnFavoriteListener mFavoriteListener;
    private OnReportListener mReportListener;
    private OnRefreshListener mRefreshListener;
    private OnInviteListener mInviteListener;
    private OnCancelFollowListener mCancelFollowListener;

    /**
     * Built without a Builder, every field keeps its default: the item list stays empty and
     * gravity falls back to bottom.
     */
    private DialogForShare(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        init();
    }

    /**
     * Always uses the dialog_share theme; the builder supplies the context and all settings.
     */
    private DialogForShare(Builder builder) {
        super(builder.context, R.style.dialog_share);
        this.mContext = builder.context;
        initBuilder(builder);
    }

    private void initBuilder(Builder builder) {
        mGravity = builder.gravity;
        mTitle = builder.title;
        mTopText = builder.topText;
        mIsReportResult = builder.reportResult;
        mFavorited = builder.favorited;
        mCopyLinkUrl = builder.copyLinkUrl;
        mShareBean = builder.shareBean;

        mShareListener = builder.shareListener;
        mDeleteListener = builder.deleteListener;
        mFavoriteListener = builder.favoriteListener;
        mReportListener = builder.reportListener;
        mRefreshListener = builder.refreshListener;
        mInviteListener = builder.inviteListener;
        mCancelFollowListener = builder.cancelFollowListener;

        // Screenshot items are included only when both the WeChat and Moments screenshot payloads
        // exist with non-empty content; for example, a bean with only wechat_screenshot filled
        // gets the list built with false.
        if (mShareBean != null && mShareBean.wechat_screenshot != null
                && mShareBean.wechatline_screenshot != null
                && !TextUtils.isEmpty(mShareBean.wechat_screenshot.content)
                && !TextUtils.isEmpty(mShareBean.wechatline_screenshot.content)) {
            mShareItems = ShareGridItemBean.getData(builder, true);
        } else {
            mShareItems = ShareGridItemBean.getData(builder, false);
        }

        // init must come after the field copies, because it reads mGravity, mTopText and
        // mShareItems, and its page_click_share event reads mShareBean.
        init();
    }

    public void init() {
        // Logged once per construction, before any view work.
        onCreateShareEvent();
        setCancelable(true);// 点击手机back键隐藏
        // Outside touches never cancel the dialog; the backdrop's click listener below closes it
        // instead, through the animation.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.gm_dialog_layout_share);
        mGridView = (HeightFixedGridView) findViewById(R.id.share_grid);
        mTopTextView = (TextView) findViewById(R.id.share_top_text);
        mLinearLayoutTop = (LinearLayout) findViewById(R.id.ll_share_top);
        findViewById(R.id.share_ll_cancel).setOnClickListener(this);
        mBlackView = findViewById(R.id.view_share_black);
        mBlackView.setOnClickListener(this);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_share_layout);

        // A non-zero builder gravity such as Gravity.CENTER is applied as is; 0 means none was
        // chosen.
        if (mGravity == 0) {
            // 默认底部显示
            getWindow().setGravity(Gravity.BOTTOM);
        } else {
            getWindow().setGravity(mGravity);
        }

        if (TextUtils.isEmpty(mTopText)) {
            mLinearLayoutTop.setVisibility(View.GONE);
        } else {
            mLinearLayoutTop.setVisibility(View.VISIBLE);
            mTopTextView.setText(mTopText);
        }

        // The adapter and the click handler share one list, so a clicked position maps to that
        // item's operation code.
        mGridView.setAdapter(new ShareGridAdapter(mContext, mShareItems));
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The sheet starts closing before the action runs, so every item, including delete or
        // report, closes it.
        int operation = mShareItems.get(position).operation;
        dismissLiveDialog();

        // Operation codes: 0 to 6 and 14 share (0 and 1 as screenshots), 7 copies the link, and 8
        // to 13 call caller listeners, which are skipped when null; unknown codes do nothing.
        switch (operation) {
            case 0:// wechat_screenshot
                share("Wechat", true);
                break;
            case 1:// wechat_screenshot_moments
                share("WechatMoments", true);
                break;
            case 2:// wechat_friends
                share("Wechat", false);
                break;
            case 3:// wechat_moments
                share("WechatMoments", false);
                break;
            case 4:// QQ
                share("QQ", false);
                break;
            case 5://QZone
                share("QZone", false);
                break;
            case 6:// sina_weibo
                share("SinaWeibo", false);
                break;
            case 14:// 抖音
                share("Douyin", false);
                break;
            case 7: {// copy_link
                copyLink();
                // Copy link logs its own channel event because it does not go through share.
                onShareChannelEvent("copy_url", false);
                break;
            }
            case 8: {// delete
                if (mDeleteListener != null) {
                    mDeleteListener.onDelete();
                }
                break;
            }
            case 9: {// favorite
                if (mFavoriteListener != null) {
                    // Passes the current state, not a toggled one; the caller decides what to
                    // change.
                    mFavoriteListener.onFavorite(mFavorited);
                }
                break;
            }
            case 10: {// report
                if (mReportListener != null) {
                    mReportListener.onReport();
                }
                break;
            }
            case 11: {// cancel_follow
                if (mCancelFollowListener != null) {
                    mCancelFollowListener.onCancelFollow();
                }
                break;
            }
            case 12: {// refresh
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh();
                }
                break;
            }
            case 13: {// invite
                if (mInviteListener != null) {
                    mInviteListener.onInvite();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_ll_cancel || v.getId() == R.id.view_share_black) {
            dismissLiveDialog();
        }
    }

    /**
     * Returns silently when no ShareBean was given, so neither the listener nor any event is
     * called.
     */
    public void share(String platformName, boolean isScreenShot) {
        if (mShareBean == null) {
            return;
        }
        if (mShareListener != null) {
            mShareListener.onShareStart(platformName);
        }

        // Fills a missing image in place on the shared bean, so later shares and the caller see it
        // too. "Wechat".contains checks whether platformName is a substring of Wechat: Wechat
        // matches and gets the first default, while WechatMoments does not and gets the second.
        if (TextUtils.isEmpty(mShareBean.image)) {
            if ("Wechat".contains(platformName)) {
                mShareBean.image = "http://img.example/2019/01/15/523c7d2b82";
            } else {
                mShareBean.image = "http://img.example/2019/01/31/cc76260357";
            }
        }

        // Logged before the hand-off, so the event records the attempt whatever the outcome.
        onShareChannelEvent(platformName, isScreenShot);

        // Uses the GMActivity overload when it can, and otherwise casts to Activity, which throws
        // ClassCastException for a non-activity context.
        if (mContext instanceof GMActivity) {
            PlatformUtils.getInstance().share((GMActivity) mContext, platformName, isScreenShot, mShareBean, this);
        } else {
            PlatformUtils.getInstance().share((Activity) mContext, platformName, isScreenShot, mShareBean, this);
        }
    }


    /**
     * Order: toast, Utils.onShareFinished, optional success statistics, then the caller's
     * onShareComplete with the same channel.
     */
    @Override
    public void onShareComplete(String channel) {
        Toast.makeText(mContext, R.string.dialog_share_success, Toast.LENGTH_SHORT).show();
        Utils.onShareFinished();
        onShareSuccess(channel);

        if (mShareListener != null) {
            mShareListener.onShareComplete(channel);
        }
    }

    @Override
    public void onCancel() {
        // Cancel and error reach no caller listener.
        Toast.makeText(mContext, R.string.dialog_share_cancel, Toast.LENGTH_SHORT).show();
        Utils.onShareFinished();
    }

    @Override
    public void onError() {
        Toast.makeText(mContext, R.string.dialog_share_failure, Toast.LENGTH_SHORT).show();
        Utils.onShareFinished();
    }

    /**
     * 复制链接到剪贴板
     */
    private void copyLink() {
        // The boolean returned by copyToClipboard picks the success or failure toast.
        if (DeviceUtils.copyToClipboard(mCopyLinkUrl)) {
            ToastUtils.show(R.string.dialog_share_copy_link_success);
        } else {
            ToastUtils.show(R.string.dialog_share_copy_link_failure);
        }
    }

    private void onShareSuccess(String channel) {
        // Reports only when the builder asked for it; without a GMActivity context the event still
        // fires, with an empty map.
        if (mIsReportResult) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            if (mContext instanceof GMActivity) {
                map.put("page_name", ((GMActivity) mContext).getPageName());
                // Always mapped as a non-screenshot share, so a screenshot share to Wechat is
                // reported as wechat, not wechat_snapshot.
                channel = getShareChannel(channel, false);
                map.put("share_channel", channel);
            }
            StatisticsSDK.onEvent("share_success_statistics", map);
        }
    }

    private void onCreateShareEvent() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Page fields are added only for a GMActivity context; otherwise the event is sent with an
        // empty map.
        if (mContext instanceof GMActivity) {
            map.put("page_name", ((GMActivity) mContext).getPageName());
            map.put("business_id", ((GMActivity) mContext).getBusinessId());
            if (mShareBean != null) {
                map.put("url", mShareBean.url);
            }
        }
        StatisticsSDK.onEvent("page_click_share", map);
    }

    private void onShareChannelEvent(String channel, boolean isScreenShot) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (mContext instanceof GMActivity) {
            map.put("page_name", ((GMActivity) mContext).getPageName());
            map.put("business_id", ((GMActivity) mContext).getBusinessId());
            if (mShareBean != null) {
                map.put("url", mShareBean.url);
            }

            // The channel is mapped and added only inside the GMActivity branch, so other contexts
            // send no channel.
            channel = getShareChannel(channel, isScreenShot);
            map.put("share_channel", channel);
        }
        StatisticsSDK.onEvent("page_click_share_channel", map);
    }

    /**
     * 平台名转换为统计用的分享渠道标识
     */
    public static String getShareChannel(String channel, boolean isScreenShot) {
        // Null or empty input gives unknown.
        if (TextUtils.isEmpty(channel)) {
            return "unknown";
        }

        // Maps platform names to channel ids: (Wechat, true) gives wechat_snapshot and SinaWeibo
        // gives tsina. The comparison is exact and case-sensitive, so any name not listed, such as
        // wechat, gives unknown.
        if (TextUtils.equals("Wechat", channel)) {
            return isScreenShot ? "wechat_snapshot" : "wechat";
        } else if (TextUtils.equals("WechatMoments", channel)) {
            return isScreenShot ? "wechatline_snapshot" : "wechatline";
        } else if (TextUtils.equals("QQ", channel)) {
            return "qq";
        } else if (TextUtils.equals("QZone", channel)) {
            return "qzone";
        } else if (TextUtils.equals("SinaWeibo", channel)) {
            return "tsina";
        } else if (TextUtils.equals("Douyin", channel)) {
            return "douyin";
        } else if (TextUtils.equals("copy_url", channel)) {
            return "copy_url";
        } else {
            return "unknown";
        }
    }

    @Override
    public void show() {
        showAnim();
        super.show();
    }

    /**
     * 显示动画
     */
    private void showAnim() {
        // Backdrop fades in while the panel slides up from a 250 dp offset, both over 300 ms.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(mBlackView, View.ALPHA, 0, 1);
        float height = ScreenUtils.dipToPixelsRounded(250.0F);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mLinearLayout, View.TRANSLATION_Y, height, 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim1, anim2);
        set.setDuration(300);
        set.start();
    }

    /**
     * 关闭动画 Dialog
     */
    private void dismissLiveDialog() {
        // Dismisses only when the animator reports its end, so the sheet stays on screen for the
        // 300 ms slide-out.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(mBlackView, View.ALPHA, 1, 0);
        float height = ScreenUtils.dipToPixelsRounded(250.0F);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mLinearLayout, View.TRANSLATION_Y, 0, height);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim1, anim2);
        set.setDuration(300);
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        set.start();
    }

    public interface OnShareListener {
        /**
         * 开始分享
         *
         * @param platform
         */
        void onShareStart(String platform);

        /**
         * 分享结束
         *
         * @param data
         */
        void onShareComplete(String data);
    }

    /**
     * Each single-method listener below handles one grid operation code: delete 8, favorite 9,
     * report 10, cancel follow 11, refresh 12, invite 13.
     */
    public interface OnDeleteListener {
        void onDelete();
    }

    public interface OnFavoriteListener {
        void onFavorite(boolean isCollect);
    }

    public interface OnReportListener {
        void onReport();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnInviteListener {
        void onInvite();
    }

    public interface OnCancelFollowListener {
        void onCancelFollow();
    }

    /**
     * Holds the settings that the dialog constructor copies; the builder itself is also passed to
     * ShareGridItemBean.getData to build the grid items.
     */
    public static class Builder {
        private Context context;
        /**
         * 0 by default, which init treats as bottom.
         */
        private int gravity;
        private String title;
        private String topText;
        private String copyLinkUrl;
        private ShareBean shareBean;
        private boolean reportResult;
        private boolean favorited;

        private OnShareListener shareListener;
        private OnDeleteListener deleteListener;
        private OnFavoriteListener favoriteListener;
        private OnReportListener reportListener;
        private OnRefreshListener refreshListener;
        private OnInviteListener inviteListener;
        private OnCancelFollowListener cancelFollowListener;

        public ShareBean getShareBean() {
            return shareBean;
        }

        public OnDeleteListener getDeleteListener() {
            return deleteListener;
        }

        public OnFavoriteListener getFavoriteListener() {
            return favoriteListener;
        }

        public OnReportListener getReportListener() {
            return reportListener;
        }

        public OnRefreshListener getRefreshListener() {
            return refreshListener;
        }

        public OnInviteListener getInviteListener() {
            return inviteListener;
        }

        public OnCancelFollowListener getCancelFollowListener() {
            return cancelFollowListener;
        }

        public String getCopyLinkUrl() {
            return copyLinkUrl;
        }

        public boolean isFavorited() {
            return favorited;
        }
    }
}
