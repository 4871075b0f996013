/*
 * Inflates a RecyclerView whose adapter reads displayMessages directly, so every change to that
 * list is followed by a notify. loadDanMu fetches the message map for a topic asynchronously and
 * swaps it in whole. The player then calls updateProgress with the current second, which copies
 * the messages of the seconds passed into the shown list. Until the map arrives, updates find
 * nothing but still move shownSecond on, and seconds already passed are not walked again later.
 */
package com.selledex.live.player.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.selledex.live.LiveApi;
import com.selledex.live.R;
import com.selledex.live.bean.DanmuMessage;
import com.selledex.live.player.adapter.RoomMessageAdapter;
import com.selledex.networking.core.RestClient;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Danmu list of a replay. The recorded messages are loaded once, keyed by the second of the video
 * they were sent at; as playback moves on, the messages of each second passed are appended.
 */
public class PlaybackDanMuView extends RelativeLayout {

    private final List<DanmuMessage> displayMessages = new ArrayList<>();
    /**
     * Keys are video seconds; the whole map is replaced when the replay messages arrive.
     */
    private Map<Integer, ArrayList<DanmuMessage>> messagesBySecond = new HashMap<>();
    private RoomMessageAdapter adapter;
    private RecyclerView messageList;
    /** The last second whose messages are shown; -1 after a reset. */
    private int shownSecond = -1;

    public PlaybackDanMuView(Context context) {
        this(context, null);
    }

    public PlaybackDanMuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaybackDanMuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.live_layout_danmu_messages, this);
        messageList = (RecyclerView) findViewById(R.id.message_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Stacking from the end keeps the newest messages at the bottom while the list is short.
        layoutManager.setStackFromEnd(true);
        adapter = new RoomMessageAdapter(context, displayMessages);
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(adapter);
    }

    public void loadDanMu(String topicId) {
        RestClient.getInstance().getRetrofit().create(LiveApi.class).getReplayMessages(topicId)
                .enqueue(new BusinessCallback<Map<Integer, ArrayList<DanmuMessage>>>(0) {
                    @Override
                    public void onSuccess(int requestCode, Map<Integer, ArrayList<DanmuMessage>> data,
                                          GMResponse<Map<Integer, ArrayList<DanmuMessage>>> gmResponse) {
                        // A null body leaves an empty map, so later lookups return null rather
                        // than throwing.
                        messagesBySecond = data != null ? data : new HashMap<Integer, ArrayList<DanmuMessage>>();
                    }

                    // An error keeps whatever map was there before.
                    @Override
                    public void onError(int requestCode, int errorCode, String reason) {
                    }
                });
    }

    /**
     * Appends the messages of every second after the last one shown, up to second. After a reset,
     * or when playback went back, only the given second's messages are shown.
     */
    public void updateProgress(int second) {
        // With shownSecond 5 and second 8 the loop covers 6, 7 and 8; after a reset (shownSecond
        // -1) or a jump back to 3, only that second itself.
        int from = shownSecond < 0 || second < shownSecond ? second : shownSecond + 1;
        // Going back clears the list before the new second's messages are added.
        if (second < shownSecond) {
            displayMessages.clear();
            adapter.notifyDataSetChanged();
        }
        boolean added = false;
        // When second equals shownSecond, from is one past it and the loop adds nothing.
        for (int s = from; s <= second; s++) {
            List<DanmuMessage> messages = messagesBySecond.get(s);
            if (messages != null && !messages.isEmpty()) {
                displayMessages.addAll(messages);
                added = true;
            }
        }
        shownSecond = second;
        if (added) {
            adapter.notifyDataSetChanged();
            // Scrolling to the last index keeps the newest message in view.
            messageList.scrollToPosition(displayMessages.size() - 1);
        }
    }

    /** Clears the shown messages, as after a seek. */
    public void reset() {
        displayMessages.clear();
        // -1 makes the next update show only its own second instead of every second since the last
        // one shown.
        shownSecond = -1;
        adapter.notifyDataSetChanged();
    }
}
