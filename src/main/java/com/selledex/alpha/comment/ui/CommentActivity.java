/*
 * Lets the user write and send a comment or reply. Its targets (pictorial, topic, reply, parent)
 * come from either a deep-link URI or intent extras. initialize sets up the input hint and the
 * publish button. Sending checks the input and the login state, then posts through ApiService. On
 * success, the activity returns the new reply as its result and closes after a short delay. Back,
 * tapping the root area or the keyboard being hidden all close the activity.
 */
package com.selledex.alpha.comment.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.comment.ui.bean.ReplyBean;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.CircleImageView;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.StatusBarUtil;
import com.selledex.utils.ToastUtils;

import retrofit2.Call;

public class CommentActivity extends BaseActivity implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

    @Bind(R.id.common_comment_iv_portrait)
    public CircleImageView ivPortrait;
    @Bind(R.id.diaryComment_rl_root)
    public RelativeLayout rlRootView;
    @Bind(R.id.comment_rl_content)
    public RelativeLayout rlContent;
    private String pictorialId;
    private String topicId;
    private String replyId;
    private String replyUserName;
    private String defaultContent;
    private String replyParentId;
    private String tree;
    private String content;
    private EditText contentInput;
    private LinearLayout publishLayout;
    private TextView publishView;

    @Override
    public void intentWithActionView(Uri uri) {
        super.intentWithActionView(uri);
        pictorialId = uri.getQueryParameter("pictorial_id");
        topicId = uri.getQueryParameter("topic_id");
        replyId = uri.getQueryParameter("reply_id");
        replyUserName = uri.getQueryParameter("reply_user_name");
        defaultContent = uri.getQueryParameter("reply_default_content");
        replyParentId = uri.getQueryParameter("reply_parent_id");
        tree = uri.getQueryParameter("tree");
    }

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        Bundle bundle = intent.getExtras();
        // Without extras there is nothing to reply to, so the activity closes at once.
        if (bundle == null) {
            finish();
            return;
        }
        pictorialId = intent.getStringExtra("pictorial_id");
        topicId = bundle.getString("topic_id");
        replyId = bundle.getString("reply_id");
        replyUserName = bundle.getString("reply_user_name");
        defaultContent = bundle.getString("reply_default_content");
        replyParentId = bundle.getString("reply_parent_id");
        tree = bundle.getString("tree");
        placeholder = bundle.getString("placeholder");
    }

    @Override
    public void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.activity_enter_bottom, 0);
        // The avatar URL is read from the shared cache on every resume, so a changed portrait
        // shows up the next time the screen returns.
        String url = CacheManager.getCache(Constants.CACHE_NAME).get("potrait", "");
        AlphaGlide.config(mContext)
                .setUrl(url)
                .setPageName(PAGE_NAME)
                .setPlaceholderRes(R.drawable.icon_default_head)
                .setErrorRes(R.drawable.icon_default_head)
                .setFallbackRes(R.drawable.icon_default_head)
                .setShapeMode(AlphaGlide.SHAPE_CIRCLE)
                .setView(ivPortrait)
                .build();
    }

    private String placeholder;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    public void initialize() {
        PAGE_NAME = "topic_question_comment";
        StatusBarUtil.setColor(this, ContextCompat.getColor(mContext, R.color.transparent));
        // Only on API levels above 19 does the window resize for the soft keyboard, which keeps
        // the input above it.
        if (Build.VERSION.SDK_INT > 19) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        contentInput = (EditText) findViewById(R.id.diaryComment_et_content);
        contentInput.setHorizontallyScrolling(false);
        if (!TextUtils.isEmpty(replyUserName)) {
            contentInput.setHint(getString(R.string.reply_other_user_comment, replyUserName));
        }
        // This hint is set after the reply-user hint, so it replaces that one when both exist.
        // Example: a 25-character default becomes its first 20 characters plus "...", with
        // newlines removed.
        if (!TextUtils.isEmpty(defaultContent)) {
            if (defaultContent.length() > 20) {
                defaultContent = defaultContent.substring(0, 20) + "...";
            }
            contentInput.setHint(defaultContent.replace("\n", ""));
        }
        contentInput.setMaxLines(Integer.MAX_VALUE);
        contentInput.setOnEditorActionListener(this);
        contentInput.addTextChangedListener(this);
        findViewById(R.id.diaryComment_rl_root).setOnClickListener(this);
        findViewById(R.id.diaryComment_rl_root).setOnClickListener(this);
        publishLayout = (LinearLayout) findViewById(R.id.diaryComment_ll_publish);
        publishView = (TextView) findViewById(R.id.diaryComment_tv_publish);
        publishLayout.setOnClickListener(this);

        updatePublishColor();
        // TextView calls its watchers in the order they were added. This one runs after the
        // activity's own afterTextChanged, so the colour it sets is the one that remains. It tests
        // the raw text, while the activity's watcher tests the trimmed text.
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = contentInput.getText().toString();
                if (TextUtils.isEmpty(input)) {
                    publishView.setTextColor(ContextCompat.getColor(mContext, R.color.c_8E8E8E));
                } else {
                    publishView.setTextColor(ContextCompat.getColor(mContext, R.color.c_323232));
                }
            }
        });
    }

    private void updatePublishColor() {
        String input = contentInput.getText().toString();
        if (!TextUtils.isEmpty(input)) {
            publishView.setTextColor(ContextCompat.getColor(mContext, R.color.c_8E8E8E));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.diaryComment_rl_root:
                // Tapping the root area outside the content closes the screen without sending.
                content = contentInput.getText().toString();
                finish();
                break;
            case R.id.diaryComment_ll_publish:
                publish();
                break;
        }
    }

    private void publish() {
        content = contentInput.getText().toString();
        sendComment(content);
    }

    private void sendComment(String content) {
        // The checks run in order: blank or whitespace-only text shows a toast, then a user who is
        // not logged in is sent to log in. Only after both does the loading dialog appear.
        if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
            ToastUtils.show(R.string.please_input_content);
            return;
        }
        if (!isLogin()) {
            startLogin();
            return;
        }
        showLD();
        String realContent = content.trim();
        // When a pictorial id is present, topicId is blanked, so the reply is sent with the
        // pictorial as its target.
        if (!TextUtils.isEmpty(pictorialId)) {
            topicId = "";
        }
        Call<GMResponse<ReplyBean.CommentsBean>> call = ApiService
                .getApi()
                .createReply(topicId, replyId, realContent, pictorialId);
        call.enqueue(new BusinessCallback<ReplyBean.CommentsBean>(0) {
            @Override
            public void onSuccess(int retCode, ReplyBean.CommentsBean bean, GMResponse<ReplyBean.CommentsBean> baseResponse) {
                ToastUtils.show(baseResponse.message);
                finishWithReply(bean);
            }

            @Override
            public void onError(int requestCode, int errorType, String flag) {
                if (!TextUtils.isEmpty(flag)) {
                    ToastUtils.show(flag);
                }
            }

            @Override
            public void onComplete(int requestCode, Call call) {
                // The loading dialog is dismissed here for both success and error, so the two
                // handlers leave it alone.
                dismissLD();
            }
        });
    }

    private void finishWithReply(ReplyBean.CommentsBean bean) {
        // The caller receives the new reply id and the ids it replied to, plus the whole bean
        // serialized to JSON with fastjson under "reply_content".
        Intent intent = new Intent();
        intent.putExtra("reply_id", bean.id);
        intent.putExtra("send_reply_id", replyId);
        intent.putExtra("send_reply_parent_id", replyParentId);
        intent.putExtra("reply_content", JSON.toJSONString(bean));
        setResult(Activity.RESULT_OK, intent);
        finishDelayed(300);
    }

    @Override
    public void pendingTransitionExit() {
        transitionWithBottomExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves the typed text and closes the screen. The method returns true for every key
        // code, not only back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            content = contentInput.getText().toString();
            finish();
        }
        return true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's send action publishes the same way the publish button does.
        if (EditorInfo.IME_ACTION_SEND == actionId) {
            publish();
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void afterTextChanged(Editable s) {
        String content = s.toString().trim();
        if (TextUtils.isEmpty(content)) {
            publishView.setTextColor(R.color.c_999999);
        } else {
            publishView.setTextColor(R.color.c_0093FF);
        }
    }

    /**
     * Estimates the keyboard height as the screen height minus the visible frame height, and
     * compares it with the status bar height. Example: on a 1920 px screen a 1100 px frame gives
     * 820, which counts as shown. When the frame grows back to 1848 with a 72 px status bar, the
     * result of 72 counts as hidden, and the activity finishes.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            rlContent.getWindowVisibleDisplayFrame(rect);
            int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
            int keyboardHeight = screenHeight - (rect.bottom - rect.top);
            int status = DeviceUtils.getStatusBarHeight();
            if (keyboardShown) {
                if (keyboardHeight <= status) {
                    keyboardShown = false;
                    finish();
                }
            } else {
                if (keyboardHeight > status) {
                    keyboardShown = true;
                }
            }
        }
    };
    /**
     * Starts false and flips only on a change of threshold, so finish happens once the keyboard
     * has been seen open and then closes.
     */
    private boolean keyboardShown;
}
