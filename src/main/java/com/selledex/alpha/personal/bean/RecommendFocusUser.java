/*
 * Pairs a title with a list of RecommendUser entries.
 */
package com.selledex.alpha.personal.bean;

import java.util.List;

public class RecommendFocusUser {
    public List<RecommendUser> users;
    public String title;
}
