/*
 * Plays a timed progress sequence for four face parts and a final combined stage while the face
 * model build result arrives, then enables the result button. The build result comes in two ways:
 * as a LiveData stream from FittingAndImgTokenVm that this activity observes, and as a
 * TurnToOneImage event from EventBus. The final stage's start and a build success meet through the
 * buildDone flag: whichever happens first sets it, and the second shows the complete state. A
 * failed build shows GenetateFailedDialogFragment. Its reenter callback reloads fitting data and
 * opens ScanProcessOneActivity. The buttons lead to MainActivity or FaceMixActivity.
 */
package com.selledex.alpha.face.view;

import android.animation.ValueAnimator;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.MainActivity;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.event.LiveDataWrapper;
import com.selledex.alpha.face.bean.TurnToOneImage;
import com.selledex.alpha.face.controller.FittingAndImgTokenVm;
import com.selledex.alpha.face.view.fragment.GenetateFailedDialogFragment;
import com.selledex.alpha.utils.LifeCyclesHandler;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows staged progress (eyes, nose, face, mouth, all) while the face model is built,
 * then enables the result button.
 */
public class ModelCreateProcessActivity extends BaseActivity implements Observer, GenetateFailedDialogFragment.DialogFragShowDisInterface {

    @Bind(R.id.imageView2)
    ImageView imageView2;
    @Bind(R.id.textView4)
    TextView textView4;
    @Bind(R.id.eyeTitle)
    TextView eyeTitle;
    @Bind(R.id.noseTitle)
    TextView noseTitle;
    @Bind(R.id.faceTitle)
    TextView faceTitle;
    @Bind(R.id.mouthTitle)
    TextView mouthTitle;
    @Bind(R.id.allTitle)
    TextView allTitle;
    @Bind(R.id.eyeComplete)
    ImageView eyeComplete;
    @Bind(R.id.noseComplete)
    ImageView noseComplete;
    @Bind(R.id.faceComplete)
    ImageView faceComplete;
    @Bind(R.id.mouthComplete)
    ImageView mouthComplete;
    @Bind(R.id.allComplete)
    ImageView allComplete;
    @Bind(R.id.eyeBar)
    ProgressBar eyeBar;
    @Bind(R.id.noseBar)
    ProgressBar noseBar;
    @Bind(R.id.faceBar)
    ProgressBar faceBar;
    @Bind(R.id.mouthBar)
    ProgressBar mouthBar;
    @Bind(R.id.allBar)
    ProgressBar allBar;
    @Bind(R.id.resultButton)
    Button resultButton;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_right_title)
    TextView tvRightTitle;
    @Bind(R.id.textView14)
    TextView textView14;
    @Bind(R.id.imageView12)
    ImageView imageView12;
    /**
     * Holds five runnables. The runnable at index i is posted 100 + 2000·i ms after
     * startProgressTasks runs.
     */
    private List<Runnable> progressTasks;
    /**
     * Kept so that showCompleteState can cancel the partial animation and jump the bar to 100.
     */
    private ValueAnimator allAnimator;
    private LifeCyclesHandler lifeCycles = new LifeCyclesHandler(this);
    private GenetateFailedDialogFragment failedDialog;
    /**
     * Stays null until a model download has been started. onFaceBuildComplete uses this to tell
     * whether it still has to start one.
     */
    private ViewModel viewModel;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_medel_create_process;
    }

    /**
     * The progress timers are scheduled here, so they are counted from initialization. The dialog
     * is created and given its listener before registering with EventBus, because a BUILD_FAILED
     * event shows that dialog.
     */
    @Override
    public void initialize() {
        PAGE_NAME = "“collect_success";
        startProgressTasks();
        failedDialog = new GenetateFailedDialogFragment();
        failedDialog.setListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);

        // With no model_create_from_scan extra (null or empty), the download starts right away.
        // Otherwise it waits until a BUILD_SUCCESS event arrives.
        if (TextUtils.isEmpty(getIntent().getStringExtra("model_create_from_scan"))) {
            viewModel = ViewModelProviders.of(this).get(FittingAndImgTokenVm.class);
            ((FittingAndImgTokenVm) viewModel).startModelDownload(this).observe(this, this);
        }
    }

    /**
     * The parts start at 100, 2100, 4100 and 6100 ms. Each ProgressCountDown runs for 2000 ms. The
     * final-stage runnable fires at 8100 ms, right as the mouth part finishes.
     */
    public void startProgressTasks() {
        progressTasks = new ArrayList<>();
        progressTasks.add(new ProgressCountDown(eyeTitle, eyeBar, eyeComplete));
        progressTasks.add(new ProgressCountDown(noseTitle, noseBar, noseComplete));
        progressTasks.add(new ProgressCountDown(faceTitle, faceBar, faceComplete));
        progressTasks.add(new ProgressCountDown(mouthTitle, mouthBar, mouthComplete));
        progressTasks.add(() -> startAllAnimation());

        //4 tasks and 2000ms per task, so that is 8000ms, then all_animation 5000ms
        for (int i = 0; i < progressTasks.size(); i++) {
            lifeCycles.postDelayed(progressTasks.get(i), 100 + 2000 * i);
        }
    }

    /**
     * Records that the first of two events has happened: the final stage starting, or the build
     * reporting success. The second event then calls showCompleteState.
     */
    private boolean buildDone = false;

    /**
     * If the build already succeeded, the complete state is shown at once with no animation.
     * Otherwise the bar animates toward 90 and the flag is set, so the later build success
     * finishes the stage.
     */
    private void startAllAnimation() {
        if (buildDone) {
            showCompleteState();
        } else {
            // Goes from 0 to 90 over 5000 ms, so the bar stops short of full until
            // showCompleteState sets it to 100.
            allAnimator = ValueAnimator.ofInt(0, 90).setDuration(5000);
            allAnimator.addUpdateListener(animator -> updateAllProgress(animator));
            allAnimator.start();
            setBuildDone(true);
        }
    }

    private void updateAllProgress(ValueAnimator animator) {
        int value = (int) animator.getAnimatedValue();
        allBar.setProgress(value);
    }

    /**
     * Marks the final stage as finished the same way ProgressCountDown.onFinish marks a part:
     * title color, full bar and a check icon. It also enables the result button.
     */
    public void showCompleteState() {
        if (allAnimator != null) {
            allAnimator.cancel();
        }
        allTitle.setTextColor(getResources().getColor(R.color.c_323232));
        allBar.setProgress(100);
        allComplete.setImageResource(R.drawable.icon_face_mix_complete);
        resultButton.setEnabled(true);
        resultButton.setTextColor(getResources().getColor(R.color.white));

    }

    /**
     * Called on a build success. Example: if success arrives at 3000 ms, this only sets the flag,
     * and at 8100 ms startAllAnimation sees the flag and shows the complete state.
     */
    public void checkCompletion() {
        if (buildDone) {
            showCompleteState();
        } else {
            setBuildDone(true);
        }
    }

    public synchronized void setBuildDone(boolean buildDone) {
        this.buildDone = buildDone;
    }

    /**
     * Delivered on the main thread, so the handler can show toasts and dialogs directly. States
     * other than these three fall through the switch with no action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaceBuildComplete(TurnToOneImage taste) {
        switch (taste.state) {
            case UPLOAD_FAILED:
                // An upload failure leaves nothing to wait for, so the activity shows the message
                // and closes.
                Toast.makeText(this, taste.errorMessage, Toast.LENGTH_LONG).show();
                finish();
                break;
            case BUILD_FAILED:
                failedDialog.show(getSupportFragmentManager(), "mFailedDialogFragment");
                break;
            case BUILD_SUCCESS:
                if (viewModel == null) {
                    // After a scan, the model the server built from it is fetched now.
                    viewModel = ViewModelProviders.of(this).get(FittingAndImgTokenVm.class);
                    ((FittingAndImgTokenVm) viewModel).startModelDownload(this).observe(this, this);
                } else {
                    // The download was already started in parseIntent, so this success counts
                    // toward the buildDone handshake.
                    checkCompletion();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy so no more TurnToOneImage events reach the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.iv_back, R.id.resultButton, R.id.tv_right_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_right_title:
                trackClick("later_review");
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.resultButton:
                trackClick("check_merge_result");
                Intent intent = new Intent();
                intent.setClass(this, FaceMixActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from_extra", "from_scan");
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * The parameter carries whichever button name the caller passes, not only later_review. Each
     * event is tagged with the current PAGE_NAME.
     */
    private void trackClick(String later_review) {
        Map<String, Object> params = new HashMap<>();
        params.put("page_name", PAGE_NAME);
        params.put("button_name", later_review);

        StatisticsSDK.onEvent("on_click_button", params);
    }

    /**
     * Runs when the user chooses to retry from the failure dialog. A loading dialog covers the
     * time until the fitting data arrives in navigateToScan.
     */
    @Override
    public void onReenter() {
        showLD();
        viewModel = ViewModelProviders.of(this).get(FittingAndImgTokenVm.class);
        ((FittingAndImgTokenVm) viewModel).loadFittingLiveData().observe(this, data -> {
            navigateToScan(data);
        });
    }

    /**
     * On success, the fitting data is passed to ScanProcessOneActivity under init_data_extra and
     * this screen closes. On error, a network message is shown and the user stays here.
     */
    private void navigateToScan(LiveDataWrapper wrapper) {
        dismissLD();
        if (wrapper.error == null) {
            ModelCreateProcessActivity.this.dismissLD();
            Intent nextIntent = new Intent(ModelCreateProcessActivity.this, ScanProcessOneActivity.class);
            nextIntent.putExtra("init_data_extra", (Serializable) wrapper.data);
            ModelCreateProcessActivity.this.startActivity(nextIntent);
            finish();
        } else {
            ToastUtils.show(getResources().getString(R.string.network_io_error));
        }
    }

    /**
     * true means the model is ready and counts toward the buildDone handshake. false shows the
     * same failure dialog as a BUILD_FAILED event.
     */
    public void onBuildStatus(@Nullable LiveDataWrapper<Boolean> wrapper) {

        if (wrapper.data) {
            checkCompletion();
        } else {
            failedDialog.show(getSupportFragmentManager(), "mFailedDialogFragment");
        }
    }

    @Override
    public void onChanged(@Nullable Object t) {
        onBuildStatus((LiveDataWrapper<Boolean>) t);
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onDismiss2() {

    }

    /**
     * Acts both as a countdown and as a Runnable, so it can be posted with a delay and start its
     * own countdown when run.
     */
    class ProgressCountDown extends CountDownTimer implements Runnable {

        private TextView titleView;
        private ProgressBar progressBar;
        private ImageView completeIcon;

        public ProgressCountDown(TextView titleView, ProgressBar progressBar, ImageView completeIcon) {
            // Runs for 2000 ms in total and requests a tick every 2 ms. The actual tick rate
            // depends on the main thread.
            super(2000, 2);
            this.titleView = titleView;
            this.progressBar = progressBar;
            this.completeIcon = completeIcon;
            // Resets the bar when the sequence is built, so each part begins empty.
            this.progressBar.setProgress(0);
        }

        @Override
        public void onTick(long l) {
            // Adds 2 per tick but never reaches 100 here. From 96 the bar moves to 98 and stays
            // there, leaving the jump to 100 for onFinish.
            if (progressBar.getProgress() + 2 < 100) {
                progressBar.setProgress(progressBar.getProgress() + 2);
            }
        }

        @Override
        public void onFinish() {
            titleView.setTextColor(titleView.getContext().getResources().getColor(R.color.c_323232));
            progressBar.setProgress(100);
            completeIcon.setImageResource(R.drawable.icon_face_mix_complete);
        }

        @Override
        public void run() {
            start();
        }
    }


}
