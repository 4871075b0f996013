/*
 * Builds the ShanYanUIConfig objects that style the one-key login SDK's auth page: one for login
 * and one for binding a phone number. Each is made with the SDK's Builder plus custom views
 * created in code. The login config reads the cached "gray" JSON to choose whether the other-login
 * list starts visible. It wires the wechat, qq and mail buttons so each reports a statistics event
 * before starting its route, and adds a skip link only on request. The bind config adds a
 * description line and a skip button that leaves for h5Url or the main screen. Both skip handlers
 * and the LoginPlatformUtil finish listener close the auth page through
 * OneKeyLoginManager.finishAuthActivity.
 */
package com.selledex.alpha.personal.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.example.library.utils.DisplayUtils;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.bean.GrayBean;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.EmptyActivity;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.personal.utils.IActivityFinishListener;
import com.selledex.alpha.personal.utils.LoginPlatformUtil;
import com.selledex.alpha.utils.HomePageUtil;
import com.selledex.cache.core.CacheManager;
import com.selledex.statistics.StatisticsSDK;

import java.util.HashMap;

/**
 * Holds no state, so every call builds new views with the given Context and a new config.
 */
public class OnekeyPageConfigUtils {

    /**
     * showSkipBtn picks the page's exit. When it is true, the skip link is added and the nav close
     * icon is hidden. When it is false, the close icon shows and null is passed in place of the
     * skip view. In the builder, logo, number, slogan and login button take increasing Y offsets
     * of 20, 194, 240 and 270. The privacy text uses empty middle parts, and its checkbox starts
     * in the true state.
     */
    public static ShanYanUIConfig createLoginUiConfig(Context context, boolean showSkipBtn) {

        LoginPlatformUtil util = new LoginPlatformUtil(context);
        // Once LoginPlatformUtil reports that its activity finished, this listener closes the SDK
        // auth page, so a platform login does not leave the one-key page behind it.
        util.setFinishListener(new IActivityFinishListener() {
            @Override
            public void onActivityFinish() {
                OneKeyLoginManager.getInstance().finishAuthActivity();
            }
        });

        // If parsing the cached "gray" string gives null, changeOneKeyLoginStyle keeps its default
        // of 0.
        GrayBean grayBean = JSON.parseObject(
                CacheManager.getCache(Constants.CACHE_NAME).getString("gray", ""), GrayBean.class);
        int changeOneKeyLoginStyle = 0;
        if (grayBean != null) {
            changeOneKeyLoginStyle = grayBean.login;
        }

        // 跳过按钮
        TextView tvSkip = new TextView(context);
        tvSkip.setText(context.getResources().getString(R.string.skip));
        tvSkip.setTextColor(context.getResources().getColor(R.color.c_c4c4c4));
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the link is 11sp. The padding below is in raw
        // pixels, unlike the dp margin, and widens the tap area around the small text.
        tvSkip.setTextSize(2, 11);
        tvSkip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        tvSkip.setPadding(20, 20, 20, 20);
        RelativeLayout.LayoutParams layoutParamsSkip = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Together with the bottom and center rules, this keeps the link 95dp above the bottom
        // edge and centered horizontally.
        layoutParamsSkip.setMargins(0, 0, 0, DisplayUtils.dipToPx(context, 95));//设置偏移位置
        layoutParamsSkip.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParamsSkip.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvSkip.setLayoutParams(layoutParamsSkip);

        // 其他登录方式
        RelativeLayout otherWayLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.other_login_item_view, null);
        RelativeLayout.LayoutParams layoutParamsOtherView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsOtherView.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParamsOtherView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // A top margin of 350dp places the block after the button and slogan offsets used in the
        // builder.
        layoutParamsOtherView.topMargin = DisplayUtils.dipToPx(context, 350);
        otherWayLayout.setLayoutParams(layoutParamsOtherView);

