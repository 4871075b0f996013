/*
 * Drives the overlay panel shown over a recorded live-stream playback: it binds stream details
 * from the replay API, runs the danmu and floating-heart loops, and routes button taps to the
 * hosting playback activity. Once initialize has run, a main-looper handler repeats two
 * self-rescheduling messages until onDestroy clears them. loadPlayerInfo fetches a PlayerBean, and
 * bindPlayer stores it in playerInfo, which the share, follow, welfare, hospital and chat actions
 * all read and skip while it is null. setMode and the dialog animation callbacks work only while
 * the host is a LivePlaybackActivity, and are silently skipped otherwise.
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
import android.text.TextUtils;
import android.view.View;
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
import com.selledex.live.bean.PlayerBean;
import com.selledex.live.player.LivePlaybackActivity;
import com.selledex.live.player.widget.BaseCustomerDialog;
import com.selledex.live.player.widget.DialogWelfare;
import com.selledex.live.player.widget.MsgChatHeartView;
import com.selledex.live.player.widget.PeriscopeLayout;
import com.selledex.live.player.widget.PlaybackDanMuView;
import com.selledex.networking.core.RestClient;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.share.DialogForLiveShare;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.ScreenUtils;
import com.selledex.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Random;

import retrofit2.Call;

/**
 * Registered as click listener for every panel button, as the welfare dialog's show/dismiss
 * animation listener, and as its hospital/service click listener.
 */
public class PlaybackPanlFragment extends GMFragment implements View.OnClickListener, BaseCustomerDialog.ShowAnimListener, DialogWelfare.OnDialogWelfareClickListener {

    private RelativeLayout titleLeftLayout;
    private TextView titleView;
    ImageView closeButton;
    private ImageView zoomButton;
    ImageView anchorPortrait;
    TextView anchorName;
    TextView audienceNum;
    TextView focusButton;
    private ImageView watermark;
    PlaybackDanMuView danMuView;
    private LinearLayout shareLayout;
    private PeriscopeLayout periscopeLayout;

    private ImageView praiseButton;
    private ImageView praiseBg;
    private ImageView praisePressed;

    private ImageView hospitalButton;
    private ImageView welfareButton;
    private MsgChatHeartView chatHeartView;

    /**
     * Read from the "topic_id" argument; used to load both the danmu stream and the replay info.
     */
    protected String topicId;
    private String streamId;
    private String videoUrl;

    /**
     * Null until a successful replay-info load; a failed load leaves any earlier value in place.
     */
    private PlayerBean playerInfo;
    private LiveApi liveApi;

    protected Handler handler;
    /**
     * Interval in milliseconds between danmu progress syncs.
     */
    private final int delay = 1000;
    private Random random = new Random();

    /**
     * Last value passed to setMode, exposed through getMode; starts at 0.
     */
    private int mode;

