/*
 * Reads the cached face picture URL and shows the empty text at once if there is none; otherwise
 * it asks the server for that picture's analysis under a loading dialog. On success, showFace
 * fills the picture and the three text sections from the first face of the response. On error or
 * an unusable response, only the empty text shows, plus the server's message as a toast when there
 * is one.
 */
package com.selledex.alpha.face.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.face.bean.FaceBean;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.utils.ToastUtils;

/**
 * 我的面容详情: the analysis of the user's face picture (the cached "face_scan_face_url"), as the
 * server's points request returns it: the picture and the conclusion and description of the face
 * shape, the eyebrows and eyes, and the nose and mouth.
 */
public class MyFaceDetailActivity extends BaseActivity {

    private ImageView faceImage;
    private TextView emptyText;
    private TextView contourText;
    private TextView eyebrowEyeText;
    private TextView noseMouthText;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_my_face_detail;
    }

    @Override
    public void initialize() {
        PAGE_NAME = "my_face_detail";
        findViewById(R.id.my_face_detail_back).setOnClickListener(v -> finish());
        faceImage = (ImageView) findViewById(R.id.my_face_detail_image);
        emptyText = (TextView) findViewById(R.id.my_face_detail_empty);
        contourText = (TextView) findViewById(R.id.my_face_detail_contour);
        eyebrowEyeText = (TextView) findViewById(R.id.my_face_detail_eyebrow_eye);
        noseMouthText = (TextView) findViewById(R.id.my_face_detail_nose_mouth);

        // A missing cache entry defaults to "", which takes the empty branch without any request.
        String faceUrl = CacheManager.getCache(Constants.CACHE_NAME).getString("face_scan_face_url", "");
        if (TextUtils.isEmpty(faceUrl)) {
            emptyText.setVisibility(View.VISIBLE);
            return;
        }
        showLD();
        // The 0 passed to BusinessCallback is its request code; nothing here reads it.
        ApiService.getApi().getOneImagePoints(faceUrl).enqueue(new BusinessCallback<FaceBean>(0) {
            @Override
            public void onSuccess(int code, FaceBean body, GMResponse<FaceBean> response) {
                dismissLD();
                showFace(body);
            }

            @Override
            public void onError(int code, int httpCode, String msg) {
                dismissLD();
                emptyText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    private void showFace(FaceBean face) {
        // The response can arrive after the activity has begun finishing; this check keeps Glide
        // and the views from being touched then.
        if (isFinishing()) {
            return;
        }
        // Only the first face is used; a null body, no faces, or a first face without analysis all
        // fall back to the empty text.
        if (face == null || face.faces == null || face.faces.isEmpty() || face.faces.get(0).analysis == null) {
            emptyText.setVisibility(View.VISIBLE);
            return;
        }
        // The picture comes from the response's url, not the cached one, and is skipped when that
        // url is empty.
        if (!TextUtils.isEmpty(face.url)) {
            Glide.with(this).load(face.url).into(faceImage);
        }
        FaceBean.FacesBean.AnalysisBean analysis = face.faces.get(0).analysis;
        // Each section is filled on its own, and a missing section keeps whatever text the layout
        // gives it.
        if (analysis.face_analysis != null) {
            contourText.setText(join(analysis.face_analysis.conclusion, analysis.face_analysis.desc));
        }
        if (analysis.eyebrow_eye_analysis != null) {
            eyebrowEyeText.setText(join(analysis.eyebrow_eye_analysis.conclusion, analysis.eyebrow_eye_analysis.desc));
        }
        if (analysis.nose_mouth_analysis != null) {
            noseMouthText.setText(join(analysis.nose_mouth_analysis.conclusion, analysis.nose_mouth_analysis.desc));
        }
    }

    /**
     * Examples: ("Oval", "Soft jaw") gives "Oval\nSoft jaw"; ("", "Soft jaw") gives "Soft jaw";
     * ("Oval", null) gives "Oval"; (null, null) gives "".
     */
    private static String join(String conclusion, String desc) {
        if (TextUtils.isEmpty(conclusion)) {
            return desc == null ? "" : desc;
        }
        return TextUtils.isEmpty(desc) ? conclusion : conclusion + "\n" + desc;
    }
}
