/*
 * Drives MainActivity under Robolectric against BackendRule's server by clicking each bottom-bar
 * button and checking which tagged fragment becomes visible and what it loaded. Every launch goes
 * through startMain, which builds the activity with a "page" extra and then waits for pending
 * backend work with BackendRule.settle, so assertions see loaded lists and pages instead of an
 * empty first layout. logIn and startMain are public and static so other test classes reuse the
 * same login and launch path. In the logged-in tests logIn runs before startMain, so the activity
 * is built with a session already present.
 */
package com.selledex.alpha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.selledex.alpha.base.event.EventMessage;
import com.selledex.alpha.base.manager.InitHelper;
import com.selledex.alpha.home.MsgHomeFragment;
import com.selledex.alpha.home.fragment.MsgHomeWebViewFragment;
import com.selledex.alpha.home.fragment.TestAiHomeFragment;
import com.selledex.alpha.personal.fragment.PersonalFragment;
import com.selledex.alpha.personal.ui.AccountActivity;
import com.selledex.alpha.pick.fragment.PickHomeFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bottom tabs of MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTabsTest {
    /**
     * A fresh rule per test gives each test its own backend, and baseUrl() is the prefix the
     * message page's URL must start with.
     */
    @Rule public BackendRule backend = new BackendRule();

    /**
     * Runs before every test, so each MainActivity here is built only after the app has been
     * started against that test's backend.
     */
    @Before public void startApp() throws Exception {
        BackendRule.startApp();
    }



    /**
     * setup() takes the activity through create, start and resume; settle then lets the requests
     * those steps fired finish, so callers see filled lists and loaded pages.
     */
    public static MainActivity startMain(String page) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("page", page);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        BackendRule.settle();
        return activity;
    }

    /** Logs in through the e-mail login screen with the seeded account. */
    public static void logIn() throws InterruptedException {
        BackendRule.logIn("mira@example.com", "alpha123");
    }

    /**
     * Fails with the tag as the message when no fragment carries the tag, or when one is added but
     * hidden; the tabs are told apart only by their tags "group", "message", "personal" and
     * "pick".
     */
    private static Fragment shown(MainActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        assertTrue(tag, fragment.isVisible());
        return fragment;
    }

    /**
     * Depth-first walk of the view tree that returns the first WebView met, or null when there is
     * none, so the page's WebView is found however deeply its layout nests it.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test public void groupTabListsTheAiTests() throws Exception {
        MainActivity activity = startMain("pick");
        activity.findViewById(R.id.main_rl_menu_community).performClick();
        BackendRule.settle();
        Fragment group = shown(activity, "group");
        assertTrue(group instanceof TestAiHomeFragment);
        RecyclerView list = group.getView().findViewById(R.id.recyclerView_ai);
        // The count of 2 is the number of AI tests the backend serves, and it only shows because
        // settle ran after the click.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test public void messageTabLoggedOutStartsLogin() throws Exception {
        MainActivity activity = startMain("pick");
        activity.findViewById(R.id.main_rl_menu_message).performClick();
        // No settle is needed here, because the refused click records its AccountActivity start at
        // once.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), started.getComponent().getClassName());
    }

    /** A new message while the message tab, refused for login, is the current page shows the tab's dot. */
    @Test public void newMessageOnTheRefusedMessageTabShowsTheDot() throws Exception {
        MainActivity activity = startMain("pick");
        activity.findViewById(R.id.main_rl_menu_message).performClick();
        // The event is posted after the click was refused, so the dot must show although the
        // message page never opened; the code 27 is used as the code stands.
        EventBus.getDefault().post(new EventMessage<>(27, ""));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_msg_pic_dot).getVisibility());
    }

    @Test public void messageTabLoggedInShowsMessagePage() throws Exception {
        logIn();
        MainActivity activity = startMain("pick");
        activity.findViewById(R.id.main_rl_menu_message).performClick();
        BackendRule.settle();
        assertTrue(shown(activity, "message") instanceof MsgHomeFragment);
        // The web page is found by its container id rather than by tag, because it is a nested
        // fragment inside the message fragment.
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.common_webview_content);
        assertTrue(page instanceof MsgHomeWebViewFragment);
        WebView webView = findWebView(page.getView());
        // Both checks are needed: the URL must start with this test's server base and must also
        // point at the notice path.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(backend.baseUrl()));
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("alpha/notice"));
    }

    @Test public void personalTabShowsLoggedInUser() throws Exception {
        logIn();
        MainActivity activity = startMain("pick");
        activity.findViewById(R.id.main_rl_menu_personal).performClick();
        BackendRule.settle();
        Fragment personal = shown(activity, "personal");
        assertTrue(personal instanceof PersonalFragment);
        TextView userName = personal.getView().findViewById(R.id.personal_tv_user_name);
        assertEquals("Mira", userName.getText().toString());
    }

    @Test public void draftLinkOpensThePersonalTabOnTheDrafts() throws Exception {
        logIn();
        // The link is an ACTION_VIEW intent aimed explicitly at MainActivity, so page and tab come
        // from the URI query rather than from a "page" extra; pager index 4 is the page the
        // "draft" tab selects.
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("alpha://main?page=personal&tab=draft"))
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        BackendRule.settle();
        Fragment personal = shown(activity, "personal");
        ViewPager pager = personal.getView().findViewById(R.id.personal_vp_content);
        assertEquals(4, pager.getCurrentItem());
    }

    @Test public void pickPageShowsPickHome() throws Exception {
        MainActivity activity = startMain("pick");
        Fragment pick = shown(activity, "pick");
        assertTrue(pick instanceof PickHomeFragment);
        ViewPager pager = pick.getView().findViewById(R.id.pick_home_vp);
        // The pick home pager must hold exactly two pages.
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test public void centreButtonOpensCreatePop() throws Exception {
        MainActivity activity = startMain("pick");
        activity.findViewById(R.id.main_rl_menu_pictures).performClick();
        BackendRule.settle();
        // Robolectric's application shadow keeps the latest PopupWindow shown anywhere in the app,
        // so the popup is checked without finding it through the activity's views.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }
}
