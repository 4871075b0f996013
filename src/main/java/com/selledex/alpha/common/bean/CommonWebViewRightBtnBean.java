/*
 * Names one button's link, label, icon and script function as strings.
 */
package com.selledex.alpha.common.bean;

/**
 * des: 通用的webview右侧按钮的bean
 */

public class CommonWebViewRightBtnBean {
    public String url;
    public String text;
    public String icon;
    public String js_function;
}
