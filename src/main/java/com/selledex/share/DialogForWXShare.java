/*
 * Share dialog with only WeChat and WeChat Moments targets, which reports share results back to a
 * WebView page. setShareParams supplies the ShareBean. A target tap logs a statistics event,
 * records the platform name, hands the share to PlatformUtils and closes the dialog. The
 * PlatformUtils callbacks show a toast, post jsCallBack to the UI thread with a state code and
 * call Utils.onShareFinished; jsCallBack then calls gm.util.wechatShare in the page with a JSON
 * payload.
 */
package com.selledex.share;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.selledex.base.GMActivity;
import com.selledex.share.bean.ShareBean;
import com.selledex.share.platform.PlatformUtils;
import com.selledex.statistics.StatisticsSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * 专属于微信/朋友圈分享
 */
@Keep
public class DialogForWXShare extends Dialog implements View.OnClickListener, PlatformUtils.OnPlatformShareListener {
    private Context mContext;
    /**
     * Target of jsCallBack; when null, share results are only toasted.
     */
    private WebView mWebView;
    /**
     * Platform of the last share; read by onCancel and onError, which receive no channel.
     */
    private String mPlatformName;
    private ShareBean mShareBean;

    public DialogForWXShare(Context context, WebView webView) {
        this(context, webView, R.style.dialog_share);
    }


    /**
     * Builds the layout at once; window gravity is left to setGravity.
     */
    public DialogForWXShare(Context context, WebView webView, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        this.mWebView = webView;
        init();
    }


    public void init() {
        setContentView(R.layout.gm_dialog_layout_share_wx);
        findViewById(R.id.share_ll_wechat).setOnClickListener(this);
        findViewById(R.id.share_ll_wechat_moments).setOnClickListener(this);
        findViewById(R.id.dialog_share_tv_cancel).setOnClickListener(this);
        findViewById(R.id.share_rl_root).setOnClickListener(this);
        // Registering the content panel makes it clickable; onClick has no branch for it, so taps
        // on it are consumed without closing the dialog.
        findViewById(R.id.share_ll_content).setOnClickListener(this);
    }

    @Override
    public void show() {
        // Exceptions from super.show are printed and swallowed, so a failed show leaves the caller
        // running with no dialog.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setGravity(int gravity) {
        getWindow().setGravity(gravity);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.share_ll_wechat) {
            // The statistics channel is the localized string resource, not the platform name.
            onStatisticsEvent(mContext.getResources().getString(R.string.dialog_share_wechat));
            share("Wechat", false);
            dismiss();
        } else if (i == R.id.share_ll_wechat_moments) {
            onStatisticsEvent(mContext.getResources().getString(R.string.dialog_share_wechat_line));
            share("WechatMoments", false);
            dismiss();
        } else if (i == R.id.share_rl_root) {
            dismiss();
        } else if (i == R.id.dialog_share_tv_cancel) {
            dismiss();
        }
    }

    /**
     * 统计
     */
    private void onStatisticsEvent(String channel) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("share_channel", channel);
        if (mShareBean != null && !TextUtils.isEmpty(mShareBean.from))
            map.put("from", mShareBean.from);

        StatisticsSDK.onEvent("weixin_click_share_channel", map);
    }


    public DialogForWXShare setShareParams(ShareBean bean) {
        mShareBean = bean;
        return this;
    }

    /**
     * mPlatformName is set only after the null check, so a call without a ShareBean keeps the
     * previous value; mContext must be a GMActivity.
     */
    public void share(String platformName, boolean isScreenShot) {
        if (mShareBean == null) {
            return;
        }
        mPlatformName = platformName;
        PlatformUtils.getInstance().share((GMActivity) mContext, platformName, isScreenShot, mShareBean, this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * State codes: 1 success, 2 error, 3 cancel. Platform names are mapped for the page, so Wechat
     * becomes wechatSession and WechatMoments becomes wechatTimeline; other names pass through
     * unchanged.
     */
    private void jsCallBack(int state, String platformName) {
        if (mWebView == null) {
            return;
        }
        try {
            if(TextUtils.equals(platformName, "Wechat")){
                platformName = "wechatSession";
            }else if(TextUtils.equals(platformName, "WechatMoments")){
                platformName = "wechatTimeline";
            }
            Map dataMap = new HashMap();
            dataMap.put("state", state);
            dataMap.put("type", platformName);
            // For example, a cancel on Wechat gives an object with state 3 and type wechatSession,
            // which is wrapped as javascript:gm.util.wechatShare(JSON.stringify(...)).
            JSONObject object = new JSONObject(dataMap);
            String data = object.toString();

            StringBuilder builder = new StringBuilder();
            builder.append("javascript:gm.util.wechatShare(JSON.stringify(");
            builder.append(data);
            builder.append("))");
            // Loading a javascript: URL runs the script in the page already loaded.
            mWebView.loadUrl(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onShareComplete(final String channel) {
        // The toast comes first. The page callback is then posted through the GMActivity to the UI
        // thread, where WebView methods must be called, using the channel that PlatformUtils
        // passed in.
        Toast.makeText(mContext, R.string.dialog_share_success, Toast.LENGTH_SHORT).show();
        ((GMActivity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                jsCallBack(1, channel);
            }
        });
        Utils.onShareFinished();
    }

    @Override
    public void onCancel() {
        Toast.makeText(mContext, R.string.dialog_share_cancel, Toast.LENGTH_SHORT).show();
        ((GMActivity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                jsCallBack(3, mPlatformName);
            }
        });
        Utils.onShareFinished();
    }

    @Override
    public void onError() {
        Toast.makeText(mContext, R.string.dialog_share_failure, Toast.LENGTH_SHORT).show();
        ((GMActivity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                jsCallBack(2, mPlatformName);
            }
        });
        Utils.onShareFinished();
    }


}
