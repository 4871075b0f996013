/*
 * Holds a single pictorial_id string, which stays null until it is assigned.
 */
package com.selledex.alpha.group.bean;

public class PictorialResult {

    /**
     * pictorial_id : 170a9cd753f940b18c1ad148755af2fa
     */

    public String pictorial_id;
}
