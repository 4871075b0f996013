/*
 * Robolectric tests for posting a topic, run against the local backend that BackendRule starts on
 * 127.0.0.1. Each test first has the rule start the server and cache its address, then starts the
 * app and logs in. Robolectric only records the activities and services an activity starts, so the
 * tests build each recorded screen or service themselves, pass results back with answer(), and
 * call settle() until the app's network calls end. Checks read the server's store. The private
 * helpers walk view trees and lay out RecyclerViews so that their rows exist.
 */
package com.selledex.alpha;

import static com.selledex.alpha.BackendRule.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selledex.alpha.group.controller.PostInPictorialService;
import com.selledex.alpha.group.ui.SearchCosmeticActivity;
import com.selledex.alpha.home.adapter.HomePagerAdapter;
import com.selledex.alpha.personal.fragment.PersonalFragment;
import com.selledex.alpha.tag.ui.TagChooseActivity;
import com.selledex.alpha.flutter.base.FlutterPageActivity;

import com.selledex.alpha.home.postbbs.PostBbsActivity;
import com.selledex.alpha.home.postbbs.UploadImageService;
import com.selledex.alpha.topic.ui.TopicDetailActivity;


import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Posting a topic: the compose screen, the upload through the Qiniu stand-in and createTopic. */
@RunWith(RobolectricTestRunner.class)
public class PostTopicTest {
    @Rule public BackendRule backend = new BackendRule();

    @Before public void logIn() throws Exception {
        // This must come before the login: settle() reads the OkHttp client from RestClient's
        // Retrofit, which the start code sets up.
        BackendRule.startApp();
        MainActivityTabsTest.logIn();
    }

    /**
     * The editor gets a tag searched in TagChooseActivity and a product searched in SearchCosmeticActivity, uploads
     * the photos through the Qiniu stand-in and creates the topic with their keys; the new topic opens.
     */
    @Test public void postingUploadsImagesAndCreatesTopic() throws Exception {
        // Two image files; their byte lengths are later compared with what the server received.
        List<String> photos = DeviceMedia.putImages(2);
        // openEditor passes the paths as "default_image_list_extra", as if they came from the
        // album.
        PostBbsActivity editor = openEditor(photos);
        ((EditText) editor.findViewById(R.id.et_content)).setText("Warm smoky eye");
        // The click starts TagChooseActivity for a result; openForResult takes that recorded start
        // and asserts its class.
        editor.findViewById(R.id.post_bbs_float_view).performClick();
        TagChooseActivity tags = openForResult(editor, TagChooseActivity.class);
        ((EditText) tags.findViewById(R.id.titlebarSearch_et_content)).setText("smo");
        BackendRule.settle();
        row(tags.findViewById(R.id.tag_choose_ll_search_rv), 0).performClick();
        answer(editor, tags);
        // The chosen tag is written in front of the typed text as "#name# ".
        assertEquals("#Smoky eye# Warm smoky eye", ((EditText) editor.findViewById(R.id.et_content)).getText().toString());

        editor.findViewById(R.id.add_commodity_tv).performClick();
        SearchCosmeticActivity products = openForResult(editor, SearchCosmeticActivity.class);
        // findViewById here uses its generic return type, so no cast is needed.
        EditText query = products.findViewById(R.id.titlebarSearch_et_content);
        query.setText("velvet");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        BackendRule.settle();
        row(products.findViewById(R.id.rv_cosmetic_list), 0).findViewById(R.id.iv_pro_add).performClick();
        // At most 50 rounds, each up to 10 s, until the product screen finishes.
        for (int i = 0; i < 50 && !products.isFinishing(); i++) {
            BackendRule.settle();  // the picked product's picture size is asked for off the main thread
        }
        answer(editor, products);
        assertEquals("Velvet Lipstick 02", ((TextView) editor.findViewById(R.id.add_commodity_tv)).getText().toString());

        editor.findViewById(R.id.tv_push).performClick();
        // The push click only starts UploadImageService; the test builds it from that intent and
        // runs startCommand with flags 0 and start id 1.
        Intent upload = shadowOf(editor).getNextStartedService();
        Robolectric.buildService(UploadImageService.class, upload).create().startCommand(0, 1);
        BackendRule.settle();

        // The newest row of "topics" is the topic that createTopic just stored.
        Map<String, Object> topic = last(backend.server().store().get("topics"));
        // On the server the tag is kept as markup closed by "</topic>"; the message shows the
        // whole content if the check fails.
        assertTrue(String.valueOf(topic.get("content")), String.valueOf(topic.get("content")).endsWith("</topic> Warm smoky eye"));
        // Tag and product ids arrive as strings, so they are compared with string values.
        assertEquals(Arrays.asList("2011"), topic.get("tag_ids"));
        assertEquals("2101", topic.get("product_id"));
        List<Map<String, Object>> images = (List<Map<String, Object>>) topic.get("images");
        List<Map<String, Object>> files = (List<Map<String, Object>>) backend.server().store().get("qiniu_files");
        // Exactly one stored file per photo, so nothing was uploaded twice.
        assertEquals(2, files.size());
        Set<Object> uploaded = new HashSet<>();
        for (Map<String, Object> file : files) {
            // The expected image URL is the download base followed by the file key.
            uploaded.add(backend.server().qiniu().downloadUrl() + file.get("key"));
            long size = backend.server().qiniu().file((String) file.get("key")).length;
            // The order of the uploads is not fixed, so each file may match either photo's length.
            assertTrue(size == new File(photos.get(0)).length() || size == new File(photos.get(1)).length());
        }
        // Comparing sets ignores the order of the topic's two images.
        assertEquals(uploaded, new HashSet<Object>(Arrays.asList(images.get(0).get("image_url"), images.get(1).get("image_url"))));
        // Where the upload service opens the new topic, Robolectric records the start on the
        // application, not on the editor.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(topic.get("id"), opened.getStringExtra("topic_id"));
        // "Posted" is read from ToastUtils' own text view through toast().
        assertEquals("Posted", toast());
    }

