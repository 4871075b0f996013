package com.selledex.alpha.face.bean;

/**
 * An entry of the lift menu (LiftSubItem: of its second level): its title and the key of its slider value.
 */
public class LiftItem {
    public String title;
    /**
     * The lift item key: it looks up both the item's transforms and its slider value.
     */
    public String gmKey;
}
