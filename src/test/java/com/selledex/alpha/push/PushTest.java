/*
 * Drives the app's push handling through the broadcasts the JPush service would send, then checks
 * what follows: the registration id ends up in the server's devices list, a received message
 * leaves a sticky EventMessage, and an opened notification or a vendor-channel click starts the
 * expected activities in order. Each test begins from BackendRule.startApp() with the queue of
 * started activities already drained, so started() reports only what the test itself caused. Both
 * broadcast() and the vendor activity build end in BackendRule.settle(), so background work and
 * posted callbacks finish before any assertion.
 */
package com.selledex.alpha.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.selledex.alpha.BackendRule;
import com.selledex.alpha.MainActivity;
import com.selledex.alpha.base.event.EventMessage;
import com.selledex.alpha.push.channel.HwPushClickActivity;
import com.selledex.alpha.topic.ui.TopicDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** JPush: the registration id reaches push/bind; a received message and an opened notification route in the app. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * A type-1 payload whose pushUrl names topic 101; opening it is expected to start the main
     * screen and then that topic.
     */
    private static final String TOPIC_PUSH = "{\"type\":1,\"pushUrl\":\"alpha://topic_detail?topic_id=101\"}";
    /**
     * The entry started() should produce for the topic screen: its class name, a space, then the
     * intent data. The data is the pushUrl with is_push=1 appended.
     */
    private static final String TOPIC_OPENED = TopicDetailActivity.class.getName() + " alpha://topic_detail?topic_id=101&is_push=1";

    @Rule public BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** What the JPush service broadcasts to the app (its manifest receiver). */
    private void broadcast(String action, String key, String value) {
        // Restricting the intent to this app's package keeps delivery inside the app. The package
        // name is added as a category so receivers that filter on it still match.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).addCategory(app.getPackageName())
                .putExtra(key, value));
        // Lets the receiver's work, and anything it posted, finish before the caller checks the
        // result.
        BackendRule.settle();
    }

    /** The activities started since the last call, oldest first: class and data. */
    private List<String> started() {
        List<String> started = new ArrayList<>();
        Intent intent;
        // Intents come out newest first, so each one is inserted at index 0 to give oldest-first
        // order. The loop also empties the queue, so the next call sees only later starts.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            // resolveActivity maps even an implicit link intent to the class it would launch. The
            // data is appended only when present, so a plain start is just the class name.
            started.add(0, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name
                    + (intent.getData() == null ? "" : " " + intent.getData()));
        }
        return started;
    }

    @Before public void startApp() {
        BackendRule.startApp();
        // Drains whatever the app start launched, so the first started() in a test begins empty.
        started();
    }

    @Test public void registrationIdIsStoredAndBound() {
        broadcast("cn.jpush.android.intent.REGISTRATION", "cn.jpush.android.REGISTRATION_ID", "1a0018970a8b2c3d");
        // The broadcast only stores the id; the upload to push/bind is triggered here. The check
        // reads only the last devices entry, so earlier registrations make no difference.
        PushManager.getInstance(app).uploadRegistrationId();
        BackendRule.settle();
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> devices = (List<Map<String, Object>>) backend.server().store().get("devices");
        assertEquals("1a0018970a8b2c3d", devices.get(devices.size() - 1).get("registration_id"));
    }

    @Test public void receivedMessagePostsNewMessageEvent() throws InterruptedException {
        // Without this, a sticky EventMessage left by another test could satisfy the wait below.
        EventBus.getDefault().removeAllStickyEvents();
        long start = System.currentTimeMillis();
        broadcast("cn.jpush.android.intent.MESSAGE_RECEIVED", "cn.jpush.android.MESSAGE", "hi");
        // the receiver's 15 s wait must not hold the main thread (a broadcast may take 10 s at most)
        assertTrue(System.currentTimeMillis() - start < 12_000);
        // The 20 s deadline covers the receiver's 15 s wait, and polling every 100 ms stops as
        // soon as the sticky event appears.
        long end = start + 20_000;
        while (EventBus.getDefault().getStickyEvent(EventMessage.class) == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(27, EventBus.getDefault().getStickyEvent(EventMessage.class).getCode());
    }

    @Test public void openedNotificationStartsMainThenItsUrl() {
        // With type 1, the main screen must start first and then the topic from pushUrl.
        broadcast("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", TOPIC_PUSH);
        assertEquals(Arrays.asList(MainActivity.class.getName(), TOPIC_OPENED), started());

        // a push of another type opens the main screen only
        broadcast("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.EXTRA",
                TOPIC_PUSH.replace("\"type\":1", "\"type\":2"));
        // The first started() already drained the earlier pair, so this sees only the second
        // broadcast's starts.
        assertEquals(Collections.singletonList(MainActivity.class.getName()), started());
    }

    @Test public void vendorChannelClickRoutesItsExtras() {
        // The vendor click carries the same push JSON under n_extras, next to msg_id and rom_type,
        // and arrives as the intent's data URI.
        String data = "{\"msg_id\":\"77\",\"rom_type\":2,\"n_extras\":" + TOPIC_PUSH + "}";
        Robolectric.buildActivity(HwPushClickActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(data))).setup();
        BackendRule.settle();
        assertEquals(Arrays.asList(MainActivity.class.getName(), TOPIC_OPENED), started());
    }
}
