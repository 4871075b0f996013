/*
 * Robolectric tests that drive the AI tests tab and the face and skin screens end to end, checking
 * the next started Intent and the records BackendRule's server keeps. Each test logs in through
 * MainActivityTabsTest where it needs to, opens a screen, and lets time pass. frames() moves only
 * the main looper's clock and settles the backend. awaitRealTime and awaitNext also sleep for
 * real, so work on other threads can finish. All helpers share the application's queue of started
 * activities, read one Intent at a time by next(), and tests empty it with while (next() != null)
 * before the step whose Intent they check. FrameCamera.color is static, so tests that change it
 * put it back in a finally block.
 */
package com.selledex.alpha.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.net.Uri;
import android.util.Base64;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selledex.alpha.BackendRule;
import com.selledex.alpha.MainActivity;
import com.selledex.alpha.MainActivityTabsTest;
import com.selledex.alpha.R;
import com.selledex.alpha.camera.CameraView;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.face.bridge.SkinTextureJsBride;
import com.selledex.alpha.FrameCamera;
import com.selledex.alpha.face.bean.FaceBean;
import com.selledex.alpha.face.bean.FaceSkinBean;
import com.selledex.alpha.face.bean.Fitting;
import com.selledex.alpha.face.view.Face3DScanningActivity;
import com.selledex.alpha.face.view.FaceAnalysisActivity;
import com.selledex.alpha.face.view.FaceSkinAnalysisActivity;
import com.selledex.alpha.personal.ui.NewUserQuestionActivity;
import com.selledex.alpha.face.view.MyFaceDetailActivity;
import com.selledex.alpha.face.view.FaceBuildStartActivity;
import com.selledex.alpha.face.view.FaceInfoActivity;
import com.selledex.alpha.face.view.ScanProcessActivity;
import com.selledex.alpha.face.view.FaceScanSkinTextureActivity;
import com.selledex.alpha.face.view.SkinTextureActivity;
import com.selledex.alpha.face.view.SkinTextureSharePicActivity;
import com.selledex.cache.core.CacheManager;
import com.selledex.alpha.face.view.FaceScanActivity;
import com.selledex.alpha.personal.ui.AccountActivity;

import com.selledex.alpha.face.bean.TurnToOneImage;
import com.selledex.alpha.face.service.DealPicService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.selledex.alpha.face.view.Face3DScanActivity;
import com.selledex.alpha.face.view.StartFace3DScanActivity;
import com.selledex.alpha.personal.ui.CreateUniqueMainActivity;
import com.selledex.alpha.tag.ui.TagAggregationActivity;
import android.content.Context;
import android.os.Vibrator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The AI tests tab and the face screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)  // real JPEG encoding and decoding of the captured frame
public class FaceJobsTest {
    /**
     * The server behind this rule keeps its records in store(), a map from collection names such
     * as "fittings", "faces" and "skin_records" to lists. BackendRule.last picks the newest record
     * of a list.
     */
    @Rule public BackendRule backend = new BackendRule();

    @Before public void startApp() throws Exception {
        BackendRule.startApp();
    }

    /**
     * Pops the oldest activity Intent the application has started, or null once the queue is
     * empty. Each call consumes one entry, so two checks need two starts.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Opens MainActivity with "pick", switches to the community tab and reads the AI list from the
     * fragment tagged "group". The list is measured unbounded and laid out at 320x1000, so the
     * RecyclerView creates child views. Without this, getChildAt would return null.
     */
    private static RecyclerView aiList() throws Exception {
        MainActivity main = MainActivityTabsTest.startMain("pick");
        main.findViewById(R.id.main_rl_menu_community).performClick();
        BackendRule.settle();
        Fragment group = main.getSupportFragmentManager().findFragmentByTag("group");
        RecyclerView list = group.getView().findViewById(R.id.recyclerView_ai);
        list.measure(0, 0);
        list.layout(0, 0, 320, 1000);
        return list;
    }

    @Test public void aiTestItemLoggedOutAsksForLogin() throws Exception {
        RecyclerView list = aiList();
        // Discards one Intent started while the main screen opened, so the next one read is the
        // click's.
        next();
        list.getChildAt(0).performClick();
        assertEquals(AccountActivity.class.getName(), next().getComponent().getClassName());
    }

