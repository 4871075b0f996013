/*
 * Shows a share sheet whose grid lists only the platforms the share bean has data for, plus a
 * copy-link entry when a link URL is given. The Builder collects the settings, and the private
 * constructor copies them, builds the grid items and inflates the layout straight away, so the
 * views exist before show() starts the slide-in animation. A grid tap first starts the slide-out
 * animation, then routes the item's operation code to share(), copyLink() or one of the optional
 * listeners. share() rewrites the bean's URL in place, logs a statistics event and hands off to
 * PlatformUtils with this dialog as the result callback. Tapping the cancel row or the dark
 * backdrop also animates out and may log a cancel event.
 */
package com.selledex.alpha.common.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selledex.alpha.R;
import com.selledex.alpha.common.adapter.ShareGridAdapter;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.utils.UrlParamAnalysis;
import com.selledex.base.GMActivity;
import com.selledex.cache.core.CacheManager;
import com.selledex.share.DialogForShare;
import com.selledex.share.Utils;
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

public class DialogForShareAlpha extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener, PlatformUtils.OnPlatformShareListener {

    /**
     * The dialog holds no reference to the builder; everything it needs is copied from it here, so
     * changing the builder after build() does not affect this dialog.
     */
    private Context mContext;
    private String mTitle;
    private HeightFixedGridView mGridView;
    private ShareBean mShareBean;
    private List<ShareGridItemBean> mShareItems = new ArrayList<>();
    private int mGravity;
    private String mCopyLinkUrl;
    private DialogForShare.OnShareListener mShareListener;
    private DialogForShare.OnDeleteListener mDeleteListener;
    private DialogForShare.OnFavoriteListener mFavoriteListener;
    private DialogForShare.OnReportListener mReportListener;
    private DialogForShare.OnRefreshListener mRefreshListener;
    private DialogForShare.OnInviteListener mInviteListener;
    private DialogForShare.OnCancelFollowListener mCancelFollowListener;
    private boolean mFavorited;
    private View mBlackView;
    private LinearLayout mLinearLayout;
    private HashMap<String, Object> cancelParams;
    private boolean isShowShareContent;
    private boolean isShowContentText;

    /**
     * Only the Builder can create the dialog. The dialog style is fixed, and all view setup runs
     * inside this constructor through initBuilder() and init().
     */
    private DialogForShareAlpha(Builder builder) {
        super(builder.context, R.style.dialog_share);
        this.mContext = builder.context;
        initBuilder(builder);
    }

    /**
     * Every field, including the listeners, must be assigned before init() runs, because init()
     * logs the open event with mShareBean.url and fills the grid from mShareItems.
     */
    private void initBuilder(Builder builder) {
        mGravity = builder.gravity;
        mTitle = builder.title;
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
        cancelParams = builder.cancelParams;
        isShowShareContent = builder.isShowShareContent;
        isShowContentText=builder.isShowContentText;
        mShareItems = getData(builder);

        init();
    }

    /**
     * 组装分享渠道列表
     *
     * @param builder
     * @return
     */
    private List<ShareGridItemBean> getData(Builder builder) {
        // Order here is the grid order: wechat, weibo, moments, qq, then copy link when the builder
        // has its URL. A platform appears only when its sub-object in the share bean is non-null.
        List<ShareGridItemBean> list = new ArrayList<>();
        // The last argument is the operation code that onItemClick switches on. This list only
        // ever builds codes 2, 3, 4, 6 and 7, so the grid never offers the snapshot, delete,
        // favorite, report, unfollow, refresh or invite actions.
        ShareGridItemBean wechat = new ShareGridItemBean(R.string.dialog_share_wechat, R.drawable.icon_share_wechat_alpha, 2);
        ShareGridItemBean wechatline = new ShareGridItemBean(R.string.dialog_share_wechat_line, R.drawable.icon_share_moments, 3);
        ShareGridItemBean qq = new ShareGridItemBean(R.string.dialog_share_qq, R.drawable.icon_share_qq_alpha, 4);
        ShareGridItemBean sina = new ShareGridItemBean(R.string.dialog_share_sina, R.drawable.icon_share_weibo, 6);

        if (builder.getShareParams()!=null&&builder.getShareParams().wechat!=null)
        {
            list.add(wechat);
        }

        if (builder.getShareParams()!=null&&builder.getShareParams().weibo!=null)
        {
            list.add(sina);
        }

        if (builder.getShareParams()!=null&&builder.getShareParams().wechatline!=null)
        {
            list.add(wechatline);
        }
        if (builder.getShareParams()!=null&&builder.getShareParams().qq!=null)
        {
            list.add(qq);
        }
        // A null or empty copy URL leaves out the copy-link item, so copyLink() is only reached
        // through the grid when a URL exists.
        if (!TextUtils.isEmpty(builder.getCopyLinkUrl())) {
            list.add(new ShareGridItemBean(R.string.dialog_share_copy_link, R.drawable.icon_share_copy_link, 7));
        }

        return list;
    }

