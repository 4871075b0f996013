/*
 * One recommended user entry; isSelected starts true, so each entry begins selected.
 */
package com.selledex.alpha.personal.bean;

public class RecommendUser {
    public int id;
    public String title;
    public String recommend;
    public String icon;
    public String username;
    public boolean isSelected = true;
}
