/*
 * Holds an activity's id, name and rank, and both int fields default to zero.
 */
package com.selledex.alpha.group.bean;

public class GroupDetailHeaderActivityBean {
    /**
     * id : 1
     * name : 【正】8.8元免费赠送专柜科技补水面膜！价值卖79！
     * rank : 1
     */

    public int id;
    public String name;
    public int rank;
}
