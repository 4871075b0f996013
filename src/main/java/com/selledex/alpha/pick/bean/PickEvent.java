/*
 * EventBus message that carries a pick id and a pick user id to switch to.
 */
package com.selledex.alpha.pick.bean;

public class PickEvent {

    public String pickId;
    public String pickUserId;

    public PickEvent(String pickId, String pickUserId) {
        this.pickId = pickId;
        this.pickUserId = pickUserId;
    }

}
