/*
 * Plays a three-stage face analysis animation over a photo named in the launching intent, then
 * opens the detail screen. The photo loads asynchronously, and its arrival fixes scaleRatio,
 * passes the focus geometry to FaceAnalysisView and starts stage 1 while a blurred copy loads.
 * Each stage sets the shared coreRect fields to the face, nose-mouth or eyebrow-eye region, zooms
 * it into a fixed square focus box and lets the view draw. The view then reports odd types to crop
 * a bordered thumbnail and even types to fly that thumbnail to its result row, and the end of each
 * flight starts the next stage. MyHandler posts the delayed text changes and the final navigation.
 */
package com.selledex.alpha.face.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.library.utils.DisplayUtils;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.GlideApp;
import com.selledex.alpha.face.bean.FaceBean;
import com.selledex.alpha.face.view.analysisView.FaceAnalysisView;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.alpha.utils.BitmapUtils;
import com.selledex.alpha.utils.ScreenUtil;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.StatusBarUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * faceBean must be set by intentWithNormal before initialize runs. The rect and scale fields are
 * rewritten on every stage, so each method reads whichever stage is current.
 */
public class FaceAnalysisActivity extends BaseActivity {

    @Bind(R.id.root_layout)
    FrameLayout root_layout;
    /**
     * Screen size in pixels, read once in initSizes. Both the focus box and the photo scale derive
     * from it.
     */
    private int screenWidth;
    private int screenHeight;

    @Bind(R.id.base_face_iv)
    ImageView face_imageview;
    @Bind(R.id.blur_iv)
    ImageView blur_imageview;
    @Bind(R.id.blur_iv_back)
    ImageView blur_back_imageview;
    @Bind(R.id.analysis_cn_iv)
    ImageView analysis_tv_imageview;
    @Bind(R.id.analysis_en_iv)
    ImageView analysis_tv_en_imageview;
    @Bind(R.id.analysisView)
    FaceAnalysisView faceAnalysisView;

    /**
     * The decoded photo. Its pixels are the coordinates of the analysis rects and of the crops
     * made in createThumbnail.
     */
    Bitmap faceBitmap = null;
    /**
     * Blurred copy of faceBitmap. blurCropBitmap is that copy with a frame drawn around the
     * current region, and blurBackBitmap is a dimmed cut of it used as the background.
     */
    Bitmap blurredBitmap = null;
    Bitmap blurCropBitmap = null;
    Bitmap blurBackBitmap = null;

    //人脸聚焦框
    float focusMarginXRatio = 0.14F;
    /**
     * The focus box is a square whose left inset is 14% of screen width and whose top is 25% of
     * screen height. initSizes derives its edges.
     */
    float focusMarginYRatio = 0.25F;
    /**
     * Focus box edges in screen pixels. They are fixed after initSizes and every stage uses them
     * as the zoom destination.
     */
    public int focusRectLeft;
    public int focusRectTop;
    public int focusRectRight;
    public int focusRectBottom;
    private int focusWidth;
    private int focusHeight;
    private float focusCenterX;
    private float focusCenterY;

    //人脸核心区域
    public int coreRectLeft;
    /**
     * The current stage's region in screen pixels, i.e. analysis coordinates times scaleRatio.
     * startStep overwrites these each stage and createThumbnail reads them back.
     */
    public int coreRectTop;
    public int coreRectRight;
    public int coreRectBottom;
    public int coreRectWidth;
    public int coreRectHeight;
    public float coreCenterX;
    public float coreCenterY;

    /**
     * Comes from the intent, and only faces.get(0) is ever used.
     */
    public FaceBean faceBean;
    FaceBean.FacesBean currentFace;

    /**
     * scaleToFocus is the focus width divided by the region width, and translateX/Y move the
     * region's centre onto the focus centre. startStep recomputes both.
     */
    public float scaleToFocus;
    public float translateX;
    public float translateY;

    Bitmap faceThumbBitmap;
    Bitmap noseThumbBitmap;
    Bitmap eyeThumbBitmap;
    @Bind(R.id.face_thumb_layout)
    RelativeLayout faceThumbBitmapLayout;
    @Bind(R.id.face_thumb_conclusion)
    TextView face_thumb_conclusion;
    @Bind(R.id.face_thumb_description)
    TextView face_thumb_description;

