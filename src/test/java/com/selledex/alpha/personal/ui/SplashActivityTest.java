/*
 * Checks, under Robolectric, where SplashActivity sends the user once its video ends. A logged-out
 * start goes to AccountActivity with skip_true_extra. When the server config's gray login is 1 and
 * the cache flag fetch_onekey_code_success is set, the auth page is tried first and
 * AccountActivity follows without extras. A logged-in start goes to the cached question_url or to
 * MainActivity. Each case builds the splash with startSplash(), ends the video through
 * finishVideo(), and reads the next started intent from the application's shadow.
 */
package com.selledex.alpha.personal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.selledex.alpha.BackendRule;
import com.selledex.alpha.MainActivity;
import com.selledex.alpha.R;
import com.selledex.alpha.constant.Constants;
import com.selledex.cache.core.CacheManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Map;


/** The start: SplashActivity runs InitHelper, plays the splash video on the first run, then takes the login gate. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private Application app;

    @Before
    public void grantPermissions() {
        app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before each test builds a splash, so the splash starts with
        // them already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void firstStartPlaysTheVideoThenOpensTheAccountPageWithSkip() throws Exception {
        SplashActivity splash = startSplash();

        ShadowVideoView video = shadowOf((android.widget.VideoView) splash.findViewById(R.id.splash_ad_video));
        // A raw resource is played through a URI that ends in its numeric id, so the check
        // compares the path against R.raw.splash_video's id and not its file name.
        assertTrue(video.getVideoPath().endsWith("/" + R.raw.splash_video));
        // Robolectric does not play the video, so calling the completion listener by hand acts as
        // the video reaching its end.
        video.getOnCompletionListener().onCompletion(null);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("skip_true_extra", false));
    }

    @Test
    public void oneKeyLoginNotAvailableOpensTheAccountPageAtOnce() throws Exception {
        grayLogin(1);
        SplashActivity splash = startSplash();

        finishVideo(splash);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("skip_true_extra", false));
    }

    @Test
    public void oneKeyLoginAvailableTriesTheAuthPageFirst() throws Exception {
        grayLogin(1);
        SplashActivity splash = startSplash();
        // The flag is written after startSplash() but before finishVideo(), so the splash must
        // read it when the video ends, not at start-up.
        CacheManager.getCache(Constants.CACHE_NAME).putBoolean("fetch_onekey_code_success", true);

        finishVideo(splash);
        // Nothing starts at once on this path; the next step is posted to the main looper, and
        // idle() runs it.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();

        // The auth page could not open here, so the account page follows, without the splash's extras.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        // The missing extra is what tells this path apart from the direct start of the account
        // page in the test above.
        assertFalse(next.hasExtra("skip_true_extra"));
    }

    @Test
    public void loggedInWithAQuestionUrlOpensThatUrl() throws Exception {
        CacheManager.getCache(Constants.CACHE_NAME).putBoolean("islogon", true);
        // The stored URL has spaces at both ends while the expected data string has none, so the
        // splash must trim it before opening it.
        CacheManager.getCache(Constants.CACHE_NAME).put("question_url", " alpha://survey_question?template_id=7 ").commit();
        SplashActivity splash = startSplash();

        finishVideo(splash);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("alpha://survey_question?template_id=7", next.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loggedInWithoutAQuestionUrlOpensMainActivity() throws Exception {
        CacheManager.getCache(Constants.CACHE_NAME).putBoolean("islogon", true);
        SplashActivity splash = startSplash();

        finishVideo(splash);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** The backend's app config switches the login gate to one-key login. */
    @SuppressWarnings("unchecked")
    private void grayLogin(int login) {
        // Edits the server's live store in place: the api/v1/app/config route returns this same
        // map, so the change is seen by the app's next config fetch. It must therefore run before
        // startSplash().
        Map<String, Object> config = (Map<String, Object>) backend.server().store().get("config");
        ((Map<String, Object>) config.get("gray")).put("login", login);
    }

    private SplashActivity startSplash() throws InterruptedException {
        // setup() runs create, start and resume; settle() then lets the start-up requests to the
        // server finish before the test goes on.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        BackendRule.settle();
        return splash;
    }

    private static void finishVideo(SplashActivity splash) {
        shadowOf((android.widget.VideoView) splash.findViewById(R.id.splash_ad_video)).getOnCompletionListener().onCompletion(null);
    }

}