    /**
     * The page_click_share statistics event fires here, during build(), not when the dialog is
     * later shown.
     */
    public void init() {
        onCreateShareEvent();

        setCancelable(true);
        // Outside taps do not cancel the dialog. Taps on the view_share_black view are handled in
        // onClick instead, so they get the exit animation and the cancel statistics.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_layout_share);

        mGridView = (HeightFixedGridView) this.findViewById(R.id.share_grid);
        this.findViewById(R.id.share_ll_cancel).setOnClickListener(this);
        mBlackView = this.findViewById(R.id.view_share_black);
        mBlackView.setOnClickListener(this);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_share_layout);
        // A builder that never called setGravity leaves 0, which is Gravity.NO_GRAVITY, so the
        // sheet then sits at the bottom.
        if (mGravity == 0) {
            getWindow().setGravity(Gravity.BOTTOM);
        } else {
            getWindow().setGravity(mGravity);
        }

        mGridView.setAdapter(new ShareGridAdapter(mContext, mShareItems));
        mGridView.setOnItemClickListener(this);

        initShareContent();
    }

    public void initShareContent() {

        // The preview block appears only when the builder enabled it and the bean has a wechat
        // sub-object, because the preview text comes from wechat.content.
        if (!isShowShareContent||mShareBean==null||mShareBean.wechat==null) {
            findViewById(R.id.share_content_layout).setVisibility(View.GONE);
            return;
        }
        // Returning true consumes every touch on the preview, so taps on it do not fall through to
        // views underneath such as the backdrop.
        findViewById(R.id.share_content_layout).setOnTouchListener((v,e)-> true);

        TextView title = (TextView) findViewById(R.id.share_content_text);
        ImageView imageView = (ImageView) findViewById(R.id.share_content_image);

        if (isShowShareContent) {
            // With empty content the text view is hidden and the block's background is set to
            // colour 0, which is fully transparent, leaving only the image.
            if (!TextUtils.isEmpty(mShareBean.wechat.content)) {
                title.setText(mShareBean.wechat.content);
            } else {
                title.setVisibility(View.GONE);
                findViewById(R.id.share_content_layout).setBackgroundColor(0);
            }
        }
        else
        {
            title.setVisibility(View.GONE);
        }

        Glide.with(getContext()).load(mShareBean.image).
                into(imageView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The code comes from the tapped item, not from its position. With only wechat and qq
        // present, position 1 holds code 4 and shares to "QQ". A code that no case matches still
        // dismisses the dialog and does nothing else.
        int operation = mShareItems.get(position).operation;
        // The exit animation only starts here. The dialog is dismissed after 300 ms, while the
        // share or listener call below runs at once.
        dismissLiveDialog();
        switch (operation) {
            case 0:
                //分享到微信聊天页面
                share("Wechat", true);
                break;
            case 1:
                //分享到微信朋友圈
                share("WechatMoments", true);
                break;
            case 2:
                //分享到微信聊天页面
                share("Wechat", false);
                break;
            case 3:
                //分享到微信朋友圈
                share("WechatMoments", false);
                break;
            case 4:
                //分享到qq
                share("QQ", false);
                break;
            case 5:
                //分享到qq空间
                share("QZone", false);
                break;
            case 6:
                //分享到微博
                share("SinaWeibo", false);
                break;
            case 7:
                copyLink();
                break;
            case 8:
                if (mDeleteListener != null) {
                    mDeleteListener.onDelete();
                }
                break;
            case 9:
                if (mFavoriteListener != null) {
                    mFavoriteListener.onFavorite(mFavorited);
                }
                break;
            case 10:
                if (mReportListener != null) {
                    mReportListener.onReport();
                }
                break;
            case 11:
                if (mCancelFollowListener != null) {
                    mCancelFollowListener.onCancelFollow();
                }
                break;
            case 12:
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh();
                }
                break;
            case 13:
                if (mInviteListener != null) {
                    mInviteListener.onInvite();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The cancel row and the backdrop behave the same way.
        if (v.getId() == R.id.share_ll_cancel || v.getId() == R.id.view_share_black) {
            dismissLiveDialog();
            clickCancelShare();
        }
    }

    private void clickCancelShare() {
        // The cancel event is sent only when the caller supplied a statistics map through
        // setCancelStatistics.
        if (cancelParams != null) {
            StatisticsSDK.onEvent("wow_share_click_cancel", cancelParams);
        }
    }

    /**
     * Does nothing when the builder got no share bean. The platform name is one of "Wechat",
     * "WechatMoments", "QQ", "QZone" or "SinaWeibo", and it is lowercased into the channel
     * parameter; for example, "WechatMoments" gives channel=wechatmoments.
     */
    public void share(String platform, boolean isSnapshot) {
        if (mShareBean != null) {
            // The startsWith("http") test also matches "https". A relative path such as "/topic/5"
            // is prefixed with the base URL from ApiService.resolveBaseUrl().
            if (!TextUtils.isEmpty(mShareBean.url) && !mShareBean.url.startsWith("http")) {//如果传过来的url不是http才拼接
                mShareBean.url = ApiService.resolveBaseUrl() + mShareBean.url;
            }
            // This mutates the shared bean, so repeated shares rewrite channel and from_user_id in
            // place instead of appending them again. If the URL has no "channel", e.g. "x?id=1",
            // it becomes "x?id=1&channel=qq&from_user_id=<uid>", and "x" becomes "x?channel=...".
            if (mShareBean.url != null && mShareBean.url.contains("channel")) {
                // The test looks for the substring "channel" anywhere in the URL. The user id
                // comes from the cache entry "user_uid" and falls back to an empty string when no
                // user is cached.
                mShareBean.url = UrlParamAnalysis.replaceParam(mShareBean.url, "channel", platform.toLowerCase());
                mShareBean.url = UrlParamAnalysis.replaceParam(mShareBean.url, "from_user_id", CacheManager.getCache(Constants.CACHE_NAME).getString("user_uid", ""));
            } else if (mShareBean.url != null) {
                mShareBean.url += (mShareBean.url.contains("?") ? "&" : "?") + "channel=" + platform.toLowerCase() + "&from_user_id=" + CacheManager.getCache(Constants.CACHE_NAME).getString("user_uid", "");
            }
            // onShareStart fires with the raw platform name, after the URL rewrite and before the
            // image default is applied and the platform call is made.
            if (mShareListener != null) {
                mShareListener.onShareStart(platform);
            }

            // An empty image is replaced with a fixed drawable URI string, so the platform call
            // always receives a non-empty image value.
            if (TextUtils.isEmpty(mShareBean.image)) {
                mShareBean.image = "drawable://2131623947";
            }
            // The channel statistics event records the URL after the channel and user parameters
            // were added.
            onShareChannelEvent(platform, isSnapshot);
            // The context passed to the Builder must be an Activity. A plain Context that is not a
            // GMActivity fails the cast below with a ClassCastException.
            if (mContext instanceof GMActivity) {
                PlatformUtils.getInstance().share((GMActivity) mContext, platform, isSnapshot, mShareBean, this);
            } else {
                PlatformUtils.getInstance().share((Activity) mContext, platform, isSnapshot, mShareBean, this);
            }
        }
    }

    @Override
    public void onShareComplete(String platform) {
        // All three outcomes call Utils.onShareFinished(), but only a completed share reaches
        // mShareListener; cancel and error do not notify the caller.
        Utils.onShareFinished();
        if (mShareListener != null) {
            mShareListener.onShareComplete(platform);
        }
    }

    @Override
    public void onCancel() {
        Utils.onShareFinished();
    }

    @Override
    public void onError() {
        Utils.onShareFinished();
    }


    private void copyLink() {
        // The toast reports whatever DeviceUtils.copyToClipboard returns for the copy URL given to
        // the builder.
        if (DeviceUtils.copyToClipboard(mCopyLinkUrl)) {
            ToastUtils.show(R.string.dialog_share_copy_link_success);
        } else {
            ToastUtils.show(R.string.dialog_share_copy_link_failure);
        }
    }

    /**
     * 用户点击分享按钮，展示分享弹窗
     */
    private void onCreateShareEvent() {
        // The page and business fields are filled only for a GMActivity context; otherwise an
        // empty map is still sent with the event.
        HashMap<String, Object> params = new HashMap<>();
        if (mContext instanceof GMActivity) {
            params.put("page_name", ((GMActivity) mContext).getPageName());
            params.put("business_id", ((GMActivity) mContext).getBusinessId());
            if (mShareBean != null) {
                params.put("load", mShareBean.url);
            }
        }
        StatisticsSDK.onEvent("page_click_share", params);
    }

    /**
     * 用户点击分享渠道，并点击，埋点
     *
     * @param channel
     */
    private void onShareChannelEvent(String channel, boolean isSnapshot) {
        HashMap<String, Object> params = new HashMap<>();
        if (mContext instanceof GMActivity) {
            params.put("page_name", ((GMActivity) mContext).getPageName());
            params.put("business_id", ((GMActivity) mContext).getBusinessId());
            if (mShareBean != null) {
                params.put("load", mShareBean.url);
            }
            params.put("share_channel", channel);
            if (cancelParams != null) {
                // The is_like value is copied from the cancel statistics map. If that map lacks
                // the key, null is stored, which HashMap allows.
                params.put("is_like", cancelParams.get("is_like"));
            }
        }

        StatisticsSDK.onEvent("page_click_share_channel", params);
    }

    /**
     * Maps a platform name to a channel label. For example, ("Wechat", true) gives
     * "wechat_snapshot" and ("WechatMoments", false) gives "wechatline". QQ, QZone and SinaWeibo
     * ignore isSnapshot, and a null, empty or unrecognised name gives "unknown".
     */
    public static String getShareChannel(String type, boolean isSnapshot) {
        if (TextUtils.isEmpty(type)) {
            return "unknown";
        }
        if (TextUtils.equals("Wechat", type)) {
            return isSnapshot ? "wechat_snapshot" : "wechat";
        } else if (TextUtils.equals("WechatMoments", type)) {
            return isSnapshot ? "wechatline_snapshot" : "wechatline";
        } else if (TextUtils.equals("QQ", type)) {
            return "qq";
        } else if (TextUtils.equals("QZone", type)) {
            return "qzone";
        } else if (TextUtils.equals("SinaWeibo", type)) {
            return "tsina";
        }
        return "unknown";
    }


    @Override
    public void show() {
        // The animation is started before super.show(). This works because the views were already
        // inflated in the constructor.
        showAnim();
        super.show();
    }

    private void showAnim() {
        ObjectAnimator backgroundAnim = ObjectAnimator.ofFloat(mBlackView, View.ALPHA, 0, 1);
        // The backdrop fades from alpha 0 to 1 while the sheet slides up from 250 dp below its
        // resting place to 0, both over 300 ms.
        ObjectAnimator contentAnim = ObjectAnimator.ofFloat(mLinearLayout, View.TRANSLATION_Y, ScreenUtils.dipToPixelsRounded(250), 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(backgroundAnim, contentAnim);
        set.setDuration(300);
        set.start();
    }

    /**
     * dismiss  dialog
     */
    private void dismissLiveDialog() {
        // This exactly reverses showAnim: the backdrop fades out and the sheet slides 250 dp down.
        ObjectAnimator backgroundAnim = ObjectAnimator.ofFloat(mBlackView, View.ALPHA, 1, 0);
        ObjectAnimator contentAnim = ObjectAnimator.ofFloat(mLinearLayout, View.TRANSLATION_Y, 0, ScreenUtils.dipToPixelsRounded(250));

        AnimatorSet set = new AnimatorSet();
        set.playTogether(backgroundAnim, contentAnim);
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
                // dismiss() is called only once the animation ends, so the dialog stays on screen
                // during the slide-out.
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        set.start();

    }

    /**
     * Defaults: gravity 0 (which means bottom), no share bean, no listeners, preview content
     * hidden, and content text shown.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String copyLinkUrl;
        private int gravity;
        private ShareBean shareBean;
        private DialogForShare.OnShareListener shareListener;
        private DialogForShare.OnDeleteListener deleteListener;
        private DialogForShare.OnFavoriteListener favoriteListener;
        private DialogForShare.OnReportListener reportListener;
        private DialogForShare.OnRefreshListener refreshListener;
        private DialogForShare.OnInviteListener inviteListener;
        private DialogForShare.OnCancelFollowListener cancelFollowListener;
        private boolean favorited;
        private HashMap<String, Object> cancelParams;
        private boolean isShowShareContent = false;
        private boolean isShowContentText = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setShareParams(ShareBean shareBean) {
            this.shareBean = shareBean;
            return this;
        }

        public Builder setCancelStatistics(HashMap<String, Object> cancelParams) {
            this.cancelParams = cancelParams;
            return this;
        }

        public Builder setOnShareListener(DialogForShare.OnShareListener listener) {
            this.shareListener = listener;
            return this;
        }

        public Builder setOnDeleteListener(DialogForShare.OnDeleteListener listener) {
            this.deleteListener = listener;
            return this;
        }

        public Builder setOnRefreshListener(DialogForShare.OnRefreshListener refreshListener) {
            this.refreshListener = refreshListener;
            return this;
        }

        public Builder setOnInviteListener(DialogForShare.OnInviteListener inviteListener) {
            this.inviteListener = inviteListener;
            return this;
        }

        /**
         * The favorited flag is handed back unchanged to the favorite listener when its item is
         * tapped.
         */
        public Builder setOnFavoriteListener(DialogForShare.OnFavoriteListener listener, boolean favorited) {
            this.favoriteListener = listener;
            this.favorited = favorited;
            return this;
        }

        public Builder setOnReportListener(DialogForShare.OnReportListener reportListener) {
            this.reportListener = reportListener;
            return this;
        }

        public Builder setOnCancelFollowListener(DialogForShare.OnCancelFollowListener cancelFollowListener) {
            this.cancelFollowListener = cancelFollowListener;
            return this;
        }

        public Builder setCopyLinkUrl(String copyLinkUrl) {
            this.copyLinkUrl = copyLinkUrl;
            return this;
        }

        public Builder setShowShareContent(boolean isShowShareContent) {
            this.isShowShareContent = isShowShareContent;
            return this;
        }

        /**
         * 获取分享的参数
         *
         * @return
         */
        public ShareBean getShareParams() {
            return shareBean;
        }

        public DialogForShare.OnShareListener getShareListener() {
            return shareListener;
        }

        public DialogForShare.OnDeleteListener getDeleteListener() {
            return deleteListener;
        }

        public DialogForShare.OnFavoriteListener getFavoriteListener() {
            return favoriteListener;
        }

        public DialogForShare.OnReportListener getReportListener() {
            return reportListener;
        }

        public DialogForShare.OnRefreshListener getRefreshListener() {
            return refreshListener;
        }

        public DialogForShare.OnInviteListener getInviteListener() {
            return inviteListener;
        }

        public DialogForShare.OnCancelFollowListener getCancelFollowListener() {
            return cancelFollowListener;
        }

        public String getCopyLinkUrl() {
            return copyLinkUrl;
        }

        public boolean isFavorited() {
            return favorited;
        }

        public boolean isShowContentText() {
            return isShowContentText;
        }

        /**
         * Unlike the other setters, this one returns void, so it cannot be chained.
         */
        public void setShowContentText(boolean showContentText) {
            isShowContentText = showContentText;
        }

        /**
         * 构建
         *
         * @return
         */
        public DialogForShareAlpha build() {
            // Each call creates a new dialog, which immediately inflates its layout and logs the
            // page_click_share event.
            return new DialogForShareAlpha(this);
        }

        public boolean isShowShareContent() {
            return isShowShareContent;
        }
    }

    /**
     * 分享监听器，分享前、后触发
     */
    public interface OnShareListener {
        /**
         * 点击平台图标触发分享
         *
         * @param type 平台类型
         */
        void onShare(String type);

        /**
         * 分享成功后触发
         *
         * @param type 平台类型
         */
        void onShareComplete(String type);
    }

    /**
     * 删除监听
     */
    public interface OnDeleteListener {
        void onDelete();
    }

    /**
     * 刷新监听
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnInviteListener {
        void onInvite();
    }

    /**
     * 收藏监听
     */
    public interface OnFavoriteListener {
        void onFavorite(boolean favorited);
    }

    /**
     * 举报监听
     */
    public interface OnReportListener {
        void onReport();
    }

    /**
     * 取消关注监听
     */
    public interface OnCancelFollowListener {
        void onCancelFollow();
    }
}
