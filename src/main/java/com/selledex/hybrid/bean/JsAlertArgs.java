/*
 * Holds the fields of an alert request; @Keep stops shrinking from renaming or removing them.
 */
package com.selledex.hybrid.bean;

import android.support.annotation.Keep;

@Keep
public class JsAlertArgs {

    public String title;
    public String content;
    public String confirm_text;
    public String confirm_callback;
}
