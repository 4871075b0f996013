/*
 * Runs the personal tab, other users' profiles, settings, invite codes, feedback, reporting and
 * the debug dialog in Robolectric against the server held by BackendRule. Each test starts the app
 * and logs in as Mira, who is user 401 on the server. Screens are reached either by taps from the
 * main screen's personal tab (personalTab) or opened directly with open. Each action is followed
 * by settle() so server replies land before the checks on the server's users and collections. next
 * asserts which screen a tap started, and results that Robolectric does not pass back are
 * delivered with receiveResult.
 */
package com.selledex.alpha.personal.ui;

import static com.selledex.alpha.BackendRule.open;
import static com.selledex.alpha.BackendRule.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selledex.alpha.BackendRule;
import com.selledex.alpha.MainActivity;
import com.selledex.alpha.MainActivityTabsTest;
import com.selledex.alpha.R;
import com.selledex.alpha.common.webview.CommonWebViewActivity;
import com.selledex.alpha.flutter.base.FlutterPageActivity;
import com.selledex.alpha.personal.fragment.PersonalFragment;
import com.selledex.alpha.pick.ui.PickCardActivity;
import com.selledex.alpha.personal.view.DebugForReleaseDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The personal tab, profiles, settings, feedback and the debug dialog against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonalScreensTest {
    @Rule public BackendRule backend = new BackendRule();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before public void logIn() throws Exception {
        BackendRule.startApp();
        MainActivityTabsTest.logIn();
    }

    /**
     * Builds a main screen on "pick", switches to the personal tab and settles so the fragment
     * tagged "personal" is committed before it is looked up.
     */
    private static PersonalFragment personalTab() throws InterruptedException {
        MainActivity main = MainActivityTabsTest.startMain("pick");
        main.findViewById(R.id.main_rl_menu_personal).performClick();
        settle();
        return (PersonalFragment) main.getSupportFragmentManager().findFragmentByTag("personal");
    }

    /**
     * Fails with the latest toast in the message when nothing was started, which shows why a tap
     * led nowhere; the intent must name its class explicitly.
     */
    private static Intent next(android.app.Activity from, Class<?> expected) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started; last toast: " + ShadowToast.getLatestToast(), started != null);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    private Map<String, Object> user(String id) {
        return backend.server().findUser(id);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> stored(String collection) {
        return (List<Map<String, Object>>) backend.server().store().get(collection);
    }

    @Test public void personalTabListsPagesAndOpensItsEntries() throws Exception {
        PersonalFragment tab = personalTab();
        View view = tab.getView();
        // Mira follows one user, shown in the header's follow count.
        assertEquals("1", ((TextView) view.findViewById(R.id.personal_header_tv_follow_num)).getText().toString());
        ViewPager pager = view.findViewById(R.id.personal_vp_content);
        // Five pages; the one at index 4 holds the drafts.
        assertEquals(5, pager.getAdapter().getCount());
        // drafts: 11 in the store, 10 a page; scrolling to the end loads the second page
        Fragment drafts = ((com.selledex.alpha.home.adapter.HomePagerAdapter) pager.getAdapter()).getItem(4);
        RecyclerView list = drafts.getView().findViewById(R.id.recyclerView);
        assertEquals(10, list.getAdapter().getItemCount());
        // Scrolls far past the end, so the list sits at its last row.
        list.scrollBy(0, 100_000);
        // what the window does after a scroll: tell the tree's scroll listeners
        java.lang.reflect.Method dispatch = android.view.ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        dispatch.setAccessible(true);
        dispatch.invoke(list.getViewTreeObserver());
        settle();
        // The second page adds the eleventh draft.
        assertEquals(11, list.getAdapter().getItemCount());

        view.findViewById(R.id.personal_header_ll_follows).performClick();
        Intent follows = next(tab.getActivity(), CommonWebViewActivity.class);
        // The follows list opens as a web page for Mira's id, 401.
        assertTrue(follows.getStringExtra("url").endsWith("/user/focus?userId=401"));
        RecyclerView badges = view.findViewById(R.id.rv_expert_zone);
        // Lays the badge list out so its first row exists before it is tapped.
        badges.measure(0, 0);
        badges.layout(0, 0, 1000, 200);
        badges.getChildAt(0).findViewById(R.id.ll_expert_zone).performClick();
        Intent prestige = next(tab.getActivity(), FlutterPageActivity.class);
        assertEquals("prestige", prestige.getStringExtra("flutter_page_name"));
        view.findViewById(R.id.goto_user_pick).performClick();
        settle();  // ButterKnife's click debounce is re-armed by a posted task
        Intent pick = shadowOf(tab.getActivity()).getNextStartedActivity();
        // The pick screen is started by an intent without a class, so it is resolved through the
        // package manager.
        assertEquals(PickCardActivity.class.getName(), app.getPackageManager().resolveActivity(pick, 0).activityInfo.name);
    }

    @Test public void inviteCodeFromTheStoreSucceedsAndAWrongOneShowsTheNotice() throws Exception {
        InputInviteCodeActivity input = open(InputInviteCodeActivity.class, new Intent(app, InputInviteCodeActivity.class));
        // An unknown code shows the error label and keeps the screen open; the store's code 62718
        // opens the success screen and marks the code used by 401.
        type(input.codeInputView, "11111");
        input.btSubmit.performClick();
        settle();
        assertEquals(View.VISIBLE, input.tvErrorNoticeLabel.getVisibility());
        assertFalse(input.isFinishing());

        type(input.codeInputView, "62718");
        input.btSubmit.performClick();
        settle();
        next(input, InviteCodeVerifySuccessActivity.class);
        assertEquals("401", stored("invite_codes").get(0).get("used_by"));
    }

    /**
     * Puts one character in each slot; the group must hold an EditText for each character.
     */
    private static void type(ViewGroup slots, String code) {
        for (int i = 0; i < code.length(); i++) {
            ((EditText) slots.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    @Test public void otherUsersProfileFollowsUrgesAndOpensFeedback() throws Exception {
        PersonalCenterActivity profile = open(PersonalCenterActivity.class,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("alpha://personal_center?user_id=402")));
        assertEquals("Jun", ((TextView) profile.findViewById(R.id.personal_center_tv_user_name)).getText().toString());
        // Mira follows Jun in the seed: the button unfollows, then follows again
        profile.tvFollowUser.performClick();
        settle();
        assertFalse(((List<?>) user("401").get("follows")).contains("402"));
        profile.tvFollowUser.performClick();
        settle();
        assertTrue(((List<?>) user("401").get("follows")).contains("402"));
        profile.findViewById(R.id.tvUrge).performClick();
        settle();
        // The urge is stored in Mira's urges as Jun's id.
        assertTrue(((List<?>) user("401").get("urges")).contains("402"));

        profile.findViewById(R.id.tool_other_report).performClick();
        ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_items_row).getParent())).getChildAt(1).performClick();
        next(profile, OpinionActivity.class);
    }

    @Test public void settingsChangeNameAndLanguageAndLogOut() throws Exception {
        SettingActivity settings = open(SettingActivity.class, new Intent(app, SettingActivity.class));
        EditText name = settings.findViewById(R.id.et_name);
        // The name field starts with Mira's stored name.
        assertEquals("Mira", name.getText().toString());
        name.setText("Mira K");
        settings.findViewById(R.id.personal_setting_ll_country).performClick();
        Intent choose = next(settings, ChoiceLanguageActivity.class);
        ChoiceLanguageActivity language = open(ChoiceLanguageActivity.class, choose);
        android.widget.ExpandableListView countries = language.findViewById(R.id.choice_language_list);
        countries.measure(0, 0);
        // A tall layout lets the country list create the row for "Japan" so findText can reach it.
        countries.layout(0, 0, 480, 4000);
        findText(countries, "Japan").performClick();
        // The language screen's result is handed back to settings by hand.
        shadowOf(settings).receiveResult(choose, shadowOf(language).getResultCode(), shadowOf(language).getResultIntent());
        assertEquals("Japan", ((TextView) settings.findViewById(R.id.tvChoise)).getText().toString());
        settings.findViewById(R.id.tvSave).performClick();
        settle();
        assertEquals("Mira K", user("401").get("name"));
        // Saving stores the new name and country_id "2" for the Japan choice, and a reopened
        // settings screen shows Japan again.
        assertEquals("2", user("401").get("country_id"));
        SettingActivity again = open(SettingActivity.class, new Intent(app, SettingActivity.class));
        assertEquals("Japan", ((TextView) again.findViewById(R.id.tvChoise)).getText().toString());

        again.findViewById(R.id.tvExit).performClick();
        android.widget.ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.items);
        items.getAdapter().getView(0, null, items).performClick();  // "confirm"
        // Capped at 100 settles so a log-out that never relaunches fails on next() instead of
        // hanging.
        for (int i = 0; i < 100 && shadowOf(again).peekNextStartedActivity() == null; i++) {
            settle();  // the log-out clears the caches on a background task
        }
        Intent relaunch = next(again, MainActivity.class);
        // Logging out relaunches the main screen with "relaunch" set; after that, the personal tab
        // sends the user to the account screen.
        assertTrue(relaunch.getBooleanExtra("relaunch", false));
        assertFalse(com.selledex.alpha.base.BaseActivity.isLogin());
        MainActivity main = MainActivityTabsTest.startMain("pick");
        main.findViewById(R.id.main_rl_menu_personal).performClick();
        next(main, AccountActivity.class);
    }

    @Test public void settingsAvatarPickedInTheAlbumIsUploadedSavedAndShownInTheTab() throws Exception {
        String photo = com.selledex.alpha.DeviceMedia.putImages(1).get(0);
        // Camera and storage permissions are granted so the avatar tap goes straight to the album
        // page.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonalFragment tab = personalTab();
        assertFalse(avatarShown(tab));  // the seeded icon's host is not reachable
        tab.getView().findViewById(R.id.personal_tv_setting).performClick();
        SettingActivity settings = open(SettingActivity.class, next(tab.getActivity(), SettingActivity.class));
        settings.findViewById(R.id.imgHead).performClick();
        // The album is a Flutter page named "album".
        Intent album = next(settings, FlutterPageActivity.class);
        assertEquals("album", album.getStringExtra("flutter_page_name"));
        // the album page's ALBUM_RESULT: FlutterHelper posts the picked paths, the page answers its caller
        java.util.ArrayList<String> picked = new java.util.ArrayList<>(java.util.Arrays.asList(photo));
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.selledex.alpha.flutter.bean.FlutterAlbumResult(picked));
        shadowOf(settings).receiveResult(album, 10099, new Intent().putStringArrayListExtra("FLUTTER_ALBUM_RESULT", picked));
        settings.findViewById(R.id.tvSave).performClick();
        settle();
        String icon = (String) user("401").get("icon");
        String downloads = backend.server().qiniu().downloadUrl();
        // The saved icon must be a qiniu download URL, and the file stored under the rest of that
        // URL must hold bytes.
        assertTrue(icon, icon.startsWith(downloads));
        assertTrue(backend.server().qiniu().file(icon.substring(downloads.length())).length > 0);
        assertTrue(settings.isFinishing());
        tab.onResume();  // back in the tab: it asks for the centre again
        settle();
        assertTrue(avatarShown(tab));
    }

    /** Whether the tab's head image finished loading the user's icon (not the placeholder or error image). */
    private static boolean avatarShown(PersonalFragment tab) throws InterruptedException {
        View head = tab.getView().findViewById(R.id.imgHead);
        long end = System.currentTimeMillis() + 5_000;
        com.bumptech.glide.request.Request load;
        do {  // Glide fetches and decodes on its own threads
            settle();
            load = (com.bumptech.glide.request.Request) head.getTag();  // an ImageView target keeps its request there
        } while (load != null && load.isRunning() && System.currentTimeMillis() < end);
        return load != null && load.isComplete();
    }

    /**
     * Depth-first search for the first view whose text equals the given text exactly; returns null
     * if none does.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test public void feedbackAndReportAreStoredAndEmptyFeedbackIsRefused() throws Exception {
        OpinionActivity opinion = open(OpinionActivity.class, new Intent(app, OpinionActivity.class));
        // Submit stays disabled until content and contact are filled in.
        assertFalse(opinion.findViewById(R.id.opinion_tv_submit).isEnabled());
        ((EditText) opinion.findViewById(R.id.opinion_et_content)).setText("The tab could show more drafts");
        ((EditText) opinion.findViewById(R.id.opinion_et_contact)).setText("mira@example.com");
        assertTrue(opinion.findViewById(R.id.opinion_tv_submit).isEnabled());
        opinion.findViewById(R.id.opinion_tv_submit).performClick();
        settle();
        assertEquals("The tab could show more drafts", stored("suggestions").get(0).get("content"));
        // A stored suggestion closes the screen.
        assertTrue(opinion.isFinishing());

        PersonalReportActivity report = open(PersonalReportActivity.class,
                new Intent(app, PersonalReportActivity.class).putExtra("topic_id", "102"));
        // Picks the first reason; the stored complaint's content ends with the typed text after a
        // colon.
        report.findViewById(R.id.report_rb_item1).performClick();
        ((EditText) report.findViewById(R.id.report_et_content)).setText("Sells a product");
        ((EditText) report.findViewById(R.id.report_et_contact)).setText("mira@example.com");
        report.findViewById(R.id.report_tv_submit).performClick();
        settle();
        assertEquals("102", stored("complaints").get(0).get("topic_id"));
        assertTrue(stored("complaints").get(0).get("content").toString().endsWith(":Sells a product"));
    }

    @Test public void debugDialogClearsTheLearnedHistory() throws Exception {
        PersonalFragment tab = personalTab();
        // Moves the main looper's clock on 10 seconds before tapping.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));  // a device has been up a while
        for (int i = 0; i < 9; i++) {
            tab.getView().findViewById(R.id.title_bar).performClick();
        }
        settle();
        // Nine taps on the title bar are not enough to show the dialog tagged "debug_fragment".
        assertEquals(null, tab.getFragmentManager().findFragmentByTag("debug_fragment"));
        tab.getView().findViewById(R.id.title_bar).performClick();  // the tenth tap within 10 s
        settle();
        DebugForReleaseDialog dialog = (DebugForReleaseDialog) tab.getFragmentManager().findFragmentByTag("debug_fragment");
        // The dialog's button must leave the linucb list of each of Mira's stored profiles empty.
        dialog.getDialog().findViewById(R.id.button).performClick();
        settle();
        for (Map<String, Object> p : stored("profiles")) {
            if ("401".equals(p.get("user_id"))) {
                assertTrue(((List<?>) p.get("linucb")).isEmpty());
            }
        }
    }
}
