/*
 * Holds an event request as a type and a parameter string; @Keep preserves the field names.
 */
package com.selledex.hybrid.bean;

import android.support.annotation.Keep;

@Keep
public class JsEventArgs {

    public String type;
    public String params;
}
