/*
 * Runs a demo screen that plays a Lottie asset once and, on a button press, grows a RelativeLayout
 * while sliding an image in from the right. initialize reads the screen size, then
 * updateLayoutSize attaches the growth listener to the shared scaleAnimator, and the click
 * listener starts that animator. The growth deltas depend on screenWidth and screenHeight, so
 * those fields must be set before updateLayoutSize runs.
 */
package com.selledex.alpha;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.airbnb.lottie.LottieAnimationView;
import com.example.library.utils.DisplayUtils;
import com.selledex.alpha.base.BaseActivity;

public class AnimActivity extends BaseActivity {

    @Bind(R.id.anim_rl)
    RelativeLayout animRl;

    @Bind(R.id.lottie_view)
    LottieAnimationView lottieAnimationView;

    @Bind(R.id.skin_analysis_finish_iv)
    ImageView skin_analysis_finish_iv;

    int screenWidth;
    int screenHeight;

    ObjectAnimator translateAnimator;

    @Bind(R.id.start_play_btn)
    Button startAnim;

    //0-100
    ValueAnimator scaleAnimator = ObjectAnimator.ofInt(0,100);

    @Override
    public void initialize() {
        screenWidth = DisplayUtils.getScreenWidth(this);
        screenHeight = DisplayUtils.getScreenHeight(this);
        updateLayoutSize();
        startAnim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scaleAnimator.start();
                showFinishAnimation();
            }
        });
        // The animation is loaded by asset name, and loop(false) makes it play a single time.
        lottieAnimationView.setAnimation("acne_title.json");
        lottieAnimationView.loop(false);
        lottieAnimationView.playAnimation();
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.i("animdemo","-onAnimationStart-");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.i("animdemo","-onAnimationEnd-");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Log.i("animdemo","-onAnimationCancel-");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                Log.i("animdemo","-onAnimationRepeat-");
            }
        });
    }

    private void updateLayoutSize() {
        // The same LayoutParams object is changed and reapplied on every frame. Its width and
        // height must be fixed pixel sizes, since MATCH_PARENT (-1) or WRAP_CONTENT (-2) would
        // enter the arithmetic as negatives.
        final ViewGroup.LayoutParams layoutParams = animRl.getLayoutParams();
        final int width = layoutParams.width;
        final int height = layoutParams.height;
        final int widthDelta = screenWidth - width;
        final int heightDelta = screenHeight/2 - height;
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Dividing by 100f keeps the fraction. With screenWidth 1080 and width 400,
                // widthDelta is 680, so value 50 gives 340 + 400 = 740 and value 100 gives 1080,
                // while integer 680/100 would give 6.
                layoutParams.width = (int) (widthDelta/100f*value)+width;
                layoutParams.height = (int) (heightDelta/100f*value)+height;
                animRl.setLayoutParams(layoutParams);
            }
        });
        scaleAnimator.setDuration(5000);
    }

    private void showFinishAnimation() {
        skin_analysis_finish_iv.setVisibility(View.VISIBLE);
        // The translation starts a full screen width to the right and ends at 0, the image's
        // laid-out position, over 500 ms.
        translateAnimator = ObjectAnimator.ofFloat(skin_analysis_finish_iv, View.TRANSLATION_X,screenWidth,0f);
        translateAnimator.setDuration(500);
        translateAnimator.start();
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_anim;
    }
}
