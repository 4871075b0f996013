/*
 * Drives the main screen's message tab in Robolectric against the server held by BackendRule. Each
 * test starts the app, logs in, opens the main screen on "pick", taps the message tab and keeps
 * its MsgHomeFragment. The tests then act as the notice page would: callBridge invokes its
 * "gmclient" interface, and choose taps a row of the menu dialog those calls open. After each step
 * BackendRule.settle() lets posted work and server replies finish, so the checks on the server's
 * store, its users, started intents, toasts and views see the result.
 */
package com.selledex.alpha.home;

import static com.selledex.alpha.BackendRule.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selledex.alpha.BackendRule;
import com.selledex.alpha.MainActivity;
import com.selledex.alpha.MainActivityTabsTest;
import com.selledex.alpha.R;
import com.selledex.alpha.RunApp;
import com.selledex.alpha.base.event.EventMessage;
import com.selledex.alpha.common.view.CommentDialog;
import com.selledex.alpha.personal.ui.ContactListActivity;
import com.selledex.alpha.topic.ui.TopicDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The message tab: its notice page's bridge, reply and like, links, new-push refresh, phone-book friends. */
@RunWith(RobolectricTestRunner.class)
public class MsgHomeFragmentTest {
    /**
     * Item data as the page hands it to the bridge. The 301 in it comes back as the stored reply's
     * replied_id and as the entry the like adds to the user's likes.
     */
    private static final String JUN_REPLIED = "{\"topic_id\":\"101\",\"pictorial_id\":\"201\",\"show_like\":true,"
            + "\"user_name\":\"Jun\",\"commment_id\":\"301\"}";

    /**
     * Gives each test its own server; backend.server() exposes its users and the collections the
     * app writes.
     */
    @Rule public BackendRule backend = new BackendRule();

    private MainActivity activity;
    private MsgHomeFragment tab;

    /**
     * The order matters: the app is started before logging in, and logging in comes before the
     * main screen is built. The settle after the tap lets the fragment transaction commit; without
     * it the lookup by the "message" tag could return null.
     */
    @Before public void openMessageTab() throws Exception {
        BackendRule.startApp();
        MainActivityTabsTest.logIn();
        activity = MainActivityTabsTest.startMain("pick");
        activity.findViewById(R.id.main_rl_menu_message).performClick();
        BackendRule.settle();
        tab = (MsgHomeFragment) activity.getSupportFragmentManager().findFragmentByTag("message");
    }

