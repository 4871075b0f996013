/*
 * Holds one test AI entry; TestHomeAiAdapter reads its image_url and desc.
 */
package com.selledex.alpha.home.bean;

public class TestAiHomeBean {

    public int order;
    public String agreement_url;
    public String image_url;
    public String desc;
    public int id;
    public String title;
}
