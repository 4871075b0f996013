package com.selledex.alpha.face.bean;

/**
 * A model of a face part to choose: its id and its picture.
 */
public class LiftPartItem {
    /**
     * Also the base name of the part's model files in the mix model folder.
     */
    public String model_id;
    public String ordinary_image_url;
}
