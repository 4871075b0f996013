/*
 * Plain holder of an expert badge's level, name, badge and experience strings.
 */
package com.selledex.alpha.personal.bean;

public class ExpertBean {
    public String level;
    public String name;
    public String badge;
    public String experience;
}
