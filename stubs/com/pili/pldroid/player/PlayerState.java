// Stand-in for Qiniu PLDroidPlayer's PlayerState: the states the video view stand-in goes through.
package com.pili.pldroid.player;

public enum PlayerState {
    IDLE, PREPARING, PREPARED, PLAYING, PAUSED, COMPLETED, ERROR
}
