package com.selledex.alpha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

/** Posting a topic: the compose screen, the upload through the Qiniu stand-in and createTopic. */
@RunWith(RobolectricTestRunner.class)
public class PostTopicTest {
    @Rule public BackendRule backend = new BackendRule();

    @Before public void logIn() throws Exception {
        BackendRule.startApp();
        MainActivityTabsTest.logIn();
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
