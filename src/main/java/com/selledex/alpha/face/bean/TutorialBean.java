package com.selledex.alpha.face.bean;

/**
 * The page that shows how to scan the skin.
 */
public class TutorialBean {
    public String url;
}
