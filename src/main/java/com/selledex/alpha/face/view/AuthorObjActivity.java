package com.selledex.alpha.face.view;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.service.DownloadService;
import com.selledex.alpha.face.bean.DownloadTask;
import com.selledex.alpha.face.controller.AuthorObjVm;
import com.selledex.alpha.face.u3d.ModelRenderer;
import com.selledex.alpha.face.u3d.SceneLoader;
import com.selledex.utils.ToastUtils;
import com.lorratro.unrefacejni.UnreFaceJNI;
import com.lorratro.unrefacejni.common.UnreFaceException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.andresoviedo.android_3d_model_engine.model.Object3DData;
import org.andresoviedo.util.android.ContentUtils;

/**
 * 展示Model
 */

public class AuthorObjActivity extends BaseActivity {

    @Bind(R.id.iv_back) ImageView ivBack;
    @Bind(R.id.surfaceView) GLSurfaceView surfaceView;
    @Bind(R.id.btn_to_fitting) Button btnToFitting;

    private AuthorObjVm viewModel;

    private File modelDir;
    private File blackModelDir;
    private List<DownloadTask> downloadTasks;
    private String modelUrl;
    private String mtlUrl;
    private String uvUrl;

    private LocalBroadcastManager localBroadcastManager;

    private float lastTouchX;
    private float lastTouchY;

    private ModelRenderer renderer;
    private SceneLoader sceneLoader;

    /**
     * Broadcasts without an action are dropped. Others go to the view model with the task list and
     * both folders, all of which initialize sets before it registers this receiver.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.isEmpty(intent.getAction())) return;
            viewModel.onDownloadEnd(intent, downloadTasks, modelDir, blackModelDir);
        }
    };

    @Override
    public int loadLayoutId() {
        return R.layout.activity_author_obj;
    }

    /**
     * If any of the three query values is missing or empty, the screen shows the download-failure
     * toast and closes.
     */
    @Override
    public void intentWithActionView(Uri data) {
        super.intentWithActionView(data);
        modelUrl = data.getQueryParameter("author_model");
        mtlUrl = data.getQueryParameter("author_mtl");
        uvUrl = data.getQueryParameter("author_uv");
        if (TextUtils.isEmpty(modelUrl) || TextUtils.isEmpty(mtlUrl) || TextUtils.isEmpty(uvUrl)) {
            ToastUtils.show(getResources().getString(R.string.scan_down_obj_failed));
            finish();
        }
    }

