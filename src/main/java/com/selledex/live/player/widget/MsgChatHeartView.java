/*
 * Shows a looping stream of small stars rising from a star image in its inflated layout, starting
 * once startHearts is called. A main-looper handler spawns one star 550 ms after the call and then
 * every 1470 ms (490 × 3); each call to startHearts starts its own loop, since nothing clears a
 * pending message first. Each star is added as a child at the star image's position relative to
 * this layout, moved along an evaluator-driven path by BezierListener while it fades, scales and
 * rotates for 1300 ms, then removed. Detaching from the window drops all pending spawns.
 */
package com.selledex.live.player.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selledex.live.R;
import com.selledex.utils.ScreenUtils;

public class MsgChatHeartView extends RelativeLayout {
    private Context context;
    private ImageView starImage;

    public MsgChatHeartView(Context context) {
        this(context, null);
    }

    public MsgChatHeartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgChatHeartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View.inflate(context, R.layout.live_layout_msg_star, this);
        starImage = (ImageView) findViewById(R.id.star_iv_msg_chat);
    }

    protected Handler heartHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                spawnHeart();
                heartHandler.sendMessageDelayed(heartHandler.obtainMessage(1), 490 * 3);
            }
        }
    };

    public void startHearts() {
        heartHandler.sendMessageDelayed(heartHandler.obtainMessage(1), 550);
    }

    private void spawnHeart() {
        // Example: the star image at screen (300, 900) and this layout at (100, 500) place the new
        // star at (200, 400) inside the layout.
        int[] startLocation = new int[2];
        starImage.getLocationOnScreen(startLocation);
        int[] endLocation = new int[2];
        MsgChatHeartView.this.getLocationOnScreen(endLocation);

        ImageView avatarStar = new ImageView(context);
        avatarStar.setImageResource(R.drawable.live_ic_star);
        LayoutParams params = new LayoutParams(ScreenUtils.dipToPixelsRounded(15), ScreenUtils.dipToPixelsRounded(13));
        avatarStar.setLayoutParams(params);
        avatarStar.setX(startLocation[0] - endLocation[0]);
        avatarStar.setY(startLocation[1] - endLocation[1]);
        addView(avatarStar);

        // The path runs from pointF3, the star's own spot, to pointF4, 80 px left and 10 px up;
        // pointF1 and pointF2 go to the evaluator.
        PointF pointF1 = new PointF((avatarStar.getX() - 25f), (avatarStar.getY() - 10f));
        PointF pointF2 = new PointF((avatarStar.getX() - 55f), (avatarStar.getY() - 40f));
        PointF pointF3 = new PointF((avatarStar.getX()), (avatarStar.getY()));
        PointF pointF4 = new PointF((avatarStar.getX() - 80f), (avatarStar.getY() - 10f));
        ValueAnimator bezierAnimator = ValueAnimator.ofObject(new BezierEvaluator(pointF1, pointF2), pointF3, pointF4);
        bezierAnimator.addUpdateListener(new BezierListener(avatarStar));
        bezierAnimator.setTarget(avatarStar);
        // 添加动画集合，执行动画
        ObjectAnimator alpha = ObjectAnimator.ofFloat(avatarStar, View.ALPHA, 0f, 1f, 1f, 1f, 0f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(avatarStar, View.SCALE_X, 0.5f, 0.8f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(avatarStar, View.SCALE_Y, 0.5f, 0.8f, 1f);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(avatarStar, View.ROTATION, 0f, -45f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(bezierAnimator, alpha, scaleX, scaleY, rotation);
        set.setDuration(1300);
        // Each star leaves the layout when its flight ends.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(avatarStar);
            }
        });
        set.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stars already in flight keep animating; only the spawn loop stops.
        heartHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Copies each animated PointF onto the target's x and y, which are relative to this layout.
     */
    public class BezierListener implements ValueAnimator.AnimatorUpdateListener {

        private View target;

        public BezierListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // 获取当前点坐标
            PointF pointF = (PointF) animation.getAnimatedValue();
            target.setX(pointF.x);
            target.setY(pointF.y);
        }
    }

}
