package com.selledex.alpha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.idlefish.flutterboost.FlutterBoost;
import com.selledex.alpha.flutter.base.FlutterPageActivity;
import com.selledex.alpha.group.controller.PostInPictorialService;
import com.selledex.alpha.home.postbbs.PostBbsActivity;
import com.selledex.alpha.home.postbbs.UploadImageService;
import com.selledex.alpha.topic.ui.TopicDetailActivity;
import com.selledex.alpha.base.manager.AppStatusManager;
import com.selledex.alpha.base.manager.InitHelper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Posting a topic: the centre button's album, the compose screen, the upload and createTopic. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)  // the main screen's cases last: a login in this process fails after them
public class PostTopicTest {
    @Rule public BackendRule backend = new BackendRule();

    @Before public void logIn() throws Exception {
        AppStatusManager.getInstance().setStatus(1);
        new InitHelper(RuntimeEnvironment.getApplication()).init();
        BackendRule.settle();
        MainActivityTabsTest.logIn();
        // the user allows the album's permissions
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** The centre button's "post" opens the Flutter album; its ALBUM_RESULT comes back to the main screen, which opens the editor. */
    @Test public void zPostFromCentreButtonOpensEditorWithAlbumImages() throws Exception {
        List<String> photos = DeviceMedia.putImages(2);
        MainActivity main = MainActivityTabsTest.startMain("home");
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // what the main screen started on its own
        }
        main.findViewById(R.id.main_rl_menu_pictures).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.createPost).performClick();
        ShadowActivity.IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FlutterPageActivity.class.getName(), album.intent.getComponent().getClassName());
        assertEquals(10090, album.requestCode);

        FlutterPageActivity page = Robolectric.buildActivity(FlutterPageActivity.class, album.intent).setup().get();
        HashMap<String, Object> picked = new HashMap<>();
        picked.put("image", photos);
        FlutterBoost.instance().engineProvider().getDartExecutor().getMethodCallHandler("flutter_channel")
                .onMethodCall(new MethodCall("ALBUM_RESULT", picked), new MethodChannel.Result() {
                    @Override public void success(Object result) { }
                    @Override public void error(String code, String message, Object details) { }
                    @Override public void notImplemented() { }
                });
        BackendRule.settle();
        assertTrue(page.isFinishing());
        shadowOf(main).receiveResult(album.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(PostBbsActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photos, editor.getStringArrayListExtra("default_image_list_extra"));
    }

    /** The editor uploads the photos through the Qiniu stand-in and creates the topic with their keys; the new topic opens. */
    @Test public void postingUploadsImagesAndCreatesTopic() throws Exception {
        List<String> photos = DeviceMedia.putImages(2);
        PostBbsActivity editor = openEditor(photos);
        ((EditText) editor.findViewById(R.id.et_content)).setText("Warm smoky eye");
        editor.findViewById(R.id.tv_push).performClick();
        Intent upload = shadowOf(editor).getNextStartedService();
        Robolectric.buildService(UploadImageService.class, upload).create().startCommand(0, 1);
        BackendRule.settle();

        Map<String, Object> topic = last(backend.server().store().get("topics"));
        assertEquals("Warm smoky eye", topic.get("content"));
        List<Map<String, Object>> images = (List<Map<String, Object>>) topic.get("images");
        List<Map<String, Object>> files = (List<Map<String, Object>>) backend.server().store().get("qiniu_files");
        assertEquals(2, files.size());
        Set<Object> uploaded = new HashSet<>();
        for (Map<String, Object> file : files) {
            uploaded.add(backend.server().qiniu().downloadUrl() + file.get("key"));
            long size = backend.server().qiniu().file((String) file.get("key")).length;
            assertTrue(size == new File(photos.get(0)).length() || size == new File(photos.get(1)).length());
        }
        assertEquals(uploaded, new HashSet<Object>(Arrays.asList(images.get(0).get("image_url"), images.get(1).get("image_url"))));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(topic.get("id"), opened.getStringExtra("topic_id"));
        assertEquals("Posted", toast());
    }

    /** A post without pictures is refused with the code's message, and nothing is uploaded. */
    @Test public void postWithoutPicturesIsRefused() throws Exception {
        PostBbsActivity editor = openEditor(null);
        ((EditText) editor.findViewById(R.id.et_content)).setText("Only words");
        editor.findViewById(R.id.tv_push).performClick();
        assertEquals(editor.getString(R.string.topic_publish_validate_tips2), toast());
        assertNull(shadowOf(editor).getNextStartedService());
    }

    /** While an earlier post still uploads, the centre button's "post" says so and opens no album. */
    @Test public void zPostWhileUploadingIsRefused() throws Exception {
        MainActivity main = MainActivityTabsTest.startMain("home");
        main.findViewById(R.id.main_rl_menu_pictures).performClick();
        PostInPictorialService.uploading = true;
        try {
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.createPost).performClick();
        } finally {
            PostInPictorialService.uploading = false;
        }
        assertEquals(main.getString(R.string.upload_last_not_end), toast());
        for (ShadowActivity.IntentForResult started; (started = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(FlutterPageActivity.class.getName(), String.valueOf(started.intent.getComponent()));
        }
    }

    /** The editor as CreatePop opens it with the album's photos (none: as a draft without pictures would). */
    private static PostBbsActivity openEditor(List<String> photos) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostBbsActivity.class).putExtra("type", "0");
        if (photos != null) {
            intent.putStringArrayListExtra("default_image_list_extra", new ArrayList<>(photos));
        }
        PostBbsActivity editor = Robolectric.buildActivity(PostBbsActivity.class, intent).setup().get();
        BackendRule.settle();
        return editor;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> last(Object list) {
        List<Map<String, Object>> items = (List<Map<String, Object>>) list;
        return items.get(items.size() - 1);
    }

    /** The text of the app's last toast (ToastUtils shows it in a view of its own). */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.selledex.utils.R.id.customToast_tv_message)).getText().toString();
    }
}
