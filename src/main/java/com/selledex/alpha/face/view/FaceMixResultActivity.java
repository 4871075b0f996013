/*
 * Shows two 3D face models in stacked, translucent GL surfaces, and lets the user drag to rotate
 * them, hold a button to compare them, share the result and save or discard it. Loading is
 * chained: initialize starts the scene for the raw-data model. Its loaded callback posts
 * setupMixView, which adds that view hidden and starts the result-data scene. That scene's
 * callback posts setupOriginView, which adds the visible view and hides the loading indicator. The
 * two touch handlers share lastTouchX/lastTouchY, and the drag angle on the origin view is kept in
 * rotation so that the compare press can copy it onto the mix model. Sharing goes through the view
 * model: the upload result, then the share data, then the dialog.
 */
package com.selledex.alpha.face.view;

import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.support.v4.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.view.DialogForShareAlpha;
import com.selledex.alpha.face.controller.EventBuilder;
import com.selledex.alpha.face.controller.FaceMixManager;
import com.selledex.alpha.face.controller.FaceMixResultVm;
import com.selledex.alpha.face.u3d.ModelRenderer;
import com.selledex.alpha.face.u3d.SceneLoader;
import com.selledex.share.bean.ShareBean;

import org.andresoviedo.util.android.ContentUtils;
import org.greenrobot.eventbus.EventBus;

public class FaceMixResultActivity extends BaseActivity {

    @Bind(R.id.faceCompareButton)
    ImageButton compareButton;
    /**
     * This view is created in initialize but attached to frameLayout only after its model finishes
     * loading.
     */
    GLSurfaceView mixSurfaceView;
    @Bind(R.id.defaultLayout)
    FrameLayout frameLayout;
    GLSurfaceView originSurfaceView;
    private FaceMixResultVm viewModel;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Holds the last angles applied to the origin model as {X, Y, 0}. It stays null until the
     * origin view is dragged, and while it is null the mix view ignores drags.
     */
    private float[] rotation;


    @Override
    public int loadLayoutId() {
        return R.layout.activity_face_mix_result;
    }

    @Override
    public void initialize() {
        showLD();

        // Create our OpenGL view
        mixSurfaceView = new GLSurfaceView(this);

        // Both surfaces use an 8-bit RGBA, 16-bit depth and no-stencil config with a translucent
        // holder, so transparent pixels show what is behind them. Z-order-on-top puts each surface
        // above the window contents.
        mixSurfaceView.setEGLContextClientVersion(2);
        mixSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0); // Alpha used for plane blending.
        mixSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mixSurfaceView.setZOrderOnTop(true);

        // The current directory is set to this model's data folder before its SceneLoader is
        // built. setupMixView resets it for the second model in the same way.
        ContentUtils.setCurrentDir(FaceMixManager.getInstance().getRawData().getParent());

        Uri _uri = Uri.fromFile(FaceMixManager.getInstance().getRawData().getObjFile());

        // Create 3D scene loader
        SceneLoader scene = new SceneLoader(this, _uri);
        // Both scenes use the same uniform 2.5 scale, so the two models line up when the compare
        // button swaps between them.
        scene.setScale(new float[]{2.5f, 2.5f, 2.5f});
        // Loading is asynchronous. The next stage starts only from this callback, so the second
        // model is not built until the first has loaded.
        scene.setOnLoadedListener(this::scheduleMixView);
        scene.init();

        ModelRenderer renderer = new ModelRenderer(scene);

        mixSurfaceView.setRenderer(renderer);
        mixSurfaceView.requestRender();

        mixSurfaceView.setOnTouchListener((v, event) -> rotateMixModel(scene, v, event));
        compareButton.setOnTouchListener((v, event) -> onCompareTouch(scene, v, event));

        viewModel = ViewModelProviders.of(this).get(FaceMixResultVm.class);
        viewModel.init();

        // An upload result of true continues to the share request, and false just hides the
        // loading indicator. Any emission from getBusy closes the screen.
        viewModel.getUploadSuccess().observe(this, this::onMixStateChanged);
        viewModel.getShareData().observe(this, this::onShareDataReady);
        viewModel.getBusy().observe(this, this::onExitRequested);

