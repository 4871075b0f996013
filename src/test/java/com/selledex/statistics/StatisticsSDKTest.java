/*
 * Tests how StatisticsSDK keeps events and sends them to the statistics_events list of the
 * BackendServer held by BackendRule. An event is not sent on its own; closing MainActivity starts
 * SendService, which sends the kept events. Saved events survive a new SDK instance and go out
 * only once, and a batch sent while the server is down is sent again later. Sending is
 * asynchronous, so await() polls the server's list while running the main looper, and sending()
 * reads the SDK's private isSending flag by reflection.
 */
package com.selledex.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.selledex.alpha.BackendRule;
import com.selledex.alpha.MainActivity;
import com.selledex.alpha.base.manager.InitHelper;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.face.controller.EventBuilder;
import com.selledex.backend.BackendServer;
import com.selledex.cache.core.CacheManager;
import com.selledex.statistics.service.SendService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/** Events kept on the device and sent in batches to the collector of the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsSDKTest {
    @Rule public BackendRule backend = new BackendRule();

    private Application app;

    @Before public void startApp() {
        app = RuntimeEnvironment.getApplication();
        BackendRule.startApp();
    }

    @Test public void closingTheMainScreenSendsTheKeptEventsToTheCollector() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        BackendRule.settle();
        // The device registered with the channel server on the way.
        assertTrue(CacheManager.getCache(Constants.CACHE_NAME).getBoolean("device_register", false));

        new EventBuilder().setEventName("home_click_type").putParam("type", "cancel").send();
        BackendRule.settle();
        // Right after send() and settle(), the event must still only be kept on the device, with
        // none collected yet.
        assertEquals(0, collected("home_click_type"));

        main.pause().stop().destroy();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SendService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records the started service, so the test builds SendService from that
        // intent and calls startCommand to run it.
        Robolectric.buildService(SendService.class, service).create().startCommand(0, 1);
        await(() -> collected("home_click_type") == 1);
    }

    @Test public void keptEventsAreRestoredAfterARestartAndSentOnce() throws Exception {
        new EventBuilder().setEventName("home_click_type").putParam("type", "create_topic").send();
        // A new process: the SDK starts again from what it saved.
        ReflectionHelpers.setStaticField(StatisticsSDK.class, "instance", null);
        new InitHelper(app).init();

        StatisticsSDK.sendAllByBatch();
        await(() -> collected("home_click_type") == 1);
        // A second batch after a successful one must not resend the event; waiting for !sending()
        // first ensures that batch has ended before the count is checked.
        StatisticsSDK.sendAllByBatch();
        await(() -> !sending());
        assertEquals(1, collected("home_click_type"));
    }

    @Test public void aBatchTheCollectorMissesIsKeptForTheNextSend() throws Exception {
        new EventBuilder().setEventName("home_click_type").putParam("type", "cancel").send();
        int port = Integer.parseInt(backend.baseUrl().replaceAll(".*:(\\d+)/$", "$1"));
        backend.server().stop();

        StatisticsSDK.sendAllByBatch();
        await(() -> !sending());

        // The new server builds a fresh store from seed.json, so only events sent from here on are
        // added to its list.
        BackendServer again = new BackendServer(port);
        again.start();
        try {
            StatisticsSDK.sendAllByBatch();
            await(() -> count(again, "home_click_type") == 1);
        } finally {
            again.stop();
        }
    }

    /** Whether a batch is on its way (the last batch's answer, on the main looper, ends it). */
    private static boolean sending() {
        return ReflectionHelpers.getField(ReflectionHelpers.getStaticField(StatisticsSDK.class, "instance"), "isSending");
    }

    private int collected(String type) {
        return count(backend.server(), type);
    }

    @SuppressWarnings("unchecked")
    private static int count(BackendServer server, String type) {
        int n = 0;
        synchronized (server) {  // the collector adds to the list under the server's lock
            for (Map<String, Object> event : (List<Map<String, Object>>) server.store().get("statistics_events")) {
                n += type.equals(event.get("type")) ? 1 : 0;
            }
        }
        return n;
    }

    private interface Condition {
        boolean met() throws Exception;
    }

    /** Runs the main looper (where the sender's answers arrive) until the condition holds, at most 10 s. */
    private static void await(Condition condition) throws Exception {
        // The deadline is 10,000 ms from now; once it passes while the condition is still false,
        // the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.met()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives the sender's background thread time to work between looper
            // runs.
            Thread.sleep(20);
        }
    }
}
