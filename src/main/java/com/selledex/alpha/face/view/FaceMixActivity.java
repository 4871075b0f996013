/*
 * Shows a 3D face model on screen and lets the user rotate it by dragging. A GLSurfaceView draws
 * the scene through ModelRenderer, which reads from a shared SceneLoader. FaceMixVm drives the
 * screen through LiveData: the status value picks which fragment is shown, and other values load
 * model files, start download services, compose a share image and hand content to a sharing
 * platform. EventBus messages on the main thread open or close the progress dialog, close the
 * screen or reload the model. The last drag angle is kept and applied again after each model load,
 * and the mask view follows the progress dialog's show and dismiss callbacks.
 */
package com.selledex.alpha.face.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.service.DownloadService;
import com.selledex.alpha.face.bean.DownloadTask;
import com.selledex.alpha.face.bean.TurnToOneImage;
import com.selledex.alpha.face.controller.EventBuilder;
import com.selledex.alpha.face.controller.FaceMixManager;
import com.selledex.alpha.face.controller.FaceMixStarVm;
import com.selledex.alpha.face.controller.FaceMixVm;
import com.selledex.alpha.face.u3d.ModelRenderer;
import com.selledex.alpha.face.u3d.SceneLoader;
import com.selledex.alpha.face.view.fragment.FaceMixChoiceFragment;
import com.selledex.alpha.face.view.fragment.FaceMixDefaultFragment;
import com.selledex.alpha.face.view.fragment.FaceMixLiftFragment;
import com.selledex.alpha.face.view.fragment.FaceMixProgressDialogFragment;
import com.selledex.alpha.face.view.fragment.FaceMixShareDialogFragment;
import com.selledex.alpha.face.view.fragment.FaceMixStarFragment;
import com.selledex.share.Utils;
import com.selledex.share.bean.ShareBean;
import com.selledex.share.platform.PlatformUtils;

import java.io.File;
import java.util.List;

import org.andresoviedo.android_3d_model_engine.model.Object3DData;
import org.andresoviedo.util.android.ContentUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is the touch listener for the surface and also the show/dismiss listener for the
 * progress dialog.
 */
public class FaceMixActivity extends BaseActivity implements View.OnTouchListener, FaceMixProgressDialogFragment.OnShowAndDisListener {

    @Bind(R.id.surfaceView)
    GLSurfaceView surfaceView;
    @Bind(R.id.shareButton)
    TextView shareButton;
    @Bind(R.id.completeButton)
    TextView completeButton;
    @Bind(R.id.view_mask)
    View mViewMask;

    private FaceMixDefaultFragment defaultFragment;
    private FaceMixChoiceFragment choiceFragment;
    private FaceMixStarFragment starFragment;
    private FaceMixLiftFragment liftFragment;

    private ModelRenderer modelRenderer;
    private FaceMixVm viewModel;

    private SceneLoader sceneLoader;
    /**
     * The pointer position from the previous touch event, so each move only adds the distance
     * travelled since then.
     */
    private float touchX;
    private float touchY;
    /**
     * Holds the last drag angle as {x, y, 0}; null means the loaded model keeps its own
     * orientation.
     */
    private float[] rotation;

    /**
     * A new dialog instance is created whenever this one is not currently showing.
     */
    private FaceMixProgressDialogFragment progressDialog;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_face_mix;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaceBuildComplete(TurnToOneImage turnToOneImage) {
        if (turnToOneImage == null) {
            return;
        }
        if (turnToOneImage.state == null) {
            return;
        }
        switch (turnToOneImage.state) {
            case BUILD_SUCCESS:
            case SCAN_SUCCESS:
                break;
            case UPLOAD_SUCCESS:
                if (!isDialogShowing(progressDialog)) {
                    progressDialog = new FaceMixProgressDialogFragment();
                    progressDialog.setListener(this);
                    progressDialog.show(getSupportFragmentManager(), "progress");
                    new EventBuilder().setEventName("self_fit_wow_browse").send();
                }
                break;
            default:
                dismissLD();
                if (progressDialog != null) progressDialog.dismiss();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionReceived(String action) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action.equals("action_to_main")) {
            finish();
        } else if (action.equals("reload_obj")) {
            this.rotation = null;
            viewModel.showModelFile();
        }
    }

