/*
 * Holds one notification's type, key, title and subtitle as strings.
 */
package com.selledex.alpha.common.bean;

public class GlobalNotificationBean {
    public String type;
    public String general_key;
    public String title;
    public String sub_title;
}
