// Stand-in for android-3D-model-engine's Object3DData: a model object of the scene and its rotation
// (degrees around x, y and z); no renderer is built here.
package org.andresoviedo.android_3d_model_engine.model;

public class Object3DData {
    private float[] rotation = new float[]{0f, 0f, 0f};

    public float getRotationX() {
        return rotation[0];
    }

    public float getRotationY() {
        return rotation[1];
    }

    public Object3DData setRotation(float[] rotation) {
        this.rotation = rotation;
        return this;
    }
}