    @Override
    public void initialize() {
        PAGE_NAME = "avatar_gogo";
        String fromWhere = getIntent().getStringExtra("from_extra");
        EventBus.getDefault().register(this);
        FaceMixManager.init(getApplication());
        shareButton.setVisibility(View.GONE);
        completeButton.setVisibility(View.INVISIBLE);

        // Sets up a GLES 2 context with 8-bit RGBA, a 16-bit depth buffer and no stencil buffer.
        // The translucent format and setZOrderOnTop let the model appear over the layout on a
        // transparent background.
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        surfaceView.setZOrderOnTop(true);
        surfaceView.setOnTouchListener(this);

        // The scale is set before init so the first load uses it. Every later load also runs
        // through loadModelFile, which calls init again.
        sceneLoader = new SceneLoader(this, null);
        sceneLoader.setScale(new float[]{3.0f, 3.0f, 3.0f});
        sceneLoader.setOnLoadedListener(this::postModelUpdate);
        sceneLoader.init();

        modelRenderer = new ModelRenderer(sceneLoader);
        // Null screenshots are dropped; any other bitmap becomes the avatar in the share image.
        modelRenderer.setScreenShotListener(bitmap -> {
            if (bitmap == null) {
                return;
            }
            saveShareImage(bitmap);
        });
        surfaceView.setRenderer(modelRenderer);

        defaultFragment = new FaceMixDefaultFragment();
        choiceFragment = new FaceMixChoiceFragment();
        starFragment = new FaceMixStarFragment();

        // Observers are attached before init() so the first values the view model posts are not
        // missed.
        viewModel = ViewModelProviders.of(this).get(FaceMixVm.class);
        viewModel.getStatusLiveData().observe(this, this::switchPage);
        viewModel.getUploadResultLiveData().observe(this, this::onUpdateFailed);
        viewModel.getScreenshotLiveData().observe(this, this::onFileSelected);
        viewModel.getFlagLiveData().observe(this, this::showShareDialog);
        viewModel.getInviteCodeLiveData().observe(this, this::setRendererReady);
        viewModel.getShareLiveData().observe(this, this::shareToPlatform);
        viewModel.getObjFileLiveData().observe(this, this::loadModelFile);
        viewModel.getDownloadTasksLiveData().observe(this, this::startDownloads);
        viewModel.init();

        // "from_scan" sets the status to 1 (the choice page) and shows loading before the refresh.
        // applyRotation, which runs from the scene's loaded listener, is what hides the loading
        // again.
        if (!TextUtils.isEmpty(fromWhere)) {
            if (fromWhere.equals("from_home")) {
                viewModel.loadModel();
            } else if (fromWhere.equals("from_scan")) {
                viewModel.getStatusLiveData().setValue(1);
                showLD();
                viewModel.refreshModel();
            }
        }
    }

    private void postModelUpdate() {
        // View.post runs the rotation step on the UI thread, whatever thread reports the load.
        surfaceView.post(this::applyRotation);
    }

    private void applyRotation() {
        // Applies the saved drag angle to the first scene object, so a newly loaded model faces
        // the way the user last turned it.
        if (rotation != null) {
            ((Object3DData) sceneLoader.getObjects().get(0)).setRotation(rotation);
        }
        dismissLD();
    }

