/*
 * Drives the app's Flutter containers under Robolectric by invoking, from the test itself, the
 * method handler the app registers on the FlutterBoost engine under "flutter_channel" and the
 * stream handler under "flutter_channel_event". Each test sets up a FlutterPageActivity or the
 * main screen, makes page calls through call(), and then checks the started intents, finished
 * pages, dialogs and the data BackendRule's server keeps in its store. Answer records how the
 * handler replied to one call. answered() keeps settling for replies that arrive after call()
 * returns, as uploads do. startApp() runs before every test, so each one begins with permissions
 * granted and the app started.
 */
package com.selledex.alpha.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.selledex.alpha.BackendRule;
import com.selledex.alpha.DeviceMedia;
import com.selledex.alpha.MainActivity;
import com.selledex.alpha.MainActivityTabsTest;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.CommentDialog;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.flutter.base.FlutterPageActivity;
import com.selledex.alpha.home.MsgHomeFragmentTest;
import com.selledex.alpha.home.postbbs.PostBbsActivity;
import com.selledex.alpha.personal.ui.NewBandQuestionActivity;
import com.selledex.alpha.topic.ui.TopicDetailActivity;
import com.selledex.alpha.view.dialog.NoticeDialog;
import com.selledex.cache.core.CacheManager;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Flutter pages (there is no Dart side): the containers the app opens and the calls a page makes on flutter_channel. */
@RunWith(RobolectricTestRunner.class)
public class FlutterBridgeTest {
    @Rule public BackendRule backend = new BackendRule();

    private Application app;

    @Before public void startApp() {
        app = RuntimeEnvironment.getApplication();
        // Storage and camera permissions are granted on the Robolectric application before the app
        // is started, so code that checks them finds them granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        BackendRule.startApp();
    }

