package com.selledex.alpha.face.bean;

/**
 * The user's invite code to share.
 */
public class UserShareInviteCode {
    public String code;
}
