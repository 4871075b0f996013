package com.selledex.live.streaming.gles;

import android.content.Context;

/**
 * Frame stage of the streaming preview, called on the GL thread with the camera texture of each
 * frame. No effect is applied here, so each frame's texture is handed on as it is.
 */
public class FBO {

    private Context context;
    private int width;
    private int height;

    public void initialize(Context context) {
        this.context = context;
    }

    public void updateSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The texture id comes back unchanged, so the caller draws the camera texture itself; the size
     * arguments are not read here.
     */
    public int drawFrame(int texId, int texWidth, int texHeight) {
        return texId;
    }

    public void release() {
        context = null;
        width = 0;
        height = 0;
    }
}
