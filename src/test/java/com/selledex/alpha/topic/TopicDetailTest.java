/*
 * Exercises the topic detail screen end to end through BackendRule: opening it by link, liking,
 * saving and sharing, deleting it as the author versus being refused as the group creator,
 * reporting it, the look-alike face page, and editing its text, photos, tag and product. The
 * public static helpers open(), texts(), latestToast() and tapDialogRow() are also called from
 * other test classes. Every UI action is followed by BackendRule.settle(), so network replies and
 * posted callbacks land before the checks. Results are read both from the views and from the
 * server's store, whose topics list and user records show what the app actually sent. The edit
 * tests share editMirasTopic() to reach the editor and post() to submit it and fetch topic 101
 * back.
 */
package com.selledex.alpha.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selledex.alpha.BackendRule;
import com.selledex.alpha.DeviceMedia;
import com.selledex.alpha.R;
import com.selledex.alpha.common.view.DialogForShareAlpha;
import com.selledex.alpha.flutter.base.FlutterPageActivity;
import com.selledex.alpha.group.ui.SearchCosmeticActivity;
import com.selledex.alpha.home.postbbs.UpdateTopicService;
import com.selledex.alpha.personal.ui.EditTopicActivity;
import com.selledex.alpha.personal.ui.PersonalReportActivity;
import com.selledex.alpha.tag.ui.TagChooseActivity;
import com.selledex.alpha.topic.ui.SimilarPersonActivity;
import com.selledex.alpha.topic.ui.TopicDetailActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Topic detail opened by its link, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailTest {
    @Rule public BackendRule backend = new BackendRule();

    @Before public void startApp() throws Exception {
        // Each test starts a fresh app; any login happens inside the test.
        BackendRule.startApp();
    }

    /** Opens the topic detail as the system does for an alpha://topic_detail link. */
    public static TopicDetailActivity open(String link) throws InterruptedException {
        // setClass fixes the target, so the VIEW intent needs no resolution. The link stays as the
        // intent data, from which the activity reads its topic_id.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), TopicDetailActivity.class);
        // setup() runs the lifecycle through resume, and settling afterwards lets the detail
        // request finish and fill the list.
        TopicDetailActivity activity = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        BackendRule.settle();
        return activity;
    }

    /** The texts the user sees in the view and its children. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown checks the whole ancestor chain, so text inside a hidden container is left out
        // even though the recursion still visits it. Results come depth-first, a parent's children
        // in child order.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The text of the last toast (the app's toasts carry it in their own view). */
    @SuppressWarnings("deprecation")
    public static String latestToast() {
        // The message sits in the customToast_tv_message view of the toast's own layout, whose id
        // comes from the utils module's R, not the app's.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.selledex.utils.R.id.customToast_tv_message)).getText().toString();
    }

    /** Taps the row of the shown dialog with that text. */
    public static void tapDialogRow(String text) throws InterruptedException {
        // Searches the latest dialog's whole decor view; if no row matches, the assertion message
        // names the missing text.
        View row = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull(text, row);
        row.performClick();
        // Lets the request started by the row's action finish before the caller checks its effect.
        BackendRule.settle();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string
     * exactly, or null when none does. The ViewGroup check sits in the loop condition, so leaf
     * views fall straight through to null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * This account is the server user 401, whose ballots and likes lists are checked below.
     */
    @Test public void detailShowsTheTopicAndStoresBallotAndLike() throws Exception {
        BackendRule.logIn("mira@example.com", "alpha123");
        TopicDetailActivity detail = open("alpha://topic_detail?topic_id=1001");
        List<String> shown = texts(detail.findViewById(R.id.topic_detail_rv_content));
        assertTrue(shown.toString(), shown.contains("Noor"));
        assertTrue(shown.toString(), shown.contains("Brushed-up brows"));
        assertTrue(shown.toString(), shown.contains("Brow notes"));  // its own pictorial first among the related ones

        TextView praise = detail.findViewById(R.id.tv_topic_left_praise);
        // The like label starts at 0. One click both raises it to 1 and records topic 1001 in the
        // user's ballots on the server.
        assertEquals("Like (0)", praise.getText().toString());
        praise.performClick();
        BackendRule.settle();
        assertEquals("Liked (1)", praise.getText().toString());
        assertTrue(((List<?>) backend.server().findUser("401").get("ballots")).contains("1001"));

        // The favorite control puts the topic into the user's likes list, while the title bar
        // label turns to Saved.
        detail.findViewById(R.id.rl_favorite).performClick();
        BackendRule.settle();
        assertEquals("Saved", ((TextView) detail.findViewById(R.id.titleBarTopic_tv_favorite)).getText().toString());
        assertTrue(((List<?>) backend.server().findUser("401").get("likes")).contains("1001"));

        detail.findViewById(R.id.titleBarTopic_tv_share).performClick();
        BackendRule.settle();  // ButterKnife takes clicks again once the main looper ran
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogForShareAlpha);
    }

    @Test public void authorDeletesTheTopic() throws Exception {
        BackendRule.logIn("mira@example.com", "alpha123");
        // Topic 101 belongs to the logged-in user, so Delete succeeds: the topic leaves the store,
        // the screen finishes and the toast reads Deleted.
        TopicDetailActivity detail = open("alpha://topic_detail?topic_id=101");
        detail.findViewById(R.id.titleBarTopic_iv_more).performClick();
        tapDialogRow("Delete");
        // Scans every stored topic so that no entry with id 101 is left.
        for (Object topic : (List<?>) backend.server().store().get("topics")) {
            assertFalse("101".equals(((Map<?, ?>) topic).get("id")));
        }
        assertTrue(detail.isFinishing());
        assertEquals("Deleted", latestToast());
    }

    @Test public void groupOwnerIsRefusedDeletingAnotherAuthorsTopicAndCanReportIt() throws Exception {
        BackendRule.logIn("jun@example.com", "jun12345");  // creator of pictorial 201, which holds Mira's topic 101
        TopicDetailActivity detail = open("alpha://topic_detail?topic_id=101");
        detail.findViewById(R.id.titleBarTopic_iv_more).performClick();
        tapDialogRow("Delete");
        // The server refuses the group creator, so the failure shows as a toast and the detail
        // stays open.
        assertEquals("Could not delete", latestToast());
        assertFalse(detail.isFinishing());

        // Logging in as another user and reopening gives a fresh detail, whose Report entry starts
        // PersonalReportActivity with topic_id as a string extra.
        BackendRule.logIn("lina@example.com", "lina12345");
        detail = open("alpha://topic_detail?topic_id=101");
        detail.findViewById(R.id.titleBarTopic_iv_more).performClick();
        tapDialogRow("Report");
        Intent report = shadowOf(detail).getNextStartedActivity();
        assertEquals(PersonalReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("101", report.getStringExtra("topic_id"));
    }

    @Test public void faceBoxOpensLookAlikesComputedByTheStandIn() throws Exception {
        // Runs without any login.
        TopicDetailActivity detail = open("alpha://topic_detail?topic_id=1001");
        detail.findViewById(R.id.iv_similar_face).performClick();
        BackendRule.settle();
        Intent similar = shadowOf(detail).getNextStartedActivity();
        assertEquals(SimilarPersonActivity.class.getName(), similar.getComponent().getClassName());

        // The started intent is built into a real activity, so its own request runs and its list
        // can be read.
        SimilarPersonActivity people = Robolectric.buildActivity(SimilarPersonActivity.class, similar).setup().get();
        BackendRule.settle();
        List<String> shown = texts(people.findViewById(R.id.rv_content));
        assertTrue(shown.toString(), shown.contains("Sana"));  // her face is the closest of another author
        // The author name shown on topic 1001's detail must not appear among the look-alikes.
        assertFalse(shown.toString(), shown.contains("Noor"));
    }

    @SuppressWarnings("unchecked")
    @Test public void authorEditsTheTopicTextAndAddsAPhoto() throws Exception {
        EditTopicActivity edit = editMirasTopic();
        ((TextView) edit.findViewById(R.id.et_content)).setText("Fresh look today");

        // a new photo: the grid's add tile opens the Flutter album page, whose ALBUM_RESULT answers with the pick
        String photo = DeviceMedia.putImages(1).get(0);
        // Granting camera and storage permissions first lets the add tile's click go on to the
        // album start checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView grid = edit.findViewById(R.id.rclImg);
        // Position 0 holds the topic's existing image, so the add tile sits at position 1.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.edit_diary_ll_add).performClick();
        Intent album = shadowOf(edit).getNextStartedActivity();
        assertEquals(FlutterPageActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("album", album.getStringExtra("flutter_page_name"));
        // Answers the album start with result code 10099 and the picked path as a one-element list
        // under FLUTTER_ALBUM_RESULT. The request code comes from the matched start intent.
        shadowOf(edit).receiveResult(album, 10099, new Intent().putStringArrayListExtra("FLUTTER_ALBUM_RESULT", new ArrayList<>(Arrays.asList(photo))));

        // Posting runs the update service and returns topic 101 as the server now stores it.
        Map<?, ?> topic = post(edit);
        assertEquals("Fresh look today", topic.get("content"));
        List<Map<?, ?>> images = (List<Map<?, ?>>) topic.get("images");
        assertEquals(2, images.size());
        // The new image must have been uploaded to the qiniu server: its URL starts with the
        // download base, and the stored file's size in bytes equals the local photo's.
        String downloads = backend.server().qiniu().downloadUrl();
        String added = (String) images.get(1).get("image_url");  // the kept image first, then the new one
        assertTrue(added, added.startsWith(downloads));
        // Stripping the download base from the URL leaves the key under which the file was stored.
        assertEquals(new File(photo).length(), backend.server().qiniu().file(added.substring(downloads.length())).length);
        assertTrue(edit.isFinishing());
    }

    @Test public void authorChoosesATagAndAProductWhileEditing() throws Exception {
        EditTopicActivity edit = editMirasTopic();

        // The float view opens tag choice. The chooser is built from that exact intent so its
        // result can be handed back to the editor as a match.
        edit.findViewById(R.id.edit_topic_float_view).performClick();
        Intent choose = shadowOf(edit).getNextStartedActivity();
        TagChooseActivity tags = Robolectric.buildActivity(TagChooseActivity.class, choose).setup().get();
        BackendRule.settle();
        RecyclerView tagList = tags.findViewById(R.id.tag_list_fragment_rv);
        tagList.findViewHolderForAdapterPosition(1).itemView.performClick();  // "Red lips" of the Makeup tab
        // Forwards the chooser's own result code and intent, as the system would once it finishes.
        shadowOf(edit).receiveResult(choose, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());

        edit.findViewById(R.id.add_commodity_tv).performClick();
        Intent search = shadowOf(edit).getNextStartedActivity();
        SearchCosmeticActivity products = Robolectric.buildActivity(SearchCosmeticActivity.class, search).setup().get();
        BackendRule.settle();
        RecyclerView productList = products.findViewById(R.id.rv_cosmetic_list);
        productList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_pro_add).performClick();
        // Waits up to 100 rounds of 50 ms, about 5 s, settling each round, until the product page
        // finishes.
        for (int i = 0; i < 100 && !products.isFinishing(); i++) {  // single choice: it confirms at once, off the main thread
            Thread.sleep(50);
            BackendRule.settle();
        }
        shadowOf(edit).receiveResult(search, shadowOf(products).getResultCode(), shadowOf(products).getResultIntent());
        // The chosen product's name replaces the add-product label.
        assertEquals("Velvet Lipstick 02", ((TextView) edit.findViewById(R.id.add_commodity_tv)).getText().toString());

        Map<?, ?> topic = post(edit);
        // The posted topic carries the chosen tag and product ids as strings, and reopening the
        // detail shows both names.
        assertEquals("2012", topic.get("tag_id"));
        assertEquals("2101", topic.get("product_id"));

        List<String> shown = texts(open("alpha://topic_detail?topic_id=101").findViewById(R.id.topic_detail_rv_content));
        assertTrue(shown.toString(), shown.contains("Red lips"));
        assertTrue(shown.toString(), shown.contains("Velvet Lipstick 02"));
    }

    @Test public void choosingAnotherProductReplacesTheFirstInTheGrid() throws Exception {
        EditTopicActivity edit = editMirasTopic();
        RecyclerView grid = edit.findViewById(R.id.rclImg);
        // The tile count before any product is chosen, the baseline for the check below.
        int tiles = grid.getAdapter().getItemCount();
        // Two results in a row with request code 129 and RESULT_OK (-1) may add only one tile in
        // all, so the second product replaces the first rather than adding a second tile.
        edit.onActivityResult(129, -1, new Intent().putExtra("select_product_result", "[{\"id\":\"2101\",\"image\":\"https://img.example/p/2101.jpg\",\"cn_name\":\"Velvet Lipstick 02\"}]"));
        edit.onActivityResult(129, -1, new Intent().putExtra("select_product_result", "[{\"id\":\"2102\",\"image\":\"https://img.example/p/2102.jpg\",\"cn_name\":\"Daily Sun Fluid\"}]"));
        assertEquals(tiles + 1, grid.getAdapter().getItemCount());
    }

    /** Mira, logged in, opens the editor of her topic 101 from its detail's "···" menu. */
    private static EditTopicActivity editMirasTopic() throws InterruptedException {
        BackendRule.logIn("mira@example.com", "alpha123");
        TopicDetailActivity detail = open("alpha://topic_detail?topic_id=101");
        detail.findViewById(R.id.titleBarTopic_iv_more).performClick();
        tapDialogRow("Edit");
        // The menu's Edit entry starts the editor from the detail. That intent is built into the
        // editor so it loads topic 101 as a real start would.
        EditTopicActivity edit = Robolectric.buildActivity(EditTopicActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        BackendRule.settle();
        return edit;
    }

    /** Post: the editor's UpdateTopicService runs; answers topic 101 as stored. */
    private Map<?, ?> post(EditTopicActivity edit) throws InterruptedException {
        // The header's end button hands the post to UpdateTopicService. Robolectric does not run
        // started services, so the test builds the started one and runs one command itself.
        edit.findViewById(R.id.header_end_tv).performClick();
        Robolectric.buildService(UpdateTopicService.class, shadowOf(edit).getNextStartedService()).create().startCommand(0, 1);
        BackendRule.settle();
        Map<?, ?> topic = null;
        for (Object t : (List<?>) backend.server().store().get("topics")) {
            // Keeps the last topic whose id is 101, or null when there is none.
            topic = "101".equals(((Map<?, ?>) t).get("id")) ? (Map<?, ?>) t : topic;
        }
        return topic;
    }
}
