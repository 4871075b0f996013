/*
 * Plain holder of two public strings, id and name.
 */
package com.selledex.alpha.tag.bean;

public class TypeItemBean {
    public String id;
    public String name;
}
