/*
 * Plays a timed, animated skin-analysis sequence over a face photo, then opens a questionnaire or
 * profile-creation screen. A FaceSkinBean comes from the intent or from a cache, and its image is
 * loaded asynchronously. Its landmark coordinates are scaled to view pixels to place Lottie
 * overlays. Each step plays a title animation; when the title ends, that step's overlay plays and
 * a delayed Handler message starts the hook view, whose callback calls advanceStep to fade the
 * title and pick the next step. After the last step, a finish icon slides in and cycles frames
 * until goNextPage runs.
 */
package com.selledex.alpha.face.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.library.utils.DisplayUtils;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.face.bean.FaceSkinBean;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.alpha.personal.ui.CreateUniqueMainActivity;
import com.selledex.alpha.personal.ui.NewBandQuestionActivity;
import com.selledex.alpha.personal.ui.NewUserQuestionActivity;
import com.selledex.alpha.utils.FloatPoint;
import com.selledex.alpha.utils.ScreenUtil;
import com.selledex.alpha.utils.ThreadUtil;
import com.selledex.cache.core.CacheManager;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.StatusBarUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 肤质分析页面
 */

public class FaceSkinAnalysisActivity extends BaseActivity {
    /**
     * Delay in ms before the handler starts the hook view in either eye step. The T-area and skin
     * steps use fixed delays of 3150 and 3500 ms instead.
     */
    final static int EYE_ANALYSIS_INTERVAL = 1500;
    /**
     * Step values double as Handler message codes: the title listener sends currentStep as
     * msg.what, and MyHandler switches on the literals 1 to 5. Renumbering these constants breaks
     * that dispatch.
     */
    final static int EYE_ANALYSIS_STEP = 1;
    final static int EYE_BLACK_ANALYSIS_STEP = 2;
    final static int FIND_ACNE_STEP = 3;
    final static int T_AREA_STEP = 4;
    final static int FACE_SKIN_STEP = 5;


    /**
     * Source-retained, so it only lets lint limit currentStep and showTitleStep's argument to the
     * five step constants; nothing checks the value at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({EYE_ANALYSIS_STEP, EYE_BLACK_ANALYSIS_STEP, FIND_ACNE_STEP, T_AREA_STEP, FACE_SKIN_STEP})
    public @interface STATE {

    }

    /**
     * Cap on acne markers shown; showAcne stops at this count even when the bean lists more.
     */
    int maxAcneCount = 3;

    @Bind(R.id.lottie_title_view)
    LottieAnimationView lottieTitleView;
    @Bind(R.id.lottie_view)
    LottieAnimationView lottieView;
    @Bind(R.id.base_face_iv)
    ImageView faceIv;

    @Bind(R.id.face_mask)
    ImageView faceMask;

    @Bind(R.id.skin_analysis_finish_iv)
    ImageView skin_analysis_finish_iv;

    @Bind(R.id.face_skin_analysis_view)
    FaceSkinAnalysisView faceSkinAnalysisView;

    @Bind(R.id.ance_layout)
    RelativeLayout anceLayout;

    @Bind(R.id.hook_view)
    HookView hookView;

    @Bind(R.id.titlebar_back_iv)
    ImageView titlebarBack;

    @Bind(R.id.titlebar_skip)
    TextView titlebarSkip;

    /**
     * Analysis data. initialize closes the activity if this is still null after intentWithNormal.
     */
    FaceSkinBean skinBean;
    Bitmap beautyBitmap = null;

    /**
     * Every marker view made by showAcne is appended here as well as being added to anceLayout.
     */
    List<View> acneViews = new ArrayList<>();

    MyHandler handler;

    public float scale; //屏幕缩放比例
    public int topOffset;//上边距顶部的偏移量

    /**
     * Only showTitleStep writes this value. The title end listener and advanceStep read it to
     * decide what runs next.
     */
    @STATE
    int currentStep; //当前动画的状态

    private int screenWidth;
    private int screenHeight;

