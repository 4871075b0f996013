/*
 * Logs into the login screen with email and password against the server held by BackendRule. setUp
 * starts the app and builds the screen; the logIn helper types both fields, taps the login button
 * and settles. The tests then check either the closed screen and the cached user id, or the
 * server's error toast with the screen still open.
 */
package com.selledex.alpha.personal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.selledex.alpha.BackendRule;
import com.selledex.alpha.R;
import com.selledex.alpha.base.manager.InitHelper;
import com.selledex.alpha.constant.Constants;
import com.selledex.cache.core.CacheManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class PersonalLoginActivityTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    private PersonalLoginActivity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // What the launcher (SplashActivity) does before any other screen: the app counts as
        // started and InitHelper sets up networking and the caches.
        BackendRule.startApp();
        // setup() takes the screen through create, start and resume, so its views and fields are
        // ready to type into.
        activity = Robolectric.buildActivity(PersonalLoginActivity.class, new Intent(app, PersonalLoginActivity.class))
                .setup().get();
    }

    @Test
    public void theSeededAccountLogsInAndTheScreenCloses() {
        logIn("mira@example.com", "alpha123");

        assertTrue(activity.isFinishing());
        // After a good login, the uid in the app's cache must be the server's id for that account.
        assertEquals(backend.server().findUser("mira@example.com").get("id"),
                CacheManager.getCache(Constants.CACHE_NAME).getString("user_uid", ""));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() {
        logIn("mira@example.com", "wrong99");

        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.selledex.utils.R.id.customToast_tv_message);
        // The server's error message is shown as it came.
        assertEquals("Wrong account or password", toast.getText().toString());
        assertFalse(activity.isFinishing());
    }

    /**
     * settle() runs the login request and its reply before the caller checks anything.
     */
    private void logIn(String email, String password) {
        activity.etEmail.setText(email);
        activity.etPassword.setText(password);
        activity.findViewById(R.id.account_authentication_tv_register_login).performClick();
        BackendRule.settle();
    }

}
