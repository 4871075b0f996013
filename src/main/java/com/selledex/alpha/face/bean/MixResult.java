package com.selledex.alpha.face.bean;

import java.util.List;

/**
 * The stars to mix with, by gender, how many stars the user may still unlock, and the text of an
 * invitation to share.
 */
public class MixResult {

    /**
     * The number of stars the user may still unlock, not those already unlocked.
     */
    public int unlock_cnt;
    public String invite_content;
    public Stars stars;

    public static class Stars {
        public List<StarFace> male;
        public List<StarFace> female;
    }
}
