/*
 * Plain holder for one contact, with a list of phone numbers and a like flag.
 */
package com.selledex.alpha.personal.bean;

import java.util.List;

/**
 * @desc 通讯录的数据bean
 */
public class ContactBean {
    public String name;
    public String id;
    public String contactId;
    public List<String> phoneList;
    public boolean is_like;

}
