/*
 * Holds the face analysis of one image as plain public fields in nested classes. Each face pairs a
 * rectangle with three analysis parts: face shape, nose and mouth, and eyebrows and eyes. Every
 * nested type implements Serializable, because Java serialization of a FaceBean needs each
 * non-null field object to be serializable too.
 */
package com.selledex.alpha.face.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Face analysis of one image: the image url and the faces found on it, each with its rectangle and
 * the analysis of face shape, nose/mouth and eyebrows/eyes. Points are [x, y] in image pixels;
 * core_rect is [left, top, right, bottom].
 */
public class FaceBean implements Serializable {

    public String url;
    /**
     * May hold several faces; the order of a face here matches nothing else in this class.
     */
    public List<FacesBean> faces;

    public static class FacesBean implements Serializable {

        public RectBean rect;
        public AnalysisBean analysis;

        /**
         * Edges in image pixels; for example left 40 and right 240 give a face 200 pixels wide.
         */
        public static class RectBean implements Serializable {
            public int left;
            public int top;
            public int right;
            public int bottom;
        }

        public static class AnalysisBean implements Serializable {

            public FaceAnalysisBean face_analysis;
            public NoseMouthAnalysisBean nose_mouth_analysis;
            public EyebrowEyeAnalysisBean eyebrow_eye_analysis;

            public static class FaceAnalysisBean implements Serializable {
                public String conclusion;
                public String desc;
                public ContourBean contour;
                public SantingBean santing;
                public WuyanBean wuyan;

                public static class ContourBean implements Serializable {
                    /**
                     * Each inner list is one point as [x, y], for example [120.5, 310.0].
                     */
                    public List<List<Float>> keypoints;
                    public String width_title;
                    public String angle_title;
                    /**
                     * Kept as text, not as a number, so it is shown as given.
                     */
                    public String angle;
                }

                public static class SantingBean implements Serializable {
                    public List<List<Float>> keypoints;
                    /**
                     * Same [x, y] form as keypoints.
                     */
                    public List<List<Float>> linepoints;
                    public String sup_title;
                    public String sub_title;
                }

                public static class WuyanBean implements Serializable {
                    public List<List<Float>> keypoints;
                    /**
                     * Same [x, y] form as keypoints.
                     */
                    public List<List<Float>> linepoints;
                    public String sup_title;
                    public String sub_title;
                }
            }

            public static class NoseMouthAnalysisBean implements Serializable {
                public String conclusion;
                public String desc;
                /**
                 * Four values [left, top, right, bottom]; for example [80, 200, 260, 330] is 180
                 * pixels wide and 130 high.
                 */
                public List<Integer> core_rect;
                /**
                 * Each keypoints and linepoints list in this class holds [x, y] points in image
                 * pixels.
                 */
                public List<List<Float>> nose_keypoints;
                public List<List<Float>> nose_linepoints;
                public List<List<Float>> mouth_upper_keypoints;
                public List<List<Float>> mouth_upper_linepoints;
                public List<List<Float>> mouth_lower_keypoints;
                public List<List<Float>> mouth_lower_linepoints;
                public String nose_title;
                public String mouth_upper_title;
                public String mouth_lower_title;
            }

            public static class EyebrowEyeAnalysisBean implements Serializable {
                public String conclusion;
                public String desc;
                /**
                 * Same [left, top, right, bottom] layout as the nose and mouth core_rect.
                 */
                public List<Integer> core_rect;
                /**
                 * Only left eyebrow and left eye fields are held here.
                 */
                public List<List<Float>> left_eyebrow_keypoints;
                public List<List<Float>> left_eyebrow_linepoints;
                public List<List<Float>> left_eye_keypoints;
                public List<List<Float>> left_eye_linepoints;
                public String left_eyebrow_title;
                public String left_eye_sup_title;
                public String left_eye_sub_title;
            }
        }
    }
}
