// Stand-in for the face-scan SDK's camera: there is no camera device here, so it opens nothing and never delivers frames.
package com.lorratro.u2dscanlib;

import android.content.Context;
import android.view.TextureView;

/**
 * The camera that feeds preview frames to the head scanner through its CameraCallBack.
 */
public class Unre2DCamera {

    private CameraCallBack callBack;
    private TextureView preview;

    public Unre2DCamera(Context context) {
    }

    public void setCallBack(CameraCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Would show the preview in the view and start sending frames; without a device the view stays
     * empty and no frame comes.
     */
    public void startPreview(TextureView textureView) {
        this.preview = textureView;
    }

    public void release() {
        preview = null;
        callBack = null;
    }
}
