/*
 * Overlays content with one of three panels (loading, failure, empty) and switches between them by
 * visibility, hiding itself completely on success. The isLoading and isLoadingFailed flags record
 * which state method ran last. The failure and empty states install click handlers that switch
 * back to loading() and then call LoadingCallback.clickReLoading, but only when a callback has
 * been set. Texts and the failure icon come first from XML attributes, then from string or
 * drawable defaults, and the setters update both the stored value and the visible view.
 */
package com.selledex.alpha.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selledex.alpha.R;

/**
 *
 * Loading 加载状态进度条
 *
 */
public class LoadingStatusViewAlpha extends RelativeLayout {

    private TextView mBtnFailure;
    private TextView mTvFailure;
    private TextView mTvEmpty;
    private ImageView mIvFailure;
    private ImageView mIvEmpty;
    private View mLoadingView;
    private LinearLayout mLlLoadingLayout;
    private LinearLayout mLlLoadFailureLayout;
    private LinearLayout mLlLoadEmptyLayout;

    private boolean isLoadingFailed = false;
    /**
     * Starts true so that, before any state method runs, the view reports itself as loading.
     */
    private boolean isLoading = true;
    private LoadingCallback callback;
    private int mFailureIconId = R.drawable.icon_loading_failure_alpha;//错误icon
    /**
     * Stays 0 until setEmptyIvRes runs, and loadEmptyData never applies it, so the empty image
     * comes from the layout unless a setter changes it.
     */
    private int mEmptyIconId;//空数据icon
    private String mFailureText;//错误文字
    private String mEmptyText;//空数据文字
    private String mFailureBtnText;//错误btn文字
    private boolean mFailureBtnVisible = true;//是否显示按钮
    private Context mContext;

    public LoadingStatusViewAlpha(Context context) {
        this(context, null);
    }

    public LoadingStatusViewAlpha(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingStatusViewAlpha(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingStatusViewAlpha);
            // Attributes are read by their position in the styleable array, so these indices must
            // match the order of that array's attributes.
            mFailureIconId = typedArray.getResourceId(2, R.drawable.icon_loading_failure_alpha);
            mFailureText = typedArray.getString(5);
            mEmptyText = typedArray.getString(1);
            mFailureBtnText = typedArray.getString(3);
            mFailureBtnVisible = typedArray.getBoolean(4, true);
            // Recycle only after every read, because the TypedArray must not be used once it is
            // returned.
            typedArray.recycle();
        }

        // This must come before initView, which reads mContext when resolving fallback strings.
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        // A missing or empty attribute (null from getString) falls back to the string resource, so
        // these three texts are never empty afterwards.
        mFailureText = TextUtils.isEmpty(mFailureText) ? mContext.getString(R.string.loading_failure_alpha) : mFailureText;
        mEmptyText = TextUtils.isEmpty(mEmptyText) ? mContext.getString(R.string.loading_empty_alpha) : mEmptyText;
        mFailureBtnText = TextUtils.isEmpty(mFailureBtnText) ? mContext.getString(R.string.loading_again_alpha) : mFailureBtnText;

        // Inflating with this as root attaches the layout and returns the root, so mLoadingView is
        // this view itself. This means the later null checks pass once the constructor finishes.
        mLoadingView = LayoutInflater.from(context).inflate(R.layout.layout_loading_alpha, this);
        mLlLoadingLayout = (LinearLayout) mLoadingView.findViewById(R.id.loading_ll_loading);
        mLlLoadFailureLayout = (LinearLayout) mLoadingView.findViewById(R.id.loading_ll_failure);
        mLlLoadEmptyLayout = (LinearLayout) mLoadingView.findViewById(R.id.loading_ll_emptydata);

