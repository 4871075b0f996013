// Stand-in for Qiniu PLDroidPlayer's PLOnInfoListener.
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    void onInfo(int what, int extra);
}
