/*
 * Drives the live-streaming screens end to end under Robolectric against the backend rule's
 * server, checking both what each screen shows and what the server's store records. Robolectric
 * does not launch started activities or deliver their results, so each test builds the next screen
 * from the intent the previous one started and hands results back through onActivityResult.
 * settle() interleaves 100 ms steps of main-looper time with backend settling, and the channels,
 * messages and replays helpers read lists by key from the server's store.
 */
package com.selledex.alpha.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selledex.alpha.BackendRule;
import com.selledex.alpha.DeviceMedia;
import com.selledex.alpha.R;
import com.selledex.live.floatview.FloatViewManager;
import com.selledex.live.player.LivePlaybackActivity;
import com.selledex.live.player.PLVideoTextureActivity;
import com.selledex.live.player.widget.MsgChatHeartView;
import com.selledex.live.streaming.HospitalWelfareSearchActivity;
import com.selledex.live.streaming.StreamingPrepareActivity;
import com.selledex.live.streaming.StreamingPushActivity;
import com.selledex.live.streaming.UploadCoverActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    @Rule public BackendRule backend = new BackendRule();

    /**
     * Runs before every test, so each scenario starts logged in as this user; later assertions
     * expect the id "401" and the name "Mira" for this login.
     */
    @Before public void startApp() throws InterruptedException {
        BackendRule.startApp();
        BackendRule.logIn("mira@example.com", "alpha123");
        // the live screens' hearts animate without end: their frames run only as app time passes
        ShadowChoreographer.setPaused(true);
    }

    @Test public void anAnchorUploadsACoverPicksAHospitalAndStreamsUntilSheEndsTheLive() throws Exception {
        UploadCoverActivity cover = Robolectric.buildActivity(UploadCoverActivity.class).setup().get();
        ArrayList<String> edited = new ArrayList<>(DeviceMedia.putImages(1));
        // Calls the result handler directly with one image placed on the device, as if the editing
        // screen had returned it.
        cover.onActivityResult(1002, Activity.RESULT_OK, new Intent().putStringArrayListExtra("pic_path", edited));  // EditPhotoActivity's answer
        // Polls at most five settles until the upload lands in this stored list; the latest toast
        // text becomes the failure message if it never does.
        List<?> kept = (List<?>) backend.server().store().get("qiniu_files");
        for (int i = 0; i < 5 && kept.isEmpty(); i++) {
            settle();
        }
        assertEquals(String.valueOf(ShadowToast.getTextOfLatestToast()), 1, kept.size());
        settle();  // the answer reaches the screen
        cover.findViewById(R.id.upload_cover_btn_next).performClick();
        StreamingPrepareActivity prepare = (StreamingPrepareActivity) open(cover);

        prepare.findViewById(R.id.streaming_prepare_select_hospital).performClick();
        HospitalWelfareSearchActivity search = (HospitalWelfareSearchActivity) open(prepare);
        ((EditText) search.findViewById(R.id.search_layout_et_keyword)).setText("Rose");
        settle();
        // The pull-to-refresh widget wraps a real ListView, and only that inner list has the
        // adapter and item clicks.
        ListView hospitals = ((com.handmark.pulltorefresh.library.PullToRefreshListView) search.findViewById(R.id.search_lv_searchContent)).getRefreshableView();
        // Typing "Rose" must match exactly two hospitals in the backend's data.
        assertEquals(2, hospitals.getAdapter().getCount());
        hospitals.performItemClick(hospitals.getAdapter().getView(0, null, hospitals), 0, 0);
        // Reuses the request code the cover screen used and forwards the search screen's recorded
        // result by hand, because Robolectric keeps it on the shadow instead of returning it.
        prepare.onActivityResult(1002, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("Rose Clinic", ((TextView) prepare.findViewById(R.id.streaming_prepare_select_hospital)).getText().toString());

        ((EditText) prepare.findViewById(R.id.streaming_prepare_et_title)).setText("Night look");
        ((EditText) prepare.findViewById(R.id.streaming_prepare_et_tag)).setText("Makeup Lips");
        prepare.findViewById(R.id.streaming_prepare_btn_start).performClick();
        settle();
        // The channel just created is expected to be the last one in the stored list.
        Map<String, Object> live = channels().get(channels().size() - 1);
        assertEquals("401", live.get("anchor_id"));
        assertEquals("8601", live.get("hospital_id"));
        // Tags typed with a space are stored comma-separated.
        assertEquals("Makeup,Lips", live.get("tag_id"));
        // The greedy pattern strips everything up to the last slash, so "x/y/cover.jpg" leaves
        // "cover.jpg", which must name a file the storage service holds.
        assertTrue(String.valueOf(live.get("cover_url")), backend.server().qiniu().file(String.valueOf(live.get("cover_url")).replaceFirst(".*/", "")) != null);

        // The push screen is started without asking for a result, so it is read from the plain
        // started-activity queue.
        Intent push = shadowOf(prepare).getNextStartedActivity();
        assertTrue(push.getStringExtra("pub_url").startsWith("rtmp://"));
        StreamingPushActivity anchor = Robolectric.buildActivity(StreamingPushActivity.class, push).setup().get();
        settle();
        settle();
        // The title field is an EditText even though its id reads like a TextView's.
        assertEquals("Night look", ((EditText) anchor.findViewById(R.id.streaming_tv_title)).getText().toString());
        // The anchor joins her own channel's audience once the push screen has loaded.
        assertTrue(((List<?>) live.get("audience")).contains("401"));

        anchor.findViewById(R.id.streaming_img_close).performClick();
        clickDialogItem(0);  // "Yes"
        settle();
        // The same map read earlier is checked again, so the close request must have updated the
        // stored channel.
        assertEquals(false, live.get("status"));
        assertTrue(anchor.isFinishing());
    }

    @Test public void aViewerWatchesALiveChannelPraisesWritesAndUnfollowsItsAnchor() throws Exception {
        PLVideoTextureActivity player = Robolectric.buildActivity(PLVideoTextureActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("selledex://live?channel_id=8501&from=home"))).setup().get();
        settle();
        Map<String, Object> channel = channels().get(0);
        assertEquals("Jun", text(player, R.id.tv_anchor_name));
        assertEquals("Evening glow makeup", text(player, R.id.tv_title));
        assertTrue(((List<?>) channel.get("audience")).contains("401"));
        // "Unfollow" means the viewer already follows this channel's anchor when the screen opens.
        assertEquals("Unfollow", text(player, R.id.tv_focus));

        player.findViewById(R.id.iv_praise).performClick();
        ((EditText) player.findViewById(R.id.edit_msg_content)).setText("Which brush?");
        player.findViewById(R.id.tv_send_msg).performClick();
        // All three actions are sent before a single settle, so their replies arrive in one batch.
        player.findViewById(R.id.tv_focus).performClick();
        settle();
        assertEquals(13L, ((Number) channel.get("likes")).longValue());
        // the praise's message and this one are sent at once: either may be stored first
        Map<String, Object> sent = messages().stream().filter(m -> "Which brush?".equals(m.get("text"))).findFirst().get();
        assertEquals("Mira", sent.get("name"));
        // Unfollowing removes "402" from user "401"'s follows on the server.
        assertFalse(((List<?>) backend.server().findUser("401").get("follows")).contains("402"));
        assertEquals("Follow", text(player, R.id.tv_focus));
    }

    @Test public void aChannelThatEndedShowsItsEndAndItsReplayPlays() throws Exception {
        PLVideoTextureActivity ended = Robolectric.buildActivity(PLVideoTextureActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("selledex://live?channel_id=8502"))).setup().get();
        settle();
        // An ended channel shows the finish panel of the loading view instead of playing.
        assertEquals(View.VISIBLE, ended.findViewById(R.id.rl_loading_view_finish).getVisibility());
        // The ended channel, the second stored one, must not add the viewer to its audience.
        assertFalse(((List<?>) channels().get(1).get("audience")).contains("401"));

        LivePlaybackActivity replay = Robolectric.buildActivity(LivePlaybackActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("selledex://live_playback?topic_id=8551&play_from=home"))).setup().get();
        settle();
        assertEquals("Skin care Q&A", text(replay, R.id.tv_title));
        assertEquals("Lina", text(replay, R.id.tv_anchor_name));
        // Opening the replay is expected to leave its view count at 231.
        assertEquals(231L, ((Number) replays().get(0).get("views")).longValue());
    }

    @Test public void aReplayOpenedFromTheFloatWindowPlaysItsClipAgainAfterAnError() throws Exception {
        LivePlaybackActivity replay = Robolectric.buildActivity(LivePlaybackActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("selledex://live_playback?topic_id=8551&play_from=home&is_from_float_window=true"))).setup().get();
        settle();
        // The player error is raised directly, as if playback had failed.
        replay.onPlayError();
        settle();
        settle();  // the replay is tried 500 ms after the error
        // The float window's view keeps its clip in a private field, read here by reflection.
        String clip = ReflectionHelpers.getField(FloatViewManager.getInstance().playbackView, "videoPath");
        assertTrue(String.valueOf(clip), String.valueOf(clip).endsWith(String.valueOf(replays().get(0).get("video"))));
    }

    @Test public void aDoctorsChatButtonLetsEachStarGoWhenItsFlightEnds() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MsgChatHeartView hearts = new MsgChatHeartView(host);
        host.setContentView(hearts);
        // After forty 100 ms steps, 4 s in all, the first star ended at 1.85 s and the second at
        // 3.32 s, while the third flies until 4.79 s.
        hearts.startHearts();
        for (int i = 0; i < 40; i++) {  // stars start at 0.55 s, 2.02 s and 3.49 s, each flies 1.3 s
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertEquals(2, hearts.getChildCount());  // the button and the star in flight
    }

    private Activity open(Activity opener) {
        // Takes the intent the opener last started for a result; each call consumes it, so every
        // screen opening needs its own call.
        Intent next = shadowOf(opener).getNextStartedActivityForResult().intent;
        try {
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            settle();
            return screen;
        } catch (ClassNotFoundException e) {
            // A component class that cannot be loaded fails the test instead of being skipped.
            throw new AssertionError(e);
        }
    }

    /** Replies and posted work, and the frames (layout, animations) of the next 300 ms of app time. */
    private static void settle() {
        for (int i = 0; i < 3; i++) {  // a pager's page is made at a layout, then asks for its data
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            BackendRule.settle();
        }
    }

    private static void clickDialogItem(int position) {
        // Uses whichever dialog was shown most recently, so it must be called right after the
        // click that opens it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = dialog.findViewById(R.id.items);
        // Builds the row view and clicks it directly instead of going through the list's
        // item-click path.
        items.getAdapter().getView(position, null, items).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> channels() {
        // The cast is unchecked: the store holds untyped values, and the tests expect each channel
        // to be a string-keyed map.
        return (List<Map<String, Object>>) backend.server().store().get("live_channels");
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> messages() {
        return (List<Map<String, Object>>) backend.server().store().get("live_messages");
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> replays() {
        return (List<Map<String, Object>>) backend.server().store().get("live_replays");
    }
}
