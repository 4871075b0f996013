/*
 * Shows one picked image with a progress bar and a retry overlay, and uploads the image file. The
 * file goes either to Qiniu storage with an upload token or to the app's backend through
 * uploadFile. getUploadToken fetches and caches a token, then calls toUploadImageFile. A failure
 * at any step shows the retry overlay and sets isFailed, and tapping the overlay resumes from the
 * token or upload step according to retryType. Results are kept in the FlowImageBean, and each
 * registered OnUploadActionListener receives the image name. The visibility of the progress bar
 * and the overlay is what isLoading and isFailed report.
 */
package com.selledex.alpha.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.bean.FlowImageBean;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.home.postbbs.UploadMD5Key;
import com.selledex.alpha.home.postbbs.bean.TypeToken;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.networking.util.RetrofitUtil;
import com.selledex.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * <p>
 * 上传图片
 */

public class UploadImageView extends RelativeLayout implements View.OnClickListener {
    public static final String TAG = "UploadImageView";
    public static final int SQUARE = 0;//正方形
    public static final int RECTANGLE = 1;//长方形
    /**
     * These are the retry modes stored in retryType. An upload retry reruns the token and upload
     * chain inside this view; a manual retry hands the tap to OnActionListener.onRetry.
     */
    public static final int RETRY_TYPE_UPLOAD = 0;
    public static final int RETRY_TYPE_MANUAL = 2;
    private ImageView iv_content;
    /**
     * A null or empty token makes an upload retry fetch a new token first.
     */
    private String token;
    private ProgressBar pb_loading;
    private RelativeLayout rl_retry;
    private int shape = SQUARE;
    private OnActionListener onActionListener;
    private FlowImageBean mFlowImageBean = new FlowImageBean();
    /**
     * The list is created on the first add and cleared on detach.
     */
    private List<OnUploadActionListener> onUploadActionListeners;
    private Context mContext;

    public UploadImageView(Context context) {
        super(context);
        mContext = context;
        initAttrs(context, null);
    }

