package com.selledex.base.bean;

/**
 * Page attribution of a view: the page that shows it and the page that led there.
 */
public class PageData {
    /**
     * All fields start empty rather than null, so readers can use them without a null check.
     */
    public String pageName = "";
    public String businessId = "";
    public String tabName = "";
    public String referrer = "";
    public String referrerId = "";
    public String referrerTabName = "";
}
