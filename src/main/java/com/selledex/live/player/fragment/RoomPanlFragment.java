/*
 * Runs the overlay panel shown above a live-stream player, keyed by the channel id passed in the
 * fragment arguments. initialize wires the views, starts a looping heart animation and loads the
 * room info, and bindPlayerInfo then fills the anchor header, follow button and bottom buttons and
 * asks the host activity to play the stream URL. The chat view is started on resume, stopped on
 * destroy, and pushes audience count and title updates back through onMessageArrive. Bottom-button
 * taps go through dispatchAction, which records an action type and hands it to the activity, while
 * performAction opens the hospital, service or chat page for a type. Size changes of the root view
 * switch between the normal bottom bar and the message input bar.
 */
package com.selledex.live.player.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selledex.base.GMActivity;
import com.selledex.base.GMFragment;
import com.selledex.cache.core.CacheManager;
import com.selledex.live.Constants;
import com.selledex.live.LiveApi;
import com.selledex.live.R;
import com.selledex.live.Utils;
import com.selledex.live.bean.DanMuBean;
import com.selledex.live.bean.PlayerBean;
import com.selledex.live.bean.PlayerShareBean;
import com.selledex.live.player.PLVideoTextureActivity;
import com.selledex.live.player.widget.BaseCustomerDialog;
import com.selledex.live.player.widget.DanmuMessagesView;
import com.selledex.live.player.widget.DialogWelfare;
import com.selledex.live.player.widget.MsgChatHeartView;
import com.selledex.live.player.widget.PeriscopeLayout;
import com.selledex.live.player.widget.StreamingPullTextureView;
import com.selledex.networking.core.RestClient;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.share.DialogForLiveShare;
import com.selledex.share.bean.ShareBean;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.ScreenUtils;
import com.selledex.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Random;

import retrofit2.Call;

public class RoomPanlFragment extends GMFragment implements TextWatcher, View.OnClickListener, View.OnLayoutChangeListener, TextView.OnEditorActionListener, BaseCustomerDialog.ShowAnimListener, DanmuMessagesView.MessageArriveListener, DialogWelfare.OnDialogWelfareClickListener {

    /**
     * Trimmed length at which afterTextChanged shows a warning toast; the text is left as typed.
     */
    public static int maxMessageLength = 50;
    /**
     * Minimum gap between two likes sent to the server: 2 * 60 * 1000 = 120000 ms, two minutes;
     * hearts still animate on every tap.
     */
    public static int praiseIntervalMillis = 2 * 60 * 1000;

    ImageView closeView;
    ImageView anchorPortraitView;
    TextView anchorNameView;
    TextView audienceNumView;
    TextView focusView;
    DanmuMessagesView messagesView;


    private View rootView;

    private RelativeLayout titleLeftLayout;
    private TextView titleView;
    private View bottomBar;
    private RelativeLayout sendDanmuLayout;
    private LinearLayout shareLayout;

    private View sendMessageBottomBar;
    private EditText messageEditText;
    private TextView sendMsgView;

    /**
     * Read from the "channel_id" argument and used by every request and by the chat view; stays
     * null if the key is absent.
     */
    protected String channelId;
    /**
     * Set from the loaded room info and reported with the share click event; null until
     * loadPlayerInfo succeeds.
     */
    public String streamId;
    private String streamUrl;
    private PlayerBean playerBean;
    /**
     * One third of the display height in pixels, set in initialize; a 1920 px tall display gives
     * 640.
     */
    private int layoutChangeThreshold = 0;

    private LiveApi liveApi;

    private PeriscopeLayout periscopeLayout;
    private ImageView praiseView;
    private ImageView praiseBgView;
    private ImageView praisePressedView;
    /**
     * Starts at 0, so the first like a logged-in user sends is never held back, since the current
     * time minus 0 is far above 120000.
     */
    private long lastPraiseTime;
    private StreamingPullTextureView.StreamingPullListener streamingPullListener;