    public UploadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttrs(context, attrs);
    }

    public UploadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attributeSet) {

        mContext = context;

        initialize();
    }

    private void initialize() {
        // initialize runs from the constructors while shape still holds SQUARE, so the square
        // topic_pic_size applies first; setImageSize changes it later.
        switch (shape) {
            case SQUARE:
                int pixelSize = getResources().getDimensionPixelSize(R.dimen.topic_pic_size);
                setLayoutParams(new LayoutParams(pixelSize, pixelSize));
                break;
            case RECTANGLE:
                setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                break;
            default:
                setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                break;
        }
        setClickable(true);
        setFocusable(true);
        setOnClickListener(this);
        // The inflated layout becomes the only child. iv_content and rl_retry use this view as
        // their click listener, and onClick tells them apart by id.
        View view = View.inflate(mContext, R.layout.view_rich_edit_image_layout, null);
        iv_content = view.findViewById(R.id.ViewTopicCreate_iv_content);
        iv_content.setOnClickListener(this);
        rl_retry = view.findViewById(R.id.ViewTopicCreate_rl_retry);
        rl_retry.setOnClickListener(this);
        pb_loading = view.findViewById(R.id.ViewTopicCreate_pb_loading);
        addView(view);
    }

    public ImageView getImageView() {
        return this.iv_content;
    }

    /**
     * 设置响应事件
     *
     * @param onActionListener 事件
     */
    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    /**
     * 添加上传监听事件
     *
     * @param listener 事件
     */
    public void addOnUploadActionListener(OnUploadActionListener listener) {
        if (onUploadActionListeners == null) {
            onUploadActionListeners = new ArrayList<>();
        }
        onUploadActionListeners.add(listener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ViewTopicCreate_iv_content) {
            // While the progress bar is shown, a tap only shows a tip, so no action can start
            // during an upload.
            if (isLoading()) {
                ToastUtils.show(R.string.topic_loading_tip);
            } else {
                if (onActionListener != null) onActionListener.onClick(this);
            }
        } else if (id == R.id.ViewTopicCreate_rl_retry) {
            // The overlay is hidden first; the upload paths show it again if they fail.
            hideRetry();
            // Any retryType other than the two constants only hides the overlay.
            switch (mFlowImageBean.retryType) {
                case RETRY_TYPE_UPLOAD:
                    // A rejected upload clears the token, so that case refetches one, while
                    // network and server errors reuse the current token.
                    if (TextUtils.isEmpty(token)) {
                        getUploadToken();
                    } else {
                        toUploadImageFile();
                    }
                    break;
                case RETRY_TYPE_MANUAL:
                    if (onActionListener != null) onActionListener.onRetry(this);
                    break;
            }
        }
    }

    /**
     * 显示进度条并隐藏删除按钮
     */
    public void showProgressBarAndHideDelete() {
        // Only the progress bar changes here, and its visibility is what isLoading reports.
        pb_loading.setVisibility(View.VISIBLE);
    }

    /**
     * 显示删除按钮并隐藏进度条
     */
    public void showDeleteAndHideProgressBar() {
        pb_loading.setVisibility(View.GONE);
    }

    /**
     * 显示重试按钮
     */
    public void showRetry(int type) {
        mFlowImageBean.retryType = type;
        rl_retry.setVisibility(View.VISIBLE);
    }

    /**
     * Same as showRetry(RETRY_TYPE_UPLOAD); every failure path inside this view uses this form.
     */
    public void showRetry() {
        mFlowImageBean.retryType = RETRY_TYPE_UPLOAD;
        rl_retry.setVisibility(View.VISIBLE);
    }

    public void setSourceImage(String file) {
        mFlowImageBean.sourceImage = file;
    }

    public void setUploadToken(String token) {
        this.token = token;
    }

    public String getSourceImage() {
        return mFlowImageBean.sourceImage;
    }

    /**
     * 隐藏重试按钮
     */
    public void hideRetry() {
        rl_retry.setVisibility(View.GONE);
    }

    /**
     * 是否已经失败
     *
     * @return boolean
     */
    public boolean isFailed() {
        // isShown is also false while this view or an ancestor is hidden or detached, so this
        // check and isLoading both report false then.
        return rl_retry.isShown();
    }

    /**
     * 是否是正在加载
     *
     * @return boolean
     */
    public boolean isLoading() {
        return pb_loading.isShown();
    }


    public String getFilePath() {
        return mFlowImageBean.filePath;
    }

    public void setFilePath(String filePath) {
        mFlowImageBean.filePath = filePath;
        ImageLoader.getInstance().displayImage("file://" + filePath, getImageView());
    }

    public void updateView() {
        ImageLoader.getInstance().displayImage("file://" + mFlowImageBean.filePath, getImageView());
    }

    public void setImageUrl(String imageUrl) {
        mFlowImageBean.imageUrl = imageUrl;
        // The first non-empty value is kept as the origin: setImageUrl("a") then setImageUrl("b")
        // leaves origin "a" and current "b".
        if (TextUtils.isEmpty(mFlowImageBean.originImageUrl)) {
            mFlowImageBean.originImageUrl = imageUrl;
        }
    }

    public String getImageTime() {
        return mFlowImageBean.imageTime;
    }

    public void setImageTime(String imageTime) {
        mFlowImageBean.imageTime = imageTime;
    }

    public String getImageUrl() {
        return mFlowImageBean.imageUrl;
    }

    public String getImageName() {
        return mFlowImageBean.imageName;
    }

    public String getOriginImageUrl() {
        return mFlowImageBean.originImageUrl;
    }

    public String getOriginImageName() {
        return mFlowImageBean.originImageName;
    }

    public void setImageName(String imageName) {
        mFlowImageBean.imageName = imageName;
        // Follows the same first-value rule as setImageUrl.
        if (TextUtils.isEmpty(mFlowImageBean.originImageName)) {
            mFlowImageBean.originImageName = imageName;
        }
    }

    public void setImageSize(int dimension) {
        shape = SQUARE;
        // Edits the current layout params in place; shape records which overload ran last.
        getLayoutParams().width = dimension;
        getLayoutParams().height = dimension;
    }

    public void setImageSize(int width, int height) {
        shape = RECTANGLE;
        getLayoutParams().width = width;
        getLayoutParams().height = height;
    }

    /**
     * 获取上传Token
     */
    public void getUploadToken() {
        final BaseActivity finalBaseActivity;
        // The loading dialog appears only when the context is a BaseActivity, and onComplete
        // dismisses it.
        if (mContext instanceof BaseActivity) {
            finalBaseActivity = (BaseActivity) mContext;
            finalBaseActivity.showLD();
        } else {
            finalBaseActivity = null;
        }
        ApiService.getApi().getUploadToken(1).enqueue(new BusinessCallback<TypeToken>(0) {
            @Override
            public void onSuccess(int retCode, TypeToken data, GMResponse response) {
                // If data is null this throws; onError shows the retry button when the token fetch
                // fails.
                token = data.token;
                // The upload starts before the token is written to the cache under upload_token.
                toUploadImageFile();
                CacheManager.getCache(Constants.CACHE_NAME).put("upload_token", data.token).apply();
            }

            @Override
            public void onComplete(int code, Call requestCall) {
                super.onComplete(code, requestCall);
                if (finalBaseActivity != null)
                    finalBaseActivity.dismissLD();
            }

            @Override
            public void onError(int code, int errId, String errMsg) {
                // The retry type becomes upload, so a later retry tap fetches a token again if
                // none is set.
                showRetry();
                mFlowImageBean.isFailed = true;
            }
        });
    }

    /**
     * 上传图片给后台服务器
     */
    public void toUploadImageBackend() {
        // Sends the file at filePath as a multipart part named file. Unlike toUploadImageFile,
        // this does not show the progress bar itself.
        ApiService.getApi().uploadFile("image", RetrofitUtil.createFilePart("file", mFlowImageBean.filePath)).enqueue(new BusinessCallback<JSONObject>(0) {
            @Override
            public void onSuccess(int retCode, JSONObject data, GMResponse response) {
                // The reply supplies file_url and file, which pass through the setters, so the
                // origin values follow the first-value rule.
                setImageUrl(data.getString("file_url"));
                setImageName(data.getString("file"));
                if (onUploadActionListeners != null)
                    for (OnUploadActionListener listener : onUploadActionListeners)
                        listener.onUploadSuccess(mFlowImageBean.imageName);
                mFlowImageBean.isFailed = false;
            }

            @Override
            public void onError(int code, int errId, String errMsg) {
                showRetry();
                mFlowImageBean.isFailed = true;
            }

            @Override
            public void onComplete(int code, Call requestCall) {
                super.onComplete(code, requestCall);
                // onComplete runs after both success and error, so the progress bar is hidden and
                // isLoading is reset in either case.
                showDeleteAndHideProgressBar();
                mFlowImageBean.isLoading = false;
            }
        });
    }

    /**
     * 上传图片给七牛
     */
    public void toUploadImageFile() {
        showProgressBarAndHideDelete();
        final UploadManager uploadManager = new UploadManager();
        final String key = UploadMD5Key.generateKey();
        // The callback's first argument, the upload key, becomes the image name on success.
        uploadManager.put(mFlowImageBean.filePath, key, token, (imageName, responseInfo, response) -> {
            // The progress bar is hidden before the result is checked, so isLoading is false
            // whatever the outcome.
            showDeleteAndHideProgressBar();
            // Server and network errors keep the token, so a retry tap uploads again directly with
            // it.
            if (responseInfo.isServerError()) {
                showRetry();
                mFlowImageBean.isFailed = true;
            } else if (responseInfo.isNetworkBroken()) {
                showRetry();
                mFlowImageBean.isFailed = true;
            } else if (responseInfo.isOK()) {

                setImageName(imageName);
                if (onUploadActionListeners != null)
                    for (OnUploadActionListener listener : onUploadActionListeners)
                        listener.onUploadSuccess(mFlowImageBean.imageName);
                mFlowImageBean.isFailed = false;
            } else {
                // Any other failure clears the token both in memory and in the cache, so the next
                // retry tap goes through getUploadToken first.
                showRetry();
                mFlowImageBean.isFailed = true;
                token = null;
                CacheManager.getCache(Constants.CACHE_NAME).put("upload_token", "").apply();
            }
        }, null);
    }


    public interface OnUploadActionListener {
        void onUploadSuccess(String imageName);
    }

    /**
     * onClick fires for a content tap while not loading, and onRetry fires for a retry tap of the
     * manual type.
     */
    public interface OnActionListener {

        void onClick(UploadImageView view);

        void onDelete(UploadImageView view);

        void onRetry(UploadImageView view);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Listeners are dropped on detach, so an upload that finishes afterwards notifies nobody,
        // and a reattached view needs its listeners added again.
        if (onUploadActionListeners != null) {
            onUploadActionListeners.clear();
        }
        super.onDetachedFromWindow();
    }
}
