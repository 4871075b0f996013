package com.selledex.live.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selledex.alpha.BackendRule;
import com.selledex.alpha.topic.TopicDetailTest;
import com.selledex.alpha.topic.ui.TopicDetailActivity;
import com.selledex.live.R;
import com.selledex.live.player.widget.PlayStateTextureView;
import com.pili.pldroid.player.PlayerState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The full-screen video player over the PLDroid stand-in, with the seeded topic 8001's 2 s clip. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    @Rule public BackendRule backend = new BackendRule();

    @Before public void startApp() {
        BackendRule.startApp();
    }

    @Test public void aTopicsVideoPlaysWithItsControlsSeeksAndClosesWhenItEnds() throws Exception {
        TopicDetailActivity detail = TopicDetailTest.open("alpha://topic_detail?topic_id=8001");
        // The banner click starts the player; its intent is built into a real activity so playback
        // runs here.
        detail.findViewById(com.selledex.alpha.R.id.item_banner_topic_video).performClick();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        PlayStateTextureView video = player.findViewById(R.id.VideoView);
        prepare(video);
        assertEquals(PlayerState.PLAYING, video.getPlayerState());
        assertEquals(2000, video.getDuration());
        // The controls are a popup window, whose end label shows the 2000 ms duration formatted as
        // 00:02.
        PopupWindow controls = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(controls.isShowing());
        TextView end = controls.getContentView().findViewById(R.id.live_video_end_time);
        assertEquals("00:02", end.getText().toString());

        controls.getContentView().findViewById(R.id.live_video_start).performClick();  // pause
        // Five seconds of looper time while paused must neither reach the end of the clip nor
        // close the player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(video.isPlaying());
        assertFalse(player.isFinishing());

        SeekBar bar = controls.getContentView().findViewById(R.id.live_video_progress);
        // The listener is driven directly, which mimics a drag without touch events.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        // Three quarters of the 2000 ms clip gives the 1500 ms lower bound checked below.
        drag.onProgressChanged(bar, 750, true);  // the finger stops at 3/4: the seek follows 200 ms later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        drag.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        // Ending the drag resumes playback from the seek point.
        assertTrue(video.isPlaying());
        long position = video.getCurrentPosition();
        assertTrue(String.valueOf(position), position >= 1500 && position < 1600);  // app time runs on while the screen draws
        // About 500 ms of clip remain after 1500 ms. After 400 ms the player is still open, and
        // the next 100 ms reaches the end, which shows the Playback finished toast and finishes
        // the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(player.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Playback finished", TopicDetailTest.latestToast());
        assertTrue(player.isFinishing());
    }

    @SuppressWarnings("unchecked")
    @Test public void aLinkWithATopicCountsItsViewAndWaitsPausedAtTheGivenPosition() throws Exception {
        // The link names the raw splash clip for topic 8001 with play_from topic_detail, play_seek
        // 1000, position 0 and video_state 2. The test expects this to record one view and leave
        // the player paused at 1000 ms.
        Uri link = Uri.parse("alpha://video_player?videoPath=android.resource://com.selledex.alpha/raw/splash_video"
                + "&topic_id=8001&play_from=topic_detail&play_seek=1000&position=0&video_state=2");
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(Intent.ACTION_VIEW, link).setClass(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)).setup().get();
        PlayStateTextureView video = player.findViewById(R.id.VideoView);
        prepare(video);
        // Lets the view-count request reach the server once preparation is done.
        BackendRule.settle();
        List<Map<String, Object>> views = (List<Map<String, Object>>) backend.server().store().get("topic_views");
        assertEquals(1, views.size());
        assertEquals("8001", views.get(0).get("topic_id"));
        assertEquals("topic_detail", views.get(0).get("play_from"));
        assertEquals(PlayerState.PAUSED, video.getPlayerState());
        assertEquals(1000, video.getCurrentPosition());
        // Even 5 s of looper time, longer than the 2 s clip, must leave the paused player open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(player.isFinishing());
    }

    @Test public void aLinkWithoutASeekOrPositionOpensTheClip() throws Exception {
        // Only the path and the topic: the clip still prepares and reports its full 2000 ms.
        Uri link = Uri.parse("alpha://video_player?videoPath=android.resource://com.selledex.alpha/raw/splash_video&topic_id=8001");
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(Intent.ACTION_VIEW, link).setClass(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)).setup().get();
        PlayStateTextureView video = player.findViewById(R.id.VideoView);
        prepare(video);
        assertEquals(2000, video.getDuration());
    }

    private static void prepare(PlayStateTextureView video) throws InterruptedException {
        // At most 200 rounds of a 10 ms sleep plus a main-looper idle, about 2 s, until the state
        // leaves PREPARING. On timeout it simply returns and leaves the outcome to the caller's
        // assertions.
        for (int i = 0; i < 200 && video.getPlayerState() == PlayerState.PREPARING; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
