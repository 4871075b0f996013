/*
 * Shows a centered invite dialog whose body text is filled in from a server rule request, with two
 * buttons that start a share to one of two platforms through PlatformUtils. The dialog is also the
 * share listener, so every share result comes back to it and is shown as a toast before
 * Utils.onShareFinished is called. Only the themed constructor stores the context, builds the
 * views and starts the request. After that, control runs from a click in onClick to share and back
 * through onCancel, onError or onShareComplete.
 */
package com.selledex.alpha.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selledex.alpha.R;
import com.selledex.alpha.common.bean.AdvertiseRuleBean;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.base.GMActivity;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.share.Utils;
import com.selledex.share.bean.ShareBean;
import com.selledex.share.platform.PlatformUtils;

public class InviteDialog extends Dialog implements View.OnClickListener,PlatformUtils.OnPlatformShareListener {

    private Context context;
    private ImageView ivClose;
    private TextView tvContent;
    private TextView tvTitle;
    private LinearLayout rlShareWechat;
    private LinearLayout rlShareMoments;

    public InviteDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * The stored context is used for toasts and is cast to Activity in share, so callers must pass
     * an activity context or share throws ClassCastException.
     */
    public InviteDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        loadLayout();
        this.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * setContentView must run before initView, because findViewById searches the content view.
     * setClick needs the fields that initView fills, and toGetData runs last so handleData can
     * write into tvContent.
     */
    private void loadLayout() {
        setContentView(R.layout.layout_invite_dialog);
        // Taps outside do not close the dialog, so the close icon and the back key are the ways
        // out.
        this.setCanceledOnTouchOutside(false);
        initView();
        setClick();
        toGetData();
    }

    private void toGetData() {
        ApiService.getApi()
                .getAdvertiseRule(1)
                .enqueue(new BusinessCallback<AdvertiseRuleBean>(0) {
                    @Override
                    public void onSuccess(int operation, AdvertiseRuleBean data, GMResponse<AdvertiseRuleBean> response) {
                        // The response arrives after the dialog is already built, and its rule
                        // text replaces whatever the content view held.
                        handleData(data);
                    }

                    @Override
                    public void onError(int operation, int errorCode, String errorMessage) {

                    }
                });
    }

    private void handleData(AdvertiseRuleBean bean) {
        tvContent.setText(bean.invite_rule);
    }

    private void setClick() {
        ivClose.setOnClickListener(this);
        rlShareWechat.setOnClickListener(this);
        rlShareMoments.setOnClickListener(this);
    }

    private void initView() {
        ivClose = (ImageView) findViewById(R.id.dialog_invite_iv_close);
        tvContent = (TextView) findViewById(R.id.dialog_invite_tv_content);
        tvTitle = (TextView) findViewById(R.id.dialog_invite_tv_title);
        rlShareWechat = (LinearLayout) findViewById(R.id.dialog_invite_ll_share_wechat);
        rlShareMoments = (LinearLayout) findViewById(R.id.dialog_invite_ll_share_moments);
    }

    public void share(String platformName) {
        ShareBean share = new ShareBean();
        // GMActivity contexts use the GMActivity overload of share, and every other context is
        // cast to a plain Activity.
        if (context instanceof GMActivity) {
            PlatformUtils.getInstance().share((GMActivity) context, platformName,
                    false, share, this);
        } else {
            PlatformUtils.getInstance().share((Activity) context, platformName,
                    false, share, this);
        }
    }

    @Override
    public void onClick(View v) {
        // The close icon dismisses, and each share row passes its own platform name string to
        // share.
        switch (v.getId()) {
            case R.id.dialog_invite_iv_close:
                dismiss();
                break;
            case R.id.dialog_invite_ll_share_moments:
                share("WechatMoments");
                break;
            case R.id.dialog_invite_ll_share_wechat:
                share("Wechat");
                break;
            default:
                break;
        }
    }

    /**
     * The three share outcomes differ only in the toast text, and each one ends by calling
     * Utils.onShareFinished.
     */
    @Override
    public void onCancel() {
        Toast.makeText(context, R.string.dialog_share_cancel, Toast.LENGTH_SHORT).show();
        Utils.onShareFinished();
    }

    @Override
    public void onError() {
        Toast.makeText(context, R.string.dialog_share_failure, Toast.LENGTH_SHORT).show();
        Utils.onShareFinished();
    }

    @Override
    public void onShareComplete(String s) {
        Toast.makeText(context, R.string.dialog_share_success, Toast.LENGTH_SHORT).show();
        Utils.onShareFinished();
    }
}
