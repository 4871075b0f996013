/*
 * Public-field record of a topic author's id, name, role, icon, expert_title and address.
 */
package com.selledex.alpha.topic.bean;

public class TopicAuthorBean {
    public String id;
    public String name;
    public String role;
    public String icon;
    public String expert_title;
    public String address;
}
