// Stand-in for android-3D-model-engine's Camera: the eye position of the scene, moved by translateCamera.
package org.andresoviedo.android_3d_model_engine.model;

public class Camera {
    private float xPos;
    private float yPos;
    private float zPos = 3f;

    /** Moves the eye by dX along x and dY along y. */
    public void translateCamera(float dX, float dY) {
        xPos += dX;
        yPos += dY;
    }
}
