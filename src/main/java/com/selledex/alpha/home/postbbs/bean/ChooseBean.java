/*
 * Plain holder for a label title and whether it is selected.
 */
package com.selledex.alpha.home.postbbs.bean;

public class ChooseBean {

    public String title;  //标签
    public boolean isChoose = false;  //是否选中

}