    @Test public void theAlbumPageOfTheCreatePopupHandsItsPicksBackToIt() throws Exception {
        MainActivityTabsTest.logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Settles queued work so the main screen has finished loading before its menu is tapped.
        BackendRule.settle();
        main.findViewById(R.id.main_rl_menu_pictures).performClick();
        // The create choice lives in the popup window the menu button opens, which is reached
        // through the latest popup Robolectric recorded.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.createPost).performClick();

        // The start-for-result record keeps the request intent, which receiveResult below needs to
        // route the album's result back to main.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FlutterPageActivity.class.getName(), opened.intent.getComponent().getClassName());
        FlutterPageActivity album = Robolectric.buildActivity(FlutterPageActivity.class, opened.intent).setup().get();
        assertEquals("album", album.getContainerUrl());
        assertEquals("9", album.getContainerUrlParams().get("maxCount"));

        // The path list goes through map(), which copies it into an ArrayList before the handler
        // sees it.
        Answer answer = call("ALBUM_RESULT", map("image", Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg")));
        assertTrue(album.isFinishing());
        assertEquals(Answer.NONE, answer.kind);  // the page's call stays pending, as the code leaves it
        // Hands the album's result code and intent back to main as onActivityResult would, and
        // main then starts the post screen with the picked paths in the order they were sent.
        shadowOf(main).receiveResult(opened.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        Intent post = shadowOf(main).getNextStartedActivity();
        assertEquals(PostBbsActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"), post.getStringArrayListExtra("default_image_list_extra"));
    }

    @Test public void aPageCallOpensTheScreenItNamesAndGetsTheParamsItAsks() throws Exception {
        Robolectric.buildActivity(FlutterPageActivity.class).setup();

        // template_id is passed as the int 8001 and arrives on the started intent as the String
        // "8001".
        call("FLUTTER_TO_H5", map("page_name", "question", "template_id", 8001));
        Intent question = shadowOf(app).getNextStartedActivity();
        assertEquals(NewBandQuestionActivity.class.getName(), question.getComponent().getClassName());
        assertEquals("8001", question.getStringExtra("template_id"));

        // The url_page intent carries a URL rather than a class, so its target is found through
        // the package manager; this URL resolves to TopicDetailActivity.
        call("FLUTTER_TO_NATIVE", map("page_name", "url_page", "url", "alpha://topic_detail?topic_id=101"));
        Intent topic = shadowOf(app).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), topic.resolveActivity(app.getPackageManager()).getClassName());

        // A Flutter-to-Flutter call starts another FlutterPageActivity; building it from that
        // intent shows that page_name becomes its container URL.
        call("FLUTTER_TO_FLUTTER", map("page_name", "message_like", "fromPage", "prestige"));
        Intent like = shadowOf(app).getNextStartedActivity();
        FlutterPageActivity messages = Robolectric.buildActivity(FlutterPageActivity.class, like).setup().get();
        assertEquals("message_like", messages.getContainerUrl());

        // INIT_PARAMS replies at once, so its map is read straight from value without answered().
        Map<?, ?> params = (Map<?, ?>) call("INIT_PARAMS", null).value;
        assertEquals("com.selledex.alpha", params.get("provider"));
        assertTrue(String.valueOf(params.get("Cookie")).contains("_gm_token="));

        // Two pages have been set up by now, and this call finishes messages, the one set up last.
        call("FINISH_CURRENT_ACTIVITY", null);
        assertTrue(messages.isFinishing());
    }

    @Test public void afterLoginThePageHearsTheUserAndLogoutRelaunchesTheMainScreen() throws Exception {
        Robolectric.buildActivity(FlutterPageActivity.class).setup();
        List<Object> events = new ArrayList<>();
        // The sink is attached before logging in, so the event the login sends is captured.
        FlutterBoost.instance().engineProvider().getDartExecutor().getStreamHandler("flutter_channel_event")
                .onListen(null, new EventChannel.EventSink() {
                    @Override public void success(Object event) {
                        events.add(event);
                    }

                    @Override public void error(String code, String message, Object details) {
                    }
                });
        MainActivityTabsTest.logIn();
        assertEquals("401", ((Map<?, ?>) events.get(0)).get("userId"));
        assertTrue(String.valueOf(((Map<?, ?>) events.get(0)).get("Cookie")).contains("sessionid="));

        // The logout reply is awaited with answered(); it answers true, clears the login state and
        // relaunches MainActivity with the "relaunch" extra set.
        Answer answer = answered(call("USER_LOGOUT", null));
        assertEquals(true, answer.value);
        assertFalse(BaseActivity.isLogin());
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(relaunch.getBooleanExtra("relaunch", false));
    }

    @Test public void anImageThePageUploadsIsKeptByQiniuUnderTheKeyItGetsBack() throws Exception {
        MainActivityTabsTest.logIn();
        Robolectric.buildActivity(FlutterPageActivity.class).setup();
        // One image is placed on the device and a token fetched from the API, so the handler
        // uploads to the server BackendRule runs.
        String path = DeviceMedia.putImages(1).get(0);
        String token = ApiService.getApi().getUploadToken(1).execute().body().data.token;

        // answered() is needed because the upload replies after call() returns; a success carries
        // the key the file was stored under, which must match the first stored file's key.
        Answer upload = answered(call("UPLOAD_IMG", map("path", path, "token", token)));
        assertEquals("success", upload.kind);
        List<?> files = (List<?>) backend.server().store().get("qiniu_files");
        assertEquals(upload.value, ((Map<?, ?>) files.get(0)).get("key"));

        // Replacing the middle colon-separated part of the token makes the upload fail, and the
        // handler answers with error.
        assertEquals("error", answered(call("UPLOAD_IMG", map("path", path, "token", token.replaceFirst(":[^:]+:", ":forged:")))).kind);
    }

    @Test public void aMessagePagesMenuRepliesToACommentAndLikesItOnce() throws Exception {
        MainActivityTabsTest.logIn();
        FlutterPageActivity page = Robolectric.buildActivity(FlutterPageActivity.class).setup().get();
        // The map is the menu call's argument and names the comment that replies and likes refer
        // to, through its commment_id "301".
        HashMap<String, Object> comment = map("topic_id", "101", "commment_id", "301", "show_like", true, "user_name", "Jun", "page_name", "message_like");
        // The store's comment count is taken before any reply, so each reply's effect shows as a
        // difference in count.
        int comments = ((List<?>) backend.server().store().get("comments")).size();
        assertEquals(comments, replyFromTheMenu(page, comment, "Too late"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoticeDialog);  // an e-mail login has no phone bound: bind first
        CacheManager.getCache(Constants.CACHE_NAME).putBoolean("user_bind_mobile", false);  // as BindPhoneActivity leaves it
        assertEquals(comments + 1, replyFromTheMenu(page, comment, "A flat one"));
        Map<?, ?> reply = BackendRule.last(backend.server().store().get("comments"));
        assertEquals(Arrays.asList("A flat one", "301"), Arrays.asList(reply.get("content"), reply.get("replied_id")));

        // Opening the menu again and choosing Like stores the comment id in the logged-in user's
        // likes.
        call("MESSAGE_POP_PICKER", comment);
        MsgHomeFragmentTest.choose("Like");
        assertTrue(((List<?>) backend.server().findUser("mira@example.com").get("likes")).contains("301"));
        call("MESSAGE_POP_PICKER", comment);  // liked: the menu offers it no more
        // Once the comment is liked, the menu dialog's list holds two entries.
        assertEquals(2, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_content)).getCount());
    }

    /** Replies through the page's menu and the comment dialog; gives the store's comment count after. */
    private int replyFromTheMenu(FlutterPageActivity page, HashMap<String, Object> comment, String text) {
        call("MESSAGE_POP_PICKER", comment);
        MsgHomeFragmentTest.choose("Reply");
        // The reply dialog is a CommentDialog fragment found by its "CommentDialog" tag; its
        // Dialog holds the input and send views.
        Dialog reply = ((CommentDialog) page.getSupportFragmentManager().findFragmentByTag("CommentDialog")).getDialog();
        ((EditText) reply.findViewById(R.id.tv_bottom_edit_comment)).setText(text);
        reply.findViewById(R.id.tv_send).performClick();
        // Settles so the send request has reached the server before the stored comments are
        // counted.
        BackendRule.settle();
        return ((List<?>) backend.server().store().get("comments")).size();
    }

    @Test public void aCallMissingAnArgumentIsAnsweredAsTheCodeDoes() throws Exception {
        Robolectric.buildActivity(FlutterPageActivity.class).setup();
        // With no token the handler answers at once with an error, so answered() is not needed.
        Answer upload = call("UPLOAD_IMG", map("path", "/sdcard/DCIM/a.jpg"));
        assertEquals("error path or token is Null", upload.kind + " " + upload.value);
        // A method name the handler does not handle is answered with notImplemented.
        assertEquals(Answer.NOT_IMPLEMENTED, call("OPEN_CAMERA", null).kind);
    }

    /**
     * Builds a mutable map from alternating keys and values, so map("path", p, "token", t) gives
     * {path=p, token=t}; keys must be Strings and the argument count even, or a ClassCastException
     * or ArrayIndexOutOfBoundsException is thrown. List values are copied into an ArrayList, so
     * the handler gets a resizable list rather than the fixed-size one Arrays.asList returns.
     */
    private static HashMap<String, Object> map(Object... keysAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1] instanceof List ? new ArrayList<>((List<?>) keysAndValues[i + 1]) : keysAndValues[i + 1]);
        }
        return map;
    }

    /** What the app's handler on flutter_channel answered to one call. */
    private static final class Answer implements MethodChannel.Result {
        /**
         * NONE is the starting kind and means no reply yet; answered() polls until the kind
         * changes from it.
         */
        static final String NONE = "none";
        static final String NOT_IMPLEMENTED = "notImplemented";
        String kind = NONE;
        Object value;

        @Override public void success(Object result) {
            kind = "success";
            value = result;
        }

        /**
         * Only the message is kept as value, and the error code and details are dropped; a
         * missing-argument call therefore reads "error path or token is Null".
         */
        @Override public void error(String errorCode, String errorMessage, Object errorDetails) {
            kind = "error";
            value = errorMessage;
        }

        @Override public void notImplemented() {
            kind = NOT_IMPLEMENTED;
        }
    }

    /** Waits (at most 10 s) for an answer that comes back later, as an upload's does. */
    private static Answer answered(Answer answer) {
        // The deadline is wall-clock time, and if it passes the answer comes back still NONE, so
        // the caller's assertion fails instead of the test hanging.
        long end = System.currentTimeMillis() + 10_000;
        while (answer.kind.equals(Answer.NONE) && System.currentTimeMillis() < end) {
            BackendRule.settle();
        }
        return answer;
    }

    /** The shown Flutter page calls method on flutter_channel. */
    private static Answer call(String method, Object arguments) {
        // A fresh Answer per call keeps each reply apart from those of earlier calls.
        Answer answer = new Answer();
        FlutterBoost.instance().engineProvider().getDartExecutor().getMethodCallHandler("flutter_channel")
                .onMethodCall(new MethodCall(method, arguments), answer);
        // One settle lets the work the call posted run; replies that take longer go through
        // answered().
        BackendRule.settle();
        return answer;
    }
}
