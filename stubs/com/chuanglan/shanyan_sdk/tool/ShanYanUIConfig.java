// Stand-in for the ShanYan one-key login SDK's ShanYanUIConfig: the look of the auth page, as set
// through its Builder (navigation bar, logo, number field, login button, privacy line, slogan, custom views).
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The values are only stored, with no getters, and OneKeyLoginManager here never opens the auth
 * page, so none of them is ever drawn, unlike the SDK, which builds its auth page from them.
 */
public class ShanYanUIConfig {
    boolean authNavHidden;
    String navText;
    int navTextColor;
    int navTextSize;
    Drawable navReturnImg;
    boolean navReturnImgHidden;
    int navReturnBtnWidth;
    int navReturnBtnHeight;
    int navReturnBtnOffsetX;
    Drawable logoImg;
    int logoWidth;
    int logoHeight;
    int logoOffsetY;
    boolean logoHidden;
    int numberColor;
    int numberSize;
    int numFieldOffsetY;
    String logBtnText;
    int logBtnTextColor;
    int logBtnTextSize;
    Drawable logBtnImg;
    int logBtnOffsetY;
    int logBtnWidth;
    int logBtnHeight;
    int privacyTextSize;
    int privacyOffsetBottomY;
    boolean privacyChecked;
    Drawable uncheckedImg;
    Drawable checkedImg;
    int sloganTextSize;
    int sloganTextColor;
    int sloganOffsetY;
    boolean sloganHidden;
    int privacyBaseColor;
    int privacyProtocolColor;
    String privacyTextBefore;
    String privacyTextAnd;
    String privacyTextComma;
    String privacyTextAfter;
    String privacyOneName;
    String privacyOneUrl;
    final List<CustomView> customViews = new ArrayList<>();

    ShanYanUIConfig() {
    }

    /** A view added to the auth page: finishes the page on tap if isFinish, sits in the title bar if inTitleBar. */
    static final class CustomView {
        final View view;
        final boolean isFinish;
        final boolean inTitleBar;
        final ShanYanCustomInterface listener;

        CustomView(View view, boolean isFinish, boolean inTitleBar, ShanYanCustomInterface listener) {
            this.view = view;
            this.isFinish = isFinish;
            this.inTitleBar = inTitleBar;
            this.listener = listener;
        }
    }

    public static class Builder {
        private final ShanYanUIConfig config = new ShanYanUIConfig();

        public Builder setAuthNavHidden(boolean authNavHidden) {
            config.authNavHidden = authNavHidden;
            return this;
        }

        public Builder setNavText(String navText) {
            config.navText = navText;
            return this;
        }

        public Builder setNavTextColor(int navTextColor) {
            config.navTextColor = navTextColor;
            return this;
        }

        public Builder setNavTextSize(int navTextSize) {
            config.navTextSize = navTextSize;
            return this;
        }

        public Builder setNavReturnImgPath(Drawable navReturnImg) {
            config.navReturnImg = navReturnImg;
            return this;
        }

        public Builder setNavReturnImgHidden(boolean navReturnImgHidden) {
            config.navReturnImgHidden = navReturnImgHidden;
            return this;
        }

        public Builder setNavReturnBtnWidth(int navReturnBtnWidth) {
            config.navReturnBtnWidth = navReturnBtnWidth;
            return this;
        }

        public Builder setNavReturnBtnHeight(int navReturnBtnHeight) {
            config.navReturnBtnHeight = navReturnBtnHeight;
            return this;
        }

        public Builder setNavReturnBtnOffsetX(int navReturnBtnOffsetX) {
            config.navReturnBtnOffsetX = navReturnBtnOffsetX;
            return this;
        }

        public Builder setLogoImgPath(Drawable logoImg) {
            config.logoImg = logoImg;
            return this;
        }

        public Builder setLogoWidth(int logoWidth) {
            config.logoWidth = logoWidth;
            return this;
        }

