/*
 * Drives face scanning, model creation, star mixing and author-model screens end to end with
 * Robolectric, a logged-in user and the BackendRule server. Work these screens hand to services
 * and background threads is pumped by until(). Each round it starts each recorded service through
 * one controller per class, settles the backend, advances the main looper 100 ms, then returns a
 * screen started from a given activity or stops when a condition holds, failing after 300 rounds.
 * openWithSeededModel walks from FaceModelActivity to the mix page for the seeded model.
 * Assertions check OBJ vertex counts, texture files, dialogs, and the server's user record and
 * file store.
 */
package com.selledex.alpha.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selledex.alpha.BackendRule;
import com.selledex.alpha.MainActivityTabsTest;
import com.selledex.alpha.R;
import com.selledex.alpha.face.controller.FaceMixManager;
import com.selledex.alpha.face.u3d.SceneLoader;
import com.selledex.alpha.face.view.AuthorObjActivity;
import com.selledex.alpha.face.view.FaceMixActivity;
import com.selledex.alpha.face.view.FaceMixResultActivity;
import com.selledex.alpha.face.view.ModelCreateProcessActivity;
import com.selledex.alpha.face.view.FirstStartScanActivity;
import com.selledex.alpha.face.view.ScanGuideActivity;
import com.selledex.alpha.face.view.ScanProcessOneActivity;
import com.selledex.alpha.face.view.analysisView.FaceModelActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The face-mix and author model screens on the face SDK's model stand-in (FaceSdkModel). */
@RunWith(RobolectricTestRunner.class)
public class FaceMixTest {
    @Rule public BackendRule backend = new BackendRule();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One controller per service class, so a later start of the same service reaches the instance
     * already created, as on a device.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

