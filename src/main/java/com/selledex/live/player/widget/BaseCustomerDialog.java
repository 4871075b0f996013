/*
 * Builds dialogs whose content panel slides up from below when shown and slides back down before
 * the dialog goes away. The constructor inflates the subclass layout from getLayoutId, finds the
 * sliding panel by getContentViewId and then calls initViews, so both ids must be valid by then.
 * The slide-out's end is what calls dismiss. An optional ShowAnimListener receives the same
 * distance in both directions, so other views can move with the panel.
 */
package com.selledex.live.player.widget;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.selledex.live.Utils;
import com.selledex.utils.ScreenUtils;

/**
 * 提供自定义弹框的基类
 */
public abstract class BaseCustomerDialog extends Dialog implements View.OnClickListener {

    public LinearLayout contentLayout;//内容容器的布局
    public Context context;//上下文
    private ShowAnimListener showAnimListener;
    private float slideDistance;

    public BaseCustomerDialog(Context context,
            int theme,
            ShowAnimListener showAnimListener) {
        super(context, theme);
        this.context = context;
        this.showAnimListener = showAnimListener;
        initDialog();
        // backKeyListener is a field initializer, which Java runs right after super(), so it is
        // already set when this line registers it.
        setOnKeyListener(backKeyListener);
    }

    private void initDialog() {
        setCancelable(true); // 可以用“返回键”取消
        setCanceledOnTouchOutside(true);  // 可以用“点击外部”取消
        setContentView(getLayoutId()); // 设置布局
        // 173dp turned into whole pixels; the panel moves this far in both animations.
        slideDistance = ScreenUtils.dipToPixelsRounded(173.0F);
        contentLayout = (LinearLayout) findViewById(getContentViewId());
        // initViews runs inside the superclass constructor, before any subclass field
        // initializers, so subclass fields still hold their defaults here.
        initViews();
    }

    // view的默认点击监听-统一添加
    protected void setClickListeners(View... views) {

        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract int getContentViewId();

    private void animateIn() {
        Utils.animateTranslationY(contentLayout, slideDistance, 0, 300);
        if (showAnimListener != null) {
            showAnimListener.onShowAnim(slideDistance);
        }
    }

    public void animateOut() {
        Utils.animateTranslationYWithListener(contentLayout, 0, slideDistance, 300,
                dismissAnimListener);
        if (showAnimListener != null) {
            showAnimListener.onDismissAnim(slideDistance);
        }
    }

    @Override
    public void show() {
        animateIn();
        super.show();
    }

    DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                animateOut();
                // Consuming the back key stops the default cancel from dismissing at once, so the
                // panel can slide out first; other keys fall through. Touching outside still
                // cancels through the standard Dialog path, without animateOut.
                return true;
            }
            return false;
        }
    };

    Animator.AnimatorListener dismissAnimListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Only a completed slide-out dismisses; onAnimationCancel does nothing.
            dismiss();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }
    };

    public interface ShowAnimListener {

        void onShowAnim(float distance);

        void onDismissAnim(float distance);
    }
}