    public PlaybackPanlFragment() {
        // Bound to the main looper so the message handling below can touch views directly.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // sync the danmu with the playback position once a second
                    case 1:
                        // Breaking without rescheduling ends the sync loop for good if the view is
                        // gone.
                        if (danMuView == null) break;
                        if (getActivity() instanceof LivePlaybackActivity) {
                            long position = ((LivePlaybackActivity) getActivity()).getPlaybackPosition();
                            // Position is in milliseconds and the danmu view takes whole seconds,
                            // e.g. 65432 ms becomes 65.
                            danMuView.updateProgress((int) (position / 1000));
                            // Reschedules only while hosted by a LivePlaybackActivity, so another
                            // host stops the loop after one tick.
                            handler.sendMessageDelayed(handler.obtainMessage(1), delay);
                        }
                        break;
                    // keep floating hearts going at a random interval
                    case 5:
                        if (periscopeLayout != null) {
                            periscopeLayout.addHeart(1);
                        }
                        // Always reschedules, even with no periscope layout, with a delay drawn
                        // from 250 to 349 ms; only onDestroy stops it.
                        handler.sendMessageDelayed(handler.obtainMessage(5),
                                random.nextInt(100) + 250);
                        break;
                }
            }
        };
    }

    /**
     * Used after a jump in playback: reset clears the danmu view before it is resynced to the
     * current second, rather than only moving its progress forward.
     */
    public void refreshDanMuProgress() {
        if (danMuView != null && getActivity() instanceof LivePlaybackActivity) {
            long position = ((LivePlaybackActivity) getActivity()).getPlaybackPosition();
            danMuView.reset();
            danMuView.updateProgress((int) (position / 1000));
        }
    }

    /**
     * Type codes 1 to 4 match the mode values set by the hospital, welfare-service,
     * welfare-hospital and chat buttons; any other value does nothing.
     */
    public void onPanelAction(int type) {
        switch (type) {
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
                chatWithAnchor();
                break;
        }
    }

    public int getMode() {
        return mode;
    }

    @Override
    public int loadLayoutId() {
        return R.layout.live_playback_fragment_panl;
    }

    /**
     * Finds and wires the views, then starts the danmu sync, loads danmu for topicId, starts the
     * heart loop and requests the replay info. topicId must already be set by parseArguments.
     */
    @Override
    public void initialize() {
        titleLeftLayout = (RelativeLayout) findViewById(R.id.rl_title_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        zoomButton = (ImageView) findViewById(R.id.iv_zoom);

        anchorPortrait = (ImageView) findViewById(R.id.iv_anchor_portrait);
        anchorName = (TextView) findViewById(R.id.tv_anchor_name);
        audienceNum = (TextView) findViewById(R.id.tv_audience_num);
        focusButton = (TextView) findViewById(R.id.tv_focus);

        watermark = (ImageView) findViewById(R.id.iv_watermark);
        watermark.setImageResource(R.drawable.live_ic_playback_watermark);
        watermark.setVisibility(View.VISIBLE);
        danMuView = (PlaybackDanMuView) findViewById(R.id.message_view);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) danMuView.getLayoutParams();
        // The danmu area takes 28% of the screen height, e.g. 560 px on a 2000 px tall screen.
        params.height = (int) (DeviceUtils.getScreenHeight() * 0.28);
        danMuView.setLayoutParams(params);

        shareLayout = (LinearLayout) findViewById(R.id.ll_share);
        periscopeLayout = (PeriscopeLayout) findViewById(R.id.periscope_layout);

        praiseButton = (ImageView) findViewById(R.id.iv_praise);
        praiseBg = (ImageView) findViewById(R.id.iv_praise_bg);
        praisePressed = (ImageView) findViewById(R.id.iv_praise_pressed);

        hospitalButton = (ImageView) findViewById(R.id.iv_hospital);
        welfareButton = (ImageView) findViewById(R.id.iv_welfare);
        chatHeartView = (MsgChatHeartView) findViewById(R.id.iv_msg_chat);

        closeButton.setOnClickListener(this);
        zoomButton.setOnClickListener(this);
        focusButton.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        praiseButton.setOnClickListener(this);
        hospitalButton.setOnClickListener(this);
        welfareButton.setOnClickListener(this);
        chatHeartView.setOnClickListener(this);

        Point point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);

        liveApi = RestClient.getInstance().getRetrofit().create(LiveApi.class);

        // First sync tick after one second; later ticks are scheduled by the handler itself.
        handler.sendMessageDelayed(handler.obtainMessage(1), delay);
        danMuView.loadDanMu(topicId);
        schedulePeriscope();

        loadPlayerInfo();
    }

    @Override
    public void parseArguments() {
        super.parseArguments();
        topicId = getArguments().getString("topic_id");
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_share) {
            // Share needs loaded share data; before the replay info arrives the tap is ignored.
            if (playerInfo == null || playerInfo.share_data == null) return;
            new DialogForLiveShare(mContext)
                    .setShareParams(playerInfo.share_data)
                    .setCanceledOutside(true)
                    .show();
        } else if (view.getId() == R.id.tv_focus) {
            toggleFollow(playerInfo, focusButton);
        } else if (view.getId() == R.id.iv_close) {
            getActivity().finish();
        } else if (view.getId() == R.id.iv_praise) {
            // A praise tap both animates the button and adds five floating hearts at once, against
            // one per tick from the background loop.
            playPraiseAnimation();
            if (periscopeLayout != null) {
                periscopeLayout.addHeart(5);
            }
        } else if (view.getId() == R.id.iv_hospital) {
            setMode(1);
        } else if (view.getId() == R.id.iv_welfare) {
            openWelfare();
        } else if (view.getId() == R.id.iv_msg_chat) {
            setMode(4);
        } else if (view.getId() == R.id.iv_zoom) {
            setMode(0);
        }
    }

    /**
     * Stores the mode, then passes the same integer to the activity's seekPlayback.
     */
    private void setMode(int mode) {
        this.mode = mode;
        if (getActivity() instanceof LivePlaybackActivity) {
            ((LivePlaybackActivity) getActivity()).seekPlayback(mode);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears both repeating messages so neither loop outlives the fragment.
        handler.removeCallbacksAndMessages(null);
    }

    private void loadPlayerInfo() {
        // On error the panel is bound with null, which hides the title block; onComplete hides the
        // activity's loading indicator whether the call succeeded or failed.
        liveApi.getReplayInfo(topicId).enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int msgCode, Object body, GMResponse response) {
                bindPlayer((PlayerBean) body);
            }

            @Override
            public void onError(int msgCode, int statusCode, String message) {
                ToastUtils.show(message);
                bindPlayer(null);
            }

            @Override
            public void onComplete(int msgCode, Call call) {
                super.onComplete(msgCode, call);
                if (getActivity() instanceof LivePlaybackActivity) {
                    ((LivePlaybackActivity) getActivity()).setLoadingVisible(false);
                }
            }
        });
    }

    /**
     * A null bean only hides the title block and returns, so the play URL and action buttons keep
     * whatever they had.
     */
    private void bindPlayer(final PlayerBean playerInfo) {
        if (playerInfo == null) {
            titleLeftLayout.setVisibility(View.GONE);
            return;
        }
        titleLeftLayout.setVisibility(View.VISIBLE);
        this.playerInfo = playerInfo;
        videoUrl = playerInfo.url;
        titleView.setText(playerInfo.title);

        ImageLoader.getInstance().displayImage(playerInfo.user_portrait, anchorPortrait, Constants.roundedImageOptions);
        anchorName.setText(playerInfo.uname.trim());

        String numStr = mContext.getString(R.string.live_playback_audience_num);
        // The audience count is filled into the format string held in the
        // live_playback_audience_num resource.
        audienceNum.setText(String.format(numStr, playerInfo.audience_num));
        streamId = playerInfo.stream_id;

        updateFollowButton(focusButton, playerInfo.is_following);

        // The URL is handed to the activity only when non-empty, so an empty URL leaves the
        // player's source unchanged.
        if (!TextUtils.isEmpty(videoUrl) && getActivity() instanceof LivePlaybackActivity) {
            ((LivePlaybackActivity) getActivity()).setPlayUrl(videoUrl);
        }

        // Runs last because it reads the playerInfo field set above.
        updateActionButtons();
    }

    /**
     * Sends "del" when already following and "add" otherwise. The local flag is flipped only on
     * success, so a failed request leaves the button as it was. showLD is always matched by
     * dismissLD in onComplete.
     */
    private void toggleFollow(final PlayerBean playerInfo, final TextView view) {
        if (playerInfo == null) return;
        showLD();
        Call responseBodyCall =
                playerInfo.is_following ?
                        liveApi.followUser("del", playerInfo.user_id) :
                        liveApi.followUser("add", playerInfo.user_id);

        responseBodyCall.enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int msgCode, Object body, GMResponse response) {
                playerInfo.is_following = !playerInfo.is_following;
                updateFollowButton(view, playerInfo.is_following);
            }

            @Override
            public void onError(int msgCode, int statusCode, String message) {
                ToastUtils.show(message);
            }

            @Override
            public void onComplete(int msgCode, Call call) {
                super.onComplete(msgCode, call);
                dismissLD();
            }
        });
    }

    /**
     * Selected state mirrors the follow flag, and the button is made visible the first time it is
     * bound.
     */
    private void updateFollowButton(TextView view, boolean isFollowed) {
        view.setVisibility(View.VISIBLE);
        view.setText(isFollowed ? R.string.unfollow : R.string.follow);
        view.setSelected(isFollowed);
    }

    private void schedulePeriscope() {
        handler.sendMessageDelayed(handler.obtainMessage(5), random.nextInt(100) + 250);
    }

    /**
     * Hides the praise button and shows the pressed and background images while the background
     * fades in and doubles in size over 200 ms; at the end the original button is restored.
     */
    private void playPraiseAnimation() {
        praiseButton.setVisibility(View.INVISIBLE);
        praiseBg.setVisibility(View.VISIBLE);
        praisePressed.setVisibility(View.VISIBLE);

        ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(praiseBg, View.ALPHA, 0f, 1.0f);
        ObjectAnimator objectAnimatorScaleX = ObjectAnimator.ofFloat(praiseBg, View.SCALE_X, 1f, 2.0f);
        ObjectAnimator objectAnimatorScaleY = ObjectAnimator.ofFloat(praiseBg, View.SCALE_Y, 1f, 2.0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(objectAnimatorAlpha, objectAnimatorScaleX, objectAnimatorScaleY);
        set.setDuration(200);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                praisePressed.setVisibility(View.INVISIBLE);
                praiseBg.setVisibility(View.INVISIBLE);
                praiseButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    private void openHospital() {
        if (playerInfo == null || playerInfo.hospital == null) return;
        openOrganization(playerInfo.hospital.hospital_id);
    }

    /**
     * Builds a "selledex" deep link to organization_detail with the id as its query parameter. Any
     * exception from startActivity, such as no activity handling the intent, is only printed, so
     * the tap does nothing.
     */
    private void openOrganization(String organizationId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("organization_id", organizationId);
        try {
            if (mContext instanceof GMActivity) {
                ((GMActivity) mContext).startActivity(new Intent(Intent.ACTION_VIEW,
                        Utils.buildUri("selledex", "organization_detail", map)));
            } else {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                        Utils.buildUri("selledex", "organization_detail", map)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openWelfare() {
        if (playerInfo == null || playerInfo.service == null) return;
        // The fragment is passed twice: once as the dialog's show/dismiss animation listener and
        // once as its hospital/service click listener.
        new DialogWelfare(mContext, playerInfo.service, "", this, this).show();
    }

    private void openService() {
        if (playerInfo == null || playerInfo.service == null) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("service_id", playerInfo.service.service_id);
        try {
            if (mContext instanceof GMActivity) {
                ((GMActivity) mContext).startActivity(
                        new Intent(Intent.ACTION_VIEW, Utils.buildUri("selledex", "service", map)));
            } else {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Utils.buildUri("selledex", "service", map)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the hospital tied to the service rather than playerInfo.hospital, and skips an empty
     * hospital id.
     */
    private void openServiceHospital() {
        if (playerInfo == null
                || playerInfo.service == null
                || TextUtils.isEmpty(playerInfo.service.hospital_id)) return;
        openOrganization(playerInfo.service.hospital_id);
    }

    private void chatWithAnchor() {
        if (playerInfo == null || TextUtils.isEmpty(playerInfo.user_id)) return;
        try {
            openMessageChat(playerInfo.user_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without the "islogon" flag in the cache, which counts as false when absent, the login deep
     * link is opened instead and the chat is not started.
     */
    private void openMessageChat(String userId) {
        if (!CacheManager.getCache(Constants.cacheOptions).getBoolean("islogon", false)) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("selledex://login")));
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("user_key", Utils.buildUserKey(userId));
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Utils.buildUri("selledex", "message_chat", map)));
    }

    /**
     * The hospital button shows only when the service button does not, so at most one of the two
     * is visible. The margin reserved from the controller width depends on these flags. For
     * example, show_service with is_doctor gives 170 dp, is_doctor alone gives 115 dp, and no
     * flags gives 80 dp.
     */
    private void updateActionButtons() {
        int margin;
        welfareButton.setVisibility(playerInfo.show_service ? View.VISIBLE : View.GONE);
        hospitalButton.setVisibility(!playerInfo.show_service && playerInfo.show_hospital ?
                View.VISIBLE : View.GONE);
        chatHeartView.setVisibility(playerInfo.is_doctor ?
                View.VISIBLE : View.GONE);
        if (playerInfo.is_doctor && chatHeartView.getVisibility() == View.VISIBLE)
            chatHeartView.startHearts();

        if (playerInfo.show_service || playerInfo.show_hospital) {
            margin = playerInfo.is_doctor ? 170 : 115;
        } else {
            margin = playerInfo.is_doctor ? 115 : 80;
        }
        if (getActivity() instanceof LivePlaybackActivity) {
            ((LivePlaybackActivity) getActivity()).setControllerWidth(DeviceUtils.getScreenWidth() - ScreenUtils.dipToPixelsRounded(margin));
        }
    }

    /**
     * Forwards the dialog's animation progress to the activity, with a listener that hides the
     * hearts as the dialog appears.
     */
    @Override
    public void onShowAnim(float progress) {
        if (getActivity() instanceof LivePlaybackActivity) {
            ((LivePlaybackActivity) getActivity())
                    .startAnimation(progress, new ShowAnimatorListener(true), true);
        }
    }

    @Override
    public void onDismissAnim(float progress) {
        if (getActivity() instanceof LivePlaybackActivity) {
            ((LivePlaybackActivity) getActivity())
                    .startAnimation(progress, new ShowAnimatorListener(false), false);
        }
    }

    @Override
    public void onWelfareHospitalClick() {
        setMode(3);
    }

    @Override
    public void onWelfareServiceClick() {
        setMode(2);
    }

    /**
     * With show true, the hearts layout is hidden as the animation starts. With show false, it is
     * shown again only once the animation ends, so hearts never overlap the dialog while it moves.
     */
    class ShowAnimatorListener implements Animator.AnimatorListener {

        private boolean show;

        private ShowAnimatorListener(boolean show) {
            this.show = show;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (show) periscopeLayout.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!show) periscopeLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
