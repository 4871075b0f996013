/*
 * Names twelve face regions for UnreFaceManager.transformFace, each carrying a fixed code from 0
 * to 11.
 */
package com.lorratro.unrefacejni.Entity;

/**
 * 修改索引
 *
 */

public enum UnreFaceTransIndex {
    /**
     * 微笑
     */
    SMILE(0),
    /**
     * 调上嘴唇
     */
    LIPS_UP(1),
    /**
     * 调下嘴唇
     */
    LIPS_DOWN(2),
    /**
     * 调鼻梁
     */
    NOSE_BRIDGE(3),
    /**
     * 调鼻子
     */
    NOSE_FAT(4),
    /**
     * 调V脸
     */
    VFACE(5),
    /**
     * 调额头
     */
    FOREHEAD(6),
    /**
     * 调眼尾
     */
    EXTERNAL_CANTHUS(7),
    /**
     * 调内眦
     */
    MEDIAL_CANTHUS(8),
    /**
     * 调大苹果肌
     */
    APPLE_MUSCLE(9),
    /**
     * 调翘下巴
     */
    UP_CHIN(10),
    /**
     * 调平下巴
     */
    DOWN_CHIN(11);

    private int value;

    UnreFaceTransIndex(int value) {
        this.value = value;
    }

    /**
     * This code, not ordinal(), is what transformFace sends to native, so reordering constants
     * keeps the codes.
     */
    public int getValue() {
        return value;
    }
}