    /** A tag the search does not find is offered, created by the backend and handed back; the types are the tabs. */
    @Test public void tagChooserCreatesATagItDoesNotFind() throws Exception {
        // Opened on its own here, not for a result from the editor.
        TagChooseActivity tags = Robolectric.buildActivity(TagChooseActivity.class).setup().get();
        BackendRule.settle();
        // The tab titles are gathered in tree order, so this also checks their order.
        assertEquals(Arrays.asList("Makeup", "Skincare"), texts(tags.findViewById(R.id.tag_choose_stl_tabs), R.id.tv_tab_title));
        ((EditText) tags.findViewById(R.id.titlebarSearch_et_content)).setText("Glitter");
        BackendRule.settle();
        assertEquals(View.VISIBLE, tags.findViewById(R.id.tag_choose_ll_create_tag).getVisibility());
        // The create row shows the searched text quoted in its message.
        assertEquals("No tag \"Glitter\" found", ((TextView) tags.findViewById(R.id.tag_choose_create_tag_top)).getText().toString());
        tags.findViewById(R.id.tag_choose_create_tag).performClick();
        BackendRule.settle();
        Map<String, Object> created = last(backend.server().store().get("tags"));
        assertEquals("Glitter", created.get("name"));
        // The result carries the chosen tag as a JSON string under "tag_choose_content".
        JSONObject chosen = JSONObject.parseObject(shadowOf(tags).getResultIntent().getStringExtra("tag_choose_content"));
        assertEquals(created.get("id"), chosen.getString("id"));
        assertTrue(tags.isFinishing());
    }

