/*
 * A debug dialog that cannot be cancelled, with a checkbox that persists the cached
 * app_release_debug flag and a button that asks the server to clear history. Only the cancel
 * button dismisses it. Views are bound by ButterKnife in onCreateView and unbound in
 * onDestroyView, so the fields are valid only between those two calls.
 */
package com.selledex.alpha.personal.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.constant.Constants;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.utils.ToastUtils;

public class DebugForReleaseDialog extends DialogFragment {

    @Bind(R.id.switch1)
    CheckBox checkBox;
    @Bind(R.id.button)
    Button button;
    @Bind(R.id.btn_cancle)
    Button btnCancle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CommonDialogStyle);
        // Not cancellable, so back press and outside taps leave it open and btn_cancle is the only
        // way out.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_debug_for_release, container, false);
        // Binding must come before initDebugSwitch, which reads checkBox.
        ButterKnife.bind(this, inflate);
        setCancelable(false);
        initDebugSwitch();
        return inflate;
    }

    /**
     * The checkbox state is set from the cache before the listener is attached, so this initial
     * setChecked does not write back to the cache.
     */
    private void initDebugSwitch() {
        if (CacheManager.getCache(Constants.CACHE_NAME).getBoolean("app_release_debug", false)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> saveReleaseDebug(buttonView, isChecked));
    }

    /**
     * Writes isChecked straight to app_release_debug on every toggle, so the value persists across
     * dialog openings.
     */
    private static void saveReleaseDebug(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            CacheManager.getCache(Constants.CACHE_NAME).putBoolean("app_release_debug", true);
        } else {
            CacheManager.getCache(Constants.CACHE_NAME).putBoolean("app_release_debug", false);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so the dialog does not hold views of a destroyed hierarchy.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.btn_cancle, R.id.button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancle:
                dismiss();
                break;
            case R.id.button:
                // Either outcome only shows a toast (caches cleared, or clearing failed), and the
                // dialog stays open.
                ApiService.getApi().clearHistory().enqueue(new BusinessCallback<String>(0) {
                    @Override
                    public void onSuccess(int code, String s, GMResponse<String> response) {
                        onClearCacheResponse(code, s, response);
                    }

                    @Override
                    public void onError(int code, int error, String message) {
                        ToastUtils.show("清除缓存失败");
                    }

                    void onClearCacheResponse(int code, String result, GMResponse<String> response) {
                        ToastUtils.show("已清除所有缓存");
                    }
                });
                break;

        }
    }

    public interface onClickComplete {

    }
}