        TextView tvOtherWay = otherWayLayout.findViewById(R.id.other_login_way_title);
        LinearLayout llOtherWay = otherWayLayout.findViewById(R.id.other_login_way_ll);
        // Style 2 hides the list with INVISIBLE, so it keeps its space and the block does not
        // reflow. Style 1 shows it. A style of 0 or any other value leaves the visibility set in
        // other_login_item_view.
        if (changeOneKeyLoginStyle == 2) {
            llOtherWay.setVisibility(View.INVISIBLE);
        } else if (changeOneKeyLoginStyle == 1) {
            llOtherWay.setVisibility(View.VISIBLE);
        }
        // The down arrow is never swapped, so it looks the same whether the list is open or
        // closed.
        Drawable rightDrawable = context.getResources().getDrawable(R.drawable.vector_down);
        tvOtherWay.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);

        // Tapping the title animates the list in or out. Its state is read from the list's
        // visibility, not kept in a field.
        tvOtherWay.setOnClickListener(view -> {
            toggleLoginWayList(llOtherWay, context, view);
        });
        otherWayLayout.findViewById(R.id.login_wechat).setOnClickListener(view -> onWechatLoginClick(util, context, view));
        otherWayLayout.findViewById(R.id.login_qq).setOnClickListener(view -> onQqLoginClick(util, context, view));
        otherWayLayout.findViewById(R.id.login_mail).setOnClickListener(view -> onMailLoginClick(context, view));

        // 授权页样式配置
        return new ShanYanUIConfig.Builder()
                .setAuthNavHidden(false)
                .setNavText("")
                .setNavReturnImgPath(context.getResources().getDrawable(R.drawable.icon_login_close))
                .setNavReturnBtnWidth(18)
                .setNavReturnBtnHeight(18)
                .setNavReturnBtnOffsetX(18)
                .setNavReturnImgHidden(showSkipBtn)
                .setLogoImgPath(context.getResources().getDrawable(R.drawable.icon_logo_login))
                .setLogoWidth(133)
                .setLogoHeight(133)
                .setLogoOffsetY(20)
                .setLogoHidden(false)
                .setNumberColor(context.getResources().getColor(R.color.c_323232))
                .setNumFieldOffsetY(194)
                .setNumberSize(30)
                .setLogBtnText(context.getResources().getString(R.string.login_onekey_use_phone_num_to_login))
                .setLogBtnTextColor(context.getResources().getColor(R.color.white))
                .setLogBtnImgPath(context.getResources().getDrawable(R.drawable.sel_login_button_main))
                .setLogBtnOffsetY(270)
                .setLogBtnTextSize(13)
                .setLogBtnHeight(48)
                .setLogBtnWidth(275)
                .setAppPrivacyColor(context.getResources().getColor(R.color.c_8E8E8E),context.getResources().getColor(R.color.c_8E8E8E))
                .setPrivacyTextSize(11)
                .setPrivacyText(context.getResources().getString(R.string.agree),
                        "",
                        "",
                        context.getResources().getString(R.string.login_use_phone_num))
                .setPrivacyOffsetBottomY(30)
                .setPrivacyState(true)
                .setUncheckedImgPath(context.getResources().getDrawable(R.drawable.icon_privacy_unchecked))
                .setCheckedImgPath(context.getResources().getDrawable(R.drawable.icon_privacy_checked))
                .setSloganTextSize(11)
                .setSloganTextColor(context.getResources().getColor(R.color.c_8E8E8E))
                .setSloganOffsetY(240)
                .setSloganHidden(false)
                .addCustomView(otherWayLayout, false, false, null)
                .addCustomView(!showSkipBtn ? null : tvSkip, false, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                        OneKeyLoginManager.getInstance().finishAuthActivity();
                        HomePageUtil.startMainIfAbsentIter(context);
                    }
                })
                .build();


    }

    /**
     * Shows or hides the list with a 500ms slide and fade played together. Showing sets VISIBLE
     * first so the animation can be seen, then moves the list from -16dp (converted to px) and
     * alpha 0 to its rest position at alpha 1. Hiding plays the reverse.
     */
    private static void toggleLoginWayList(LinearLayout llOtherWay, Context context, View tvOtherWay) {
        if (llOtherWay.getVisibility() == View.INVISIBLE) {
            llOtherWay.setVisibility(View.VISIBLE);
            ObjectAnimator translation =
                    ObjectAnimator.ofFloat(llOtherWay, View.TRANSLATION_Y, DisplayUtils.dipToPx(context, -16), 0);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(llOtherWay, View.ALPHA, 0, 1);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(translation, alpha);
            animatorSet.setDuration(500);
            animatorSet.start();
        } else {
            ObjectAnimator translation =
                    ObjectAnimator.ofFloat(llOtherWay, View.TRANSLATION_Y, 0, DisplayUtils.dipToPx(context, -16));
            ObjectAnimator alpha = ObjectAnimator.ofFloat(llOtherWay, View.ALPHA, 1, 0);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(translation, alpha);
            animatorSet.setDuration(500);
            animatorSet.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // INVISIBLE is set only after the fade. A list left VISIBLE at alpha 0 would
                    // still take taps on its buttons, and the next toggle would take the hide
                    // branch again instead of showing it.
                    llOtherWay.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            animatorSet.start();
        }
    }

    /**
     * The event is reported before the login starts, so it is counted whatever the login's
     * outcome.
     */
    private static void onWechatLoginClick(LoginPlatformUtil util, Context context, View view) {
        reportLoginClick("微信");
        util.loginWithPlatform(1, context);

    }

    private static void onQqLoginClick(LoginPlatformUtil util, Context context, View view) {
        reportLoginClick("QQ");
        util.loginWithPlatform(0, context);
    }

    /**
     * Opens PersonalRegisterActivity on top and leaves the auth page open, unlike the skip paths.
     */
    private static void onMailLoginClick(Context context, View view) {
        reportLoginClick("邮箱");
        context.startActivity(new Intent(context, PersonalRegisterActivity.class));
    }

    /**
     * Sends one splash_screen_click_login event whose only key, "type", holds the label of the
     * chosen method.
     */
    private static void reportLoginClick(String type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        StatisticsSDK.onEvent("splash_screen_click_login", map);
    }


    /**
     * h5Url is used only by the skip handler. The nav bar shows a title, the return image and logo
     * are hidden, and the content sits higher than on the login page: number 83, slogan 121 and
     * button 162, against 194, 240 and 270. The single privacy link is ApiService.resolveBaseUrl()
     * plus "/alpha/register-agreement", joined to the text with "&".
     */
    public static ShanYanUIConfig createBindPhoneUiConfig(Context context, String h5Url) {
        TextView tvSkip = new TextView(context);
        tvSkip.setText(context.getResources().getString(R.string.skip));
        tvSkip.setTextColor(context.getResources().getColor(R.color.c_323232));
        tvSkip.setTextSize(14);
        // 25dp of horizontal and 8dp of vertical padding enlarge the tap target. The rules then
        // pin the button to the right and center it vertically.
        tvSkip.setPadding(DisplayUtils.dipToPx(context, 25), DisplayUtils.dipToPx(context, 8), DisplayUtils.dipToPx(context, 25), DisplayUtils.dipToPx(context, 8));
        RelativeLayout.LayoutParams layoutParamsSkip = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsSkip.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParamsSkip.addRule(RelativeLayout.CENTER_VERTICAL);
        tvSkip.setLayoutParams(layoutParamsSkip);

        TextView tvDescTop = new TextView(context);
        tvDescTop.setText(context.getResources().getString(R.string.login_onekey_bind_phone_number_desc));
        tvDescTop.setTextColor(context.getResources().getColor(R.color.c_8E8E8E));
        tvDescTop.setTextSize(14);
        RelativeLayout.LayoutParams layoutParamsDescTop = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The description sits 36dp from the top, centered horizontally.
        layoutParamsDescTop.setMargins(0, DisplayUtils.dipToPx(context, 36), 0, 0);
        layoutParamsDescTop.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParamsDescTop.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvDescTop.setLayoutParams(layoutParamsDescTop);

        // 绑定手机号授权页样式配置
        return new ShanYanUIConfig.Builder()
                .setAuthNavHidden(false)
                .setNavText(context.getResources().getString(R.string.login_onekey_bind_phone_number))
                .setNavTextSize(16)
                .setNavTextColor(context.getResources().getColor(R.color.c_323232))
                .setNavReturnImgHidden(true)
                .setLogoHidden(true)
                .setNumberColor(context.getResources().getColor(R.color.c_323232))
                .setNumFieldOffsetY(83)
                .setNumberSize(30)
                .setLogBtnText(context.getResources().getString(R.string.login_onekey_use_phone_num_to_bind))
                .setLogBtnTextColor(context.getResources().getColor(R.color.white))
                .setLogBtnImgPath(context.getResources().getDrawable(R.drawable.sel_login_button_main))
                .setLogBtnOffsetY(162)
                .setLogBtnTextSize(13)
                .setLogBtnHeight(48)
                .setLogBtnWidth(275)
                .setAppPrivacyOne(context.getResources().getString(R.string.login_agreement),
                        ApiService.resolveBaseUrl() + "/alpha/register-agreement")
                .setAppPrivacyColor(context.getResources().getColor(R.color.c_8E8E8E),context.getResources().getColor(R.color.c_8E8E8E))
                .setPrivacyTextSize(11)
                .setPrivacyText(context.getResources().getString(R.string.agree),
                        "&",
                        "",
                        context.getResources().getString(R.string.login_use_phone_num))
                .setPrivacyOffsetBottomY(30)
                .setPrivacyState(true)
                .setUncheckedImgPath(context.getResources().getDrawable(R.drawable.icon_privacy_unchecked))
                .setCheckedImgPath(context.getResources().getDrawable(R.drawable.icon_privacy_checked))
                .setSloganTextSize(11)
                .setSloganTextColor(context.getResources().getColor(R.color.c_8E8E8E))
                .setSloganOffsetY(121)
                .setSloganHidden(false)
                .addCustomView(tvDescTop, false, false, null)
                .addCustomView(tvSkip, false, true, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                        // The next screen is started first, then EmptyActivity and the auth page
                        // are closed. The handler's own Context parameter is used, not the one
                        // passed to createBindPhoneUiConfig.
                        HomePageUtil.openUrlOrMain(context, h5Url);
                        BaseActivity.finishActivity(EmptyActivity.class);
                        OneKeyLoginManager.getInstance().finishAuthActivity();
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("page_name", "phone_number_to_load");
                        hashMap.put("button_name", "skip");
                        // Uses onEventNow rather than the onEvent call used by reportLoginClick.
                        StatisticsSDK.onEventNow("on_click_button", hashMap);
                    }
                }).build();
    }
}
