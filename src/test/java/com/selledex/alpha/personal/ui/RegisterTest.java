/*
 * Drives an email sign-up end to end under Robolectric against the server held by BackendRule. It
 * asks for a code, types in the code the server recorded for that address, sets a password, and
 * then logs in again with the same email and password. Before the login, the cached user id and
 * login flag are cleared, so the last assertion proves that the login screen stores the id by
 * itself.
 */
package com.selledex.alpha.personal.ui;

import static com.selledex.alpha.BackendRule.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.selledex.alpha.BackendRule;
import com.selledex.alpha.R;
import com.selledex.alpha.constant.Constants;
import com.selledex.cache.core.CacheManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void aNewEmailAccountRegistersWithItsCodeAndThenLogsIn() {
        Application app = RuntimeEnvironment.getApplication();
        BackendRule.startApp();
        String email = "newcomer@example.com";

        // Each screen is built by hand, because a click that starts another activity only records
        // the intent in Robolectric; the next screen is then built from that recorded intent.
        PersonalRegisterActivity register = Robolectric.buildActivity(PersonalRegisterActivity.class,
                new Intent(app, PersonalRegisterActivity.class)).setup().get();
        register.etEmail.setText(email);
        register.findViewById(R.id.account_authentication_tv_get_verifycode).performClick();
        // The code is read only after settle(), so the server has handled the get-code request
        // before verificationCode() is asked for it.
        settle();
        // The user reads the code the server sent to the address.
        register.etVerifyCode.setText(backend.server().verificationCode(email));
        register.findViewById(R.id.account_authentication_tv_register_register).performClick();

        Intent next = shadowOf(register).getNextStartedActivity();
        RegisterSetPasswordActivity setPassword = Robolectric.buildActivity(RegisterSetPasswordActivity.class, next).setup().get();
        // The server's register route rejects passwords shorter than 6 characters, so this
        // 8-character password is accepted.
        setPassword.etPassword.setText("secret77");
        setPassword.findViewById(R.id.account_authentication_tv_register_register).performClick();
        settle();

        Map<String, Object> user = backend.server().findUser(email);
        assertNotNull(user);
        assertTrue(setPassword.isFinishing());

        // Registering logged the user in; the login below must store the id again on its own.
        CacheManager.getCache(Constants.CACHE_NAME).putString("user_uid", "").putBoolean("islogon", false);
        PersonalLoginActivity login = Robolectric.buildActivity(PersonalLoginActivity.class,
                new Intent(app, PersonalLoginActivity.class)).setup().get();
        login.etEmail.setText(email);
        login.etPassword.setText("secret77");
        login.findViewById(R.id.account_authentication_tv_register_login).performClick();
        settle();

        assertTrue(login.isFinishing());
        // The server keeps ids as strings in the user map, so the cached "user_uid" must equal
        // that same string.
        assertEquals(user.get("id"), CacheManager.getCache(Constants.CACHE_NAME).getString("user_uid", ""));
    }
}
