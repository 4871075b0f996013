/*
 * Robolectric tests of the pick screens: the pick tab's card stack, the pick list pages, search
 * inside a list, and the pick card with its history. They log in and open tabs with
 * MainActivityTabsTest's helpers, swipe and scroll with RunApp, and compare screens against the
 * backend's store() records, such as the pick_users counts. The start helper below builds an
 * activity from an intent and then settles, so every screen it returns has finished its first
 * loads.
 */
package com.selledex.alpha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selledex.alpha.personal.ui.AccountActivity;
import com.selledex.alpha.pick.bean.PickDataBean;
import com.selledex.alpha.pick.ui.PickCardActivity;
import com.selledex.alpha.pick.ui.PickHistoryActivity;
import com.selledex.alpha.pick.ui.PickListActivity;
import com.selledex.alpha.pick.ui.PickSearchResultActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/** The pick tab, the pick lists and their search, the pick card and its history against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PickTest {
    @Rule public BackendRule backend = new BackendRule();

    @Before public void startApp() {
        BackendRule.startApp();
    }

    /**
     * This is a linear search of pick_users by the string id. A missing id fails with an
     * AssertionError that names it.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> pickUser(String id) {
        for (Map<String, Object> p : (List<Map<String, Object>>) backend.server().store().get("pick_users")) {
            if (id.equals(p.get("pick_user_id"))) {
                return p;
            }
        }
        throw new AssertionError(id);
    }

    /** The card on top of the first tab's stack (the card layout puts it last). */
    private static View topCard(View tabs) {
        // The stack is read from the pager's child at index 0.
        ViewPager pager = tabs.findViewById(R.id.pick_home_vp);
        RecyclerView cards = pager.getChildAt(0).findViewById(R.id.pick_home_rv_cards);
        return cards.getChildAt(cards.getChildCount() - 1);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        // setClass changes the given intent in place, so deep-link intents keep their action and
        // data while being aimed at the requested type.
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        BackendRule.settle();
        return activity;
    }

    @Test public void pickTabShowsTheStoresCardsAndASwipeRightPicks() throws Exception {
        MainActivityTabsTest.logIn();
        MainActivity main = MainActivityTabsTest.startMain("pick");
        View tab = main.getSupportFragmentManager().findFragmentByTag("pick").getView();
        View card = topCard(tab);
        // The stored top card is Mira, ranked 01.
        assertEquals("Mira", text(card, R.id.pick_card_tv_name));
        assertEquals("01", text(card, R.id.pick_card_tv_top));
        // A right swipe is a pick. The store's count for user 811 goes from 120 to 121, and the
        // next card, Jun, moves to the top.
        RunApp.swipe(card, true);
        BackendRule.settle();
        assertEquals(121L, ((Number) pickUser("811").get("pick_counts")).longValue());
        assertEquals("Jun", text(topCard(tab), R.id.pick_card_tv_name));
        topCard(tab).findViewById(R.id.pick_card_tv_pick_list).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(PickListActivity.class.getName(), list.getComponent().getClassName());
        // The card's list link opens the pick list of pick 801.
        assertEquals("801", list.getStringExtra("pick_id"));
    }

    @Test public void swipeLoggedOutOpensLoginAndPicksNothing() throws Exception {
        MainActivity main = MainActivityTabsTest.startMain("pick");
        // When logged out, the same swipe starts AccountActivity and leaves the count at 120.
        RunApp.swipe(topCard(main.getSupportFragmentManager().findFragmentByTag("pick").getView()), true);
        BackendRule.settle();
        assertEquals(AccountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(120L, ((Number) pickUser("811").get("pick_counts")).longValue());
    }

    @Test public void pickListPagesItsRankingAndSharesARow() {
        PickListActivity activity = start(PickListActivity.class, new Intent().putExtra("pick_id", "801"));
        ViewPager pager = activity.findViewById(R.id.pick_list_vp);
        RecyclerView rows = pager.getChildAt(0).findViewById(R.id.pick_list_rv_content);
        // The first page holds 10 rows. Scrolling to the end loads the next page, which adds one
        // row to make 11.
        assertEquals(10, rows.getAdapter().getItemCount());
        RunApp.scrollToEnd(rows);
        BackendRule.settle();
        assertEquals(11, rows.getAdapter().getItemCount());
        // Scrolling back puts the first row at child 0 before its invite view is clicked.
        rows.scrollToPosition(0);
        BackendRule.settle();
        rows.getChildAt(0).findViewById(R.id.pick_item_tv_invite).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test public void pickListLinkOpensOnItsPickOrWithoutOneOnTheFirst() {
        PickListActivity activity = start(PickListActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("alpha://pick_list?pick_id=802")));
        // A link with pick_id=802 opens on tab 1, and a link without pick_id opens on tab 0 with
        // one tab per stored pick.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pick_list_vp)).getCurrentItem());
        ViewPager pager = start(PickListActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("alpha://pick_list"))).findViewById(R.id.pick_list_vp);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(((List<?>) backend.server().store().get("picks")).size(), pager.getAdapter().getCount());
    }

    @Test public void pickListsWithoutAUserListShowTheirTabsAndTheFirstFetchesItsRows() {
        PickListActivity activity = start(PickListActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("alpha://pick_list")));
        PickDataBean data = JSON.parseObject("{\"pick_list\":[{\"pick_id\":801,\"name\":\"Hot\"},{\"pick_id\":802,\"name\":\"New\"}]}", PickDataBean.class);
        // The private showPickData is called through reflection with two lists parsed by fastjson.
        // The first tab must then fetch its 10 rows.
        ReflectionHelpers.callInstanceMethod(activity, "showPickData", ReflectionHelpers.ClassParameter.from(PickDataBean.class, data));
        BackendRule.settle();
        ViewPager pager = activity.findViewById(R.id.pick_list_vp);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(10, ((RecyclerView) pager.getChildAt(0).findViewById(R.id.pick_list_rv_content)).getAdapter().getItemCount());
    }

    @Test public void searchInAPickListsItsMatchesOrTheEmptyState() {
        PickSearchResultActivity search = start(PickSearchResultActivity.class, new Intent().putExtra("pick_id", "801"));
        ((EditText) search.findViewById(R.id.pick_search_et_content)).setText("li");
        search.findViewById(R.id.pick_search_tv_search).performClick();
        BackendRule.settle();
        RecyclerView rows = search.findViewById(R.id.pick_search_rv_content);
        // Searching for "zzz" below matches no name, so the empty-data view must become visible.
        assertEquals(2, rows.getAdapter().getItemCount());  // Bea Lin, Dana Li
        ((EditText) search.findViewById(R.id.pick_search_et_content)).setText("zzz");
        search.findViewById(R.id.pick_search_tv_search).performClick();
        BackendRule.settle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.loading_ll_emptydata).getVisibility());
    }

    @Test public void pickUrlOfTheUserOpensItsCardFirstThenTheHistory() throws Exception {
        MainActivityTabsTest.logIn();
        MainActivity main = MainActivityTabsTest.startMain("pick");
        main.findViewById(R.id.main_rl_menu_personal).performClick();
        BackendRule.settle();
        Fragment personal = main.getSupportFragmentManager().findFragmentByTag("personal");
        personal.getView().findViewById(R.id.goto_user_pick).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        // The personal tab links to the card of pick 801 for user 811.
        assertEquals("alpha://pick_card?pick_id=801&pick_user_id=811", link.getDataString());
        PickCardActivity card = start(PickCardActivity.class, link);
        assertEquals("Mira", text(topCard(card.findViewById(android.R.id.content)), R.id.pick_card_tv_name));
        card.findViewById(R.id.titlebar_rl_rightText).performClick();
        // The card's right title button opens the history, which starts with the user option
        // checked.
        PickHistoryActivity history = start(PickHistoryActivity.class, shadowOf(card).getNextStartedActivity());
        assertTrue(((RadioButton) history.findViewById(R.id.pick_history_rb_user)).isChecked());
        assertFalse(history.isFinishing());
    }
}
