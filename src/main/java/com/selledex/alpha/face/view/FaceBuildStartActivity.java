/*
 * Shows the start page of face scanning and, when the user starts, checks the ringer mode, may
 * adjust the music volume, shows a loading indicator and asks FaceBuildStartVm for the setup data.
 * The view model's LiveData is observed in initialize, so each published value reaches
 * openProcessPage, which either opens ScanProcessActivity with the data and closes this page, or
 * on null only hides the indicator.
 */
package com.selledex.alpha.face.view;

import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.face.bean.Fitting;
import com.selledex.alpha.face.controller.FaceBuildStartVm;

/**
 * 用于“现在去扫描”页面，对应的ViewModel类：{@link FaceBuildStartVm}
 */
public class FaceBuildStartActivity extends BaseActivity {

    private FaceBuildStartVm viewModel;

    @Bind(R.id.titleBar)
    View titleBar;

    @Bind(R.id.titlebarNormal_tv_title)
    TextView titleTextView;

    @Bind(R.id.skip)
    TextView skipButton;

    @OnClick(R.id.resultButton)
    public void onStartScanClicked() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Only normal ringer mode goes straight to loading; silent and vibrate first show a dialog
        // offering to mute or lower the music stream.
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            this.showLD();
            this.viewModel.loadFitting();
        } else {
            // Both dialog buttons end in the same loading step; they differ only in the music
            // volume they set first.
            new AlertDialog.Builder(this).setMessage(getString(R.string.scan_open_voice_please))
                    .setNegativeButton(getString(R.string.scan_open_voice_no),
                            (dialog, which) -> muteAndScan(dialog, which))
                    .setPositiveButton(getString(R.string.scan_open_voice_yes),
                            (dialog, which) -> lowerVolumeAndScan(dialog, which))
                    .show();
        }
    }

    /**
     * Sets the music stream to 0 with the system volume UI shown, then continues exactly like the
     * normal-ringer path.
     */
    private void muteAndScan(DialogInterface dialog, int which) {
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 0,
                AudioManager.FLAG_SHOW_UI);
        dialog.dismiss();
        this.showLD();
        viewModel.loadFitting();
    }

    private void lowerVolumeAndScan(DialogInterface dialog, int which) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Uses 60% of the maximum, truncated: a maximum of 15 gives (int) 9.0 = 9, a maximum of 7
        // gives (int) 4.2 = 4.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (maxVolume * 0.6), AudioManager.FLAG_SHOW_UI);
        dialog.dismiss();
        this.showLD();
        viewModel.loadFitting();
    }

    @OnClick(R.id.titlebarNormal_iv_leftBtn)
    public void onTitleBarBackClicked(final View view) {
        finish();
    }

    @OnClick(R.id.skip)
    public void onSkipClicked(final View view) {
        finish();
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_face_build_start;
    }

    @Override
    public void initialize() {
        // ViewModelProviders ties the view model to this activity, so the observer below and the
        // click handlers share one instance; init is called before it is used.
        viewModel = ViewModelProviders.of(this).get(FaceBuildStartVm.class);
        viewModel.init();

        // A fully transparent title bar with white title text.
        titleBar.setBackgroundColor(0x00000000);
        titleTextView.setText(getString(R.string.scan_title));
        titleTextView.setTextColor(0xFFFFFFFF);
        // The skip button shows unless the starting intent sets SKIP_ENABLE_EXTRA to false;
        // INVISIBLE keeps its space in the layout.
        skipButton.setVisibility(getIntent().getBooleanExtra("SKIP_ENABLE_EXTRA", true)
                ? View.VISIBLE : View.INVISIBLE);
        // setFlags replaces the paint's existing flags with the underline flag alone.
        skipButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Every value the view model publishes, success or null, reaches openProcessPage.
        viewModel.getFitting().observe(this, fitting -> {
            openProcessPage(fitting);
        });
    }

    /**
     * 数据加载成功后进入扫描流程页面
     * @param fitting 扫描初始化数据
     */
    private void openProcessPage(final Fitting fitting) {
        // Null means the request failed; only the indicator is hidden, and the start button can be
        // pressed again.
        if (fitting == null) {
            dismissLD();
            return;
        }
        final Intent intent = new Intent(FaceBuildStartActivity.this.getBaseContext(), ScanProcessActivity.class);
        // Fitting travels as an intent extra, so it must be Serializable or Parcelable.
        intent.putExtra("INIT_DATA_EXTRA", fitting);
        // 启动扫描流程界面
        startActivity(intent);
        // finish removes this page from the back stack, so backing out of the scan does not return
        // here.
        finish();
        dismissLD();
    }
}
