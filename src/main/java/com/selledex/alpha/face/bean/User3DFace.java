package com.selledex.alpha.face.bean;

/**
 * The user's 3D face model: the face record id and the urls of its model files (obj, uv texture, mtl).
 */
public class User3DFace {
    public String face_id;
    public String modeling_obj_url;
    public String modeling_uv_url;
    public String modeling_mini_mtl_url;
}