    /**
     * Maps the status value to a page. 0 shows the default fragment. 1 shows the choice fragment.
     * 2 to 4 show the star fragment. 5 and 6 go to the result screen. 7 opens the progress dialog.
     * Any other value leaves every fragment hidden. A fragment is added with commitNow on first
     * use, so isAdded is already true on the next call, and later calls only show it.
     */
    private void switchPage(Integer page) {
        hideAllFragments();
        shareButton.setVisibility(View.GONE);
        completeButton.setVisibility(View.INVISIBLE);

        switch (page) {
            case 0:
                if (defaultFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().show(defaultFragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().add(R.id.defaultLayout, defaultFragment).show(defaultFragment)
                            .commitNow();
                }
                break;
            case 1:
                shareButton.setVisibility(View.GONE);
                if (choiceFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().show(choiceFragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().add(R.id.operationLayout, choiceFragment).show(choiceFragment)
                            .commitNow();
                }
                break;
            case 2:
            case 3:
            case 4:
                if (starFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().show(starFragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().add(R.id.operationLayout, starFragment).show(starFragment)
                            .commitNow();
                }
                // For example, status 4 calls loadMixResult(1) and status 3 calls
                // loadMixResult(0); status 2 calls refreshMix instead.
                if (page == 4 || page == 3) {
                    ViewModelProviders.of(starFragment).get(FaceMixStarVm.class).loadMixResult(page == 4 ? 1 : 0);
                } else {
                    ViewModelProviders.of(starFragment).get(FaceMixStarVm.class).refreshMix();
                }
                break;
            case 5:
            case 6:
                onCompleteClick();
                break;
            case 7:
                if (!isDialogShowing(progressDialog)) {
                    progressDialog = new FaceMixProgressDialogFragment();
                    progressDialog.setListener(this);
                    progressDialog.show(getSupportFragmentManager(), "progress");
                }
                break;
        }
    }

    /**
     * The Boolean is ignored: every value posted here asks for a share with the arguments "3" and
     * "1".
     */
    private void onUpdateFailed(Boolean success) {
        viewModel.share("3", "1");
    }

    /**
     * The loading shown here stays up until shareToPlatform or showShareDialog hides it.
     */
    private void onFileSelected(File file) {
        showLD();
        viewModel.share("2", "0");
    }

    private void showShareDialog(Boolean succeed) {
        dismissLD();
        // When the flag is false, only the loading is hidden and no dialog opens.
        if (!succeed) return;
        new FaceMixShareDialogFragment()
                .setContent(ViewModelProviders.of(starFragment).get(FaceMixStarVm.class).getInviteContent())
                .setListener(this::onShareDialogClick)
                .show(getSupportFragmentManager(), "share");
    }

    private void onShareDialogClick(DialogInterface dialogInterface, int which) {
        // This is the same test as which == 2. That choice fetches the invite code; any other
        // index is passed as the platform code to share.
        if (String.valueOf(which).equals("2")) {
            viewModel.fetchInviteCode();
        } else {
            showLD();
            viewModel.share(String.valueOf(which), "0");
        }
        // The dialog is cancelled on both paths.
        dialogInterface.cancel();
    }

    private void setRendererReady(String code) {
        // The code value itself is ignored. Any post on the invite code LiveData sets the
        // renderer's ready flag, and saveShareImage later reads the code from that same LiveData.
        modelRenderer.ready = true;
    }

    /**
     * The first value is the platform code: "2" is Weibo, "4" is WechatMoments, "1" is QQ, and any
     * other value falls back to Wechat. For example, "4" shares to WechatMoments and logs type
     * "friendship". Complete, cancel and error all end in Utils.onShareFinished.
     */
    private void shareToPlatform(Pair<String, ShareBean> shareBeanPair) {
        dismissLD();
        String platformName = "Wechat";
        String platformStatus = "wechat";
        if (shareBeanPair.first.equals("2")) {
            platformName = "SinaWeibo";
            platformStatus = "weibo";
        } else if (shareBeanPair.first.equals("4")) {
            platformName = "WechatMoments";
            platformStatus = "friendship";
        } else if (shareBeanPair.first.equals("1")) {
            platformName = "QQ";
            platformStatus = "qq";
        }
        PlatformUtils.getInstance().share(this, platformName, false, shareBeanPair.second, new PlatformUtils.OnPlatformShareListener() {
            @Override
            public void onShareComplete(String s) {
                Utils.onShareFinished();
            }

            @Override
            public void onCancel() {
                Utils.onShareFinished();
            }

            @Override
            public void onError() {
                Utils.onShareFinished();
            }
        });
        new EventBuilder().setEventName("avatar_typestardream_star_unlock_share_click_share").putParam("type", platformStatus).send();
    }

    private void loadModelFile(File modelFile) {
        showLD();
        // ContentUtils is pointed at the model's folder before the loader is given the file URI
        // and calling init again reloads the scene.
        ContentUtils.setCurrentDir(modelFile.getParentFile());
        sceneLoader.setModelUri(Uri.fromFile(modelFile));
        sceneLoader.init();
        // The dialog is only marked complete when it is visible. The loading shown here is hidden
        // later by applyRotation.
        if (progressDialog != null && progressDialog.isVisible())
            progressDialog.markComplete();
    }

    private void startDownloads(List<DownloadTask> tasks) {
        // A null list is ignored. An empty list starts nothing, and each task starts its own
        // DownloadService with its URL, broadcast flag and save path.
        if (tasks == null) return;
        for (DownloadTask task : tasks) {
            Intent serviceIntent = new Intent(FaceMixActivity.this, DownloadService.class);
            serviceIntent.putExtra("target_url", task.getTargetUrl());
            serviceIntent.putExtra("broadcast", task.isBroadcast());
            serviceIntent.putExtra("save_path", task.getPath());
            startService(serviceIntent);
        }
    }

    private void saveShareImage(Bitmap bitmap) {
        // Builds the share image from a layout that is never attached to the window: the rendered
        // avatar bitmap plus the invite code, or an empty string while no code has been posted.
        View view = View.inflate(this, R.layout.layout_unlock_star_share_to_weibo_title, null);
        ((ImageView) view.findViewById(R.id.iv_user_avatar)).setImageBitmap(bitmap);
        String value = (String) viewModel.getInviteCodeLiveData().getValue();
        ((TextView) view.findViewById(R.id.tv_my_invite_code)).setText(value == null ? "" : value);
        // Both measure specs are 0, which is UNSPECIFIED, so the view takes its natural size. It
        // is then laid out at that size, so the bitmap below has the same dimensions.
        view.measure(0, 0);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap result = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        view.draw(canvas);
        canvas.drawBitmap(result, 0, 0, null);
        viewModel.saveScreenshot(result, "user_unlock_share_to_weibo_page.png");
    }

    private void hideAllFragments() {
        // Added fragments are hidden instead of removed so they keep their state. The lift
        // fragment is the one that is removed when present. commitNow applies the hide before
        // switchPage's show transaction.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (defaultFragment.isAdded()) transaction.hide(defaultFragment);
        if (choiceFragment.isAdded()) transaction.hide(choiceFragment);
        if (starFragment.isAdded()) transaction.hide(starFragment);
        if (liftFragment != null && liftFragment.isAdded()) transaction.remove(liftFragment);
        transaction.commitNow();
    }

    @OnClick(R.id.backButton)
    public void onBackClick() {
        // A null status, status 1 or any value outside 2 to 6 closes the screen. Statuses 2 to 6
        // show the model file again and set status 1, which the status observer turns into the
        // choice page.
        if (viewModel.getStatusLiveData().getValue() == null) {
            finish();
            return;
        }
        switch (viewModel.getStatusLiveData().getValue()) {
            case 1:
                finish();
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                viewModel.showModelFile();
                viewModel.getStatusLiveData().setValue(1);
                break;
            default:
                finish();
        }
    }

    // Dragging rotates the model, limited to ±60 horizontally and ±30 vertically
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Every event is consumed. On ACTION_DOWN, the scene is trimmed to its first object.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = motionEvent.getX();
                touchY = motionEvent.getY();
                while (sceneLoader.getObjects() != null && sceneLoader.getObjects().size() > 1) {
                    sceneLoader.getObjects().remove(sceneLoader.getObjects().size() - 1);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (sceneLoader.getObjects() == null || sceneLoader.getObjects().size() == 0) {
                    return true;
                }

                // Each pixel dragged is half a degree: horizontal movement changes the Y rotation
                // and vertical movement changes the X rotation. For example, Y at 55 plus a
                // 20-pixel drag to the right gives 65, which is clamped to 60.
                float y = ((Object3DData) sceneLoader.getObjects().get(0)).getRotationY() + -0.5f * (touchX - motionEvent.getX());
                float x = ((Object3DData) sceneLoader.getObjects().get(0)).getRotationX() + -0.5f * (touchY - motionEvent.getY());
                // When both axes are out of range at once, for example y = 70 and x = 40, the move
                // is dropped and the touch origin is not updated.
                if ((y > 60.0f || y < -60.0f) && (x > 30.0f || x < -30.0f)) {
                    return true;
                }
                if (y > 60.0f) {
                    y = 60.0f;
                }
                if (y < -60.0f) {
                    y = -60.0f;
                }
                if (x < -30.0f) {
                    x = -30.0f;
                }
                if (x > 30.0f) {
                    x = 30.0f;
                }

                rotation = new float[]{x, y, 0.0f};
                ((Object3DData) sceneLoader.getObjects().get(0)).setRotation(rotation);

                // The origin moves to the current point after each applied move, so the next delta
                // is relative to this event.
                touchX = motionEvent.getX();
                touchY = motionEvent.getY();
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides the mask first and then follows the same path as the back button. Other keys
        // return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mViewMask.setVisibility(View.GONE);
            onBackClick();
            return true;
        }
        return false;
    }

    @OnClick(R.id.shareButton)
    public void onShareClicked(View view) {
        // The loading indicator stays up until the upload result or a later share step hides it.
        showLD();
        viewModel.uploadModel();
        new EventBuilder().setEventName("avatar_gogo_click_share").putParam("page_name", "avatar_gogo").putParam("type", "weixin").send();
    }

    @OnClick(R.id.completeButton)
    public void onCompleteClick() {
        Intent intent = new Intent(this, FaceMixResultActivity.class);
        // When this is reached from switchPage for status 5 or 6, the extra is "avatar_typestar";
        // only status 1 gives "avatar_typedream".
        intent.putExtra("page_from_extra", viewModel.getStatusLiveData().getValue() == 1 ? "avatar_typedream" : "avatar_typestar");
        startActivity(intent);
        viewModel.showModelFile();
        // Setting the status to 1 after the result screen starts brings this screen back to the
        // choice page.
        viewModel.getStatusLiveData().setValue(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This matches the register call in initialize. The manager's caches are cleared only when
        // an instance exists.
        EventBus.getDefault().unregister(this);
        if (FaceMixManager.getInstance() != null)
            FaceMixManager.getInstance().clearCaches();
    }

    public boolean isDialogShowing(DialogFragment dialog) {
        // True only when the fragment exists, its dialog has been created and the dialog is on
        // screen. This check keeps progress dialogs from stacking.
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing();
    }

    @Override
    public void onShow() {
        // The mask is visible exactly while the progress dialog is showing.
        mViewMask.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDismissed() {
        mViewMask.setVisibility(View.GONE);
    }
}
