/*
 * Bottom-sheet dialog offering four share targets (WeChat, WeChat Moments, QQ, Weibo) for a
 * prepared ShareBean. Callers chain setShareParams, setCanceledOutside and setShareListener after
 * construction, then call show, which fades in the backdrop and slides the panel up. A tap on a
 * target starts the share through PlatformUtils, which reports back to this dialog as its
 * OnPlatformShareListener. The dialog then shows a toast, forwards success to the caller's
 * listener and calls Utils.onShareFinished. Every close goes through dismissLiveDialog, which
 * animates out before dismissing.
 */
package com.selledex.share;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Keep;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selledex.base.GMActivity;
import com.selledex.share.bean.ShareBean;
import com.selledex.share.platform.PlatformUtils;
import com.selledex.utils.ScreenUtils;

/**
 * 直播分享Dialog
 */
@Keep
public class DialogForLiveShare extends Dialog implements View.OnClickListener,
        PlatformUtils.OnPlatformShareListener {

    // view
    private Context mContext;
    private View mBlackView;
    private LinearLayout mLinearLayout;

    // data
    private ShareBean mShareBean;
    /**
     * Read at click time in onClick to decide whether a tap on the dark backdrop closes the
     * dialog; false until setCanceledOutside changes it.
     */
    private boolean mCanceledOnTouchOutside;
    /**
     * Self reference so the anonymous animator listener in dismissLiveDialog can dismiss this
     * dialog.
     */
    private DialogForLiveShare mDialogForLiveShare;
    private OnShareListener mShareListener;

    /**
     * Must be set before a target is tapped; share returns without doing anything while this is
     * null.
     */
    public DialogForLiveShare setShareParams(ShareBean shareBean) {
        mShareBean = shareBean;
        return this;
    }

    public DialogForLiveShare setCanceledOutside(boolean canceledOutside) {
        mCanceledOnTouchOutside = canceledOutside;
        return this;
    }

    public DialogForLiveShare setShareListener(OnShareListener shareListener) {
        mShareListener = shareListener;
        return this;
    }

    public DialogForLiveShare(Context context) {
        this(context, R.style.dialog_share);
        this.mContext = context;
    }

    /**
     * Both constructors end in init, so the layout and click listeners exist as soon as the object
     * is built.
     */
    private DialogForLiveShare(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        mDialogForLiveShare = this;
        init();
    }

    public void init() {
        setCancelable(true);// 点击手机back键隐藏
        // init runs inside the constructor, so this reads the field before any setter can run,
        // while it is still false; setCanceledOutside later only affects the backdrop check in
        // onClick.
        setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        setContentView(R.layout.gm_dialog_layout_share_live);

        mLinearLayout = (LinearLayout) findViewById(R.id.ll_share_layout);
        mBlackView = findViewById(R.id.view_share_black);
        findViewById(R.id.ll_share_wechat).setOnClickListener(this);
        findViewById(R.id.ll_share_moments).setOnClickListener(this);
        findViewById(R.id.ll_share_qq).setOnClickListener(this);
        findViewById(R.id.ll_share_weibo).setOnClickListener(this);
        findViewById(R.id.tv_share_cancel).setOnClickListener(this);
        // 空白区域点击事件
        mBlackView.setOnClickListener(this);

        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onClick(View v) {
        // Each target tap starts the share and then plays the close animation; the outcome comes
        // back through onShareComplete, onCancel or onError.
        if (v.getId() == R.id.ll_share_weibo) {// sina_weibo
            share("SinaWeibo", false);
            dismissLiveDialog();
        } else if (v.getId() == R.id.ll_share_wechat) {// wechat_friends
            share("Wechat", false);
            dismissLiveDialog();
        } else if (v.getId() == R.id.ll_share_qq) {//QQ
            share("QQ", false);
            dismissLiveDialog();
        } else if (v.getId() == R.id.ll_share_moments) {// wechat_moments
            share("WechatMoments", false);
            dismissLiveDialog();
        } else if (mCanceledOnTouchOutside && v.getId() == R.id.view_share_black || v.getId() == R.id.tv_share_cancel) {
            // 点击X 或者其他地方取消
            dismissLiveDialog();
        }
    }

    /**
     * Calls the caller's onShareStart before handing off; mContext must be a GMActivity, because
     * the cast throws ClassCastException otherwise.
     */
    public void share(String platformName, boolean isScreenShot) {
        if (mShareBean == null) {
            return;
        }
        if (mShareListener != null) {
            mShareListener.onShareStart(platformName);
        }
        PlatformUtils.getInstance().share((GMActivity) mContext, platformName, isScreenShot, mShareBean, this);

    }


    @Override
    public void onShareComplete(String channel) {
        Toast.makeText(mContext, R.string.dialog_share_success, Toast.LENGTH_SHORT).show();
        if (mShareListener != null) {
            mShareListener.onShareComplete(channel);
        }
        Utils.onShareFinished();
    }

    /**
     * Cancel and error only show a toast and finish; the caller's OnShareListener is not told
     * about them.
     */
    @Override
    public void onCancel() {
        Toast.makeText(mContext, R.string.dialog_share_cancel, Toast.LENGTH_SHORT).show();
        Utils.onShareFinished();
    }

    @Override
    public void onError() {
        Toast.makeText(mContext, R.string.dialog_share_failure, Toast.LENGTH_SHORT).show();
        Utils.onShareFinished();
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
        // Backdrop alpha goes from 0 to 1 while the panel moves up from an offset of 164 dp to 0,
        // both over 300 ms.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(mBlackView, View.ALPHA, 0, 1);
        float height = ScreenUtils.dipToPixelsRounded(164.0F);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mLinearLayout, View.TRANSLATION_Y, height, 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim1, anim2);
        set.setDuration(300);
        set.start();
    }

    /**
     * 关闭动画 Dialog
     */
    public void dismissLiveDialog() {
        // Reverse of showAnim: fade out and slide 164 dp down; the dialog is dismissed only once
        // the animator reports its end, so the panel stays visible for the whole slide.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(mBlackView, View.ALPHA, 1, 0);
        float height = ScreenUtils.dipToPixelsRounded(164.0F);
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
                mDialogForLiveShare.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        set.start();
    }

    /**
     * Caller callbacks: onShareStart runs before the share is handed to PlatformUtils, and
     * onShareComplete receives the channel after a success.
     */
    public interface OnShareListener {
        /**
         * 开始分享
         *
         * @param platform
         */
        void onShareStart(String platform);


        void onShareComplete(String data);
    }
}