    /**
     * Logged in, child 1 opens its link in a browser and child 0 opens FaceScanActivity, once the
     * camera is granted and the backend has answered.
     */
    @Test public void aiTestItemsOpenTheFaceScanOrTheirUrl() throws Exception {
        MainActivityTabsTest.logIn();
        RecyclerView list = aiList();
        while (next() != null) { }
        // The device has a browser and the user lets the camera open.
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://img.example/lab/agreement.html"));
        // The resolve info is registered for exactly this Intent, so only a view Intent with this
        // data finds an activity to start.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(browse, browser);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        list.getChildAt(1).performClick();
        // Only the data string is compared, so the check does not depend on which activity handles
        // it.
        assertEquals(browse.getDataString(), next().getDataString());
        list.getChildAt(0).performClick();
        BackendRule.settle();
        assertEquals(FaceScanActivity.class.getName(), next().getComponent().getClassName());
    }

    /**
     * After the backend answers, the card list holds three items, and the second item's name comes
     * from the server's data.
     */
    @Test public void faceInfoListsTheActivitiesAndOpensTheQuestionnaire() throws Exception {
        MainActivityTabsTest.logIn();
        FaceInfoActivity info = Robolectric.buildActivity(FaceInfoActivity.class).setup().get();
        BackendRule.settle();
        RecyclerView cards = info.findViewById(R.id.face_info_cards_rv);
        cards.measure(0, 0);
        cards.layout(0, 0, 320, 1000);
        assertEquals(3, cards.getAdapter().getItemCount());
        assertEquals("Brow shaping week", ((TextView) cards.getChildAt(1).findViewById(R.id.face_info_item_name)).getText().toString());
    }

