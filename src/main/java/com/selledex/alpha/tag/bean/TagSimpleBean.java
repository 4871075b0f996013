/*
 * Public fields for a tag's id, name, description and is_follow flag.
 */
package com.selledex.alpha.tag.bean;

public class TagSimpleBean {
   public String id;
   public String name;
   public String description;
   public boolean is_follow;
}