    /**
     * Landmark points stored as [x, y] pairs in bitmap pixels, indexed by position; this class
     * reads indices 27, 30, 36, 39, 40 and 41.
     */
    List<List<Integer>> landmarks;
    /**
     * Computed only in the first eye step and reused by the second, so the second overlay's size
     * depends on the first step having run.
     */
    int eyeRadius;

    public int acneIndex = 0; //单个显示暗疮的动画的index
    ObjectAnimator finishAnimator;
    /**
     * Counts the finish icon's frame swaps; nextFinishFrame ends the loop once this passes 9.
     */
    int finishFrame = 0;
    /**
     * Three frames cycled by finishFrame % 3.
     */
    int[] finishImages = new int[]{
            R.drawable.skin_analysis_finish_1,
            R.drawable.skin_analysis_finish_2,
            R.drawable.skin_analysis_finish_3,
    };

    /**
     * The value upload_avatar switches the flow to the KYC path through isFromUploadAvatar.
     */
    private String fromPage;
    /**
     * Defaults to 2 when the intent lacks it. goKycPage acts only on 1 or 2.
     */
    private int kycGray;

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        skinBean = (FaceSkinBean) intent.getSerializableExtra("face_point_bean");
        //取不到时从缓存读取
        if (skinBean == null) {
            skinBean = JSON.parseObject(CacheManager.getCache(Constants.CACHE_NAME).getString("face_skin_bean",
                    JSON.toJSONString(skinBean)), FaceSkinBean.class);
        }
        fromPage = intent.getStringExtra("from_page");
        kycGray = intent.getIntExtra("kyc_gray", 2);
    }

    @Override
    public void initialize() {
        // Set first so the image load and click tracking both report this page name.
        PAGE_NAME = "test_skin_analyze";

        if (skinBean == null) {
            finish();
            return;
        }

        // Keeps the screen on during the timed sequence, which runs for several seconds without
        // user input.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // In the avatar-upload flow, the back arrow is replaced by a skip button.
        if (isFromUploadAvatar()) {
            titlebarBack.setVisibility(View.GONE);
            titlebarSkip.setVisibility(View.VISIBLE);
        }
        // Must run before the image load, because onBitmapLoaded needs the screen size and the
        // later steps need the landmarks and the handler.
        initData();
        loadBeautyImage();

        // Attached before any title plays, so the end of the first title is caught.
        setTitleAnimListener();

        // Apart from message 7, the hook view's completion callback is the only caller of
        // advanceStep.
        hookView.setCallbackListener(this::onHookComplete);
    }

    private void onHookComplete() {
        advanceStep();
    }

    private void initData() {
        handler = new MyHandler(this);
        landmarks = skinBean.landmarks;
        screenWidth = ScreenUtil.getScreenWidth(this);
        screenHeight = ScreenUtil.getScreenHeight(this);
    }

    private void loadBeautyImage() {
        // Only onResourceReady is handled, so the whole step sequence starts from a successful
        // load.
        AlphaGlide.config(this).setPageName(PAGE_NAME).setBitmapOnly().setUrl(skinBean.beauty_url).setTarget(new SimpleTarget<Bitmap>() {
            @SuppressLint("CheckResult")
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                beautyBitmap = resource;
                onBitmapLoaded();
            }
        }).build();
    }

    private void onBitmapLoaded() {
        // Fits the bitmap width to the screen width. Example: a 1080 px wide screen and a 720×960
        // bitmap give scale 1.5 and a scaled height of 1440. On a 1920 px tall screen, topOffset
        // is then (1920 − 1440) / 2 = 240.
        scale = screenWidth * 1.0f / beautyBitmap.getWidth();
        topOffset = (int) ((screenHeight - beautyBitmap.getHeight() * scale) / 2f);

        faceIv.setImageBitmap(beautyBitmap);
        // Posted so that sizing and mask placement run after the pending layout pass for the new
        // bitmap.
        faceIv.post(this::layoutFaceView);
    }

    private void layoutFaceView() {
        // Gives the overlay view the image view's layout size and aligns its top and bottom edges
        // to the image view, so its drawing lines up with the photo.
        ViewGroup.LayoutParams layoutParams = faceIv.getLayoutParams();
        RelativeLayout.LayoutParams faceViewParams = (RelativeLayout.LayoutParams) faceSkinAnalysisView.getLayoutParams();
        faceViewParams.height = layoutParams.height;
        faceViewParams.width = layoutParams.width;
        faceViewParams.addRule(RelativeLayout.ALIGN_TOP, R.id.base_face_iv);
        faceViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.base_face_iv);
        faceSkinAnalysisView.setLayoutParams(faceViewParams);

        positionFaceMask();

        Bundle bundle = new Bundle();
        bundle.putFloat("scaleRatio", scale);
        faceSkinAnalysisView.setFaceData(bundle, skinBean);

        // The only place the first step is entered.
        showTitleStep(EYE_ANALYSIS_STEP);


    }


    private void setTitleAnimListener() {
        lottieTitleView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // When a title ends, the step's overlay plays and a delayed message with what
                // equal to currentStep is queued; MyHandler turns 1, 2, 4 and 5 into startHook
                // calls. The acne step instead chains its own messages through showAcne.
                switch (currentStep) {
                    case EYE_ANALYSIS_STEP:
                    case EYE_BLACK_ANALYSIS_STEP://眼部-暗沉检测
                        showEyeAnalysis();
                        handler.sendEmptyMessageDelayed(currentStep, EYE_ANALYSIS_INTERVAL);
                        break;
                    case FIND_ACNE_STEP://痘痘
                        showAcne(0);
                        break;
                    case T_AREA_STEP://T区-黑头
                        showTArea();
                        handler.sendEmptyMessageDelayed(currentStep, 3150);
                        break;
                    case FACE_SKIN_STEP://肤质检测
                        showFaceSkinAnalysis();
                        handler.sendEmptyMessageDelayed(currentStep, 3500);
                        break;
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });
    }


    /**
     * Visibility and alpha are restored because advanceStep faded the title to 0. The step is
     * recorded before playback so the end listener sees the new value.
     */
    private void showTitleStep(@STATE int step) {
        lottieTitleView.setVisibility(View.VISIBLE);
        lottieTitleView.setAlpha(1);
        currentStep = step;
        switch (step) {
            case EYE_ANALYSIS_STEP:
                lottieTitleView.setAnimation("eye_dark_circle_title.json");
                break;
            case EYE_BLACK_ANALYSIS_STEP:
                lottieTitleView.setAnimation("heitou_title.json");

                break;
            case FIND_ACNE_STEP:
                lottieTitleView.setAnimation("acne_title.json");

                break;
            case T_AREA_STEP:
                lottieTitleView.setAnimation("t_area_title.json");

                break;
            case FACE_SKIN_STEP:
                lottieTitleView.setAnimation("skin_analysis_title.json");
                break;
        }
        lottieTitleView.playAnimation();
    }

    /**
     * Picks the next step from currentStep. After the first eye step, the avatar-upload flow jumps
     * to the T area; otherwise the second eye step follows. Each title fades over 166 ms and the
     * next title starts in the fade's end action.
     */
    private void advanceStep() {
        hookView.reset();
        switch (currentStep) {
            case EYE_ANALYSIS_STEP:
                //眼部暗沉完毕，进入下一步
                lottieTitleView.animate().alpha(0).setDuration(166).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        showTitleStep(isFromUploadAvatar() ? T_AREA_STEP : EYE_BLACK_ANALYSIS_STEP);
                    }
                }).start();

                break;
            case EYE_BLACK_ANALYSIS_STEP:
                lottieTitleView.animate().alpha(0).setDuration(166).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        showTitleStep(T_AREA_STEP);
                    }
                }).start();

                break;
            case FIND_ACNE_STEP:
                lottieTitleView.animate().alpha(0).setDuration(166).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        showTitleStep(T_AREA_STEP);
                    }
                }).start();

                // The acne markers fade together with the title; once the fade ends their views
                // are removed and the layout is hidden.
                anceLayout.animate().setDuration(166).alpha(0).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                anceLayout.removeAllViews();
                                anceLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                }).start();
                break;
            case T_AREA_STEP:
                lottieTitleView.animate().alpha(0).setDuration(166).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        showTitleStep(FACE_SKIN_STEP);
                    }
                }).start();
                break;
            case FACE_SKIN_STEP:
                lottieView.animate().alpha(0).setDuration(166).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // This is the only case that skips the finish icon. Otherwise the icon
                        // animation ends in goNextPage through messages 8 and 6.
                        if (isFromUploadAvatar() && kycGray == 2) {
                            goKycPage();
                        } else {
                            animateFinishIcon();
                        }
                    }
                }).start();
                break;
        }
    }


    /**
     * Centers the mask on landmark 30 relative to the image's top-left corner. Example: point
     * (300, 400) at scale 1.5 becomes (450, 600), so a 200×100 mask gets margins of 350 and 550.
     */
    private void positionFaceMask() {
        faceMask.setVisibility(View.VISIBLE);

        FloatPoint maskPoint = toScreenPoint(landmarks.get(30).get(0), landmarks.get(30).get(1));
        int w = faceMask.getWidth();
        int h = faceMask.getHeight();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) faceMask.getLayoutParams();
        layoutParams.leftMargin = (int) (maskPoint.pointX - w / 2);
        layoutParams.topMargin = (int) (maskPoint.pointY - h / 2);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.base_face_iv);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.base_face_iv);

        faceMask.setLayoutParams(layoutParams);
    }


    /**
     * Scales bitmap coordinates by scale only and adds no offset, so callers place views relative
     * to base_face_iv through align rules.
     */
    private FloatPoint toScreenPoint(int x, int y) {
        FloatPoint floatPoint = new FloatPoint();
        floatPoint.pointX = (x) * scale;
        floatPoint.pointY = (y) * scale;
        return floatPoint;
    }

    private float distance(FloatPoint p1, FloatPoint p2) {
        return (float) Math.sqrt(Math.pow(Math.abs(p1.pointX - p2.pointX), 2d)
                + Math.pow(Math.abs(p1.pointY - p2.pointY), 2));
    }

    private void showEyeAnalysis() {


        lottieView.setVisibility(View.VISIBLE);
        lottieView.setAlpha(1);
        lottieView.cancelAnimation();

        FloatPoint eye_center_left = null;

        // First eye step: the center is the midpoint of points 40 and 41, and the radius is the
        // larger distance from that center to point 36 or point 39, doubled.
        if (currentStep == EYE_ANALYSIS_STEP) {
            eye_center_left = new FloatPoint();
            FloatPoint p1 = toScreenPoint(landmarks.get(40).get(0), landmarks.get(40).get(1));
            FloatPoint p2 = toScreenPoint(landmarks.get(41).get(0), landmarks.get(41).get(1));

            FloatPoint p4 = toScreenPoint(landmarks.get(36).get(0), landmarks.get(36).get(1));
            FloatPoint p5 = toScreenPoint(landmarks.get(39).get(0), landmarks.get(39).get(1));

            eye_center_left.pointX = (p1.pointX + p2.pointX) / 2;
            eye_center_left.pointY = (p1.pointY + p2.pointY) / 2;

            float r1 = distance(eye_center_left, p4);
            float r2 = distance(eye_center_left, p5);
            // The int cast applies before the doubling, so 20.7 becomes 20 and then 40. The
            // overlay is then eyeRadius * 2 = 80 px square, centered by subtracting eyeRadius from
            // the center.
            eyeRadius = (int) Math.max(r1, r2) * 2;
        } else if (currentStep == EYE_BLACK_ANALYSIS_STEP) {

            // Second eye step: recenters on point 30 but keeps the eyeRadius from the first step.
            eye_center_left = toScreenPoint(landmarks.get(30).get(0), landmarks.get(30).get(1));


        } else {
            return;
        }

        lottieView.setAnimation("eye_analysis.json");

        RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(eyeRadius * 2, eyeRadius * 2);
        leftLayoutParams.leftMargin = (int) (eye_center_left.pointX - eyeRadius);
        leftLayoutParams.topMargin = (int) (eye_center_left.pointY - eyeRadius);
        leftLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.base_face_iv);
        lottieView.setLayoutParams(leftLayoutParams);

        lottieView.playAnimation();


    }


    private void showAcne(int index) {
        // Stops at maxAcneCount or at the end of the list and hands over to the hook view.
        // Example: with five entries, indices 0, 1 and 2 appear 250 ms apart, then index 3 calls
        // startHook(3).
        if (index >= maxAcneCount || index >= skinBean.acne.size()) {
            hookView.startHook(3);
            return;
        }
        anceLayout.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LottieAnimationView acneAnimView = new LottieAnimationView(this);

        FaceSkinBean.AcneBean acneBean = skinBean.acne.get(index);
        FloatPoint acnePoint = toScreenPoint(acneBean.loct.get(0), acneBean.loct.get(1));
        //严重程度大于2时使用大尺寸
        int acneSize = acneBean.severity > 2 ? DisplayUtils.dipToPx(this, 24) : DisplayUtils.dipToPx(this, 12);

        // acneSize only offsets the margins to center the marker; the view itself stays
        // WRAP_CONTENT.
        layoutParams.leftMargin = (int) (acnePoint.pointX - acneSize / 2);
        layoutParams.topMargin = (int) (acnePoint.pointY - acneSize / 2);
        acneAnimView.setAnimation("acne.json");
        acneAnimView.setLayoutParams(layoutParams);
        acneAnimView.playAnimation();
        acneViews.add(acneAnimView);
        anceLayout.addView(acneAnimView);

        // Message 3 makes MyHandler increment acneIndex and call this method again.
        handler.sendEmptyMessageDelayed(3, 250);
    }

    private void showTArea() {


        lottieView.setVisibility(View.VISIBLE);
        lottieView.setAlpha(1);
        lottieView.cancelAnimation();

        lottieView.setAnimation("t_area_analysis.json");

        FloatPoint nose_center_left = toScreenPoint(landmarks.get(27).get(0), landmarks.get(27).get(1));

        RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dipToPx(this, 155), DisplayUtils.dipToPx(this, 127));
        // The 155×127 dp overlay is shifted by 78 and 64 dp, about half its size, so it centers on
        // landmark 27.
        leftLayoutParams.leftMargin = (int) (nose_center_left.pointX - DisplayUtils.dipToPx(this, 78));
        leftLayoutParams.topMargin = (int) (nose_center_left.pointY - DisplayUtils.dipToPx(this, 64));
        leftLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.base_face_iv);
        lottieView.setLayoutParams(leftLayoutParams);

        lottieView.playAnimation();


    }

    private void showFaceSkinAnalysis() {


        lottieView.setVisibility(View.VISIBLE);
        lottieView.setAlpha(1);
        lottieView.cancelAnimation();
        lottieView.setAnimation("face_skin_analysis.json");

        FloatPoint skin_center_left = toScreenPoint(landmarks.get(30).get(0), landmarks.get(30).get(1));

        RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dipToPx(this, 234), DisplayUtils.dipToPx(this, 234));
        // A 234 dp square centered on landmark 30 by subtracting half its side.
        leftLayoutParams.leftMargin = (int) (skin_center_left.pointX) - DisplayUtils.dipToPx(this, 117);
        leftLayoutParams.topMargin = (int) (skin_center_left.pointY) - DisplayUtils.dipToPx(this, 117);
        leftLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.base_face_iv);
        lottieView.setLayoutParams(leftLayoutParams);

        lottieView.playAnimation();


    }


    private void animateFinishIcon() {
        skin_analysis_finish_iv.setVisibility(View.VISIBLE);
        // Slides the icon in from one screen width to the right over 500 ms. The end listener
        // queues message 8, which starts the frame loop.
        finishAnimator = ObjectAnimator.ofFloat(skin_analysis_finish_iv, View.TRANSLATION_X, screenWidth, 0f);
        finishAnimator.setDuration(500);
        finishAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                handler.sendEmptyMessageDelayed(8, 300);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        finishAnimator.start();


    }


    /**
     * Each message 8 advances one frame and queues the next 300 ms later, showing frames 1, 2, 0,
     * 1, 2, 0, 1, 2, 0. The tenth call, at finishFrame 10, sends message 6 instead, so goNextPage
     * runs about 3 s after the slide ends.
     */
    private void nextFinishFrame() {
        finishFrame++;
        if (finishFrame > 9) {
            handler.sendEmptyMessage(6);
        } else {
            skin_analysis_finish_iv.setImageResource(finishImages[finishFrame % 3]);
            handler.sendEmptyMessageDelayed(8, 300);
        }

    }

    @OnClick({R.id.titlebar_back_iv, R.id.titlebar_skip})
    public void onClickView(View v) {
        // Back only closes the activity. Skip logs the click, opens the KYC page, then closes.
        switch (v.getId()) {
            case R.id.titlebar_back_iv:
                finish();
                break;
            case R.id.titlebar_skip:
                trackClick("skip");
                goKycPage();
                finish();
                break;
        }
    }

    /**
     * The avatar-upload flow goes to the KYC page; otherwise the new-user questionnaire receives
     * the check record id. The activity closes in both cases.
     */
    private void goNextPage() {

        if (isFromUploadAvatar()) {
            goKycPage();
        } else {
            Intent intent = new Intent();
            intent.setClass(FaceSkinAnalysisActivity.this, NewUserQuestionActivity.class);
            intent.putExtra("check_skin_id", skinBean.skin_check_record_id);
            startActivity(intent);


        }
        finish();

    }

    /**
     * kycGray 1 opens the band questionnaire, 2 opens the creation screen, and any other value
     * opens nothing.
     */
    private void goKycPage() {
        if (kycGray == 1) {
            Intent intent = new Intent(this, NewBandQuestionActivity.class);
            intent.putExtra("from_page", "upload_avatar");
            // The template id is read from the cache, with an empty string when nothing is stored.
            intent.putExtra("template_id", CacheManager.getCache(Constants.CACHE_NAME).getString("kyc_questionnaire_id", ""));
            startActivity(intent);
        } else if (kycGray == 2) {
            startActivity(new Intent(this, CreateUniqueMainActivity.class));
        }
    }

    private boolean isFromUploadAvatar() {
        return TextUtils.equals(fromPage, "upload_avatar");
    }


    /**
     * Sends an on_click_button event tagged with this page name and the given button name.
     */
    private void trackClick(String index) {
        Map<String, Object> data = new HashMap<>();
        data.put("page_name", PAGE_NAME);
        data.put("button_name", index);
        StatisticsSDK.onEvent("on_click_button", data);
    }


    @Override
    public int loadLayoutId() {
        return R.layout.activity_face_skin_analysis_layout;
    }


    @Override
    public void onResume() {
        super.onResume();
        StatusBarUtil.setStatusBar(this);
    }


    /**
     * Each reference is checked first because some may never have been set, such as finishAnimator
     * before the last step.
     */
    private void stopAnimations() {
        if (lottieView != null && lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }

        if (lottieTitleView != null && lottieTitleView.isAnimating()) {
            lottieTitleView.cancelAnimation();
        }

        if (finishAnimator != null && finishAnimator.isRunning()) {
            finishAnimator.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // handler is null if initialize closed the activity early. Clearing its queue stops
        // delayed step and frame messages from running on a destroyed activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        stopAnimations();
    }


    /**
     * Holds the activity weakly so queued delayed messages do not keep it in memory; a message
     * that arrives after the activity is collected is dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<FaceSkinAnalysisActivity> activityRef;


        public MyHandler(FaceSkinAnalysisActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FaceSkinAnalysisActivity activity = activityRef.get();
            if (activity == null)
                return;
            // Codes 1 to 5 match the step constants, with 3 driving the acne chain. Code 6 leaves
            // the page, 7 advances a step, and 8 advances a finish frame.
            switch (msg.what) {
                case 1:
                case 2:
                    activity.hookView.startHook(1);
                    break;
                case 3:
                    activity.showAcne(++activity.acneIndex);
                    break;
                case 4:
                    activity.hookView.startHook(4);
                    break;
                case 5:
                    activity.hookView.startHook(5);
                    break;
                case 6:
                    activity.goNextPage();
                    break;
                case 7:
                    activity.advanceStep();
                    break;
                case 8:
                    activity.nextFinishFrame();
                    break;

            }
        }
    }
}
