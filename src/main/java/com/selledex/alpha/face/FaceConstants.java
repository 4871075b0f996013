package com.selledex.alpha.face;

import android.os.Environment;

/**
 * Where the face scan keeps its files. Everything lives under {@link #FACE_PATH}, which is deleted
 * as a whole when the user logs out.
 */
public class FaceConstants {

    /**
     * Holds only constants, so it cannot be built. The paths below are fixed once, when the class
     * loads, from the external storage directory at that moment.
     */
    private FaceConstants() {
    }

    /** Root folder of all face data. */
    public static final String FACE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/alpha_face";

    /** Face images and screenshots. */
    public static final String FACE_DIR = FACE_PATH + "/image";

    /** The user's own scanned model before any blending. */
    public static final String RAW_MODEL_DIR = FACE_PATH + "/raw_model";

    /** The user's model blended with a star. */
    public static final String BLENDED_MODEL_DIR = FACE_PATH + "/blended_model";

    /** The mixing result and its intermediate models. */
    public static final String MIX_MODEL_DIR = FACE_PATH + "/mix_model";

    /** Downloaded star models. */
    public static final String STAR_MODEL_DIR = FACE_PATH + "/star_model";
}
