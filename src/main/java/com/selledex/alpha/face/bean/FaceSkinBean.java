package com.selledex.alpha.face.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Skin analysis of a face image: the record id, the beautified image, the face landmarks ([x, y]
 * in image pixels) and the acne spots found.
 */
public class FaceSkinBean implements Serializable {

    public String skin_check_record_id;
    public String beauty_url;
    public List<List<Integer>> landmarks;
    public List<AcneBean> acne;

    /**
     * One acne spot: its location [x, y] and severity (above 2 is drawn larger).
     */
    public static class AcneBean implements Serializable {
        public List<Integer> loct;
        /**
         * Compared with 2, so severities of 3 and up are drawn larger.
         */
        public int severity;
    }
}