    private ImageView hospitalView;    //进入院校信息
    private ImageView welfareView;     //查看福利（点击展示具体服务信息及购买或咨询渠道）
    private MsgChatHeartView msgChatHeartView;//私信
    /**
     * Last value handed to dispatchAction (0 to 4), read back through getActionType.
     */
    private int actionType;
    private ImageView watermarkView;
    private ImageView zoomView;

    private Random random = new Random();
    /**
     * Main-looper handler shared by the heart loop (message 5) and the delayed keyboard runnable;
     * onDestroy clears both.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    if (null != periscopeLayout) {
                        //飘出一个桃心
                        periscopeLayout.addHeart(1);
                    }
                    // Reschedules itself after 250 to 349 ms, since nextInt(100) yields 0 to 99,
                    // so hearts keep floating until onDestroy removes the pending message.
                    handler.sendMessageDelayed(handler.obtainMessage(5), (250 + random.nextInt(100)));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int loadLayoutId() {
        return R.layout.live_fragment_room_panl;
    }

    @Override
    public void parseArguments() {
        super.parseArguments();
        // getArguments must be non-null here or this throws.
        channelId = getArguments().getString("channel_id");
    }

    @Override
    public void initialize() {
        rootView = findViewById(R.id.ll_root);
        titleLeftLayout = (RelativeLayout) findViewById(R.id.rl_title_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        closeView = (ImageView) findViewById(R.id.iv_close);
        zoomView = (ImageView) findViewById(R.id.iv_zoom);
        anchorPortraitView = (ImageView) findViewById(R.id.iv_anchor_portrait);
        anchorNameView = (TextView) findViewById(R.id.tv_anchor_name);
        audienceNumView = (TextView) findViewById(R.id.tv_audience_num);
        focusView = (TextView) findViewById(R.id.tv_focus);
        messagesView = (DanmuMessagesView) findViewById(R.id.message_view);
        // Sizes the chat list to 28% of screen height, truncated to int: 1920 px gives 537. The
        // params must be RelativeLayout ones or the cast fails.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) messagesView.getLayoutParams();
        layoutParams.height = (int) (DeviceUtils.getScreenHeight() * 0.28);
        messagesView.setLayoutParams(layoutParams);

        bottomBar = findViewById(R.id.bottom_bar);
        sendDanmuLayout = (RelativeLayout) findViewById(R.id.rl_send_danmu_message);
        shareLayout = (LinearLayout) findViewById(R.id.ll_share);

        sendMessageBottomBar = findViewById(R.id.send_message_bottom_bar);
        messageEditText = (EditText) findViewById(R.id.edit_msg_content);
        // Together with the unlimited max lines, lets long input wrap onto more lines instead of
        // scrolling sideways.
        messageEditText.setHorizontallyScrolling(false);
        messageEditText.setMaxLines(Integer.MAX_VALUE);
        sendMsgView = (TextView) findViewById(R.id.tv_send_msg);

        periscopeLayout = (PeriscopeLayout) findViewById(R.id.periscope_layout);
        praiseView = (ImageView) findViewById(R.id.iv_praise);
        praiseBgView = (ImageView) findViewById(R.id.iv_praise_bg);
        praisePressedView = (ImageView) findViewById(R.id.iv_praise_pressed);
        hospitalView = (ImageView) findViewById(R.id.iv_hospital);    //进入院校信息
        welfareView = (ImageView) findViewById(R.id.iv_welfare);     //查看福利（点击展示具体服务信息及购买或咨询渠道）
        msgChatHeartView = (MsgChatHeartView) findViewById(R.id.iv_msg_chat);//私信

        watermarkView = (ImageView) findViewById(R.id.iv_watermark);
        watermarkView.setImageResource(R.drawable.live_ic_gm_watermark);
        watermarkView.setVisibility(View.VISIBLE);


        closeView.setOnClickListener(this);
        zoomView.setOnClickListener(this);
        focusView.setOnClickListener(this);

        sendDanmuLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        sendMsgView.setOnClickListener(this);
        praiseView.setOnClickListener(this);
        hospitalView.setOnClickListener(this);
        welfareView.setOnClickListener(this);
        msgChatHeartView.setOnClickListener(this);

        messagesView.setMessageArriveListener(this);

        messageEditText.setOnEditorActionListener(this);
        messageEditText.addTextChangedListener(this);

        // Threshold is based on the display size, not the root view, so it stays fixed however the
        // layout resizes.
        Point outSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(outSize);
        layoutChangeThreshold = outSize.y / 3;
        rootView.addOnLayoutChangeListener(this);

        // liveApi must exist before loadPlayerInfo runs, since that call uses it at once.
        liveApi = RestClient.getInstance().getRetrofit().create(LiveApi.class);
        startPraiseLoop();
        loadPlayerInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarted on every resume for the current channel; stopDanmu runs only in onDestroy.
        messagesView.startDanmu(channelId);
    }

    @Override
    public void onPause() {
        super.onPause();
        Utils.hideKeyboard(messageEditText);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the layout listener, stops chat and drops all pending handler messages and
        // runnables, ending the heart loop and any pending keyboard popup.
        rootView.removeOnLayoutChangeListener(this);
        messagesView.stopDanmu();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Both bottoms must be non-zero, so the first layout pass (oldBottom 0) is ignored. With
        // threshold 640, a bottom going from 1920 to 1100 (shrink 820) shows the input bar;
        // growing back by more than 640 restores the normal bar; smaller changes do nothing.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > layoutChangeThreshold)) {
            setBottomBarVisible(true);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > layoutChangeThreshold)) {
            setBottomBarVisible(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Each clickable view routes here by id; the views are registered in initialize.
        if (v.getId() == R.id.rl_send_danmu_message) {    // 发送弹幕
            focusMessageInput();
        } else if (v.getId() == R.id.ll_share) {//分享
            HashMap<String, Object> params = new HashMap<>();
            // The share click is tracked before the channel check, so it is counted even when no
            // share request is made.
            params.put("business_id", streamId);
            StatisticsSDK.onEvent("live_share_click", params);
            //如果尚未获取channelId则返回
            if (TextUtils.isEmpty(channelId)) {
                return;
            }
            requestShare();
        } else if (v.getId() == R.id.tv_focus) {
            toggleFollow(playerBean, focusView);
        } else if (v.getId() == R.id.iv_close) {
            if (getActivity() instanceof PLVideoTextureActivity) {
                ((PLVideoTextureActivity) getActivity()).finish();
            }
        } else if (v.getId() == R.id.tv_send_msg) {
            // Blank or whitespace-only input gives a toast and sends nothing.
            if (TextUtils.isEmpty(messageEditText.getText().toString().trim())) {
                ToastUtils.show(R.string.danmu_msg_edit_empty_warn);
                return;
            }
            sendDanmuMessage();

        } else if (v.getId() == R.id.iv_praise) {
            // The button animation and five hearts play on every tap; only the server like is
            // gated by login and interval.
            playPraiseAnimation();
            if (null != periscopeLayout) {
                //飘出一组桃心
                periscopeLayout.addHeart(5);
            }
            // A non-empty cached "user_uid" counts as logged in; without it the like is not sent
            // at all.
            if (!TextUtils.isEmpty(CacheManager.getCache(Constants.cacheOptions).getString("user_uid", ""))) {
                long time = System.currentTimeMillis();
                // With the last like at time T, a tap at T+60 s returns here and a tap at T+120 s
                // sends; a held-back tap does not move lastPraiseTime.
                if (System.currentTimeMillis() - lastPraiseTime < praiseIntervalMillis) {
                    return;
                }
                lastPraiseTime = time;
                sendPraise();
            }
        } else if (v.getId() == R.id.iv_hospital) {
            // Types used here: 1 hospital, 4 chat, 0 zoom; 2 and 3 come from the welfare dialog
            // callbacks. performAction has no case for 0, so zoom is handled only by the activity.
            dispatchAction(1);
        } else if (v.getId() == R.id.iv_welfare) {
            showWelfareDialog();
        } else if (v.getId() == R.id.iv_msg_chat) {
            dispatchAction(4);
        } else if (v.getId() == R.id.iv_zoom) {
            dispatchAction(0);
        }
    }

    /**
     * 跳转action
     *
     * @param actionType
     */
    private void dispatchAction(int actionType) {
        // Stored before the activity call, so getActionType already returns the new value while
        // seekToPosition runs.
        this.actionType = actionType;
        if (getActivity() instanceof PLVideoTextureActivity) {
            ((PLVideoTextureActivity) getActivity()).seekToPosition(actionType);
        }
    }