    @Bind(R.id.nose_thumb_layout)
    RelativeLayout noseThumbBitmapLayout;
    @Bind(R.id.nose_thumb_conclusion)
    TextView nose_thumb_conclusion;
    @Bind(R.id.nose_thumb_description)
    TextView nose_thumb_description;

    @Bind(R.id.eye_thumb_layout)
    RelativeLayout eyeThumbBitmapLayout;
    @Bind(R.id.eye_thumb_conclusion)
    TextView eye_thumb_conclusion;
    @Bind(R.id.eye_thumb_description)

    TextView eye_thumb_description;

    /**
     * These thumbnail views are created and added to root_layout at run time in showThumbnail, not
     * bound from the layout.
     */
    ImageView faceThumbView;
    ImageView noseThumbView;
    ImageView eyeThumbView;
    @Bind(R.id.jump_over_iv)
    ImageView jump_over_imageview;

    /**
     * The delayed text and navigation steps run through this handler, and onStop clears its queue.
     */
    MyHandler handler;
    TranslateAnimation translateAnimation;
    ScaleAnimation scaleAnimation;
    AnimationSet animationSet;
    /**
     * thumbPaddingPx comes from 6dp and thumbOffsetDp from 30dp. Both hold values already
     * converted to pixels by dipToPx.
     */
    private int thumbPaddingPx;
    private int thumbOffsetDp;
    /**
     * Screen pixels per photo pixel. Dividing a screen coordinate by it maps the coordinate back
     * into the photo.
     */
    public float scaleRatio;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_face_analysis_layout;
    }

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        // Read before initialize. A missing extra leaves faceBean null, and initialize then
        // finishes the screen.
        faceBean = (FaceBean) intent.getSerializableExtra("face_point_bean");
    }

    @Override
    public void initialize() {
        // Finishing when there are no faces keeps initSizes from calling faces.get(0) on an empty
        // or null list.
        if (faceBean == null || faceBean.faces == null || faceBean.faces.size() == 0) {
            finish();
            return;
        }
        // PAGE_NAME feeds both the image loader and the click statistics, so it has to be set
        // before loadFaceImage.
        PAGE_NAME = "kyc_cartoon";
        initSizes();
        loadFaceImage();
    }

    private void initSizes() {
        currentFace = faceBean.faces.get(0);
        handler = new MyHandler(this);
        //屏幕宽高
        screenWidth = ScreenUtil.getScreenWidth(this);
        screenHeight = ScreenUtil.getScreenHeight(this);
        thumbPaddingPx = DisplayUtils.dipToPx(this, 6.0F);
        thumbOffsetDp = DisplayUtils.dipToPx(this, 30.0F);
        //人脸聚焦框
        focusRectLeft = (int) (screenWidth * focusMarginXRatio);
        focusRectTop = (int) (screenHeight * focusMarginYRatio);
        focusWidth = screenWidth - 2 * focusRectLeft;
        // Height equals width, so the box is square, with equal margins on its left and right.
        focusHeight = focusWidth;
        focusRectRight = focusRectLeft + focusWidth;
        focusRectBottom = focusRectTop + focusHeight;
        focusCenterX = (float) (focusRectRight + focusRectLeft) / 2;
        focusCenterY = (float) (focusRectTop + focusRectBottom) / 2;
    }

    private void loadFaceImage() {
        // The bitmap arrives in the target callback, and nothing else in the sequence starts until
        // then.
        AlphaGlide
                .config(this)
                .setPageName(PAGE_NAME)
                .setBitmapOnly()
                .setUrl(faceBean.url)
                .setTarget(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        faceBitmap = resource;
                        showFaceImage();
                    }
                })
                .build();
    }

    private void showFaceImage() {
        face_imageview.setImageBitmap(faceBitmap);
        // The photo fills the screen width. For example, a 720-px-wide photo on a 1080-px screen
        // gives 1.5. The float cast makes this a float division.
        scaleRatio = (float) screenWidth * 1 / faceBitmap.getWidth();
        // setupFaceView runs first so FaceAnalysisView knows scaleRatio and the focus box before
        // startStep sends it stage 1's region.
        setupFaceView();
        //start play
        startStep(1);
        // The blur starts only after startStep(1), so coreRect and scaleToFocus already hold the
        // face values when its callback draws the frame.
        loadBlurredImage();
    }

    private void loadBlurredImage() {
        // Guarded so the photo is blurred only once per activity.
        if (blurredBitmap == null) {
            GlideApp.with(this)
                    .asBitmap()
                    .load(faceBitmap)
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(20)))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            blurredBitmap = resource;
                            // Only the first blurred result builds the framed crop here. Stages 2
                            // and 3 redraw the frame through showBlurCrop.
                            if (blurCropBitmap == null) {
                                // The region edges are divided by scaleRatio to return to photo
                                // pixels. Padding and offset are divided by
                                // scaleRatio*scaleToFocus, which scales the pixel values passed to
                                // drawCornerFrame down by the total zoom that will be applied to
                                // them.
                                blurCropBitmap = BitmapUtils.drawCornerFrame(FaceAnalysisActivity.this
                                        , blurredBitmap
                                        , (int) (coreRectLeft / scaleRatio)
                                        , (int) (coreRectTop / scaleRatio)
                                        , (int) (coreRectRight / scaleRatio)
                                        , (int) (coreRectBottom / scaleRatio)
                                        , (thumbPaddingPx / (scaleRatio * scaleToFocus))
                                        , (thumbOffsetDp / (scaleRatio * scaleToFocus)));
                                showBlurBitmap(blurCropBitmap);
                                showBlurBackground();
                            }
                        }
                    });
        }
    }

    /**
     * The arguments are already in photo pixels. This method draws on blurredBitmap, so it needs
     * the blur to have finished before stage 2.
     */
    private void showBlurCrop(int left, int top, int right, int bottom) {
        blurCropBitmap = BitmapUtils.drawCornerFrame(FaceAnalysisActivity.this
                , blurredBitmap
                , left
                , top
                , right
                , bottom
                , (thumbPaddingPx / (scaleRatio * scaleToFocus))
                , (thumbOffsetDp / (scaleRatio * scaleToFocus)));
        blur_imageview.setVisibility(View.VISIBLE);
        showBlurBitmap(blurCropBitmap);
    }

    /**
     * Alpha 0 hides the new image until the zoom's end listener fades blur_imageview in.
     */
    private void showBlurBitmap(final Bitmap bitmap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                blur_imageview.setAlpha(0f);
                blur_imageview.setImageBitmap(bitmap);
            }
        });
    }

    private void showBlurBackground() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cuts a block starting a quarter of the width in and halfway down, half the width
                // wide and half the height tall. For example, a 720x960 blur gives x 180, y 480
                // and size 360x480, ending at the bottom edge.
                Bitmap blurBackSizedBitmap = Bitmap.createBitmap(blurredBitmap
                        , blurredBitmap.getWidth() / 4
                        , blurredBitmap.getHeight() / 2
                        , blurredBitmap.getWidth() / 2
                        , blurredBitmap.getHeight() / 2);
                blurBackBitmap = BitmapUtils.applyDimOverlay(FaceAnalysisActivity.this, blurBackSizedBitmap);
                blur_back_imageview.setVisibility(View.VISIBLE);
                blur_back_imageview.setImageBitmap(blurBackBitmap);
            }
        });

    }

    private void setFaceRect() {
        // The face rect is in photo pixels, and multiplying by scaleRatio puts it in screen
        // pixels. For example, left 200 becomes 300 at a scale of 1.5.
        coreRectLeft = (int) (currentFace.rect.left * scaleRatio);
        coreRectTop = (int) (currentFace.rect.top * scaleRatio);
        coreRectRight = (int) (currentFace.rect.right * scaleRatio);
        coreRectBottom = (int) (currentFace.rect.bottom * scaleRatio);
        coreRectWidth = coreRectRight - coreRectLeft;
        coreRectHeight = coreRectBottom - coreRectTop;
        coreCenterX = (float) (coreRectRight + coreRectLeft) / 2;
        coreCenterY = (float) (coreRectTop + coreRectBottom) / 2;
    }

    FaceBean.FacesBean.AnalysisBean.NoseMouthAnalysisBean noseMouthAnalysis;
    FaceBean.FacesBean.AnalysisBean.EyebrowEyeAnalysisBean eyebrowEyeAnalysis;

    private void setNoseRect() {
        noseMouthAnalysis = currentFace.analysis.nose_mouth_analysis;
        // core_rect is read as left, top, right, bottom in photo pixels, so it needs at least four
        // entries.
        coreRectLeft = (int) (noseMouthAnalysis.core_rect.get(0) * scaleRatio);
        coreRectTop = (int) (noseMouthAnalysis.core_rect.get(1) * scaleRatio);
        coreRectRight = (int) (noseMouthAnalysis.core_rect.get(2) * scaleRatio);
        coreRectBottom = (int) (noseMouthAnalysis.core_rect.get(3) * scaleRatio);
        coreRectWidth = coreRectRight - coreRectLeft;
        coreRectHeight = coreRectBottom - coreRectTop;
        coreCenterX = (float) (coreRectRight + coreRectLeft) / 2;
        coreCenterY = (float) (coreRectBottom + coreRectTop) / 2;
    }

    private void setEyeRect() {
        // Same mapping as setNoseRect, for the eyebrow-eye region. The bean stored here is later
        // reused by createThumbnail.
        eyebrowEyeAnalysis = currentFace.analysis.eyebrow_eye_analysis;
        coreRectLeft = (int) (eyebrowEyeAnalysis.core_rect.get(0) * scaleRatio);
        coreRectTop = (int) (eyebrowEyeAnalysis.core_rect.get(1) * scaleRatio);
        coreRectRight = (int) (eyebrowEyeAnalysis.core_rect.get(2) * scaleRatio);
        coreRectBottom = (int) (eyebrowEyeAnalysis.core_rect.get(3) * scaleRatio);
        coreRectWidth = coreRectRight - coreRectLeft;
        coreRectHeight = coreRectBottom - coreRectTop;
        coreCenterX = (float) (coreRectRight + coreRectLeft) / 2;
        coreCenterY = (float) (coreRectBottom + coreRectTop) / 2;
    }


    /**
     * Runs one stage. It picks the region, derives the zoom, updates the drawing view and, for
     * stages 2 and 3, reframes the blur. It then animates both image views and, after the fade,
     * hands the step to FaceAnalysisView.
     */
    public void startStep(final int step) {
        switch (step) {
            case 1:
                setFaceRect();
                break;
            case 2:
                setNoseRect();
                break;
            case 3:
                setEyeRect();
                break;
        }

        //拉伸到聚焦框的比例
        scaleToFocus = (float) focusWidth / coreRectWidth;
        //平移到聚焦框的偏移量
        translateX = focusCenterX - coreCenterX;
        // Example: a 389-px-wide region gives scaleToFocus 778/389 = 2.0, and a region centre of
        // (500, 700) gives a translation of (40, 169) toward (540, 869). A zero-width region makes
        // the float division infinite.
        translateY = focusCenterY - coreCenterY;
        //更新下人脸绘画view里面的数据
        updateFaceAnalysisView();

        // Stage 1's frame is drawn in loadBlurredImage instead, because blurredBitmap may not
        // exist yet at this point.
        if (step == 2 || step == 3) {
            //更新人脸的模糊效果
            showBlurCrop((int) (coreRectLeft / scaleRatio)
                    , (int) (coreRectTop / scaleRatio)
                    , (int) (coreRectRight / scaleRatio)
                    , (int) (coreRectBottom / scaleRatio));
        }

        //设图片平移动画
        translateAnimation = new TranslateAnimation(0f, translateX, 0f, translateY);
        // The pivot is the focus centre. The translate brings the region's centre there, and the
        // scale grows the region about that point until its width matches the focus box.
        scaleAnimation = new ScaleAnimation(1f, scaleToFocus, 1f, scaleToFocus, focusCenterX, focusCenterY);
        animationSet = new AnimationSet(true);
        // Fill-after keeps the zoomed pose once the one-second animation ends, so the drawing view
        // works over the enlarged region.
        animationSet.setFillAfter(true);
        animationSet.setFillBefore(false);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(1000);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Two chained 500 ms alpha animations run before the drawing starts, so
                // postStateChange fires only after both have ended.
                blur_imageview.animate().alpha(1).setDuration(500).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        blur_imageview.animate().alpha(1).setDuration(500).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                //人脸绘画开始
                                faceAnalysisView.postStateChange(step);
                            }
                        });
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Sharing one animation set makes the photo and its blurred overlay move and scale
        // together.
        face_imageview.startAnimation(animationSet);
        blur_imageview.startAnimation(animationSet);
    }

    private void setupFaceView() {
        // These keys have to match the ones FaceAnalysisView reads from the bundle.
        Bundle data = new Bundle();
        data.putFloat("scaleRatio", scaleRatio);
        data.putInt("focusRectLeft", focusRectLeft);
        data.putInt("focusRectTop", focusRectTop);
        data.putInt("focusRectRight", focusRectRight);
        data.putInt("focusRectBottom", focusRectBottom);
        data.putInt("focusRectWidth", focusWidth);
        data.putInt("focusRectHeight", focusHeight);
        data.putFloat("focusRectCenterX", focusCenterX);
        data.putFloat("focusRectCenterY", focusCenterY);
        faceAnalysisView.setFaceData(data, currentFace);
        // This callback drives everything that happens after each stage's drawing.
        faceAnalysisView.setCallbackListener(callbackListener);
    }

    private void updateFaceAnalysisView() {
        Bundle data = new Bundle();
        // The zoom factor goes into the bundle under the key scaleToRect, not scaleToFocus.
        data.putFloat("scaleToRect", scaleToFocus);
        data.putInt("coreRectLeft", coreRectLeft);
        data.putInt("coreRectTop", coreRectTop);
        data.putInt("coreRectRight", coreRectRight);
        data.putInt("coreRectBottom", coreRectBottom);
        data.putFloat("coreRectCenterX", coreCenterX);
        data.putFloat("coreRectCenterY", coreCenterY);
        faceAnalysisView.setCoreRectData(data);
    }

    /**
     * FaceAnalysisView reports an int type through this listener, and every call is routed to
     * onFaceAnalysisCallback.
     */
    FaceAnalysisView.CallbackListener callbackListener = type -> {
        onFaceAnalysisCallback(type);
    };

    private void onFaceAnalysisCallback(int type) {
        // Mapping: 1 crops the face, 2 shows thumbnail 1, 3 crops the nose, 4 shows thumbnail 2, 5
        // crops the eye and 6 shows thumbnail 3. Any other value is ignored.
        switch (type) {
            case 1:
                //人脸结论图
                createThumbnail(1);
                break;
            case 2:
                showThumbnail(1);
                break;
            case 3:
                //鼻子结论图
                createThumbnail(3);
                break;
            case 4:
                showThumbnail(2);
                break;
            case 5:
                //眼睛结论图
                createThumbnail(5);
                break;
            case 6:
                showThumbnail(3);
                break;
        }
    }

    /**
     * Crops the current region from the original photo and adds a border, keeping the result for
     * showThumbnail.
     */
    public void createThumbnail(int type) {
        if (type == 1) {
            // The face crop reuses the coreRect fields. They still hold stage 1's face values
            // because stage 2 starts only after this thumbnail finishes flying. Dividing by
            // scaleRatio returns them to photo pixels.
            Bitmap rawFaceBitmap = Bitmap.createBitmap(faceBitmap, (int) (coreRectLeft / scaleRatio),
                    (int) (coreRectTop / scaleRatio), (int) (coreRectWidth / scaleRatio), (int) (coreRectHeight / scaleRatio));
            // The border sizes are scaled into photo pixels by dividing the pixel values by
            // scaleRatio.
            faceThumbBitmap = BitmapUtils.addBorder(rawFaceBitmap, thumbPaddingPx / scaleRatio, thumbOffsetDp / scaleRatio);
        } else if (type == 3) {
            // Fetched here if setNoseRect has not yet stored it. The core_rect values are used
            // directly because they are already in photo pixels.
            if (noseMouthAnalysis == null) {
                noseMouthAnalysis = currentFace.analysis.nose_mouth_analysis;
            }
            int left = noseMouthAnalysis.core_rect.get(0);
            int top = noseMouthAnalysis.core_rect.get(1);
            int right = noseMouthAnalysis.core_rect.get(2);
            int bottom = noseMouthAnalysis.core_rect.get(3);
            int width = right - left;
            int height = bottom - top;
            // Width and height are capped at the photo's dimensions. For example, a 900-wide rect
            // on a 720-wide photo is cropped to 720.
            if (width > faceBitmap.getWidth()) {
                width = faceBitmap.getWidth();
            }
            if (height > faceBitmap.getHeight()) {
                height = faceBitmap.getHeight();
            }
            Bitmap rawNoseBitmap = Bitmap.createBitmap(faceBitmap, left, top, width, height);
            // The border divides by scaleRatio and scaleToFocus, the same padding and offset
            // values that showBlurCrop passes for the blurred frame.
            noseThumbBitmap = BitmapUtils.addBorder(rawNoseBitmap, thumbPaddingPx / scaleRatio / scaleToFocus, thumbOffsetDp / scaleRatio / scaleToFocus);
        } else if (type == 5) {
            // Same crop rules as the nose branch, using the eyebrow-eye rect.
            if (eyebrowEyeAnalysis == null) {
                eyebrowEyeAnalysis = currentFace.analysis.eyebrow_eye_analysis;
            }
            int left = eyebrowEyeAnalysis.core_rect.get(0);
            int top = eyebrowEyeAnalysis.core_rect.get(1);
            int right = eyebrowEyeAnalysis.core_rect.get(2);
            int bottom = eyebrowEyeAnalysis.core_rect.get(3);
            int width = right - left;
            int height = bottom - top;
            if (width > faceBitmap.getWidth()) {
                width = faceBitmap.getWidth();
            }
            if (height > faceBitmap.getHeight()) {
                height = faceBitmap.getHeight();
            }
            Bitmap rawEyeBitmap = Bitmap.createBitmap(faceBitmap, left, top, width, height);
            eyeThumbBitmap = BitmapUtils.addBorder(rawEyeBitmap, thumbPaddingPx / scaleRatio / scaleToFocus, thumbOffsetDp / scaleRatio / scaleToFocus);
        }
    }


    /**
     * Swaps the overlay back to the unframed blur and fades it out, then lays the thumbnail over
     * the focus box and starts its flight.
     */
    public void showThumbnail(int type) {
        blur_imageview.setImageBitmap(blurredBitmap);
        blur_imageview.animate().alpha(0).setDuration(500);
        FrameLayout.LayoutParams thumbBitmapLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The layout is the focus box grown by the padding on every side. For example, with 18 px
        // of padding, 778 + 36 = 814 px placed at (133, 462), so its centre stays at the focus
        // centre.
        thumbBitmapLayoutParams.width = focusWidth + thumbPaddingPx * 2;
        thumbBitmapLayoutParams.height = focusHeight + thumbPaddingPx * 2;
        thumbBitmapLayoutParams.leftMargin = focusRectLeft - thumbPaddingPx;
        thumbBitmapLayoutParams.topMargin = focusRectTop - thumbPaddingPx;
        switch (type) {
            case 1:
                faceThumbView = new ImageView(this);
                faceThumbView.setImageBitmap(faceThumbBitmap);
                faceThumbView.setLayoutParams(thumbBitmapLayoutParams);
                root_layout.addView(faceThumbView, thumbBitmapLayoutParams);
                // Message 1 shows the face conclusion half a second after the thumbnail appears,
                // while moveFaceThumb runs its one-second flight.
                handler.sendEmptyMessageDelayed(1, 500);
                moveFaceThumb();
                break;
            case 2:
                noseThumbView = new ImageView(this);
                noseThumbView.setImageBitmap(noseThumbBitmap);
                noseThumbView.setLayoutParams(thumbBitmapLayoutParams);
                root_layout.addView(noseThumbView, thumbBitmapLayoutParams);
                handler.sendEmptyMessageDelayed(3, 500);
                moveNoseThumb();
                break;
            case 3:
                eyeThumbView = new ImageView(this);
                eyeThumbView.setImageBitmap(eyeThumbBitmap);
                eyeThumbView.setLayoutParams(thumbBitmapLayoutParams);
                root_layout.addView(eyeThumbView, thumbBitmapLayoutParams);
                handler.sendEmptyMessageDelayed(5, 500);
                moveEyeThumb();
                break;
        }
    }

    /**
     * Flies the face thumbnail to faceThumbBitmapLayout's row. It reads that layout's height and
     * screen position, so the layout must already be measured.
     */
    public void moveFaceThumb() {
        int targetSize = faceThumbBitmapLayout.getHeight();
        int[] pos = new int[2];
        faceThumbBitmapLayout.getLocationOnScreen(pos);
        int targetY = pos[1];
        int faceThumbMarginLeftPx = DisplayUtils.dipToPx(this, 72.0F);
        int faceThumbMarginTopPx = targetY + targetSize / 2;
        // The scale fits the focus width to the row height, e.g. 240/778 ≈ 0.31. The view's centre
        // starts on the focus centre, so the translation moves that centre to 72dp from the left
        // and to the row's vertical middle.
        float faceThumbScaleRatio = (float) targetSize / focusWidth;
        float faceTranslateX = faceThumbMarginLeftPx - focusCenterX;
        float faceTranslateY = faceThumbMarginTopPx - focusCenterY;
        faceThumbView.animate().scaleX(faceThumbScaleRatio).scaleY(faceThumbScaleRatio)
                .translationX(faceTranslateX).translationY(faceTranslateY).setDuration(1000)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // When the face flight ends, stage 2 starts, the labels hide and, 500 ms
                        // later, message 2 shows the nose label.
                        startStep(2);
                        hideAnalysisText();
                        handler.sendEmptyMessageDelayed(2, 500);
                    }
                });
    }

    private void moveNoseThumb() {
        int targetSize = noseThumbBitmapLayout.getHeight();
        int[] pos = new int[2];
        noseThumbBitmapLayout.getLocationOnScreen(pos);
        int targetY = pos[1];
        int faceThumbMarginLeftPx = DisplayUtils.dipToPx(this, 72.0F);
        int faceThumbMarginTopPx = targetY + targetSize / 2;
        float faceThumbScaleRatio = (float) targetSize / focusWidth;

        float faceTranslateX = faceThumbMarginLeftPx - focusCenterX;
        float faceTranslateY = faceThumbMarginTopPx - focusCenterY;
        noseThumbView.animate().scaleX(faceThumbScaleRatio).scaleY(faceThumbScaleRatio)
                .translationX(faceTranslateX).translationY(faceTranslateY).setDuration(1000)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // When the nose flight ends, stage 3 starts and message 4 schedules the
                        // eye label.
                        startStep(3);
                        hideAnalysisText();
                        handler.sendEmptyMessageDelayed(4, 500);
                    }
                });
    }

    private void moveEyeThumb() {
        int targetSize = eyeThumbBitmapLayout.getHeight();
        int[] pos = new int[2];
        eyeThumbBitmapLayout.getLocationOnScreen(pos);
        int targetY = pos[1];
        int faceThumbMarginLeftPx = DisplayUtils.dipToPx(this, 72.0F);
        int faceThumbMarginTopPx = targetY + targetSize / 2;
        float faceThumbScaleRatio = (float) targetSize / focusWidth;

        float faceTranslateX = faceThumbMarginLeftPx - focusCenterX;
        float faceTranslateY = faceThumbMarginTopPx - focusCenterY;
        eyeThumbView.animate().scaleX(faceThumbScaleRatio).scaleY(faceThumbScaleRatio)
                .translationX(faceTranslateX).translationY(faceTranslateY).setDuration(1000)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // After the eye flight, a one-second pause passes before message 6 opens
                        // the detail screen.
                        handler.sendEmptyMessageDelayed(6, 1000);
                    }
                });

    }

    private void showFaceConclusion() {
        // The text comes from the first face's face_analysis result, and both views then fade to
        // full opacity.
        face_thumb_conclusion.setText(currentFace.analysis.face_analysis.conclusion);
        face_thumb_description.setText(currentFace.analysis.face_analysis.desc);
        face_thumb_conclusion.animate().alpha(1).setDuration(500);
        face_thumb_description.animate().alpha(1).setDuration(500);
    }

    private void hideAnalysisText() {
        // Fades both labels out so that showNoseText or showEyeText can swap the image and fade
        // them back in.
        analysis_tv_imageview.animate().alpha(0).setDuration(500);
        analysis_tv_en_imageview.animate().alpha(0).setDuration(500);
    }


    private void showNoseText() {
        // Only the first label gets a new image. The second keeps its content and simply fades
        // back in.
        analysis_tv_imageview.setImageResource(R.drawable.nose_mouth_analysis_text);
        analysis_tv_imageview.animate().alpha(1).setDuration(500);
        analysis_tv_en_imageview.animate().alpha(1).setDuration(500);
    }

    private void showNoseConclusion() {
        nose_thumb_conclusion.setText(currentFace.analysis.nose_mouth_analysis.conclusion);
        nose_thumb_description.setText(currentFace.analysis.nose_mouth_analysis.desc);
        nose_thumb_conclusion.animate().alpha(1).setDuration(500);
        nose_thumb_description.animate().alpha(1).setDuration(500);
    }


    private void showEyeText() {
        analysis_tv_imageview.setImageResource(R.drawable.eye_analysis_text);
        analysis_tv_imageview.animate().alpha(1).setDuration(500);
        analysis_tv_en_imageview.animate().alpha(1).setDuration(500);
    }

    private void showEyeConclusion() {
        eye_thumb_conclusion.setText(currentFace.analysis.eyebrow_eye_analysis.conclusion);
        eye_thumb_description.setText(currentFace.analysis.eyebrow_eye_analysis.desc);
        eye_thumb_conclusion.animate().alpha(1).setDuration(500);
        eye_thumb_description.animate().alpha(1).setDuration(500);
    }

    /**
     * Starting the detail screen and then finishing this one takes this animation screen off the
     * back stack.
     */
    private void openFaceDetail() {
        Intent intent = new Intent();
        intent.setClass(this, MyFaceDetailActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarUtil.applyStatusBarStyle(this);
    }


    @OnClick({R.id.back, R.id.jump_over_iv})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.jump_over_iv:
                // Skip records the click and then jumps straight to the detail screen.
                trackButtonClick("skip");
                openFaceDetail();
                finish();
                break;
            case R.id.back:
                // Back records the click and closes without opening the details.
                trackButtonClick("return");
                finish();
                break;
        }
    }

    /**
     * 按钮点击埋点
     */
    private void trackButtonClick(String buttonName) {
        // The on_click_button event carries the page name and which button was pressed.
        Map<String, Object> map = new HashMap<>();
        map.put("page_name", PAGE_NAME);
        map.put("button_name", buttonName);
        StatisticsSDK.onEvent("on_click_button", map);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling the animations and clearing every queued handler message (a null token
        // matches all of them) halts the sequence, so leaving the screen ends the walkthrough
        // rather than pausing it.
        if (translateAnimation != null) {
            translateAnimation.cancel();
        }
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }
        if (animationSet != null) {
            animationSet.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        faceAnalysisView.reset();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static and holding only a weak reference, so queued delayed messages do not keep the
     * activity reachable. If the reference has been cleared, the message is dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<FaceAnalysisActivity> activityRef;

        public MyHandler(FaceAnalysisActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FaceAnalysisActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // what values 1 to 5 show the conclusions and labels in stage order, 6 leaves for the
            // detail screen, and any other value is ignored.
            switch (msg.what) {
                case 1:
                    activity.showFaceConclusion();
                    break;
                case 2:
                    activity.showNoseText();
                    break;
                case 3:
                    activity.showNoseConclusion();
                    break;
                case 4:
                    activity.showEyeText();
                    break;
                case 5:
                    activity.showEyeConclusion();
                    break;
                case 6:
                    activity.openFaceDetail();
                    break;
                default:
                    break;
            }
        }
    }

}
