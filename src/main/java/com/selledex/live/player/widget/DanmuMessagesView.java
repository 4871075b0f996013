/*
 * Shows a room's comment stream in a list that fills from the bottom. startDanmu fetches messages
 * for the room and starts a 200 ms poll loop on a Handler. Each successful fetch adds new messages
 * to pendingMessages, sets a batch size and schedules the next fetch after the server's delay.
 * Each poll moves one batch from pendingMessages into displayMessages, which backs the adapter.
 * Failed fetches retry after 5 s, and stopDanmu ends both loops. sendComment posts a comment and
 * shows the returned message at once.
 */
package com.selledex.live.player.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selledex.cache.core.CacheManager;
import com.selledex.live.Constants;
import com.selledex.live.LiveApi;
import com.selledex.live.R;
import com.selledex.live.Utils;
import com.selledex.live.bean.DanMuBean;
import com.selledex.live.bean.DanmuMessage;
import com.selledex.live.player.adapter.RoomMessageAdapter;
import com.selledex.networking.core.RestClient;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class DanmuMessagesView extends RelativeLayout {
    private RoomMessageAdapter adapter;
    private RecyclerView messageList;
    private LinearLayoutManager layoutManager;
    private DanmakuHandler handler;
    //消息到达监听器
    private MessageArriveListener arriveListener;
    //请求失败后重新获取的延迟
    private final int errorRetryDelay = 5000;
    //从消息列表取出消息的时间间隔
    private final int pollDelay = 200;
    //当前房间id
    private String roomId;
    //用户uid
    private String userUid;
    //未加入显示列表的消息
    private List<DanmuMessage> pendingMessages = new ArrayList<>();
    //已加入显示列表的消息
    private List<DanmuMessage> displayMessages = new ArrayList<>();
    //标记消息去重
    protected Map<String, Integer> messageIndex = new HashMap<>();
    //每次取出的弹幕消息数量
    private int batchSize = 0;
    //最新的id
    private String newestId;
    //弹幕获取会话标记，停止时递增
    private int danmuSession;

    public DanmuMessagesView(Context context) {
        this(context, null);
    }

    public DanmuMessagesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmuMessagesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The height is a third of the screen height.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.getScreenHeight() / 3));
        LayoutInflater.from(context).inflate(R.layout.live_layout_danmu_messages, this);
        messageList = (RecyclerView) findViewById(R.id.message_list);
        layoutManager = new LinearLayoutManager(getContext());
        // Stacking from the end keeps a short list against the bottom edge.
        layoutManager.setStackFromEnd(true);
        // Read once here, and read again before each fetch while it is still empty.
        userUid = CacheManager.getCache(Constants.cacheOptions).getString("user_uid", "");
        adapter = new RoomMessageAdapter(getContext(), displayMessages);
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(adapter);
        // The no-argument Handler binds to the Looper of the thread that builds this view, so poll
        // and fetch messages are handled there.
        handler = new DanmakuHandler();
    }

    /**
     * 开始获取弹幕消息
     *
     * @param roomId 房间id
     */
    public void startDanmu(String roomId) {
        this.roomId = roomId;
        getDanmuMessages();
        //每200ms从消息列表取出消息，按照规则加入的消息列表进行显示
        handler.sendMessageDelayed(handler.obtainMessage(0), pollDelay);
    }

    /**
     * 停止获取消息
     */
    public void stopDanmu() {
        // Removes both the poll loop and any pending re-fetch; a request already in flight
        // ignores its result and schedules nothing.
        danmuSession++;
        handler.removeCallbacksAndMessages(null);
    }

    public void setMessageArriveListener(MessageArriveListener listener) {
        arriveListener = listener;
    }

    /**
     * 获取弹幕消息列表接口
     */
    private void getDanmuMessages() {
        if (TextUtils.isEmpty(userUid)) {
            userUid = CacheManager.getCache(Constants.cacheOptions).getString("user_uid", "");
        }
        // The session number is captured per request; e.g. a request sent in session 3 is ignored
        // once stopDanmu has raised the counter to 4, so a stopped view neither appends nor
        // schedules another fetch.
        final int session = danmuSession;
        RestClient.getInstance().getRetrofit().create(LiveApi.class)
                          .getDanmu(newestId, roomId, userUid).enqueue(new BusinessCallback(0) {

            @Override
            public void onSuccess(int what, Object object, GMResponse gmResponse) {
                if (session != danmuSession) return;
                DanMuBean danmu = (DanMuBean) object;
                appendDanmu(danmu);
                // delay is parsed as whole seconds before the next fetch, so "3" means 3000 ms;
                // message 1 makes the handler call getDanmuMessages again.
                handler.sendMessageDelayed(handler.obtainMessage(1), Integer
                          .valueOf(danmu.delay) * 1000);
            }

            @Override
            public void onError(int what, int errorCode, String message) {
                if (session != danmuSession) return;
                appendDanmu((DanMuBean) null);
                // appendDanmu(null) changes nothing, so after an error the next request, sent 5000
                // ms later, reuses the previous newestId.
                handler.sendMessageDelayed(handler.obtainMessage(1), errorRetryDelay);
            }
        });
    }

    /**
     * 弹幕消息列表追加消息
     *
     * @param danmu 弹幕消息列表
     */
    private void appendDanmu(DanMuBean danmu) {
        // A missing response or news list leaves newestId, the buffer and the visibility
        // unchanged.
        if (danmu == null) return;
        if (danmu.news == null) return;
        setVisibility(View.VISIBLE);
        // Sent with the next fetch as the last id already received.
        newestId = danmu.newest_id;
        //去重
        pendingMessages.addAll(Utils.distinctByField(messageIndex, danmu.news, DanmuMessage.class, "id"));
        //缓冲区消息分delay*5次取完
        batchSize = (int) Math.ceil(pendingMessages.size() / (Double.valueOf(danmu.delay) * 5));
        if (arriveListener != null) {
            arriveListener.onMessageArrive(danmu);
        }
    }

    /**
     * 发表评论
     *
     * @param message 评论内容
     * @param type    消息类型
     */
    public void sendComment(String message, String type) {
        RestClient.getInstance().getRetrofit().create(LiveApi.class)
                .sendDanmu(message, Integer.valueOf(type)).enqueue(new BusinessCallback(0) {

            @Override
            public void onSuccess(int what, Object object, GMResponse gmResponse) {
                // The returned message goes straight to the display list, bypassing
                // pendingMessages and messageIndex.
                DanmuMessage danmuMessage = (DanmuMessage) object;
                appendMessage(danmuMessage);
            }

            @Override
            public void onError(int what, int errorCode, String message) {
                ToastUtils.show(message);
            }

            @Override
            public void onComplete(int what, Call call) {
                super.onComplete(what, call);
            }
        });
    }


    /**
     * 从消息缓冲区取出消息
     */
    private synchronized void flushPending() {
        //消息缓冲区没有消息或者为空时直接返回
        if (pendingMessages == null || pendingMessages.size() == 0) return;
        ArrayList<DanmuMessage> messagesToDisplay;
        //批量大小超过缓冲区消息数量时，直接取出缓冲区所有消息进行显示
        if (batchSize >= pendingMessages.size()) {
            messagesToDisplay = new ArrayList<>(pendingMessages);
        } else {//按照规定的批量大小取消息
            // If batchSize is 0 while messages are buffered, subList(0, 0) is empty,
            // appendMessages returns false, and nothing moves until a later fetch sets a new size.
            messagesToDisplay = new ArrayList<>(pendingMessages.subList(0, batchSize));
        }
        //追加消息列表成功后，从缓冲区删除已加入的消息
        if (appendMessages(messagesToDisplay)) {
            // Messages leave the buffer only after they have been appended.
            pendingMessages.removeAll(messagesToDisplay);
        }
    }

    /**
     * 追加消息列表到显示控件
     */
    private synchronized boolean appendMessages(List<DanmuMessage> messages) {
        if (messages == null || messages.size() == 0) {
            return false;
        }
        if (adapter == null) return false;
        if (layoutManager == null) return false;
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        // Checked before inserting, so the list follows new messages only when the last item was
        // already visible, and a reader who has scrolled up keeps their place. With an empty list
        // both sides are -1, because findLastVisibleItemPosition returns NO_POSITION, so the first
        // batch scrolls.
        boolean hasRollBottom = (lastItemPosition == adapter.getItemCount() - 1);
        displayMessages.addAll(messages);
        adapter.notifyItemRangeInserted(
                displayMessages.indexOf(messages.get(0)), messages.size());
        if (hasRollBottom) {
            messageList.smoothScrollToPosition(adapter.getItemCount() - 1);
        }
        return true;
    }

    /**
     * 追加单条消息到显示列表
     *
     * @param message 消息
     * @return 是否追加成功
     */
    private synchronized boolean appendMessage(DanmuMessage message) {
        if (message == null) return false;
        if (adapter == null) return false;
        if (layoutManager == null) return false;
        boolean hasRollBottom = (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1);
        displayMessages.add(message);
        adapter.notifyItemInserted(displayMessages.indexOf(message));
        if (hasRollBottom) {
            messageList.smoothScrollToPosition(adapter.getItemCount() - 1);
        }
        return true;
    }

    /**
     * 弹幕刷新播放handler
     */
    class DanmakuHandler extends Handler {

        private DanmakuHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://刷新间隔刷新播放
                    // The next poll is queued before flushing, so the loop keeps its 200 ms rhythm
                    // even when nothing is buffered; only stopDanmu removes it.
                    handler.sendMessageDelayed(handler.obtainMessage(0), pollDelay);
                    flushPending();
                    break;
                case 1://网络延迟刷新播放
                    getDanmuMessages();
                    break;
                default:
                    break;
            }
        }
    }

    public interface MessageArriveListener {
        void onMessageArrive(DanMuBean danMuBean);
    }

}