    public void setStreamingPullListener(StreamingPullTextureView.StreamingPullListener streamingPullListener) {
        this.streamingPullListener = streamingPullListener;
    }

    /**
     * 进入院校
     */
    private void openHospital() {
        // Needs loaded room info carrying a hospital; otherwise nothing opens.
        if (playerBean == null || playerBean.hospital == null) {
            return;
        }
        openOrganizationDetail(playerBean.hospital.hospital_id);
    }

    private void openOrganizationDetail(String organizationId) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The id goes into the deep link built by Utils.buildUri with "selledex" and
        // "organization_detail".
        params.put("organization_id", organizationId);

        try {
            if (mContext instanceof GMActivity) {
                ((GMActivity) mContext).startActivity(new Intent(Intent.ACTION_VIEW, Utils.buildUri("selledex", "organization_detail", params)));
            } else {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Utils.buildUri("selledex", "organization_detail", params)));
            }
        } catch (Exception e) {
            // A failed start, such as no activity handling the intent, is caught and printed
            // instead of crashing the panel.
            e.printStackTrace();
        }
    }

    /**
     * 福利
     */
    private void showWelfareDialog() {
        // No dialog before room info with a service has loaded; the fragment is passed both as the
        // dialog's show-animation listener and as its click listener.
        if (playerBean == null || playerBean.service == null) {
            return;
        }
        DialogWelfare dialogWelfare = new DialogWelfare(mContext, playerBean.service, "", this, this);
        dialogWelfare.show();
    }

    /**
     * 服务
     */
    private void openService() {
        if (playerBean == null || playerBean.service == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // Same deep-link pattern as the organization page, with "service" and the service id.
        params.put("service_id", playerBean.service.service_id);

        try {
            if (mContext instanceof GMActivity) {
                ((GMActivity) mContext).startActivity(new Intent(Intent.ACTION_VIEW, Utils.buildUri("selledex", "service", params)));
            } else {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Utils.buildUri("selledex", "service", params)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 服务所属医院
     */
    private void openServiceHospital() {
        // Unlike openHospital, this uses the hospital id inside the service and also rejects an
        // empty id.
        if (playerBean == null || playerBean.service == null || TextUtils.isEmpty(playerBean.service.hospital_id)) {
            return;
        }
        openOrganizationDetail(playerBean.service.hospital_id);
    }

    /**
     * 主播个人聊天
     */
    private void openUserChat() {
        // Needs the anchor's user id; the click is tracked before the chat page is opened.
        if (playerBean == null || TextUtils.isEmpty(playerBean.user_id)) {
            return;
        }
        trackAudienceMessageClick();

        try {
            openMessageChat(playerBean.user_id);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openMessageChat(String userId) {
        // Users not flagged "islogon" in the cache are sent to the login page instead of the chat.
        if (!CacheManager.getCache(Constants.cacheOptions).getBoolean("islogon", false)) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("selledex://login")));
        } else {
            HashMap<String, String> paramsChat = new HashMap<String, String>();
            // The chat link carries a key built from the user id by Utils.buildUserKey.
            paramsChat.put("user_key", Utils.buildUserKey(userId));
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Utils.buildUri("selledex", "message_chat", paramsChat)));
        }
    }

    private void trackAudienceMessageClick() {
        // Tracked only once a channel id is known.
        if (!TextUtils.isEmpty(channelId)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("channel_id", channelId);
            StatisticsSDK.onEvent("live_audience_click_msg", params);
        }
    }

    private void focusMessageInput() {
        // Focus is taken at once, while the keyboard request runs 200 ms later through the
        // handler, so onDestroy cancels it if still pending.
        messageEditText.requestFocus();
        messageEditText.requestFocusFromTouch();
        handler.postDelayed(new Runnable() {         //延迟弹出键盘
            @Override
            public void run() {
                Utils.showKeyboard(messageEditText);
            }
        }, 200);
    }

    private void setBottomBarVisible(boolean showMessageInputBar) {
        // true shows only the input bar, hiding the bottom bar and the title block; false does the
        // reverse.
        if (showMessageInputBar) {
            sendMessageBottomBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
            titleLeftLayout.setVisibility(View.GONE);
        } else {
            sendMessageBottomBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
            titleLeftLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME send action is handled. Empty input returns true so the key is consumed
        // with a toast; after sending, false is returned.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            if (TextUtils.isEmpty(messageEditText.getText().toString().trim())) {
                ToastUtils.show(R.string.danmu_msg_edit_empty_warn);
                return true;
            }
            sendDanmuMessage();
            return false;
        }
        return false;
    }

    private void sendDanmuMessage() {
        // Sends the trimmed text; clearing the field then fires afterTextChanged with empty text,
        // which shows no warning.
        messagesView.sendComment(messageEditText.getText().toString().trim(), channelId);
        messageEditText.setText("");
        Utils.hideKeyboard(messageEditText);
    }

    /**
     * 加载直播信息
     */
    public void loadPlayerInfo() {
        // On success the response data is cast to PlayerBean; onComplete hides the activity's
        // cover and loading views on both success and error.
        liveApi.getAudienceLiveInfo(channelId).enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int code, Object data, GMResponse response) {
                // Skips binding once the fragment is detached, since binding touches views and the
                // activity.
                if (getActivity() == null) {
                    return;
                }
                bindPlayerInfo((PlayerBean) data);
            }

            @Override
            public void onError(int code, int errorNo, String errorMessage) {
                ToastUtils.show(errorMessage);
                // On error the title block is hidden; any earlier playerBean is kept.
                bindPlayerInfo(null);
            }

            @Override
            public void onComplete(int code, Call call) {
                super.onComplete(code, call);
                if (getActivity() instanceof PLVideoTextureActivity) {
                    ((PLVideoTextureActivity) getActivity()).setCoverVisible(false);
                    ((PLVideoTextureActivity) getActivity()).setLoadingVisible(false);
                }
            }
        });
    }

    private void bindPlayerInfo(PlayerBean data) {
        // null leaves playerBean and streamUrl unchanged and only hides the anchor header block.
        if (data == null) {
            titleLeftLayout.setVisibility(View.GONE);
            return;
        }
        titleLeftLayout.setVisibility(View.VISIBLE);
        playerBean = data;
        streamUrl = data.url;
        titleView.setText(data.title);

        ImageLoader.getInstance().displayImage(data.user_portrait, anchorPortraitView, Constants.roundedImageOptions);

        anchorNameView.setText(data.uname.trim());
        // Audience count is formatted into the live_audience_num string resource; onMessageArrive
        // later refreshes it the same way.
        audienceNumView.setText(String.format(mContext.getString(R.string.live_audience_num), data.audience_num));

        streamId = data.stream_id;

        // The follow button is made visible here with text and selected state from is_following.
        updateFollowButton(focusView, data.is_following);

        // Playback starts only with a non-empty URL.
        if (!TextUtils.isEmpty(streamUrl)) {
            ((PLVideoTextureActivity) getActivity()).playUrl(streamUrl);
        }

        // Runs after playerBean is assigned, since updateBottomButtons reads it without a null
        // check.
        updateBottomButtons();
    }

    /**
     * 点击分享按钮
     */
    private void requestShare() {
        // Loading shown here is dismissed in onComplete for both success and error.
        showLD();
        liveApi.getAudienceShareInfo(channelId).enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int code, Object data, GMResponse response) {
                showShareDialog((PlayerShareBean) data);
            }

            @Override
            public void onError(int code, int errorNo, String errorMessage) {
                ToastUtils.show(errorMessage);
                // On error the dialog still opens if the room info carried share data.
                showShareDialog(null);
            }

            @Override
            public void onComplete(int code, Call call) {
                super.onComplete(code, call);
                dismissLD();
            }
        });
    }

    private void showShareDialog(PlayerShareBean data) {
        // Share data from the share-info response wins; the room info's share data is the
        // fallback.
        ShareBean share_data = null;
        if (data != null && data.share_data != null) {
            share_data = data.share_data;
        } else if (playerBean != null && playerBean.share_data != null) {
            share_data = playerBean.share_data;
        }
        // No dialog when neither source has data or the fragment is no longer visible, e.g. after
        // the user left while the request was in flight.
        if (share_data == null || !isVisible()) {
            return;
        }
        DialogForLiveShare dialogShareNew = new DialogForLiveShare(mContext);
        dialogShareNew.setShareParams(share_data).setCanceledOutside(true).show();
    }

    private void updateFollowButton(TextView followView, boolean isFollowing) {
        followView.setVisibility(View.VISIBLE);
        // Following shows the unfollow text with the selected state, so one view covers both
        // states.
        followView.setText(isFollowing ? R.string.unfollow : R.string.follow);
        followView.setSelected(isFollowing);
    }

    private void toggleFollow(final PlayerBean bean, final TextView followView) {
        if (bean == null) {
            return;
        }
        showLD();
        Call call = null;
        // "del" unfollows and "add" follows; the local flag flips only on success, so an error
        // leaves the button as it was.
        if (bean.is_following) {
            call = liveApi.followUser("del", bean.user_id);
        } else {
            call = liveApi.followUser("add", bean.user_id);
        }
        call.enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int code, Object data, GMResponse response) {
                bean.is_following = !bean.is_following;
                updateFollowButton(followView, bean.is_following);
            }

            @Override
            public void onError(int code, int errorNo, String errorMessage) {
                ToastUtils.show(errorMessage);
            }

            @Override
            public void onComplete(int code, Call call) {
                super.onComplete(code, call);
                dismissLD();
            }
        });
    }

    //----------------------编辑框监听方法------------------------------
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Warns on every edit while the trimmed text is 50 or more characters; 49 characters shows
        // nothing.
        if (!TextUtils.isEmpty(s.toString().trim()) && s.toString().trim().length() >= maxMessageLength) {
            ToastUtils.show(R.string.danmu_msg_edit_max_length_warn);
        }
    }

    //----------------------编辑框监听方法结束------------------------------


    //---------------------获取消息回调方法---------------------------------
    @Override
    public void onMessageArrive(DanMuBean data) {
        // Each arriving message refreshes the audience count and title; null is ignored.
        if (data == null) {
            return;
        }
        audienceNumView.setText(String.format(mContext.getString(R.string.live_audience_num), data.audience_num));
        titleView.setText(data.title);
    }

    //---------------------获取消息回调方法结束---------------------------------


    //---------------------点赞---------------------------------------------
    private void startPraiseLoop() {
        // Posts the first message 5 at once; handleMessage keeps the loop going.
        handler.sendMessage(handler.obtainMessage(5));
    }

    private void sendPraise() {
        // The result is ignored either way; lastPraiseTime is already set, so a failed like still
        // starts the two-minute wait.
        liveApi.likeLive(channelId).enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int code, Object data, GMResponse response) {

            }

            @Override
            public void onError(int code, int errorNo, String errorMessage) {
            }
        });
    }

    private void playPraiseAnimation() {
        // Swaps the plain icon for the background and pressed images while the animation runs.
        praiseView.setVisibility(View.INVISIBLE);
        praiseBgView.setVisibility(View.VISIBLE);
        praisePressedView.setVisibility(View.VISIBLE);


        // Over 200 ms the background fades in and grows to twice its size; onAnimationEnd hides it
        // and the pressed image and restores the plain icon.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(praiseBgView, View.ALPHA, 0f, 1f);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(praiseBgView, View.SCALE_X, 1f, 2f);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(praiseBgView, View.SCALE_Y, 1f, 2f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator, objectAnimator2, objectAnimator3);
        animatorSet.setDuration(200);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                praisePressedView.setVisibility(View.INVISIBLE);
                praiseBgView.setVisibility(View.INVISIBLE);
                praiseView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }


    //---------------------自定义dialog动画---------------------------------------------
    @Override
    public void onShowAnim(float ratio) {
        // Called by a custom dialog as it shows; the activity animates the video view by ratio,
        // and the listener hides the hearts when that starts.
        if (getActivity() instanceof PLVideoTextureActivity) {
            ((PLVideoTextureActivity) getActivity()).animateVideoView(ratio, new ShowAnimatorListener(true), true);
        }
    }

    /**
     * With show true, hides the hearts at animation start; with show false, shows them again at
     * animation end, so hearts stay hidden while a dialog is up.
     */
    class ShowAnimatorListener implements Animator.AnimatorListener {
        private boolean show;

        private ShowAnimatorListener(boolean show) {
            this.show = show;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (show) {
                periscopeLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!show) {
                periscopeLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }


    @Override
    public void onDismissAnim(float ratio) {
        // Counterpart of onShowAnim for the dialog closing; the hearts return once the video
        // animation ends.
        if (getActivity() instanceof PLVideoTextureActivity) {
            ((PLVideoTextureActivity) getActivity()).animateVideoView(ratio, new ShowAnimatorListener(false), false);
        }
    }
    //---------------------自定义dialog动画 结束---------------------------------------------


    //---------------------福利 聊天 主播图标处理---------------------------------------------

    private void updateBottomButtons() {
        // Welfare takes priority: the hospital button appears only when show_service is false and
        // show_hospital is true, so at most one of the two is shown.
        welfareView.setVisibility(playerBean.show_service ? View.VISIBLE : View.GONE);      //显示福利
        hospitalView.setVisibility(!playerBean.show_service && playerBean.show_hospital ? View.VISIBLE : View.GONE);      //显示医院
        msgChatHeartView.setVisibility(playerBean.is_doctor ? View.VISIBLE : View.GONE);        //显示聊天按钮
        // Heart animation on the chat button starts only for a doctor anchor.
        if (playerBean.is_doctor && msgChatHeartView.getVisibility() == View.VISIBLE) {
            msgChatHeartView.startHearts();
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sendDanmuLayout.getLayoutParams();
        // Left margin is always 15 dp; the 20 dp right margin is dropped only for a doctor with
        // neither welfare nor hospital shown.
        if (playerBean.is_doctor) {
            if (playerBean.show_service || playerBean.show_hospital) {
                layoutParams.setMargins(ScreenUtils.dipToPixelsRounded(15.0F), 0, ScreenUtils.dipToPixelsRounded(20.0F), 0);
            } else {
                layoutParams.setMargins(ScreenUtils.dipToPixelsRounded(15.0F), 0, 0, 0);
            }
        } else {
            layoutParams.setMargins(ScreenUtils.dipToPixelsRounded(15.0F), 0, ScreenUtils.dipToPixelsRounded(20.0F), 0);
        }
        sendDanmuLayout.setLayoutParams(layoutParams);
    }

    /**
     * Dialog button for the service's hospital maps to action 3; the service button below maps to
     * 2.
     */
    @Override
    public void onWelfareHospitalClick() {   //前往服务所属医院
        dispatchAction(3);
    }

    @Override
    public void onWelfareServiceClick() {  //查看服务
        dispatchAction(2);
    }


    /**
     * Runs the page for a recorded action type: 1 hospital, 2 service, 3 service's hospital, 4
     * anchor chat; 0 and any other value do nothing.
     */
    public void performAction(int actionType) {
        switch (actionType) {
            case 1:
                openHospital();
                break;
            case 2:
                openService();
                break;
            case 3:
                openServiceHospital();
                break;
            case 4:
                openUserChat();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the last type passed to dispatchAction, or 0 before any.
     */
    public int getActionType() {
        return actionType;
    }
    //---------------------福利 聊天 主播图标处理 结束---------------------------------------------
}
