/*
 * Runs a first launch end to end: the splash screen's video is made to finish, the account screen
 * that follows is skipped, and the main screen that opens must show at least two cards whose texts
 * come from BackendRule's server.
 */
package com.selledex.alpha.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.selledex.alpha.BackendRule;
import com.selledex.alpha.MainActivity;
import com.selledex.alpha.R;
import com.selledex.alpha.personal.ui.AccountActivity;
import com.selledex.alpha.personal.ui.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void skippingLoginShowsTheBackendsCardsOnTheHomeTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Phone state and storage permissions are granted before the splash screen starts, so its
        // checks find them granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        BackendRule.settle();
        // The video's completion listener is called directly, so the splash moves on at once and
        // starts the account screen.
        shadowOf((VideoView) splash.findViewById(R.id.splash_ad_video)).getOnCompletionListener().onCompletion(null);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        account.findViewById(R.id.account_authentication_tv_skip).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        BackendRule.settle();

        RecyclerView list = main.findViewById(R.id.home_fragment_rv_content);
        // At least two child views means more than one card was laid out from the server's data.
        assertTrue(list.getChildCount() >= 2);
        List<String> texts = new ArrayList<>();
        collectTexts(list, texts);
        assertTrue(texts.toString(), texts.contains("Everyday looks"));
        assertTrue(texts.toString(), texts.contains("Glow routines"));
    }

    /**
     * Collects text depth-first from every shown TextView; text inside a hidden parent fails
     * isShown and is skipped, so only visible card text is compared.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

}