    /** The page's script calls window.gmclient.METHOD(arg), on the web view's bridge thread. */
    private void callBridge(String method, String arg) throws Exception {
        // Robolectric's shadow keeps each interface added to the web view under its name, so the
        // bridge object is fetched here as "gmclient".
        Object bridge = shadowOf(tab.webViewFragment.getWebView()).getJavascriptInterface("gmclient");
        // Looks up a public method with one String parameter; a wrong name throws
        // NoSuchMethodException and fails the test.
        Method m = bridge.getClass().getMethod(method, String.class);
        // A page's script calls the bridge off the main thread, so the call runs on a thread of
        // its own; reflection failures are rethrown as AssertionError.
        Thread page = new Thread(() -> {
            try {
                m.invoke(bridge, arg);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        page.start();
        // join waits until the bridge method returns, and the settle that follows runs what it
        // posted to the main thread, such as the menu dialog.
        page.join();
        BackendRule.settle();
    }

    /**
     * Taps the first row of the latest dialog's list whose item equals the given text, then
     * settles; if no row matches it throws AssertionError naming the item.
     */
    public static void choose(String item) {
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv_content);
        for (int i = 0; i < menu.getCount(); i++) {
            if (item.equals(menu.getItemAtPosition(i))) {
                menu.performItemClick(menu.getChildAt(i), i, i);
                BackendRule.settle();
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    /**
     * The page is checked first: it must have loaded the notice URL under the server's base URL.
     * Then a reply and a like are made from the same item's menu.
     */
    @Test public void pageItemMenuRepliesAndLikes() throws Exception {
        assertTrue(shadowOf(tab.webViewFragment.getWebView()).getLastLoadedUrl()
                .startsWith(backend.baseUrl() + "alpha/notice?"));
        callBridge("showPostBottom", JUN_REPLIED);
        choose("Reply");
        // Choosing Reply shows a CommentDialog fragment tagged "CommentDialog"; the text is typed
        // into its dialog and sent.
        Dialog reply = ((CommentDialog) activity.getSupportFragmentManager().findFragmentByTag("CommentDialog")).getDialog();
        ((EditText) reply.findViewById(R.id.tv_bottom_edit_comment)).setText("Thank you");
        reply.findViewById(R.id.tv_send).performClick();
        BackendRule.settle();
        // last(...) takes the newest entry of the server's comments collection, which is the reply
        // just sent.
        Map<String, Object> stored = last(backend.server().store().get("comments"));
        assertEquals("Thank you", stored.get("content"));
        assertEquals("301", stored.get("replied_id"));

        callBridge("showPostBottom", JUN_REPLIED);
        choose("Like");
        // The like is recorded as comment id "301" in mira's likes list on the server.
        assertTrue(((List<?>) backend.server().findUser("mira@example.com").get("likes")).contains("301"));
        callBridge("showRankBottom", JUN_REPLIED);  // liked: the menu offers it no more
        assertEquals(2, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_content)).getCount());
    }


    @Test public void pageLinkOpensTopicAndNewPushRefreshesOrShowsDot() throws Exception {
        WebView page = tab.webViewFragment.getWebView();
        // Hands an app-scheme link to the web view client, as happens when the page follows a
        // link.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "alpha://topic_detail?topic_id=101");
        // The started intent is resolved through the package manager, so the check holds whether
        // the intent names its class or only carries the link.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(),
                activity.getPackageManager().resolveActivity(opened, 0).activityInfo.name);

        // Blanking the page first means the URL check below can only pass if the posted event
        // reloaded the notice page.
        page.loadUrl("about:blank");
        EventBus.getDefault().post(new EventMessage(27, ""));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("alpha/notice"));
        // With the home tab shown, the same event no longer reloads the page; it makes the message
        // tab's dot visible.
        activity.findViewById(R.id.main_rl_menu_home).performClick();
        EventBus.getDefault().post(new EventMessage(27, ""));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_msg_pic_dot).getVisibility());
    }

    @Test public void contactsOfTheDeviceThatAreUsersAreListedAndLiked() throws Exception {
        // Registers a contacts provider under ContactsContract.AUTHORITY, so the app's contact
        // queries read the rows added here.
        RunApp.DeviceContacts book = Robolectric.setupContentProvider(RunApp.DeviceContacts.class, ContactsContract.AUTHORITY);
        // Two device contacts, one written with dashes; only Jun Park is expected in the list, as
        // the only one matched to a user.
        book.add("Jun Park", "138-0000-0002");
        book.add("Ann Lee", "13900000009");
        activity.findViewById(R.id.tv_title_contact).performClick();
        // Builds the contact list screen from the intent the contact title's tap started.
        ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        Map<String, Object> mira = backend.server().findUser("mira@example.com");
        // The loop is capped at 100 settles, so if the phone book is never uploaded the test goes
        // on to fail on its checks rather than hang.
        for (int i = 0; i < 100 && !mira.containsKey("phone_book"); i++) {  // read on a thread of its own, then uploaded
            BackendRule.settle();
        }
        // One more settle lets the reply that fills the list arrive after the upload.
        BackendRule.settle();
        RecyclerView list = contacts.findViewById(R.id.contact_list_recycler);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Jun Park", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.tv_like).performClick();
        BackendRule.settle();
        // Tapping like on Jun's row stores Jun's user id, 402, as mira's only phone-book like.
        assertEquals(Collections.singletonList("402"), mira.get("phone_book_likes"));
        assertNotNull(mira.get("phone_book"));
    }

    @Test public void contactsDeniedShowsTheCodesMessage() {
        // With the contacts permission denied, the tab gets its denial through
        // onRequestPermissionsResult called directly with PERMISSION_DENIED.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        activity.findViewById(R.id.tv_title_contact).performClick();
        tab.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED});
        Intent started;
        // Drains every started intent; each must carry no component.
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            assertTrue(started.getComponent() == null);  // only the system's permission request
        }
        // The toast uses a custom layout, so its text is read from the message view of the utils
        // module's layout.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.selledex.utils.R.id.customToast_tv_message);
        assertTrue(toast.getText().toString().contains("\u8054\u7cfb\u4eba"));  // "contacts"
    }
}