        public Builder setLogoHeight(int logoHeight) {
            config.logoHeight = logoHeight;
            return this;
        }

        public Builder setLogoOffsetY(int logoOffsetY) {
            config.logoOffsetY = logoOffsetY;
            return this;
        }

        public Builder setLogoHidden(boolean logoHidden) {
            config.logoHidden = logoHidden;
            return this;
        }

        public Builder setNumberColor(int numberColor) {
            config.numberColor = numberColor;
            return this;
        }

        public Builder setNumberSize(int numberSize) {
            config.numberSize = numberSize;
            return this;
        }

        public Builder setNumFieldOffsetY(int numFieldOffsetY) {
            config.numFieldOffsetY = numFieldOffsetY;
            return this;
        }

        public Builder setLogBtnText(String logBtnText) {
            config.logBtnText = logBtnText;
            return this;
        }

        public Builder setLogBtnTextColor(int logBtnTextColor) {
            config.logBtnTextColor = logBtnTextColor;
            return this;
        }

        public Builder setLogBtnTextSize(int logBtnTextSize) {
            config.logBtnTextSize = logBtnTextSize;
            return this;
        }

        public Builder setLogBtnImgPath(Drawable logBtnImg) {
            config.logBtnImg = logBtnImg;
            return this;
        }

        public Builder setLogBtnOffsetY(int logBtnOffsetY) {
            config.logBtnOffsetY = logBtnOffsetY;
            return this;
        }

        public Builder setLogBtnWidth(int logBtnWidth) {
            config.logBtnWidth = logBtnWidth;
            return this;
        }

        public Builder setLogBtnHeight(int logBtnHeight) {
            config.logBtnHeight = logBtnHeight;
            return this;
        }

        public Builder setPrivacyTextSize(int privacyTextSize) {
            config.privacyTextSize = privacyTextSize;
            return this;
        }

        public Builder setPrivacyOffsetBottomY(int privacyOffsetBottomY) {
            config.privacyOffsetBottomY = privacyOffsetBottomY;
            return this;
        }

        public Builder setPrivacyState(boolean privacyChecked) {
            config.privacyChecked = privacyChecked;
            return this;
        }

        public Builder setUncheckedImgPath(Drawable uncheckedImg) {
            config.uncheckedImg = uncheckedImg;
            return this;
        }

        public Builder setCheckedImgPath(Drawable checkedImg) {
            config.checkedImg = checkedImg;
            return this;
        }

        public Builder setSloganTextSize(int sloganTextSize) {
            config.sloganTextSize = sloganTextSize;
            return this;
        }

        public Builder setSloganTextColor(int sloganTextColor) {
            config.sloganTextColor = sloganTextColor;
            return this;
        }

        public Builder setSloganOffsetY(int sloganOffsetY) {
            config.sloganOffsetY = sloganOffsetY;
            return this;
        }

        public Builder setSloganHidden(boolean sloganHidden) {
            config.sloganHidden = sloganHidden;
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int protocolColor) {
            config.privacyBaseColor = baseColor;
            config.privacyProtocolColor = protocolColor;
            return this;
        }

        /** The words of the privacy line: before the links, between them, after the first, and after the last. */
        public Builder setPrivacyText(String before, String and, String comma, String after) {
            config.privacyTextBefore = before;
            config.privacyTextAnd = and;
            config.privacyTextComma = comma;
            config.privacyTextAfter = after;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            config.privacyOneName = name;
            config.privacyOneUrl = url;
            return this;
        }

        /** A null view adds nothing. */
        public Builder addCustomView(View view, boolean isFinish, boolean inTitleBar, ShanYanCustomInterface listener) {
            if (view != null) {
                config.customViews.add(new CustomView(view, isFinish, inTitleBar, listener));
            }
            return this;
        }

        public ShanYanUIConfig build() {
            return config;
        }
    }
}
