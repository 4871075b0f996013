/*
 * Checks the home screen's feed tabs: the recommended list loads more cards on scrolling and
 * reloads on pull, the follow and pictorial tabs reflect follows stored on the server, and a
 * card's vote and taps store ballots and open the right screens. Each test reaches the list of
 * whichever home tab is visible through shownList(), acts on its views, settles pending work with
 * BackendRule, then compares the result with the server's store.
 */
package com.selledex.alpha.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selledex.alpha.BackendRule;
import com.selledex.alpha.MainActivity;
import com.selledex.alpha.MainActivityTabsTest;
import com.selledex.alpha.R;
import com.selledex.alpha.group.ui.GroupDetailActivity;
import com.selledex.alpha.personal.ui.AccountActivity;
import com.selledex.alpha.topic.TopicDetailTest;
import com.selledex.alpha.topic.ui.TopicDetailActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** The home feed tabs and their cards against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    @Rule public BackendRule backend = new BackendRule();

    @Before public void startApp() throws Exception {
        BackendRule.startApp();
    }

    /**
     * Finds the fragment tagged "home" and returns the RecyclerView of its first visible child
     * tab, so one helper serves whichever tab was last selected; if no tab is visible it throws
     * AssertionError.
     */
    private static RecyclerView shownList(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag("home").getChildFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getView().findViewById(R.id.home_fragment_rv_content);
            }
        }
        throw new AssertionError("no home tab shown");
    }

    @SuppressWarnings("unchecked")
    @Test public void recommendTabPagesOnScrollAndReloadsOnPull() throws Exception {
        MainActivity main = MainActivityTabsTest.startMain("home");
        RecyclerView list = shownList(main);
        int firstPage = list.getAdapter().getItemCount();
        assertEquals(21, firstPage);  // 20 cards and the operation card

        // Scrolling far past the end reaches the bottom of the list, which loads the next page
        // once work is settled.
        list.scrollBy(0, 100_000);
        BackendRule.settle();
        assertTrue(list.getAdapter().getItemCount() > firstPage);

        // The store is edited while holding the lock of the server object the test reads it from.
        synchronized (backend.server()) {
            ((Map<String, Object>) ((List<?>) backend.server().store().get("topics")).get(0)).put("content", "Refreshed");
        }
        // The list is scrolled back to the top before the refresh layout around it is asked to
        // refresh; the list's parent must be a SmartRefreshLayout for the cast to hold.
        list.scrollBy(0, -100_000);
        ((SmartRefreshLayout) list.getParent()).autoRefresh();
        BackendRule.settle();
        // The edited first topic's text shows only if the refresh fetched the first page again.
        assertTrue(TopicDetailTest.texts(list).contains("Refreshed"));
    }

    @Test public void followTabShowsFollowedUsersAndChangesAfterAFollow() throws Exception {
        BackendRule.logIn("mira@example.com", "alpha123");
        // The topic detail is opened before the home screen so its follow button can be tapped
        // later while the home list stays built.
        TopicDetailActivity detail = TopicDetailTest.open("alpha://topic_detail?topic_id=1001");
        MainActivity main = MainActivityTabsTest.startMain("home");
        main.findViewById(R.id.home_fragment_rb_follow).performClick();
        BackendRule.settle();
        List<String> before = TopicDetailTest.texts(shownList(main));
        assertTrue(before.toString(), before.contains("Jun"));
        assertFalse(before.toString(), before.contains("Noor"));

        // Following from the detail screen stores topic id 1001 in the user's follows, and the
        // follow list shows the newly followed author only after a refresh.
        detail.findViewById(R.id.item_topic_iv_follow).performClick();
        BackendRule.settle();
        assertTrue(((List<?>) backend.server().findUser("401").get("follows")).contains("1001"));
        ((SmartRefreshLayout) shownList(main).getParent()).autoRefresh();
        BackendRule.settle();
        assertTrue(TopicDetailTest.texts(shownList(main)).contains("Noor"));
    }

    @Test public void cardVoteIsStoredAndTapsOpenTheirScreens() throws Exception {
        BackendRule.logIn("mira@example.com", "alpha123");
        MainActivity main = MainActivityTabsTest.startMain("home");
        RecyclerView list = shownList(main);
        View first = list.getLayoutManager().findViewByPosition(0);
        TextView count = first.findViewById(R.id.tv_answer_vote_num);
        assertEquals("1", count.getText().toString());  // topic 101 in pictorial 201: Jun's ballot

        // Voting on the first card raises its shown count from 1 to 2 and adds topic 101 to the
        // user's ballots.
        first.findViewById(R.id.ll_vote_zone).performClick();
        BackendRule.settle();
        assertEquals("2", count.getText().toString());
        Map<String, Object> mira = backend.server().findUser("401");
        assertTrue(((List<?>) mira.get("ballots")).contains("101"));

        // A card tap starts an intent that carries only a URL, so the package manager is asked
        // which activity handles it.
        first.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("alpha://topic_detail?topic_id=101", opened.getDataString());
        assertEquals(TopicDetailActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(opened, 0).activityInfo.name);

        list.getLayoutManager().findViewByPosition(1).performClick();  // pictorial 201
        Intent group = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("201", group.getStringExtra("pictorial_id"));
    }

    @Test public void pictorialTabFollowIsStored() throws Exception {
        BackendRule.logIn("mira@example.com", "alpha123");
        MainActivity main = MainActivityTabsTest.startMain("home");
        main.findViewById(R.id.home_fragment_rb_pictures).performClick();
        BackendRule.settle();
        // The first pictorial card is identified by its text, then its follow control stores
        // pictorial 1118 on the user.
        View first = shownList(main).getLayoutManager().findViewByPosition(0);
        assertEquals("Milky base", ((TextView) first.findViewById(R.id.tv_question_content)).getText().toString());
        first.findViewById(R.id.tv_focus_question).performClick();
        BackendRule.settle();
        assertTrue(((List<?>) backend.server().findUser("401").get("follow_pictorials")).contains("1118"));
    }

    @Test public void loggedOutVoteOpensLogin() throws Exception {
        MainActivity main = MainActivityTabsTest.startMain("home");
        shownList(main).getLayoutManager().findViewByPosition(0).findViewById(R.id.ll_vote_zone).performClick();
        Intent login = null;
        // Polls for the login screen over up to 50 settles; if it never starts, login stays null
        // and the assertion below throws a NullPointerException.
        for (int i = 0; i < 50 && login == null; i++) {
            BackendRule.settle();  // the logout before it runs in an AsyncTask
            login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(AccountActivity.class.getName(), login.getComponent().getClassName());
    }
}
