/*
 * Single-field result holder for face detection on an image.
 */
package com.selledex.alpha.topic.bean;

public class ImageFaceDetectedBean {

    // 是否含有人脸
    public boolean detected;
}
