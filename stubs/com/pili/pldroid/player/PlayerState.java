// Stand-in for Qiniu PLDroidPlayer's PlayerState.
package com.pili.pldroid.player;

public enum PlayerState {
    IDLE, PREPARING, ERROR
}
