/*
 * Normal and pressed icon and colour strings for one tab, with a saved flag for each icon.
 */
package com.selledex.alpha.home.bean;

public class IndexTab {
    public boolean icon_normal_saved;
    public boolean icon_pressed_saved;
    public String icon_normal;
    public String icon_pressed;
    public String colour_normal;
    public String colour_pressed;
}
