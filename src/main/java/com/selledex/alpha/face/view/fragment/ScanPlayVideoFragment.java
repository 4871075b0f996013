/*
 * Plays one video URL inside a title-less dialog and closes it when confirm is pressed.
 * newInstance stores the URL in the arguments and onCreate reads it back. onCreateView inflates
 * and binds the views, and onResume starts playback. Dismissing the dialog stops the player while
 * the bound view still exists, and onDestroyView unbinds the fields. The URL and the bound views
 * are the only state that these lifecycle callbacks share.
 */
package com.selledex.alpha.face.view.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selledex.alpha.R;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.widget.PLVideoTextureView;

public class ScanPlayVideoFragment extends DialogFragment {
    private String videoUrl;
    private View rootView;
    @Bind(R.id.pl_videoview)
    PLVideoTextureView plVideoview;
    @Bind(R.id.pb_videoview)
    ProgressBar pbVideoview;
    @Bind(R.id.btn_confirm)
    Button btnConfirm;

    public static ScanPlayVideoFragment newInstance(String videoUrl) {
        ScanPlayVideoFragment fragment = new ScanPlayVideoFragment();
        Bundle args = new Bundle();
        // This key must match the one read back in onCreate, or videoUrl stays null and nothing
        // plays.
        args.putString("videoUrl", videoUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 keeps the default dialog theme and only removes the title.
        setStyle(STYLE_NO_TITLE, 0);
        if (getArguments() != null) {
            videoUrl = getArguments().getString("videoUrl");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the dialog gets its content, which is why it goes here
        // rather than in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialogfragment_scanplayvideo, container);
        ButterKnife.bind(this, rootView);
        setupViews();
        return rootView;
    }

    @Override
    public void onResume() {
        // This runs on every resume, so after the fragment comes back the path is set again and
        // playback starts again from the stored URL.
        startPlayback();
        super.onResume();
    }

    public void startPlayback() {
        // A null or empty URL, for example when no arguments were supplied, leaves the player
        // untouched.
        if (!TextUtils.isEmpty(videoUrl)) {
            //设置视频的旋转角度
            plVideoview.setDisplayOrientation(0);
            AVOptions options = new AVOptions();
            // 设置拉流连接超时时间，单位：毫秒
            options.setInteger("timeout", 10 * 1000);
            // 设置获取流数据超时时间，单位：毫秒
            options.setInteger("get-av-frame-timeout", 10 * 1000);
            options.setInteger("live-streaming", 0);
            //设置自动播放
            options.setInteger("start-on-prepared", 0);

            plVideoview.setAVOptions(options);
            plVideoview.setVideoPath(videoUrl);
            // Playback is started explicitly here, after the options and path are in place.
            plVideoview.start();
        }
    }

    private void setupViews() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super nulls plVideoview, so a later onDismiss leaves the player alone.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // dismiss leads to onDismiss, which stops playback before the dialog goes away.
                dismiss();
                break;
        }
    }

    /**
     * plVideoview is unbound in onDestroyView; a dismiss after that point skips the player calls.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (plVideoview != null) {
            plVideoview.pause();
            plVideoview.stopPlayback();
            plVideoview.setLooping(true);
        }
        super.onDismiss(dialog);
    }
}
