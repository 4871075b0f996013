/*
 * Holds update details: version name and code, apk location and description; it is Serializable
 * with a fixed serialVersionUID.
 */
package com.selledex.alpha.common.bean;

import java.io.Serializable;

public class AppUpdate implements Serializable {

    private static final long serialVersionUID = 3859098335113325606L;

    public String version;
    public String apk;
    public String description;
    public int version_code;
}
