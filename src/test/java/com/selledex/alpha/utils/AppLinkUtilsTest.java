/*
 * Checks that a deep link given to SplashActivity reaches MainActivity. A tab link selects and
 * shows that tab's fragment; a pa/<id> link starts ActiveDetailActivity with the id.
 * launchWithLink() only creates the splash with the view intent, then builds MainActivity on its
 * own, because Robolectric never starts it from the splash.
 */
package com.selledex.alpha.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.selledex.alpha.BackendRule;
import com.selledex.alpha.MainActivity;
import com.selledex.alpha.active.ui.ActiveDetailActivity;
import com.selledex.alpha.home.fragment.TestAiHomeFragment;
import com.selledex.alpha.personal.ui.SplashActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Deep links given to the launcher reach the main screen's tab or the campaign page. */
@RunWith(RobolectricTestRunner.class)
public class AppLinkUtilsTest {
    @Rule public BackendRule backend = new BackendRule();

    @Before public void startApp() throws Exception {
        BackendRule.startApp();
    }

    /** The launcher keeps the link for the main screen; the main screen then opens as the launcher opens it. */
    private static MainActivity launchWithLink(String link) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // Only create() runs on the splash, so it must take the link from its intent during
        // onCreate for MainActivity to receive it.
        Robolectric.buildActivity(SplashActivity.class, view).create();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BackendRule.settle();
        return main;
    }

    @Test public void tabLinkSwitchesTheMainScreenTab() throws Exception {
        MainActivity main = launchWithLink("selledex://alpha/hm/group");
        // The fragment tag "group" matches the link's last path segment, hm/group.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("group") instanceof TestAiHomeFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("group").isVisible());
    }

    @Test public void campaignLinkOpensActiveDetail() throws Exception {
        MainActivity main = launchWithLink("selledex://alpha/pa/601");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ActiveDetailActivity.class.getName(), started.getComponent().getClassName());
        // The id 601 comes from the link's last path segment and is passed on as a string extra,
        // not a number.
        assertEquals("601", started.getStringExtra("active_id"));
    }
}
