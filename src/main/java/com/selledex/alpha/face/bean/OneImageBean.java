package com.selledex.alpha.face.bean;

/**
 * The user's saved face image: its url and the id of the face record.
 */
public class OneImageBean {
    public String face_id;
    public String face_url;
}
