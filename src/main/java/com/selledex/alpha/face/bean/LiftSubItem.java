package com.selledex.alpha.face.bean;

/**
 * An entry of the lift menu (LiftSubItem: of its second level): its title, the key of its slider value
 * and the face part it shapes (its icon is named after it).
 */
public class LiftSubItem {
    public String title;
    public String gmKey;
    /**
     * Holds an UnreFaceTransIndex name; FaceMixLiftVm turns it back with valueOf.
     */
    public String faceIndex;
}
