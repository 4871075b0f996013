/*
 * A blank routing screen that asks the server whether the user already has a 3D face model, then
 * opens a follow-up screen and closes itself. onCreate first records the referrer tracking extras
 * through onNewIntent. loadModelStatusAsync then runs fetchModelStatus on a worker thread, which
 * sets hasModel, and posts routeToNextScreen back to the UI thread. Routing picks, in order: the
 * blended-face screen when FaceMixManager reports it, the model screen when hasModel is true, and
 * otherwise the scan screen or the guide, based on a cached tutorial flag. The overridden
 * startActivity copies the referrer fields into each outgoing intent and finishes this activity.
 */
package com.selledex.alpha.face.view.analysisView;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;

import com.selledex.alpha.base.event.LiveDataWrapper;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.face.bean.User3DFace;
import com.selledex.alpha.face.controller.FaceMixManager;
import com.selledex.alpha.face.controller.FittingAndImgTokenVm;
import com.selledex.alpha.face.view.FaceMixActivity;
import com.selledex.alpha.face.view.ModelCreateProcessActivity;
import com.selledex.alpha.face.view.ScanGuideActivity;
import com.selledex.alpha.face.view.ScanProcessOneActivity;
import com.selledex.alpha.utils.ThreadUtil;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.GMResponse;

import java.io.IOException;
import java.io.Serializable;

import retrofit2.Response;

public class FaceModelActivity extends AppCompatActivity {
    /**
     * These three fields start as empty strings and are overwritten only by non-empty intent
     * extras, so a later intent without them keeps the earlier values.
     */
    public String referrerPageName = "";// 站外来源埋点
    public String referrerBusinessId = "";// 站外来源埋点
    public String noteTabName = "";// 站外来源埋点

    private TextView contentView;
    /**
     * Declared as the base ViewModel type, so routeToNextScreen casts it back to
     * FittingAndImgTokenVm before use.
     */
    private ViewModel viewModel;
    /**
     * Stays false until fetchModelStatus finishes on the worker thread; routeToNextScreen is only
     * posted after that, so it reads the fetched answer.
     */
    private boolean hasModel = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called directly so the launch intent's referrer extras are stored before any navigation
        // can forward them.
        onNewIntent(getIntent());// 站外来源埋点
        contentView = new TextView(FaceModelActivity.this);
        setContentView(contentView);
        // Obtained before loadModelStatusAsync starts, because the scan branch of
        // routeToNextScreen needs it.
        viewModel = ViewModelProviders.of(this).get(FittingAndImgTokenVm.class);

        //拉取数据, then the next screen by its answer
        loadModelStatusAsync();
    }

    /**
     * The branch order matters: a blended-newer result wins even when hasModel is true, and the
     * tutorial flag is only consulted when there is no model.
     */
    private void routeToNextScreen() {
        // init runs before getInstance so the manager has the application context when asked.
        FaceMixManager.init(this.getApplication());
        if (FaceMixManager.getInstance().isBlendedNewer()) {
            //进入推流页
            Intent intent = new Intent();
            intent.putExtra("from_extra", "from_home");
            intent.setClass(this, FaceMixActivity.class);
            startActivity(intent);
        } else {
            if(hasModel) {
                startActivity(new Intent(this, ModelCreateProcessActivity.class));   //模型页面
            }else{
                // The default of 0 means a missing flag, or any stored value other than 1, sends
                // the user to the guide rather than the scan screen.
                int showTutorial = CacheManager.getCache(Constants.CACHE_NAME).getInt("scan_scantutorial", 0);
                if (showTutorial == 1) {
                    //进入扫描页
                    ((FittingAndImgTokenVm) viewModel).loadFittingLiveData().observe(this, it -> openScanProcess(it));
                } else {
                    //进入 引导页
                    startActivity(new Intent(this, ScanGuideActivity.class));
                }
            }
        }
    }

    /**
     * Only an error-free wrapper leads anywhere; its data is cast to Serializable so it can travel
     * as an intent extra.
     */
    private void openScanProcess(LiveDataWrapper it) {
        if (it.error == null) {
            //进入扫描页
            Intent intent = new Intent();
            intent.putExtra("init_data_extra", (Serializable) it.data);
            intent.setClass(this, ScanProcessOneActivity.class);
            startActivity(intent);
        }
    }

    private void loadModelStatusAsync() {
        // The request inside fetchModelStatus is a blocking Retrofit execute call, so it runs off
        // the main thread; routing is posted in the same task only after the call returns.
        ThreadUtil.execute(() -> {
            fetchModelStatus();
            runOnUiThread(this::routeToNextScreen);
        });

    }

    /**
     * hasModel becomes true only when the response, body and data are all present and the obj, uv
     * and mini mtl URLs are all non-empty. For example, obj and uv set but mtl empty gives false.
     * An IOException also gives false.
     */
    private void fetchModelStatus() {
        try {
            Response<GMResponse<User3DFace>> response = ApiService.getApi().getOriginalFace().execute();
            if (response != null && response.body() != null && response.body().data != null && !TextUtils.isEmpty(response.body().data.modeling_obj_url)
                    && !TextUtils.isEmpty(response.body().data.modeling_uv_url)
                    && !TextUtils.isEmpty(response.body().data.modeling_mini_mtl_url)) {
                hasModel = true;
            } else {
                hasModel = false;
            }
        } catch (IOException e) {
            hasModel = false;
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String tempPageName = intent.getStringExtra("referrer_page_name");// 站外来源埋点
        String tempBusinessId = intent.getStringExtra("referrer_business_id");// 站外来源埋点
        String tempNoteTabName = intent.getStringExtra("note_tab_name");

        if (!TextUtils.isEmpty(tempPageName)) {
            referrerPageName = tempPageName;
        }

        if (!TextUtils.isEmpty(tempBusinessId)) {
            referrerBusinessId = tempBusinessId;
        }

        if (!TextUtils.isEmpty(tempNoteTabName)) {
            noteTabName = tempNoteTabName;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            if (TextUtils.isEmpty(intent.getStringExtra("referrer_page_name"))) {
                intent.putExtra("referrer_page_name", referrerPageName);
            }
            if (TextUtils.isEmpty(intent.getStringExtra("referrer_business_id"))) {
                intent.putExtra("referrer_business_id", referrerBusinessId);
            }
            if (TextUtils.isEmpty(intent.getStringExtra("note_tab_name"))) {
                intent.putExtra("note_tab_name", noteTabName);
            }
            super.startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
