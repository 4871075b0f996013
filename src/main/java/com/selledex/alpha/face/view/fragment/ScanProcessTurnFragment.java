/*
 * Draws a 3D head model on an OpenGL ES 2.0 surface and shows the turn guidance and voice toggle.
 * initialize builds the scene loader from a bundled model and scales it by 2.5 on every axis. It
 * asks for a redraw whenever the scene reports a change and attaches a renderer to the surface.
 * The activity drives the screen through rotateCamera, setGuideText, setVocalState and the public
 * indicator. A tap on the voice toggle flips vocalEnabled and reports it to the activity.
 */
package com.selledex.alpha.face.view.fragment;

import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.face.u3d.ModelRenderer;
import com.selledex.alpha.face.u3d.SceneLoader;
import com.selledex.alpha.face.view.ScanProcessActivity;
import com.selledex.alpha.view.ScanFaceIndicaView;

import org.andresoviedo.android_3d_model_engine.model.Camera;

public class ScanProcessTurnFragment extends BaseFragment{
    @Bind(R.id.gl_surface)
    GLSurfaceView surfaceView;
    @Bind(R.id.sacn_process_indicat)
    public ScanFaceIndicaView sacnProcessIndicat;
    @Bind(R.id.iv_switch_vocal)
    ImageView ivSwitchVocal;
    @Bind(R.id.tv_guide_turn)
    TextView tvGuideTurn;
    public SceneLoader sceneLoader;
    public Camera camera;
    @Bind(R.id.tv_vocal_switch)
    TextView tvVocalSwitch;
    public boolean vocalEnabled = true;

    @Override
    public int loadLayoutId() {
        return R.layout.fragment_scan_process_turn;
    }

    @Override
    public void initialize() {
        // The GL version must be set before setRenderer is called on the surface.
        surfaceView.setEGLContextClientVersion(2);//opengl es2.0
        sceneLoader = new SceneLoader(mContext,Uri.parse("assets://assets/model/animationhead.obj"));
        float[] scale = new float[3];
        scale[0] = 2.5f;
        scale[1] = 2.5f;
        scale[2] = 2.5f;
        sceneLoader.setScale(scale);
        // The listener is registered before init, so any scene change reported from init onward
        // requests a frame.
        sceneLoader.setOnSceneChangedListener(() -> refreshSurface());
        sceneLoader.init();
        // camera is only set after init, so rotateCamera before initialize would fail on null.
        camera=sceneLoader.getCamera();
        // The renderer draws the scene from sceneLoader, and requestRender then asks for the first
        // frame.
        ModelRenderer modelRenderer = new ModelRenderer(sceneLoader);
        surfaceView.setRenderer(modelRenderer);
        surfaceView.requestRender();
    }

    private void refreshSurface(){
        surfaceView.requestRender();
    }

    @OnClick(R.id.iv_switch_vocal)
    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.iv_switch_vocal:
                // Unlike the scan fragment, the new value is not written to the cache; it is only
                // shown and passed to the activity.
                vocalEnabled = !vocalEnabled;
                if (vocalEnabled) {
                    ivSwitchVocal.setImageResource(R.drawable.icon_vocal_open);
                    tvVocalSwitch.setText(getResources().getString(R.string.scan_vocal_guide_open));
                } else {
                    ivSwitchVocal.setImageResource(R.drawable.icon_vocal_off);
                    tvVocalSwitch.setText(getResources().getString(R.string.scan_vocal_guide_close));
                }
                ((ScanProcessActivity) getActivity()).setSoundEnabled(vocalEnabled);
                break;
        }
    }

    /**
     * open close voice
     */
    public void setVocalState(boolean enabled) {
        // Updates only the field and the icons and does not call the activity, so external syncing
        // does not report the value back.
        this.vocalEnabled = enabled;
        if (vocalEnabled) {
            ivSwitchVocal.setImageResource(R.drawable.icon_vocal_open);
            tvVocalSwitch.setText(getResources().getString(R.string.scan_vocal_guide_open));
        } else {
            ivSwitchVocal.setImageResource(R.drawable.icon_vocal_off);
            tvVocalSwitch.setText(getResources().getString(R.string.scan_vocal_guide_close));
        }
    }

    public void setGuideText(String content) {
        // A null or empty string keeps the current guide text.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        tvGuideTurn.setText(content);
    }

    /**
     * 旋转模型
     * @param draftX
     */
    public void rotateCamera(float draftX){
        // Moves the camera by draftX on the first axis and by 0 on the second, so repeated calls
        // add up horizontally.
        camera.translateCamera(draftX,0);
    }

}