    /** A filter of the product search narrows the products; a search that finds none says so. */
    @Test public void productSearchFiltersAndSaysWhenNothingIsFound() throws Exception {
        // The "search_product_single" extra is set to true for this screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchCosmeticActivity.class).putExtra("search_product_single", true);
        SearchCosmeticActivity products = Robolectric.buildActivity(SearchCosmeticActivity.class, intent).setup().get();
        BackendRule.settle();
        RecyclerView list = products.findViewById(R.id.rv_cosmetic_list);
        // Before any filter, the list shows every product in the server's store.
        assertEquals(((List<?>) backend.server().store().get("products")).size(), list.getAdapter().getItemCount());
        View menu = products.findViewById(R.id.dropDownMenu);
        // withText matches the full text exactly and returns the first match found depth-first.
        withText(menu, "功效").performClick();
        for (RecyclerView grid : lists(menu)) {
            // A RecyclerView creates no child views until it is laid out, so without this withText
            // could not find the filter option.
            layOut(grid);  // the opened filter's grid, laid out as the screen shows it
        }
        withText(menu, "Sun protection").performClick();
        BackendRule.settle();
        // The filter leaves exactly one product, checked by its summary's start.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(((TextView) row(list, 0).findViewById(R.id.tv_pro_summary)).getText().toString().startsWith("Daily Sun Fluid"));

        EditText query = products.findViewById(R.id.titlebarSearch_et_content);
        query.setText("no such thing");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        BackendRule.settle();
        // The empty message is shown and the list is emptied.
        assertEquals(View.VISIBLE, products.findViewById(R.id.tv_no_product).getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * A draft of the personal tab reopens in the editor with its text; posting it (with a photo from the album page)
     * sends its id, so the backend drops the draft and the tab's list loses its card.
     */
    @Test public void draftReopensWithItsTextAndPostingDropsIt() throws Exception {
        MainActivity main = MainActivityTabsTest.startMain("pick");
        main.findViewById(R.id.main_rl_menu_personal).performClick();
        BackendRule.settle();
        PersonalFragment tab = (PersonalFragment) main.getSupportFragmentManager().findFragmentByTag("personal");
        ViewPager pager = tab.getView().findViewById(R.id.personal_vp_content);
        // Adapter item 4 of the personal tab's pager; its view is read directly, so that page must
        // already have a view.
        Fragment drafts = ((HomePagerAdapter) pager.getAdapter()).getItem(4);
        RecyclerView list = drafts.getView().findViewById(R.id.recyclerView);
        // Counted before posting, so the card that disappears can be checked at the end.
        int cards = list.getAdapter().getItemCount();
        View card = row(list, 0);
        String text = ((TextView) card.findViewById(R.id.iv_draft_content)).getText().toString();
        card.performClick();
        // The card click starts the editor; building it from the same intent gives it the
        // "draft_id" extra used below.
        Intent reopen = shadowOf(main).getNextStartedActivity();
        PostBbsActivity editor = Robolectric.buildActivity(PostBbsActivity.class, reopen).setup().get();
        BackendRule.settle();
        assertEquals(text, ((EditText) editor.findViewById(R.id.et_content)).getText().toString());
        String draftId = reopen.getStringExtra("draft_id");

        List<String> photos = DeviceMedia.putImages(1);
        // Storage and camera permissions are granted ahead of the click that opens the album page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        row(editor.findViewById(R.id.rclImg), 0).findViewById(R.id.edit_diary_ll_add).performClick();
        ShadowActivity.IntentForResult album = shadowOf(editor).getNextStartedActivityForResult();
        // The album is a Flutter page, chosen by the "flutter_page_name" extra.
        assertEquals("album", album.intent.getStringExtra("flutter_page_name"));
        // the album page's ALBUM_RESULT: the page answers its caller with the picked paths
        shadowOf(editor).receiveResult(album.intent, 10099, new Intent().putStringArrayListExtra("FLUTTER_ALBUM_RESULT", new ArrayList<>(photos)));
        editor.findViewById(R.id.tv_push).performClick();
        Robolectric.buildService(UploadImageService.class, shadowOf(editor).getNextStartedService()).create().startCommand(0, 1);
        BackendRule.settle();
        // No tag was picked, so the stored content equals the draft text exactly.
        assertEquals(text, last(backend.server().store().get("topics")).get("content"));
        // The posted draft's id must be gone from every stored draft.
        for (Map<String, Object> d : (List<Map<String, Object>>) backend.server().store().get("drafts")) {
            assertFalse(draftId.equals(d.get("id")));
        }
        // The drafts list lost exactly one card.
        assertEquals(cards - 1, list.getAdapter().getItemCount());
    }

    /** While a post still uploads, the create menu's "post" only says so and opens no album. */
    @Test public void newPostWaitsForTheLastUpload() throws Exception {
        MainActivity main = MainActivityTabsTest.startMain("pick");
        // A static flag, reset in finally so that a failed assertion does not leave it set.
        PostInPictorialService.uploading = true;
        try {
            main.findViewById(R.id.main_rl_menu_pictures).performClick();
            // The create menu is a popup window; its "createPost" entry is found in the popup's
            // content view.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.createPost).performClick();
            assertEquals(main.getString(R.string.upload_last_not_end), toast());
            // No activity was recorded, so no album opened.
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            PostInPictorialService.uploading = false;
            BackendRule.settle();  // ButterKnife's click debounce is re-armed by a posted task
        }
    }

    /** A post without pictures is refused with the code's message, and nothing is uploaded. */
    @Test public void postWithoutPicturesIsRefused() throws Exception {
        PostBbsActivity editor = openEditor(null);
        ((EditText) editor.findViewById(R.id.et_content)).setText("Only words");
        editor.findViewById(R.id.tv_push).performClick();
        // The refusal message is the string resource topic_publish_validate_tips2.
        assertEquals(editor.getString(R.string.topic_publish_validate_tips2), toast());
        // No upload service was started.
        assertNull(shadowOf(editor).getNextStartedService());
    }

    /** The editor as CreatePop opens it with the album's photos (none: as a draft without pictures would). */
    private static PostBbsActivity openEditor(List<String> photos) throws Exception {
        // Type "0"; the image list is added only when photos is not null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostBbsActivity.class).putExtra("type", "0");
        if (photos != null) {
            intent.putStringArrayListExtra("default_image_list_extra", new ArrayList<>(photos));
        }
        PostBbsActivity editor = Robolectric.buildActivity(PostBbsActivity.class, intent).setup().get();
        BackendRule.settle();
        return editor;
    }

    /** Opens the screen the activity started for its result last. */
    private static <T extends Activity> T openForResult(Activity from, Class<T> type) throws Exception {
        // Takes the oldest recorded start that has not been read yet; the class check fails early
        // if a different screen was started.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, started.intent).setup().get();
        BackendRule.settle();
        return screen;
    }

    /** Hands the finished screen's result to the activity that started it. */
    private static void answer(Activity to, Activity finished) {
        assertTrue(finished.isFinishing());
        // Robolectric finds the request code by matching the finished screen's intent to the one
        // the caller started, which holds because the screen was built from that intent.
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The list's row at that position, laid out as the screen shows it. */
    private static View row(RecyclerView list, int position) {
        layOut(list);
        // The holder is null for a position that the layout does not bind, which then fails with a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layOut(RecyclerView list) {
        // An exact 320 by 10000 pixel size, tall enough to bind many rows at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 10000);
    }

    private static View withText(View view, String text) {
        // Returns null when no view matches, so a clicked result then fails with a
        // NullPointerException.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<RecyclerView> lists(View view) {
        List<RecyclerView> found = new ArrayList<>();
        // Nested lists are gathered too, parents before their children.
        if (view instanceof RecyclerView) found.add((RecyclerView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(lists(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    private static List<String> texts(View view, int id) {
        List<String> found = new ArrayList<>();
        // Assumes any view with that id is a TextView; otherwise the cast fails.
        if (view.getId() == id) found.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return found;
    }


    /** The text of the app's last toast (ToastUtils shows it in a view of its own). */
    private static String toast() {
        // The message view's id comes from the utils package's R, where the custom toast layout is
        // defined.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.selledex.utils.R.id.customToast_tv_message)).getText().toString();
    }
}