    @Override
    public void initialize() {
        showLD();
        // A failing native init is only logged, and the downloads and model display still go
        // ahead.
        try {
            UnreFaceJNI.init(getApplication());
        } catch (UnreFaceException e) {
            e.printStackTrace();
        }
        viewModel = ViewModelProviders.of(this).get(AuthorObjVm.class);
        viewModel.init();
        modelDir = getApplication().getExternalFilesDir("AuthorObj");
        blackModelDir = getApplication().getExternalFilesDir("AuthorObjBlack");
        // All three files share the AuthorObj folder under fixed names. loadModel later uses the
        // model file's parent as the current folder.
        File modelFile = new File(modelDir, "model.obj");
        File mtlFile = new File(modelDir, "model.mtl");
        File uvFile = new File(modelDir, "model.jpg");
        downloadTasks = new ArrayList<>();
        downloadTasks.add(new DownloadTask(modelUrl, true, modelFile.getAbsolutePath()));
        downloadTasks.add(new DownloadTask(mtlUrl, true, mtlFile.getAbsolutePath()));
        downloadTasks.add(new DownloadTask(uvUrl, true, uvFile.getAbsolutePath()));
        // Each service start carries the task's source URL, broadcast flag and destination path.
        for (DownloadTask downloadTask : downloadTasks) {
            Intent intent = new Intent(this, DownloadService.class);
            intent.putExtra("target_url", downloadTask.getTargetUrl());
            intent.putExtra("broadcast", downloadTask.isBroadcast());
            intent.putExtra("save_path", downloadTask.getPath());
            startService(intent);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("download_end_action");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The receiver is registered here and unregistered in onDestroy, so broadcasts that arrive
        // while the screen is paused are still received.
        localBroadcastManager.registerReceiver(downloadReceiver, intentFilter);
        // A false download flag closes the screen, and each emitted model file is loaded into the
        // scene.
        viewModel.getDownloadSuccess().observe(this, this::onLoadFailed);
        viewModel.getModelFile().observe(this, this::loadModel);
        initSurfaceView();
    }

    /**
     * A false value shows the download-failure toast and finishes the activity; a true value does
     * nothing.
     */
    private void onLoadFailed(boolean failed) {
        if (!failed) {
            ToastUtils.show(getResources().getString(R.string.scan_down_obj_failed));
            finish();
        }
    }

    /**
     * Points ContentUtils at the model's folder, gives the loader the file's URI and initialises
     * it again, this time with a model to load.
     */
    private void loadModel(File modelFile) {
        ContentUtils.setCurrentDir(modelFile.getParentFile());
        sceneLoader.setModelUri(Uri.fromFile(modelFile));
        sceneLoader.init();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initSurfaceView() {
        // Requests an OpenGL ES 2.0 context with 8 bits per colour and alpha channel, a 16-bit
        // depth buffer and no stencil buffer.
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        surfaceView.getHolder().setFormat(-3);
        surfaceView.setZOrderOnTop(true);
        surfaceView.setOnTouchListener(this::handleTouch);
        sceneLoader = new SceneLoader(this, null);
        sceneLoader.setScale(new float[]{3.0f, 3.0f, 3.0f});
        sceneLoader.setOnLoadedListener(this::onSceneLoaded);
        // The loader is initialised once here without a URI and again in loadModel after setModelUri,
        // once the download has finished.
        sceneLoader.init();
        // The renderer draws what the loader holds, so it is built after the loader. setRenderer
        // may be called only once per GLSurfaceView.
        renderer = new ModelRenderer(sceneLoader);
        surfaceView.setRenderer(renderer);
    }

    /**
     * Only down and move events matter, and every event is consumed by returning true.
     */
    private boolean handleTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A horizontal drag turns the object about Y by half the finger's travel. For
                // example, dragging 40 px right from Y = 10 gives 10 + (-40 × -0.5) = 30. Vertical
                // travel turns it about X the same way.
                float rotationAxisY = ((Object3DData) sceneLoader.getObjects().get(0)).getRotationY() +
                        (lastTouchX - event.getX()) * (-0.5f);
                float rotationAxisX = ((Object3DData) sceneLoader.getObjects().get(0)).getRotationX() +
                        (lastTouchY - event.getY()) * (-0.5f);
                // When both axes overshoot, the move is dropped and the old touch point is kept,
                // so the next move is measured from there.
                if ((rotationAxisY > 60 || rotationAxisY < -60) && (rotationAxisX > 30 || rotationAxisX < -30))
                    return true;
                // Otherwise each axis is clamped, Y to -60..60 and X to -30..30; for example, Y =
                // 70 becomes 60.
                if (rotationAxisY > 60) rotationAxisY = 60;
                if (rotationAxisY < -60) rotationAxisY = -60;
                if (rotationAxisX < -30) rotationAxisX = -30;
                if (rotationAxisX > 30) rotationAxisX = 30;
                ((Object3DData) sceneLoader.getObjects().get(0)).setRotation(new float[]{rotationAxisX, rotationAxisY, 0});
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * post runs the dismissal on the UI thread, whichever thread calls the listener.
     */
    private void onSceneLoaded() {
        surfaceView.post(this::hideLoading);
    }

    private void hideLoading() {
        dismissLD();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(downloadReceiver);
    }

    @OnClick({R.id.iv_back, R.id.btn_to_fitting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_to_fitting:
                // Opens the fitting screen with the AuthorObjBlack folder path, and the from_extra
                // value names the extra that holds it.
                Intent intent = new Intent(this, FaceMixActivity.class);
                intent.putExtra("from_extra", "from_direct_transform");
                intent.putExtra("from_direct_transform", blackModelDir.getAbsolutePath());
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
