/*
 * Shows the head scanner's camera preview and shows whether a face is in position. initialize
 * hands the TextureView to the activity's scanner and keeps the preview near a 16:9 shape on each
 * layout change. setScanState, called from outside, sets the overlay colour, the success area and
 * the faceReady flag. onViewClicked uses that flag before asking the activity to start the turn
 * stage. The same method also toggles voice guidance, saves the setting to the cache and passes it
 * to the activity.
 */
package com.selledex.alpha.face.view.fragment;

import android.graphics.Matrix;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.face.view.ScanProcessActivity;
import com.selledex.cache.core.CacheManager;

public class ScanProcessFragment extends BaseFragment {
    public TextureView textureView;
    @Bind(R.id.rl_scan_state)
    RelativeLayout rlScanState;
    @Bind(R.id.iv_switch_vocal)
    ImageView ivSwitchVocal;
    @Bind(R.id.view_succeed)
    View mViewSucceed;
    @Bind(R.id.tv_vocal_switch)
    TextView tvVocalSwitch;
    @Bind(R.id.iv_mongo_layer)
    ImageView ivMongoLayer;

    /**
     * Starts as true whatever value is in the cache; only a tap on the toggle changes it here.
     */
    public boolean voiceEnabled = true;
    /**
     * Set only by setScanState, and it gates the success-area tap.
     */
    private boolean faceReady = false;


    @Override
    public int loadLayoutId() {
        return R.layout.fragment_scan_process;
    }

    @Override
    public void initialize() {
        // The preview is looked up from the inflated root and handed to the activity's scanner
        // before any layout pass.
        textureView = (TextureView) mRootView.findViewById(R.id.tv_tureView);
        ((ScanProcessActivity) getActivity()).headScanner.setPreview(textureView);

        //tureview 大小变化后将人像调整过来
        textureView.addOnLayoutChangeListener((view, i, i1, i2, i3, i4, i5, i6, i7) -> {
            int width = i2 - i;//宽
            int height = i3 - i1;//高
            // Ratio of height to width, e.g. 1920 by 1080 gives about 1.78. A layout pass with a
            // width of 0 has no ratio and is skipped.
            if (width == 0) {
                return;
            }
            double r = (float) height / width;
            // A ratio from 1.75 to 1.79 is already close to 16:9 and keeps whatever transform the
            // view had. For 1080 by 2160 the ratio is 2.0. The preview then moves up by 432 (2160
            // / 5) and is scaled vertically by 1.77777 * 1080 / 2160, about 0.889, around the
            // centre (540, 1080).
            if (r > 1.79 || r < 1.75) {
                Matrix matrix = new Matrix();
                matrix.postTranslate(0, -height / 5.0f);
                matrix.postScale(1, 1.77777f * width / height, width / 2.0f, height / 2.0f);
                textureView.setTransform(matrix);
            }
        });
    }


    public void setScanState(boolean success) {
        // getResources needs the fragment to be attached, so calls that arrive before attach or
        // after detach are dropped.
        if (!isAdded()) {
            return;
        }

        if (success) {
            ivMongoLayer.setImageDrawable(getResources().getDrawable(R.drawable.icon_bg_scan_face_layer_blue));
            mViewSucceed.setBackground(getResources().getDrawable(R.drawable.bg_scanface_blue));
            // Clickability and faceReady move together, and the click handler still checks
            // faceReady.
            mViewSucceed.setClickable(true);
            faceReady = true;
        } else {
            ivMongoLayer.setImageDrawable(getResources().getDrawable(R.drawable.icon_bg_scan_face_layer_red));
            mViewSucceed.setBackground(getResources().getDrawable(R.drawable.bg_scanface_grey));
            mViewSucceed.setClickable(false);
            faceReady = false;
        }
    }

    @OnClick({R.id.iv_switch_vocal, R.id.view_succeed})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_switch_vocal:
                voiceEnabled = !voiceEnabled;
                // The new setting is saved under "face_control_voice" in the cache named by
                // Constants.CACHE_NAME.
                CacheManager.getCache(Constants.CACHE_NAME).put("face_control_voice", voiceEnabled);
                if (voiceEnabled) {
                    ivSwitchVocal.setImageResource(R.drawable.icon_vocal_open);
                    tvVocalSwitch.setText(getResources().getString(R.string.scan_vocal_guide_open));
                } else {
                    ivSwitchVocal.setImageResource(R.drawable.icon_vocal_off);
                    tvVocalSwitch.setText(getResources().getString(R.string.scan_vocal_guide_close));
                }
                ((ScanProcessActivity) getActivity()).setSoundEnabled(voiceEnabled);

                break;
            case R.id.view_succeed:
                // A tap while the face is not ready does nothing.
                if (faceReady) {
                    ((ScanProcessActivity) getActivity()).startTurnStage();
                }
                break;
        }
    }
}
