package com.selledex.alpha.face.bean;

/**
 * Answer to unlocking a star; the caller reloads the star list, so nothing is read from it.
 */
public class StarUnlockResult {
}