        mTvEmpty = (TextView) mLoadingView.findViewById(R.id.loading_tv_emptydata);
        mTvFailure = (TextView) mLoadingView.findViewById(R.id.loading_tv_failure);
        mBtnFailure = (TextView) mLoadingView.findViewById(R.id.loading_btn_loading_again);
        mIvFailure = (ImageView) mLoadingView.findViewById(R.id.loading_iv_failure);
        mIvEmpty = (ImageView) mLoadingView.findViewById(R.id.loading_iv_emptydata);
    }

    public void setCallback(LoadingCallback callback) {
        this.callback = callback;
    }

    /**
     * Only the whole view is hidden, and the panel visibilities are left as they were, because
     * every other state method resets all three.
     */
    public void loadSuccess() {
        isLoadingFailed = false;
        isLoading = false;
        if (mLoadingView != null) {
            mLoadingView.setVisibility(GONE);
            setVisibility(GONE);
        }
    }

    public void loadFailed() {
        loadFailed(null);
    }

    public void loadFailed(String strError) {
        isLoadingFailed = true;
        isLoading = false;
        if (mLoadingView != null) {
            setVisibility(VISIBLE);
            mLoadingView.setVisibility(VISIBLE);
            mLlLoadingLayout.setVisibility(View.GONE);
            mLlLoadFailureLayout.setVisibility(View.VISIBLE);
            mLlLoadEmptyLayout.setVisibility(View.GONE);

            // A null or empty message, as passed by loadFailed(), shows the stored mFailureText
            // instead.
            mTvFailure.setText(TextUtils.isEmpty(strError) ? mFailureText : strError);
            mIvFailure.setImageResource(mFailureIconId);
            mBtnFailure.setText(mFailureBtnText);
            mBtnFailure.setVisibility(mFailureBtnVisible ? VISIBLE : GONE);

            // Each call replaces the button's listener, so repeated failures do not stack
            // handlers.
            mBtnFailure.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        // Switching to loading before the callback means the spinner is already
                        // showing if the callback reloads at once or reports a result
                        // synchronously.
                        LoadingStatusViewAlpha.this.loading();
                        callback.clickReLoading();
                    }
                }
            });
        }
    }

    public void loadEmptyData() {
        loadEmptyData(null);
    }

    public void loadEmptyData(String strError) {
        isLoadingFailed = false;
        isLoading = false;
        if (mLoadingView != null) {
            setVisibility(VISIBLE);
            mLoadingView.setVisibility(VISIBLE);
            mLlLoadingLayout.setVisibility(View.GONE);
            mLlLoadFailureLayout.setVisibility(View.GONE);
            mLlLoadEmptyLayout.setVisibility(View.VISIBLE);
            mTvEmpty.setText(TextUtils.isEmpty(strError) ? mEmptyText : strError);
            // The whole view is clickable here, so a tap anywhere on the empty state retries.
            mLoadingView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        LoadingStatusViewAlpha.this.loading();
                        callback.clickReLoading();
                    }
                }
            });
        }
    }

    public void loading() {
        isLoadingFailed = false;
        isLoading = true;
        if (mLoadingView != null) {
            setVisibility(VISIBLE);
            mLoadingView.setVisibility(VISIBLE);
            mLlLoadingLayout.setVisibility(View.VISIBLE);
            mLlLoadFailureLayout.setVisibility(View.GONE);
            mLlLoadEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置错误提示文字
     */
    public void setFailedText(int resId) {
        // 0 is treated as "no resource" and ignored. A valid id also replaces the stored text, so
        // later loadFailed calls without a message reuse it.
        if (resId == 0) return;

        mFailureText = mContext.getString(resId);
        mTvFailure.setText(mFailureText);
    }

    public void setFailedText(String failureText) {
        if (TextUtils.isEmpty(failureText)) return;

        mFailureText = failureText;
        mTvFailure.setText(mFailureText);
    }

    /**
     * 设置错误ImageView
     */
    public void setFailedIvRes(int resId) {
        if (resId == 0) return;

        mFailureIconId = resId;
        mIvFailure.setImageResource(mFailureIconId);
    }

    /**
     * The drawable is not stored, so the next loadFailed call replaces it with the image from
     * mFailureIconId.
     */
    public void setFailedIvRes(Drawable drawable) {
        if (drawable == null) return;

        mIvFailure.setImageDrawable(drawable);
    }

    /**
     * 设置错误Btn文字
     */
    public void setFailedBtnText(int resId) {
        if (resId == 0) return;

        mFailureBtnText = mContext.getString(resId);
        mBtnFailure.setText(mFailureBtnText);
    }

    public void setFailedBtnText(String btnText) {
        if (TextUtils.isEmpty(btnText)) return;

        mFailureBtnText = btnText;
        mBtnFailure.setText(mFailureBtnText);
    }

    /**
     * 设置是否显示btn
     */
    public void setFailedBtnVisibility(boolean visibility) {
        // Stored as well, so later loadFailed calls keep this choice instead of the attribute
        // value.
        mFailureBtnVisible = visibility;
        mBtnFailure.setVisibility(mFailureBtnVisible ? VISIBLE : GONE);
    }

    /**
     * 设置emptryText
     */
    public void setEmptyText(int resId) {
        if (resId == 0) return;

        mEmptyText = mContext.getString(resId);
        mTvEmpty.setText(mEmptyText);
    }

    public void setEmptyText(String emptyText) {
        if (TextUtils.isEmpty(emptyText)) return;

        mEmptyText = emptyText;
        mTvEmpty.setText(mEmptyText);
    }

    /**
     * 设置empty图片资源
     */
    public void setEmptyIvRes(int resId) {
        // loadEmptyData does not reset the image, so the icon set here stays for later empty
        // states.
        if (resId == 0) return;

        mEmptyIconId = resId;
        mIvEmpty.setImageResource(mEmptyIconId);
    }

    public void setEmptyIvRes(Drawable drawable) {
        if (drawable == null) return;

        mIvEmpty.setImageDrawable(drawable);
    }

    public boolean isLoadingFailed() {
        return isLoadingFailed;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public LoadingCallback getCallback() {
        return callback;
    }

    /**
     * Implemented by the screen that owns the view, and called after the view has already switched
     * to loading.
     */
    public interface LoadingCallback {

        void clickReLoading();
    }
}
