/*
 * Holds a two-button confirm request with separate labels and callback names for confirm and
 * cancel; @Keep preserves the field names.
 */
package com.selledex.hybrid.bean;

import android.support.annotation.Keep;

@Keep
public class JsConfirmArgs {

    public String title;
    public String content;
    public String confirm_text;
    public String cancel_text;
    public String confirm_callback;
    public String cancel_callback;
}