    /**
     * Finds the first WebView on the screen and checks that its last URL begins with ApiService's
     * base URL. A failure reports that URL as its message. Returns the object registered under
     * "gmclient", which callers cast to the screen's bridge type.
     */
    private static Object bridge(Activity activity) {
        WebView web = findWebView(activity.getWindow().getDecorView());
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(ApiService.resolveBaseUrl()));
        return shadowOf(web).getJavascriptInterface("gmclient");
    }

    /**
     * Depth-first search in child order that returns the first WebView it meets. Views that are
     * not groups end the loop at once, and the search gives null when there is no WebView.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The bridge calls run in this order because toScanSkin finishes the report screen, so it
     * comes last among the report's calls. The handbook Intent is kept and used afterwards to open
     * the share screen.
     */
    @Test public void skinReportBridgeMethodsDoTheirWork() throws Exception {
        MainActivityTabsTest.logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A face_skin link once the skin has been tested opens the report.
        CacheManager.getCache(Constants.CACHE_NAME).putBoolean("has_skin_texture", true).commit();
        MainActivity main = MainActivityTabsTest.startMain("pick");
        // Empties the queue, so the Intent read next is the one started for the link.
        while (next() != null) { }
        main.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("alpha://face_skin")));
        Intent report = next();
        assertEquals(SkinTextureActivity.class.getName(), report.getComponent().getClassName());
        // The report is built from the routed Intent itself, so any extras the link set reach the
        // activity.
        SkinTextureActivity skin = Robolectric.buildActivity(SkinTextureActivity.class, report).setup().get();
        BackendRule.settle();
        SkinTextureJsBride js = (SkinTextureJsBride) bridge(skin);
        assertTrue(shadowOf(findWebView(skin.getWindow().getDecorView())).getLastLoadedUrl().contains("/alpha/skin-report"));

        js.skinSuccess();
        BackendRule.settle();
        TextView again = skin.findViewById(R.id.header_end_tv);
        // skinSuccess is what turns the header's end text into a clickable "Test again".
        assertEquals("Test again", again.getText().toString());
        assertTrue(again.isClickable());

        js.skinHandbook();
        BackendRule.settle();
        Intent handbook = next();
        assertEquals(SkinTextureSharePicActivity.class.getName(), handbook.getComponent().getClassName());

        js.toScanSkin("Keep your face in the frame");
        BackendRule.settle();
        Intent scan = next();
        assertEquals(FaceScanSkinTextureActivity.class.getName(), scan.getComponent().getClassName());
        // The message given to toScanSkin is passed on under
        // FaceScanSkinTextureActivity.errorMsgExtra.
        assertEquals("Keep your face in the frame", scan.getStringExtra(FaceScanSkinTextureActivity.errorMsgExtra));
        assertTrue(skin.isFinishing());

        // The handbook page sends the report image to share.
        SkinTextureSharePicActivity share = Robolectric.buildActivity(SkinTextureSharePicActivity.class, handbook).setup().get();
        BackendRule.settle();
        // The 40x30 bitmap is encoded as PNG with NO_WRAP, so the base64 text has no line breaks.
        // A raw newline inside the JSON string would make the JSON invalid.
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        String data = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        ((SkinTextureSharePicActivity.InnerJsBride) bridge(share)).shareCheckSkinImgMethod("{\"imageString\":\"" + data + "\"}");
        BackendRule.settle();
        // Sharing shows a dialog and hides the detail layout behind it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.INVISIBLE, share.findViewById(R.id.my_face_detail_rl).getVisibility());
    }

    /**
     * Logged out, the fitting request fails and no dialog stays open. Logged in, the fitting is
     * stored and ScanProcessActivity gets it. The head scan then hands the capture to
     * DealPicService, whose events must come as upload success, then build success.
     */
    @Test public void faceBuildScansTheHeadAndHasTheServerBuildTheFace() throws Exception {
        FaceBuildStartActivity start = Robolectric.buildActivity(FaceBuildStartActivity.class).setup().get();
        // Logged out the stand-in refuses the fitting and the loading dialog closes.
        start.findViewById(R.id.resultButton).performClick();
        BackendRule.settle();
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        MainActivityTabsTest.logIn();
        // Empties the queue so the ScanProcessActivity Intent is the next one read.
        while (next() != null) { }
        start.findViewById(R.id.resultButton).performClick();
        BackendRule.settle();
        Intent scan = next();
        assertEquals(ScanProcessActivity.class.getName(), scan.getComponent().getClassName());
        // The Fitting travels as a serializable extra, and its id must match the newest stored
        // fitting's id.
        Fitting fitting = (Fitting) scan.getSerializableExtra("INIT_DATA_EXTRA");
        Map<String, Object> stored = BackendRule.last(backend.server().store().get("fittings"));
        assertEquals(stored.get("id"), fitting.id);
        assertEquals("401", stored.get("user_id"));

        // The head scanner finds the head ready; the user starts the turn stage and turns the head.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ScanProcessActivity process = Robolectric.buildActivity(ScanProcessActivity.class, scan).setup().get();
        // Three 100 ms camera frames let the head scanner find the head ready before the turn
        // stage starts.
        frames(300);
        process.findViewById(R.id.view_succeed).performClick();
        assertEquals(1, ((android.support.v4.view.ViewPager) process.findViewById(R.id.ns_view_pager)).getCurrentItem());
        // The service is started once the scan's countdown has run, which takes real time, so this
        // polls the service queue and not the activity queue.
        Intent deal = awaitRealTime(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(DealPicService.class.getName(), deal.getComponent().getClassName());
        Events events = new Events();
        // The subscriber is registered before the service is created, so no event it posts is
        // missed.
        EventBus.getDefault().register(events);
        try {
            // Runs onCreate and then onStartCommand with flags 0 and start id 1. The loop then
            // waits at most 100 rounds of 50 ms, stopping once two states have arrived.
            Robolectric.buildService(DealPicService.class, deal).create().startCommand(0, 1);
            for (int i = 0; i < 100 && events.states.size() < 2; i++) {
                BackendRule.settle();
                Thread.sleep(50);
            }
        } finally {
            // Unregistering in finally keeps a failed wait from leaving this subscriber on the
            // shared default bus for later tests.
            EventBus.getDefault().unregister(events);
        }
        assertEquals(Arrays.asList(TurnToOneImage.State.UPLOAD_SUCCESS, TurnToOneImage.State.BUILD_SUCCESS), events.states);
        // The capture went up with a face-scan token and the server found the face on it.
        Map<String, Object> face = BackendRule.last(backend.server().store().get("faces"));
        // The newest upload token record must name the "scan" bucket, and the face URL cached by
        // the app must equal the stored face's url.
        assertEquals("scan", BackendRule.last(backend.server().store().get("qiniu_files")).get("bucket"));
        assertEquals(face.get("url"), CacheManager.getCache(Constants.CACHE_NAME).getString("face_scan_face_url", ""));
        assertEquals("401", face.get("user_id"));
        assertTrue(face.get("rect") != null);
        // Seven seconds of looper time pass before the screen is expected to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(process.isFinishing());
    }

    /** The skin camera from the search home's "Skin check" chip, its guide dialog confirmed. */
    private static FaceScanSkinTextureActivity skinCamera() throws Exception {
        // The guide dialog's confirm button is clicked before returning, so callers start with the
        // camera running and no dialog in front.
        MainActivityTabsTest.logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TagAggregationActivity home = BackendRule.open(TagAggregationActivity.class, new Intent());
        while (next() != null) { }
        RecyclerView chips = home.findViewById(R.id.custom_tag);
        // The second chip must read "Skin check" before it is clicked.
        assertEquals("Skin check", ((TextView) chips.getChildAt(1).findViewById(R.id.tv_content)).getText().toString());
        chips.getChildAt(1).findViewById(R.id.tv_content).performClick();
        Intent scan = next();  // the link, which the manifest gives to the skin camera
        // The chip starts an implicit Intent, so the check resolves it through the package manager
        // and does not read a component.
        assertEquals(FaceScanSkinTextureActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(scan, 0).activityInfo.name);
        FaceScanSkinTextureActivity camera = BackendRule.open(FaceScanSkinTextureActivity.class, scan);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_tv).performClick();
        return camera;
    }

    @Test public void skinPhotoIsTakenOnceTheFaceIsAlignedThenAnalysed() throws Exception {
        // The flag is written before the camera opens, so the screen reads it when it starts.
        CacheManager.getCache(Constants.CACHE_NAME).putBoolean("face_skin_voice", false).commit();  // sound off
        FaceScanSkinTextureActivity camera = skinCamera();
        // The preview runs on the camera view's surface.
        CameraView view = camera.findViewById(R.id.face_camera_view);
        // The preview is tied to the holder of the camera view's first child SurfaceView.
        assertSame(((SurfaceView) view.getChildAt(0)).getHolder(), shadowOf(view.cameraImpl.camera).getPreviewDisplay());
        Intent uploading = null;
        // Runs at most 50 rounds of 100 ms, so 5 s of app time, and stops at the first started
        // screen.
        for (int i = 0; i < 50 && uploading == null; i++) {
            frames(100);
            uploading = next();
        }
        // The face in the frame fits the guide: the phone vibrates, then the photo is taken.
        assertEquals(300, shadowOf((Vibrator) camera.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(Face3DScanningActivity.class.getName(), uploading.getComponent().getClassName());
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.guide_tv).getVisibility());
        Robolectric.buildActivity(Face3DScanningActivity.class, uploading).setup();
        // Face3DScanningActivity saves and uploads the photo on its own thread, so awaitNext also
        // waits in real time.
        Intent report = awaitNext();
        assertEquals(FaceSkinAnalysisActivity.class.getName(), report.getComponent().getClassName());
        Map<String, Object> record = BackendRule.last(backend.server().store().get("skin_records"));
        // The report's FaceSkinBean must carry the id of the newest skin record, and the user
        // record gains has_skin_texture true.
        assertEquals(record.get("skin_check_record_id"), ((FaceSkinBean) report.getSerializableExtra("face_point_bean")).skin_check_record_id);
        assertEquals(true, backend.server().findUser("401").get("has_skin_texture"));
    }

    @Test public void skinCameraTakesNoPhotoOfAFrameWithoutAFace() throws Exception {
        List<String> sounds = new java.util.ArrayList<>();
        // Counts every MediaPlayer created, so each sound the camera plays adds one entry.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add("played"));
        FrameCamera.color = 0x3050C0;  // a blue oval: nothing skin-toned in the frame
        try {
            FaceScanSkinTextureActivity camera = skinCamera();
            // Thirty 100 ms frames with no skin tone in them.
            frames(3000);
            // Only the opening hint played; no face hint, no photo.
            assertEquals(1, sounds.size());
            assertNull(next());
            assertEquals(View.VISIBLE, camera.findViewById(R.id.guide_tv).getVisibility());
        } finally {
            // FrameCamera.color is static, so the skin-toned color goes back even when an
            // assertion fails, and later tests do not see the blue frame.
            FrameCamera.color = 0xE0AC8C;
        }
    }

    /** StartFace3DScanActivity's fitting, then Face3DScanActivity tracking the head until the scan starts. */
    private static ActivityController<Face3DScanActivity> scanHead(String exeAll) throws Exception {
        MainActivityTabsTest.logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartFace3DScanActivity start = BackendRule.open(StartFace3DScanActivity.class,
                new Intent().putExtra("need_exe_all_kyc", exeAll));
        // Empties the queue so the Intent read after the click is the scan screen's.
        while (next() != null) { }
        start.findViewById(R.id.start_scan_face).performClick();
        BackendRule.settle();
        Intent scan = next();
        assertEquals(Face3DScanActivity.class.getName(), scan.getComponent().getClassName());
        ActivityController<Face3DScanActivity> controller = Robolectric.buildActivity(Face3DScanActivity.class, scan).setup();
        frames(200);
        assertEquals(controller.get().getString(R.string.face_please_keep),
                ((TextView) controller.get().findViewById(R.id.face_scan_center_notice_tv)).getText().toString());
        frames(1600);  // held ready for 1.5 s: the scan starts
        assertEquals(View.GONE, controller.get().findViewById(R.id.face_scan_corners_rl).getVisibility());
        return controller;
    }

    /**
     * Opened without the camera permission, the screen has no headScanner. Granting it and running
     * pause then resume lets onResume set tracking up, so two frames later the notice asks the
     * user to keep still.
     */
    @Test public void faceScanOpenedBeforeTheCameraIsAllowedTracksOnceItIs() throws Exception {
        MainActivityTabsTest.logIn();
        Fitting fitting = new Fitting();
        fitting.id = "1";
        ActivityController<Face3DScanActivity> controller = Robolectric.buildActivity(Face3DScanActivity.class,
                new Intent().putExtra("init_data_extra", fitting)).setup();
        assertNull(controller.get().headScanner);
        // The user allows the camera and the screen comes back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller.pause().resume();
        frames(200);
        assertEquals(controller.get().getString(R.string.face_please_keep),
                ((TextView) controller.get().findViewById(R.id.face_scan_center_notice_tv)).getText().toString());
    }

    @Test public void faceScanTracksTheHeadScansAndShowsTheAnalysis() throws Exception {
        Face3DScanActivity scan = scanHead("exe_all").get();
        // Waits through the scan's real-time countdown for the upload screen to start.
        Intent uploading = awaitRealTime(FaceJobsTest::next);
        assertEquals(Face3DScanningActivity.class.getName(), uploading.getComponent().getClassName());
        Fitting fitting = (Fitting) scan.getIntent().getSerializableExtra("init_data_extra");
        // The capture is saved as capImg.jpg in the external files dir named by the fitting's id,
        // and that path is passed on as path_face_3d_pic.
        java.io.File capture = new java.io.File(scan.getExternalFilesDir(fitting.id), "capImg.jpg");
        assertEquals(capture.getPath(), uploading.getStringExtra("path_face_3d_pic"));
        Bitmap captured = android.graphics.BitmapFactory.decodeFile(capture.getPath());
        // Width and height are swapped from the 1280x720 frame because the image was rotated
        // upright.
        assertEquals(720, captured.getWidth());  // the camera's 1280x720 frame, turned upright
        assertEquals(1280, captured.getHeight());
        Robolectric.buildActivity(Face3DScanningActivity.class, uploading).setup();
        Intent analysis = awaitNext();
        assertEquals(FaceAnalysisActivity.class.getName(), analysis.getComponent().getClassName());
        FaceBean bean = (FaceBean) analysis.getSerializableExtra("face_point_bean");
        assertEquals("Oval face", bean.faces.get(0).analysis.face_analysis.conclusion);
        // The app caches the url of the newest stored face record.
        assertEquals(BackendRule.last(backend.server().store().get("faces")).get("url"),
                CacheManager.getCache(Constants.CACHE_NAME).getString("face_scan_face_url", ""));
    }

    /**
     * Leaving with back during the scan goes to CreateUniqueMainActivity. Two seconds of the
     * countdown then pass in real and looper time together, and no further screen, no service and
     * no face record may appear.
     */
    @Test public void faceScanLeftBeforeItsEndUploadsNothing() throws Exception {
        ActivityController<Face3DScanActivity> controller = scanHead(null);
        controller.get().onBackPressed();
        // The full lifecycle to destroy runs, so the countdown started by the screen has to be
        // stopped by its teardown.
        controller.pause().stop().destroy();
        assertEquals(CreateUniqueMainActivity.class.getName(), next().getComponent().getClassName());
        for (int i = 0; i < 20; i++) {  // 2 s of the countdown
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNull(next());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertTrue(((List<?>) backend.server().store().get("faces")).isEmpty());
    }

    /** Collects DealPicService's events. */
    public static class Events {
        /**
         * States in the order they were posted. The service test stops waiting once two have
         * arrived.
         */
        final List<TurnToOneImage.State> states = new java.util.ArrayList<>();

        @Subscribe public void onEvent(TurnToOneImage event) {
            states.add(event.state);
        }
    }

    /** Lets MS of app time pass, a camera frame (every 100 ms) at a time, and the work they start finish. */
    private static void frames(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            BackendRule.settle();
        }
    }

    /** What the app starts once a scan's countdown (15 s of real time) has run, app time moving with it. */
    private static Intent awaitRealTime(java.util.function.Supplier<Intent> started) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent = started.get();
            if (intent != null) return intent;
        }
        // Reaching this point means nothing was started within the 25 s bound.
        throw new AssertionError("the scan did not end");
    }

    /**
     * The photo is built directly and handed to Face3DScanningActivity with model_create_from_scan
     * 1. The result must be a skin report with two acne entries, severity 3 first and 1 second, so
     * their order matters. The report then opens the questionnaire with the report's record id.
     */
    @Test public void skinPhotoIsAnalysedAndItsReportLeadsToTheQuestionnaire() throws Exception {
        MainActivityTabsTest.logIn();
        // The skin photo as the skin camera hands it on once its face detector has aligned the face:
        // skin-toned, with two darker patches (a dark and a light spot) on cells of the stand-in's grid.
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFFE0AC8C);
        // Each Paint is an anonymous subclass whose initializer sets the fill color, and each
        // rectangle is 80x60 pixels.
        new Canvas(photo).drawRect(80, 60, 160, 120, new android.graphics.Paint() {{ setColor(0xFF603020); }});
        new Canvas(photo).drawRect(480, 300, 560, 360, new android.graphics.Paint() {{ setColor(0xFFB08070); }});
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "skin.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            // JPEG at quality 95, the format the scanning screen reads from path_face_3d_pic.
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Intent scanning = new Intent(RuntimeEnvironment.getApplication(), Face3DScanningActivity.class)
                .putExtra("path_face_3d_pic", file.getPath()).putExtra("model_create_from_scan", 1);
        Robolectric.buildActivity(Face3DScanningActivity.class, scanning).setup();
        Intent report = awaitNext();
        assertEquals(FaceSkinAnalysisActivity.class.getName(), report.getComponent().getClassName());
        FaceSkinBean bean = (FaceSkinBean) report.getSerializableExtra("face_point_bean");
        assertEquals(2, bean.acne.size());
        assertEquals(3, bean.acne.get(0).severity);
        assertEquals(1, bean.acne.get(1).severity);

        // The report lays its overlays over the photo, runs its steps, then opens the questionnaire.
        FaceSkinAnalysisActivity analysis = Robolectric.buildActivity(FaceSkinAnalysisActivity.class, report).setup().get();
        Intent next = null;
        // Up to 600 rounds of 50 ms, so 30 s of app time, for the report's steps to finish and
        // start the next screen.
        for (int i = 0; i < 600 && next == null; i++) {
            BackendRule.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            next = next();
        }
        // The face mask overlay must be visible once the steps have run.
        assertEquals(View.VISIBLE, analysis.findViewById(R.id.face_mask).getVisibility());
        assertEquals(NewUserQuestionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(bean.skin_check_record_id, next.getStringExtra("check_skin_id"));
    }

    /** The next screen the app starts, waiting for work on its own threads (the photo is saved on one). */
    private static Intent awaitNext() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            BackendRule.settle();
            Intent intent = next();
            if (intent != null) return intent;
            Thread.sleep(50);
        }
        throw new AssertionError("no screen started");
    }

    /** Takes a photo on the face scan screen and runs the upload screen it opens. */
    private static Face3DScanningActivity scanFace() throws Exception {
        FaceScanActivity scan = Robolectric.buildActivity(FaceScanActivity.class).setup().get();
        BackendRule.settle();
        // Empties the queue so awaitNext returns the screen started by the capture.
        while (next() != null) { }
        scan.findViewById(R.id.camera_capture_iv).performClick();
        Intent uploading = awaitNext();
        assertEquals(Face3DScanningActivity.class.getName(), uploading.getComponent().getClassName());
        // The upload screen is returned after setup, so callers can watch its upload result or its
        // failure popup.
        return Robolectric.buildActivity(Face3DScanningActivity.class, uploading).setup().get();
    }

    @Test public void faceScanUploadsTheFrameAndShowsItsAnalysis() throws Exception {
        MainActivityTabsTest.logIn();
        scanFace();
        Intent analysis = awaitNext();
        assertEquals(FaceAnalysisActivity.class.getName(), analysis.getComponent().getClassName());
        FaceBean bean = (FaceBean) analysis.getSerializableExtra("face_point_bean");
        // The 640x480 frame shows a skin-toned oval, the middle 2/5 of its width and 3/5 of its height.
        assertEquals(192, bean.faces.get(0).rect.left);
        assertEquals(448, bean.faces.get(0).rect.right);
        assertEquals(96, bean.faces.get(0).rect.top);
        assertEquals(384, bean.faces.get(0).rect.bottom);
        assertEquals("Round face", bean.faces.get(0).analysis.face_analysis.conclusion);
        String key = CacheManager.getCache(Constants.CACHE_NAME).getString("face_scan_face_url", "");
        // The cached key is the last path segment of the face url, and the server stores the same
        // key as the user's face_url.
        assertTrue(bean.url.endsWith("/" + key));
        assertEquals(key, backend.server().findUser("401").get("face_url"));

        // The report's skip link opens the user's face detail, read again from the stand-in.
        FaceAnalysisActivity report = Robolectric.buildActivity(FaceAnalysisActivity.class, analysis).setup().get();
        // Its steps run from the analysis view's drawing: face, nose, then eye conclusion.
        View screen = report.getWindow().getDecorView();
        TextView eyes = report.findViewById(R.id.eye_thumb_conclusion);
        // At most 200 rounds. Each round settles, draws the whole screen into a fresh bitmap of
        // its size to drive the steps, and advances 100 ms, stopping once the eye conclusion has
        // text.
        for (int i = 0; i < 200 && eyes.getText().length() == 0; i++) {
            BackendRule.settle();
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("Round face", ((TextView) report.findViewById(R.id.face_thumb_conclusion)).getText().toString());
        assertEquals("Almond eyes", eyes.getText().toString());
        report.findViewById(R.id.jump_over_iv).performClick();
        Intent detail = next();
        assertEquals(MyFaceDetailActivity.class.getName(), detail.getComponent().getClassName());
        MyFaceDetailActivity mine = Robolectric.buildActivity(MyFaceDetailActivity.class, detail).setup().get();
        BackendRule.settle();
        assertTrue(((TextView) mine.findViewById(R.id.my_face_detail_contour)).getText().toString().startsWith("Round face"));
        // The detail screen joins the eye conclusion and its description with a newline.
        assertEquals("Almond eyes\nBrows and eyes evenly set.", ((TextView) mine.findViewById(R.id.my_face_detail_eyebrow_eye)).getText().toString());
    }

    /**
     * With a blue frame the upload still reaches the server, but its face record has no rect and
     * the user's face_url stays empty. The upload screen shows a failure popup whose button
     * finishes the screen.
     */
    @Test public void frameWithoutAFaceTakesTheRetryPath() throws Exception {
        MainActivityTabsTest.logIn();
        FrameCamera.color = 0x3050C0;  // a blue frame: nothing skin-toned on it
        try {
            Face3DScanningActivity uploading = scanFace();
            BackendRule.settle();
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
            // The upload reached the stand-in, whose detection found no face on it.
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> faces = (List<Map<String, Object>>) backend.server().store().get("faces");
            // Exactly one face record is expected, so an upload retried before the popup would
            // fail this check.
            assertEquals(1, faces.size());
            assertNull(faces.get(0).get("rect"));
            assertEquals("", backend.server().findUser("401").get("face_url"));
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.pop_upload_3d_face_fail_btn).performClick();
            assertTrue(uploading.isFinishing());
        } finally {
            // Puts the skin-toned color back even if an assertion fails, because FrameCamera.color
            // is shared by every test.
            FrameCamera.color = 0xE0AC8C;
        }
    }
}