    @Before public void startApp() throws Exception {
        // a new device and process: no face files, no face-mix manager of an earlier test's application
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(new File(FaceConstants.FACE_PATH).toPath())) {
            // Reverse order deletes the deepest paths first, so each directory is already empty
            // when its turn comes.
            files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        } catch (java.nio.file.NoSuchFileException e) {
            // none yet
        }
        // Clears the singleton so this test's manager is made on this test's application.
        ReflectionHelpers.setStaticField(FaceMixManager.class, "instance", null);
        BackendRule.startApp();
        MainActivityTabsTest.logIn();
        // Drains the screens recorded during start-up and login, so later getNextStartedActivity
        // calls see only what the test starts.
        while (shadowOf(app).getNextStartedActivity() != null) { }
    }

    @Test public void theSeededModelIsBlendedMixedWithAnUnlockedStarKeptAndShared() throws Exception {
        FaceMixActivity mix = openWithSeededModel();
        // The blended model is the mix page's base model; the mixed result is later compared
        // against it.
        File blended = FaceMixManager.getInstance().getBlendedData().getObjFile();
        assertEquals(108, vertices(blended));  // the seeded head, through the SDK's export
        assertTrue(new File(blended.getParentFile(), "model.jpg").isFile());

        mix.findViewById(R.id.mixWithStar).performClick();
        BackendRule.settle();
        RecyclerView stars = mix.findViewById(R.id.starRecyclerView);
        stars.getChildAt(0).findViewById(R.id.headImageView).performClick();  // Lea Moreau, locked
        BackendRule.settle();
        ((DialogFragment) mix.getSupportFragmentManager().findFragmentByTag("unlock")).getView().findViewById(R.id.sureUnlock).performClick();
        Map<String, Object> mira = backend.server().findUser("mira@example.com");
        // Waits until the server records star 7401 as unlocked and the card's lock overlay has
        // gone.
        until(() -> String.valueOf(mira.get("unlocked_stars")).contains("7401")
                && stars.getChildAt(0).findViewById(R.id.lockView).getVisibility() != View.VISIBLE, null);
        File mixed = FaceMixManager.getInstance().getResultData().getObjFile();
        File starModels = new File(FaceConstants.STAR_MODEL_DIR);
        // The star's model and picture must both be on disk before the second tap can mix them.
        until(() -> holds(starModels, ".obj") && holds(starModels, ".jpg"), null);
        stars.getChildAt(0).findViewById(R.id.headImageView).performClick();  // the star's model is there (DownloadService, ZipService)
        until(() -> stars.getChildAt(0).findViewById(R.id.liftLayerView).getVisibility() == View.VISIBLE, null);
        assertEquals(108, vertices(mixed));
        // Mixing changed the model, compared here as file text.
        assertFalse(new String(Files.readAllBytes(mixed.toPath())).equals(new String(Files.readAllBytes(blended.toPath()))));

        stars.getChildAt(0).findViewById(R.id.liftLayerView).performClick();
        FaceMixResultActivity resultScreen = BackendRule.open(FaceMixResultActivity.class, shadowOf(mix).getNextStartedActivity());
        resultScreen.findViewById(R.id.shareButton).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.share_grid) != null, null);
        @SuppressWarnings("unchecked")
        Map<String, Object> model = (Map<String, Object>) mira.get("face_model");
        assertEquals("7201", model.get("fitting_id"));
        assertNotNull(backend.server().qiniu().file((String) model.get("modeling_obj_url")));
        assertEquals(1, ((Number) mira.get("star_unlocks")).intValue());  // 1 at the start, - 1 unlock, + 1 share

        // Closing asks for confirmation. Accepting it finishes the screen and restores the mixed
        // file to the blended content.
        resultScreen.findViewById(R.id.iv_close).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BackendRule.settle();
        assertTrue(resultScreen.isFinishing());
        assertEquals(new String(Files.readAllBytes(mixed.toPath())), new String(Files.readAllBytes(blended.toPath())));
    }

    @Test public void aScanBecomesTheUsersModelOnTheMixPage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);  // the user allows them
        FirstStartScanActivity first = BackendRule.open(FirstStartScanActivity.class, new Intent(app, FirstStartScanActivity.class));
        first.findViewById(R.id.tv_point_btn).performClick();
        // When a screen is given, until ignores the condition and returns the next intent that
        // screen starts.
        ScanGuideActivity guide = BackendRule.open(ScanGuideActivity.class, until(() -> true, first));
        ((ScanGuideActivity.InnerJsBride) ReflectionHelpers.getField(guide, "jsBridge")).toScanFace("{}");
        ScanProcessOneActivity scan = BackendRule.open(ScanProcessOneActivity.class, until(() -> true, guide));
        Intent process = until(() -> true, scan);  // the scanner stand-in's head turns; its countdown runs in real time
        assertEquals("form_scan", process.getStringExtra("model_create_from_scan"));
        ModelCreateProcessActivity creating = BackendRule.open(ModelCreateProcessActivity.class, process);
        View result = creating.findViewById(R.id.resultButton);
        until(result::isEnabled, null);  // DealPicService: upload, one_image/create; then the model built from it
        result.performClick();
        FaceMixActivity mix = BackendRule.open(FaceMixActivity.class, shadowOf(creating).getNextStartedActivity());
        File blended = FaceMixManager.getInstance().getBlendedData().getObjFile();
        until(() -> shown(mix, blended), null);
        @SuppressWarnings("unchecked")
        Map<String, Object> model = (Map<String, Object>) backend.server().findUser("mira@example.com").get("face_model");
        // The user's model points at the newest fitting in the store, the one this scan created.
        assertEquals(BackendRule.last(backend.server().store().get("fittings")).get("id"), model.get("fitting_id"));
        // the model's texture is the scanned photo
        BufferedImage photo = ImageIO.read(new ByteArrayInputStream(backend.server().qiniu().file((String) model.get("modeling_uv_url"))));
        BufferedImage texture = ImageIO.read(new File(blended.getParentFile(), "model.jpg"));
        // Only the sizes are compared, since the texture is the photo after decoding and
        // re-encoding.
        assertEquals(photo.getWidth() + "x" + photo.getHeight(), texture.getWidth() + "x" + texture.getHeight());
        assertEquals(108, vertices(blended));
        assertTrue(mix.findViewById(R.id.mixWithStar).isShown());
    }

    @Test public void anUnlockTheStandInRefusesLeavesTheStarLocked() throws Exception {
        FaceMixActivity mix = openWithSeededModel();
        mix.findViewById(R.id.mixWithStar).performClick();
        BackendRule.settle();
        Map<String, Object> mira = backend.server().findUser("mira@example.com");
        // Taken away after the list has loaded, so the server refuses the unlock the screen still
        // offers.
        mira.put("star_unlocks", 0);  // the unlock was used up since the list came
        RecyclerView stars = mix.findViewById(R.id.starRecyclerView);
        stars.getChildAt(0).findViewById(R.id.headImageView).performClick();
        BackendRule.settle();
        ((DialogFragment) mix.getSupportFragmentManager().findFragmentByTag("unlock")).getView().findViewById(R.id.sureUnlock).performClick();
        BackendRule.settle();
        // The refused unlock leaves no unlocked_stars entry, keeps the lock shown and writes no
        // mixed model.
        assertEquals(null, mira.get("unlocked_stars"));
        assertEquals(View.VISIBLE, stars.getChildAt(0).findViewById(R.id.lockView).getVisibility());
        assertFalse(FaceMixManager.getInstance().getResultData().getObjFile().exists());
    }

    @Test public void anUnreadableStarModelIsNotMixed() throws Exception {
        // The star's zip in the file store is replaced with bytes that are not a zip, and the star
        // is recorded as already unlocked, so no unlock dialog appears.
        backend.server().qiniu().put("face/star/7401.zip", "not a zip".getBytes());
        backend.server().findUser("mira@example.com").put("unlocked_stars", new ArrayList<>(Arrays.asList("7401")));
        FaceMixActivity mix = openWithSeededModel();
        mix.findViewById(R.id.mixWithStar).performClick();
        File starModels = new File(FaceConstants.STAR_MODEL_DIR);
        until(() -> holds(starModels, ".zip") && holds(starModels, ".jpg"), null);
        RecyclerView stars = mix.findViewById(R.id.starRecyclerView);
        stars.getChildAt(0).findViewById(R.id.headImageView).performClick();  // ZipService found no model in the download
        // With a condition that is already true, until runs exactly one round: services, settle,
        // 100 ms of looper time.
        until(() -> true, null);
        // FaceMixManager.fuseRaw: GmFaceMixException "Target file not exist!"; the card stays at work, nothing to adjust
        assertTrue(FaceMixManager.getInstance().getRawData().verifyAll());
        assertFalse(FaceMixManager.getInstance().getResultData().getObjFile().exists());
        assertEquals(View.VISIBLE, stars.getChildAt(0).findViewById(R.id.progressLayout).getVisibility());
        assertEquals(View.INVISIBLE, stars.getChildAt(0).findViewById(R.id.liftLayerView).getVisibility());
    }

    @Test public void anAuthorsModelIsExportedShownAndLeadsToTheFitting() throws Exception {
        // The link's model is the readable OBJ; the test then expects the exported copy in
        // AuthorObjBlack.
        AuthorObjActivity author = BackendRule.open(AuthorObjActivity.class, authorLink("face/head.obj"));
        File black = new File(app.getExternalFilesDir("AuthorObjBlack"), "model.obj");
        until(() -> shown(author, black), null);
        assertEquals(108, vertices(black));
        assertTrue(new File(black.getParentFile(), "model.jpg").isFile());
        author.findViewById(R.id.btn_to_fitting).performClick();
        Intent fitting = shadowOf(author).getNextStartedActivity();
        assertEquals(FaceMixActivity.class.getName(), fitting.getComponent().getClassName());
        // The fitting screen is given the export's folder, not the file.
        assertEquals(black.getParent(), fitting.getStringExtra("from_direct_transform"));
    }

    @Test public void anUnreadableModelIsNotExportedAndTheScreenSaysSo() throws Exception {
        // Passing the MTL file as the model gives the screen a model it cannot read.
        AuthorObjActivity author = BackendRule.open(AuthorObjActivity.class, authorLink("face/head.mtl"));
        until(author::isFinishing, null);
        assertEquals(app.getString(R.string.scan_down_obj_failed), ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.selledex.utils.R.id.customToast_tv_message)).getText().toString());
        // vertices reads the file, so this also requires model.obj to exist, with no vertex lines
        // in it.
        assertEquals(0, vertices(new File(app.getExternalFilesDir("AuthorObjBlack"), "model.obj")));
    }

    /** FaceModelActivity with Mira's seeded model: ModelCreateProcessActivity downloads it, FaceMixActivity shows it blended. */
    private FaceMixActivity openWithSeededModel() throws Exception {
        FaceModelActivity entry = Robolectric.buildActivity(FaceModelActivity.class).setup().get();
        // The entry screen starts the model creation screen itself; until returns that intent.
        Intent process = until(() -> true, entry);
        assertEquals(ModelCreateProcessActivity.class.getName(), process.getComponent().getClassName());
        ModelCreateProcessActivity creating = BackendRule.open(ModelCreateProcessActivity.class, process);
        View result = creating.findViewById(R.id.resultButton);
        until(result::isEnabled, null);
        result.performClick();
        FaceMixActivity mix = BackendRule.open(FaceMixActivity.class, shadowOf(creating).getNextStartedActivity());
        until(() -> shown(mix, FaceMixManager.getInstance().getBlendedData().getObjFile()), null);
        return mix;
    }

    private Intent authorLink(String model) {
        // The three links point into the file store's download address. Only the model path
        // varies; the MTL and texture paths are fixed.
        String files = backend.server().qiniu().downloadUrl();
        return new Intent(Intent.ACTION_VIEW, Uri.parse("alpha://author_obj?author_model=" + files + model
                + "&author_mtl=" + files + "face/head.mtl&author_uv=" + files + "face/head.jpg")).setClass(app, AuthorObjActivity.class);
    }

    /** Whether the screen's 3D view has loaded the model file and its loading dialog is gone. */
    private static boolean shown(Activity activity, File model) {
        // Reads the screen's private fields by name, so these names must match the activity's
        // fields.
        SceneLoader scene = ReflectionHelpers.getField(activity, "sceneLoader");
        Object dialog = ReflectionHelpers.getField(activity, "mDialogLoad");
        return model.isFile() && !scene.getObjects().isEmpty() && !((android.app.Dialog) dialog).isShowing();
    }

    private static boolean holds(File folder, String extension) {
        // list() returns null when the folder does not exist yet, which counts as not holding the
        // file.
        String[] names = folder.list();
        return names != null && Arrays.stream(names).anyMatch(name -> name.endsWith(extension));
    }

    private static int vertices(File obj) throws Exception {
        int n = 0;
        for (String line : Files.readAllLines(obj.toPath())) {
            // Only vertex position lines begin with "v " and a space; "vt" and "vn" lines do not
            // count.
            n += line.startsWith("v ") ? 1 : 0;
        }
        return n;
    }

    /**
     * Runs the started services (as the system does, one instance a class) and app time until the
     * condition holds, or until a screen was started from {@code from}: that screen's intent.
     */
    private Intent until(BooleanSupplier done, AppCompatActivity from) throws Exception {
        // At most 300 rounds, each at least 100 ms of looper time and 20 ms of real time.
        for (int i = 0; i < 300; i++) {
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                ServiceController<? extends Service> controller = services.get(type);
                if (controller == null) {
                    services.put(type, controller = Robolectric.buildService(type, service).create());
                }
                // The start id grows with the round; services started in the same round share it.
                controller.withIntent(service).startCommand(0, i + 1);
            }
            BackendRule.settle();
            // Advances the main looper's clock so posted and delayed tasks that fall due run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = from == null ? null : shadowOf(from).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            // When a screen is given, the condition is never checked; only a started screen ends
            // the loop.
            if (from == null && done.getAsBoolean()) {
                return null;
            }
            // Real sleep gives background threads time to progress between rounds.
            Thread.sleep(20);
        }
        throw new AssertionError("not reached");
    }
}
