/*
 * Robolectric tests that drive the older screens through their real activities and fragments, with
 * the backend held by BackendRule. Each test builds a screen, acts on its views or channels, calls
 * BackendRule.settle() after steps that load data, and then asserts on the next started intent,
 * adapter counts or channel answers. Expected values come from the backend's store(), a map of
 * named lists of records. Flutter pages are reached by searching the decor view for the
 * FlutterView and calling a channel handler directly with a Result that writes into a one-slot
 * array.
 */
package com.selledex.alpha;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selledex.albumlibrary.album.bean.MaterialBean;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.InviteDialog;
import com.selledex.alpha.fluttermodule.FlutterContentActivity;
import com.selledex.alpha.home.DiscoveryHomeFragment;
import com.selledex.alpha.personal.ui.AccountActivity;
import com.selledex.alpha.personal.ui.GuideActivity;
import com.selledex.alpha.topic.ui.TopicDetailActivity;
import com.selledex.alpha.utils.DialogForHttpURLSet;
import com.selledex.backend.BackendServer;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The old-version screens nothing in the app opens any more, each run as its code is written. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private Application app;

    @Before
    public void startedApp() {
        // The application's shadow records every started activity, which the tests read with
        // getNextStartedActivity.
        app = RuntimeEnvironment.getApplication();
        BackendRule.startApp();
    }

    @Test
    public void guideAsksForLoginLoggedOutAndEntersTheAppLoggedIn() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.skipButton).performClick();
        // getNextStartedActivity consumes the intent, so the later check sees only the second
        // click's intent.
        assertEquals(AccountActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!guide.isFinishing());

        // After logging in, a fresh guide is built so it reads the new login state when created.
        MainActivityTabsTest.logIn();
        guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.skipButton).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void discoveryPhotosShowTheNewestTopicsThreeToARowAndOpenOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BackendRule.settle();
        // commitNow applies the fragment swap synchronously, so its views exist for the settle and
        // the lookups that follow.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_ll_content, new DiscoveryHomeFragment()).commitNow();
        BackendRule.settle();

        List<Map<String, Object>> topics = new ArrayList<>();
        // Expected topics are the stored ones with a non-empty images list, sorted newest first by
        // created.
        for (Map<String, Object> t : (List<Map<String, Object>>) backend.server().store().get("topics")) {
            if (t.get("images") instanceof List && !((List<?>) t.get("images")).isEmpty()) {
                topics.add(t);
            }
        }
        topics.sort((a, b) -> Long.compare(((Number) b.get("created")).longValue(), ((Number) a.get("created")).longValue()));
        RecyclerView rows = main.findViewById(R.id.rv_content);
        // Integer division drops an incomplete row and the page is capped at 8 rows. For example,
        // 26 topics give min(8, 8) = 8 rows and 7 topics give 2.
        assertEquals(Math.min(topics.size() / 3, 8), rows.getAdapter().getItemCount());  // a page of 8 rows
        // The first cell of the first row is the newest topic, so its id must be the extra of the
        // started intent.
        rows.getChildAt(0).findViewById(R.id.iv_1).performClick();
        Intent topic = shadowOf(app).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(topics.get(0).get("id"), topic.getStringExtra("topic_id"));
    }

    @Test
    public void flutterPagesPortraitComesFromTheAlbumAsJpegOrFailsWhenCancelled() throws Exception {
        FlutterContentActivity page = Robolectric.buildActivity(FlutterContentActivity.class).setup().get();
        // The handler is the one the page registered under that channel name on its FlutterView.
        MethodChannel.MethodCallHandler assets = flutterView(page.getWindow().getDecorView()).getMethodCallHandler("GMAssetsMethodChannelName");
        // A one-slot array lets the anonymous Result hand back its value to this method.
        Object[] answer = new Object[1];
        MethodChannel.Result result = answerInto(answer);

        assets.onMethodCall(new MethodCall("editPortrait", null), result);
        ShadowActivity.IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
        // editPortrait opens the album for result code 996, and a cancelled result must answer the
        // error code.
        assertEquals(996, album.requestCode);
        page.onActivityResult(996, Activity.RESULT_CANCELED, null);
        assertEquals("UNAVAILABLE", answer[0]);

        // A real 40x30 PNG is written to the cache directory so the picked entry points to an
        // existing file.
        File photo = new File(app.getCacheDir(), "portrait.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assets.onMethodCall(new MethodCall("editPortrait", null), result);
        ArrayList<MaterialBean> picked = new ArrayList<>();
        picked.add(new MaterialBean("1", photo.getPath(), photo.length(), 0, 0, 0));
        // The picked list travels under the "timealbum" extra, as the album returns it.
        page.onActivityResult(996, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("timealbum", picked));
        // The JPEG answer arrives asynchronously, so the loop sleeps and drains the main looper
        // until a byte array appears or 5 seconds pass. On timeout the earlier string is still
        // there and the cast below fails the test.
        for (long end = System.currentTimeMillis() + 5000; !(answer[0] instanceof byte[]) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        byte[] jpeg = (byte[]) answer[0];
        // JPEG data always begins with the FF D8 start-of-image marker, so this shows the PNG was
        // re-encoded.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, new byte[]{jpeg[0], jpeg[1]});
    }

    @Test
    public void flutterPagesBatteryChannelAnswersTheLevel() {
        // The battery shadow is set before the page is built, so the channel reads 64.
        shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 64);
        FlutterContentActivity page = Robolectric.buildActivity(FlutterContentActivity.class).setup().get();
        Object[] answer = new Object[1];
        flutterView(page.getWindow().getDecorView()).getMethodCallHandler("samples.flutter.io/battery").onMethodCall(
                new MethodCall("getBatteryLevel", null), answerInto(answer));
        // This compares as objects, so the channel must answer an Integer.
        assertEquals(64, answer[0]);
    }

    @Test
    public void serverAddressDialogSendsTheNextRequestsToTheGivenServer() throws Exception {
        BackendServer other = new BackendServer();
        // A second server gets its own base URL, which the dialog is pointed at.
        String otherUrl = other.start();
        try {
            Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
            DialogForHttpURLSet dialog = new DialogForHttpURLSet(host);
            dialog.show();
            ((EditText) dialog.findViewById(R.id.setHttp_et_url)).setText(otherUrl.substring("http://".length()));
            dialog.findViewById(R.id.setHttp_tv_commit).performClick();
            // With the first server stopped, the request below can only succeed through the other
            // one.
            backend.server().stop();

            // Removing everything from "api/" onward leaves the base URL the client now uses.
            assertEquals(otherUrl, ApiService.getApi().getAdvertiseRule(1).request().url().toString().replaceAll("api/.*", ""));
            assertEquals(0, ApiService.getApi().getAdvertiseRule(1).execute().body().error);
        } finally {
            // The second server is stopped even when an assertion fails.
            other.stop();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void inviteDialogShowsTheStoresRule() {
        Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        new InviteDialog(host, 0).show();
        BackendRule.settle();
        TextView rule = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_invite_tv_content);
        // The dialog must show the invite_rule of the first stored advertise rule.
        Map<String, Object> stored = ((List<Map<String, Object>>) backend.server().store().get("advertise_rules")).get(0);
        assertEquals(stored.get("invite_rule"), rule.getText().toString());
        // This runs whatever the dialog left queued on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A channel reply that keeps the answer, the error code or "not implemented" in answer[0]. */
    private static MethodChannel.Result answerInto(Object[] answer) {
        // Each call overwrites the slot, so the last answer wins, and an error keeps only its
        // code.
        return new MethodChannel.Result() {
            @Override
            public void success(Object value) {
                answer[0] = value;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer[0] = errorCode;
            }

            @Override
            public void notImplemented() {
                answer[0] = "not implemented";
            }
        };
    }

    /**
     * This is a depth-first search in child order that returns the first FlutterView found, or
     * null when the tree has none.
     */
    private static FlutterView flutterView(View view) {
        if (view instanceof FlutterView) {
            return (FlutterView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            FlutterView found = flutterView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
