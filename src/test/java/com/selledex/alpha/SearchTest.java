/*
 * Drives the search screens with Robolectric against the server that BackendRule provides. Each
 * test builds a screen, lets pending network work finish with BackendRule.settle(), then checks
 * what the lists, tabs and started intents show; the follow test also checks the server's store.
 * searchHome and results build the two search screens, tab finds a result fragment by its class,
 * and tagRow reaches a tag row's text for clicks. Tests that need a session call
 * MainActivityTabsTest.logIn() before opening a screen, so logged out is the default here.
 */
package com.selledex.alpha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.selledex.alpha.personal.ui.AccountActivity;
import com.selledex.alpha.personal.ui.PersonalCenterActivity;
import com.selledex.alpha.search.CommonSearchActivity;
import com.selledex.alpha.search.SearchResultActivity;
import com.selledex.alpha.search.fragment.PictorialSearchResultFragment;
import com.selledex.alpha.search.fragment.TopicSearchResultFragment;
import com.selledex.alpha.search.fragment.UserSearchResultFragment;
import com.selledex.alpha.tag.ui.TagAggregationActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** Search home, search results (three tabs) and the old search screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Reached through server(); its store and user records are what the assertions read and
     * change.
     */
    @Rule public BackendRule backend = new BackendRule();

    /**
     * Runs before each test. No test logs in here, so a test that needs a session must log in
     * itself before it builds a screen.
     */
    @Before public void startApp() {
        BackendRule.startApp();
    }

    /**
     * Builds the tag aggregation screen through its whole lifecycle, then settles so its hint,
     * tags and hot words have arrived before it is returned.
     */
    private static TagAggregationActivity searchHome() {
        TagAggregationActivity home = Robolectric.buildActivity(TagAggregationActivity.class).setup().get();
        BackendRule.settle();
        return home;
    }

    /**
     * Retargets whatever intent it is given at SearchResultActivity, so the same helper serves an
     * intent another screen started and a bare intent that only carries extras. The caller's
     * intent object is changed in place.
     */
    private SearchResultActivity results(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
        SearchResultActivity activity;
        // The stand-in answers once the screen is laid out (its tabs attached), as on a device
        // the first frame comes before the network's answer.
        synchronized (backend.server()) {
            activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        }
        // Runs the pending work only after setup has returned and the monitor is released.
        BackendRule.settle();
        return activity;
    }

    /**
     * Returns the first attached fragment of the requested type; the unchecked cast follows the
     * isInstance check. A missing tab fails with the tab's class name rather than a later
     * NullPointerException.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T tab(SearchResultActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The index counts child views the RecyclerView has laid out, not adapter positions, so it
     * reaches only rows already on screen.
     */
    private static View tagRow(TagAggregationActivity home, int index) {
        RecyclerView custom = home.findViewById(R.id.custom_tag);
        return custom.getChildAt(index).findViewById(R.id.tv_content);
    }

    /**
     * The hint and the first hot word come from the store, five custom tags and three hot words
     * are shown, and with a session the first tag opens its own link rather than login.
     */
    @Test public void searchHomeShowsTheStoresWordsAndOpensAGatedLinkWhenLoggedIn() throws Exception {
        MainActivityTabsTest.logIn();
        TagAggregationActivity home = searchHome();
        assertEquals("Makeup", ((EditText) home.findViewById(R.id.titlebarSearch_et_content)).getHint().toString());
        assertEquals(5, ((RecyclerView) home.findViewById(R.id.custom_tag)).getAdapter().getItemCount());
        ViewGroup hot = home.findViewById(R.id.hot_inspiration_tag);
        assertEquals("Makeup", ((TextView) hot.getChildAt(0)).getText().toString());
        assertEquals(3, hot.getChildCount());
        tagRow(home, 0).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Uri.parse("alpha://face_info"), started.getData());
    }

    /**
     * No login here, so the second tag's click starts AccountActivity instead of the screen its
     * link names.
     */
    @Test public void gatedLinkLoggedOutOpensLogin() {
        TagAggregationActivity home = searchHome();
        tagRow(home, 1).performClick();
        assertEquals(AccountActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @SuppressWarnings("unchecked")
    @Test public void typedQueryOpensResultsWithTheTagTopicsAndRelatedTags() throws Exception {
        TagAggregationActivity home = searchHome();
        EditText field = home.findViewById(R.id.titlebarSearch_et_content);
        field.setText("makeup");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchResultActivity activity = results(shadowOf(home).getNextStartedActivity());
        View topics = tab(activity, TopicSearchResultFragment.class).getView();
        assertEquals(View.VISIBLE, topics.findViewById(R.id.search_result_tag_zone_ll).getVisibility());
        RecyclerView related = topics.findViewById(R.id.search_result_tag_rv);
        assertEquals(2, related.getAdapter().getItemCount());  // Eye makeup, Makeup brushes
        // the header and the first page (10) of the topics of the tag Makeup (501) or with the word in their text
        int matching = 0;
        // Recomputes the expected result set from the store: a topic counts once if it belongs to
        // tag 501 or its text contains "makeup" in any case, even when both are true.
        for (Map<String, Object> t : (List<Map<String, Object>>) backend.server().store().get("topics")) {
            matching += "501".equals(t.get("tag_id")) || String.valueOf(t.get("content")).toLowerCase().contains("makeup") ? 1 : 0;
        }
        // One header row plus at most one page. For example, 14 matching topics give 11 rows and 3
        // give 4.
        assertEquals(Math.min(matching, 10) + 1, ((RecyclerView) topics.findViewById(R.id.search_result_topic_rv)).getAdapter().getItemCount());
    }

    @Test public void pictorialAndUserTabsSearchTheStoreAndFollowFromARow() throws Exception {
        MainActivityTabsTest.logIn();
        SearchResultActivity activity = results(new Intent().putExtra("search_content", "glow"));
        // The pictures tab loads when it is first selected, so a settle follows the click before
        // its list is read.
        activity.findViewById(R.id.search_result_tab_pictures_rb).performClick();
        BackendRule.settle();
        View pictorials = tab(activity, PictorialSearchResultFragment.class).getView();
        assertEquals(1, ((RecyclerView) pictorials.findViewById(R.id.search_result_pictorial_rv)).getAdapter().getItemCount());

        // A second results screen is built for the user tab, with a query that matches one user.
        activity = results(new Intent().putExtra("search_content", "jun"));
        activity.findViewById(R.id.search_result_tab_user_rb).performClick();
        BackendRule.settle();
        RecyclerView users = tab(activity, UserSearchResultFragment.class).getView().findViewById(R.id.search_result_user_rv);
        assertEquals(1, users.getAdapter().getItemCount());
        View row = users.getChildAt(0);
        assertEquals("Jun", ((TextView) row.findViewById(R.id.item_user_nickname)).getText().toString());
        TextView follow = row.findViewById(R.id.item_focus_user);
        assertEquals("Following", follow.getText().toString());  // Mira follows Jun in the seed
        // The first click unfollows: user 402 leaves the follows of user 401. The second click, on
        // a freshly looked-up row, follows again.
        follow.performClick();
        BackendRule.settle();
        assertFalse(((List<?>) backend.server().findUser("401").get("follows")).contains("402"));
        users.getChildAt(0).findViewById(R.id.item_focus_user).performClick();
        BackendRule.settle();
        assertTrue(((List<?>) backend.server().findUser("401").get("follows")).contains("402"));
        // Tapping the nickname opens that user's personal center, passing the user's id in the
        // user_id extra.
        users.getChildAt(0).findViewById(R.id.item_user_nickname).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("402", profile.getStringExtra("user_id"));
    }

    /**
     * A view link carrying tag_name needs no typed query; the tag name fills the title field and
     * drives the search.
     */
    @Test public void tagLinkSearchesItsTagName() {
        SearchResultActivity activity = results(new Intent(Intent.ACTION_VIEW, Uri.parse("alpha://search_result?tag_name=Skincare")));
        assertEquals("Skincare", ((EditText) activity.findViewById(R.id.titlebarSearch_et_content)).getText().toString());
        View topics = tab(activity, TopicSearchResultFragment.class).getView();
        // the header (related tag Night skincare) and the topic of the tag
        assertEquals(2, ((RecyclerView) topics.findViewById(R.id.search_result_topic_rv)).getAdapter().getItemCount());
    }

    /**
     * Nothing matches, so the tag zone is gone and the loading status view stays up, showing its
     * empty-data layout.
     */
    @Test public void queryMatchingNothingShowsTheEmptyState() {
        SearchResultActivity activity = results(new Intent().putExtra("search_content", "zzz"));
        View topics = tab(activity, TopicSearchResultFragment.class).getView();
        assertEquals(View.GONE, topics.findViewById(R.id.search_result_tag_zone_ll).getVisibility());
        assertEquals(View.VISIBLE, topics.findViewById(R.id.loading_status_view).getVisibility());
        assertEquals(View.VISIBLE, topics.findViewById(R.id.loading_ll_emptydata).getVisibility());
    }

    /**
     * The older search screen searches on its own screen, without results(); one stored topic
     * matches "routine".
     */
    @Test public void oldSearchShowsTheTopicsOfItsQuery() {
        CommonSearchActivity activity = Robolectric.buildActivity(CommonSearchActivity.class).setup().get();
        EditText field = activity.findViewById(R.id.titlebarSearch_et_content);
        field.setText("routine");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        BackendRule.settle();
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.common_search_rv_content)).getAdapter().getItemCount());
    }
}