        showLD();
    }


    private void scheduleMixView() {
        // post queues setupMixView on the main thread's message queue, so the view is added from
        // the UI thread whatever thread the loader calls back on.
        frameLayout.post(this::setupMixView);
    }

    private void setupMixView() {
        frameLayout.addView(mixSurfaceView);
        // The mix view is added hidden. It becomes visible only while the compare button is held
        // down.
        mixSurfaceView.setVisibility(View.INVISIBLE);
        originSurfaceView = new GLSurfaceView(this);
        originSurfaceView.setEGLContextClientVersion(2);
        originSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0); // Alpha used for plane blending.
        originSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        originSurfaceView.setZOrderOnTop(true);

        ContentUtils.setCurrentDir(FaceMixManager.getInstance().getResultData().getParent());
        Uri uri2 = Uri.fromFile(FaceMixManager.getInstance().getResultData().getObjFile());
        SceneLoader scene2 = new SceneLoader(this, uri2);
        scene2.setScale(new float[]{2.5f, 2.5f, 2.5f});
        scene2.setOnLoadedListener(this::scheduleOriginView);
        scene2.init();

        ModelRenderer renderer2 = new ModelRenderer(scene2);

        originSurfaceView.setRenderer(renderer2);
        originSurfaceView.requestRender();

        originSurfaceView.setOnTouchListener((v, e) -> rotateOriginModel(scene2, v, e));

    }

    private void scheduleOriginView() {
        frameLayout.post(this::setupOriginView);
    }

    private void setupOriginView() {
        // This view is added last and stays visible, so it is what the user sees and drags by
        // default.
        frameLayout.addView(originSurfaceView);
        dismissLD();
    }

    /**
     * Each ACTION_MOVE adds half the finger delta to the current angles. The result is clamped to
     * -60..60 for pX and -30..30 for pY. Example: with a Y rotation of 50, a 30 px drag to the right gives
     * 50+15=65, which is clamped to 60.
     */
    private boolean rotateOriginModel(SceneLoader scene,View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float pX = (lastTouchX - event.getX()) * -0.5f;
                pX = scene.getObjects().get(0).getRotationY() + pX;

                float pY = (lastTouchY - event.getY()) * -0.5f;
                pY = scene.getObjects().get(0).getRotationX() + pY;

                // If both axes would leave their range, the whole move is dropped and lastTouch is
                // not updated. For example, with a Y rotation of 55 and an X rotation of 28, a
                // drag of 20 px right and 10 px down gives pX=65 and pY=33, so nothing changes and
                // the next move is measured from the older touch point.
                if ((pX>60 || pX < -60) && (pY > 30 || pY<-30)) {
                    return true;
                }

                if(pX > 60f){
                    pX = 60f;
                }
                if(pX < -60f){
                    pX = -60f;
                }

                if(pY < -30f){
                    pY = -30f;
                }
                if(pY > 30f){
                    pY = 30f;
                }

                // The array order is {X rotation from the vertical drag, Y rotation from the
                // horizontal drag, 0}. It is stored in rotation so that a compare press can apply
                // the same pose to the mix model.
                float[] obj3DData = new float[]{pY>30f ? 30f:pY, pX, 0f};
                rotation  = obj3DData;
                if (obj3DData != null && scene.getObjects().size() > 0) {
                    scene.getObjects().get(0).setRotation(obj3DData);
                }

                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
        }
        return true;
    }

    /**
     * Uses the same half-delta step and ±60/±30 limits as rotateOriginModel, and reads and updates
     * the same lastTouch fields.
     */
    private boolean rotateMixModel(SceneLoader scene,View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float pX = (lastTouchX - event.getX()) * -0.5f;
                pX = scene.getObjects().get(0).getRotationY() + pX;

                float pY = (lastTouchY - event.getY()) * -0.5f;
                pY = scene.getObjects().get(0).getRotationX() + pY;

                if ((pX > 60 || pX < -60) && (pY > 30 || pY < -30)) {
                    return true;
                }

                if (pX > 60f) {
                    pX = 60f;
                }
                if (pX < -60f) {
                    pX = -60f;
                }

                if (pY < -30f) {
                    pY = -30f;
                }
                if (pY > 30f) {
                    pY = 30f;
                }

                float[] obj3DData = new float[]{pY, pX, 0f};
                // Angles are applied only after the origin view has been dragged at least once,
                // because rotation is still null before that.
                if (rotation != null && scene.getObjects().size() > 0) {
                    scene.getObjects().get(0).setRotation(obj3DData);
                }

                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;

        }
        return true;

    }

    /**
     * Holding the button shows the mix view and hides the origin view. Releasing or cancelling
     * swaps them back.
     */
    private boolean onCompareTouch(SceneLoader scene,View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                mixSurfaceView.setVisibility(View.VISIBLE);
                originSurfaceView.setVisibility(View.INVISIBLE);
                // On press, the mix model is snapped to the origin model's last angles, so both
                // faces are compared in the same pose.
                if (rotation != null && scene.getObjects().size() > 0) {
                    scene.getObjects().get(0).setRotation(rotation);
                }
                // getStringExtra returns null when the launching intent has no "page_from_extra",
                // so the parameter can be null here.
                new EventBuilder()
                        .setEventName("avatar_compare_click_compare")
                        .putParam("from",getIntent().getStringExtra("page_from_extra"))
                        .send();
                break;
            case MotionEvent.ACTION_UP:

                mixSurfaceView.setVisibility(View.INVISIBLE);
                originSurfaceView.setVisibility(View.VISIBLE);

                break;
            // A cancelled gesture restores the origin view the same way a release does, so the mix
            // view is not left showing.
            case MotionEvent.ACTION_CANCEL:

                mixSurfaceView.setVisibility(View.INVISIBLE);
                originSurfaceView.setVisibility(View.VISIBLE);

                break;
        }

        // Returning false leaves the event unconsumed, so the ImageButton still handles it itself,
        // for example its pressed state.
        return false;
    }

    private void onMixStateChanged(Boolean state) {
        if (state){
            // The upload succeeded, so share data is requested with fixed arguments. The result
            // arrives in onShareDataReady.
            viewModel.requestShare("3","1");
        }else {
            dismissLD();
        }
    }

    /**
     * Only pair.second is used, and it is cast to ShareBean. A value of another type would fail
     * the cast.
     */
    private void onShareDataReady(Pair pair) {
        dismissLD();
        new DialogForShareAlpha.Builder(this)
                .setShareParams((ShareBean) pair.second)
                .build().show();
        new EventBuilder()
                .setEventName("avatar_compare_save_click_share")
                .putParam("page_name", "avatar_compare")
                .putParam("type", "wechat")
                .putParam("from",getIntent().getStringExtra("page_from_extra"))
                .send();
    }

    /**
     * The Boolean value is not read; any emission hides the loader and closes the screen.
     */
    private void onExitRequested(Boolean flag){
        dismissLD();
        finish();
    }


    @OnClick(R.id.backButton)
    public void onBackClick(){
        // Before closing, "reload_obj" is posted on the default EventBus so subscribers can reload
        // the model. The hardware back key in onKeyDown does the same.
        EventBus.getDefault().post("reload_obj");
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                EventBus.getDefault().post("reload_obj");
                finish();
                return true;
            }
        }
        // Keys other than back return false, which reports them as not handled.
        return false;
    }

    @OnClick(R.id.shareButton)
    public void onShareClick(){
        // The loading indicator is cleared later by onMixStateChanged (on failure) or by
        // onShareDataReady.
        showLD();
        viewModel.uploadFaceModel();
    }

    @OnClick(R.id.iv_close)
    public void onViewClicked() {
        // The negative button leaves without saving and the positive button saves. Both finish
        // this screen.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.mix_save))
                .setNegativeButton(getString(R.string.cancel), this::onExitToMainClicked)
                .setPositiveButton(getString(R.string.scan_confirm), this::onSaveConfirmClicked)
                .show();
    }

    private void onExitToMainClicked(DialogInterface dialog,int which){
        dialog.dismiss();
        EventBus.getDefault().post("action_to_main");
        finish();
    }

    private void onSaveConfirmClicked(DialogInterface dialog,int which){
        dialog.dismiss();
        // Saving copies the result data over the blended data, and then posts "reload_obj" so
        // listeners pick up the new model.
        FaceMixManager.getInstance().getResultData().copyTo(FaceMixManager.getInstance().getBlendedData());
        EventBus.getDefault().post("reload_obj");
        finish();
    }
}
