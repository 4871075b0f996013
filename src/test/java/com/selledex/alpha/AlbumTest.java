/*
 * Robolectric tests drive the album screens through their real views. Each test starts the app
 * with BackendRule, puts three images on the device and grants camera and storage permissions. It
 * then opens a screen, taps cells and buttons, and checks the Intent the screen started or the
 * result it set. Robolectric does not launch started activities, so nextStarted takes the Intent,
 * the test builds that activity itself, and receiveResult feeds its result back to the caller.
 * Loading happens off the main thread, so every wait goes through waitFor, which runs the main
 * looper.
 */
package com.selledex.alpha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.selledex.album.R;
import com.selledex.album.core.AlbumActivity;
import com.selledex.albumlibrary.album.TimeAlbumActivity;
import com.selledex.alpha.home.creatgroup.CreateGroupActivity;
import com.selledex.album.core.CameraActivity;
import com.selledex.album.core.CropPhotoActivity;
import com.selledex.album.core.EditPhotoActivity;
import com.selledex.album.model.MediaInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The native album: picking device photos, the crop, the camera, the editor's filter and sticker; the time album. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    /**
     * Gives each test the backend server, such as the qiniu store used for web images.
     */
    @Rule public BackendRule backend = new BackendRule();
    private List<String> photos;

    @Before public void startApp() throws Exception {
        BackendRule.startApp();
        // Three images are put on the device; the tests take photos.get(2) to be the newest, shown
        // first after the camera cell.
        photos = DeviceMedia.putImages(3);
        // the user allows the camera and the storage when asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The link's album with crop_only: the tapped photo goes through the crop, the square crop comes back. */
    @Test public void cropOnlyAlbumReturnsTheCrop() {
        AlbumActivity album = openAlbum("selledex://open_album?max_pic_num=1&crop_only=true");
        // Position 1 is the first photo, since the camera takes position 0.
        tap(album, 1);
        Intent cropIntent = nextStarted(album, CropPhotoActivity.class);
        CropPhotoActivity crop = Robolectric.buildActivity(CropPhotoActivity.class, cropIntent).setup().get();
        // The crop is ready only once its loading layout is gone and its confirm button is
        // enabled.
        waitFor(() -> !crop.loadingLayout.isShown() && crop.rightButton.isEnabled());
        crop.findViewById(R.id.titlebarNormal_iv_rightBtn).performClick();
        waitFor(crop::isFinishing);

        String cropPath = shadowOf(crop).getResultIntent().getStringExtra("pic_path");
        Bitmap cropped = BitmapFactory.decodeFile(cropPath);
        // A crop with crop_only must come back square.
        assertEquals(cropped.getWidth(), cropped.getHeight());
        // the newest photo (IMG_3) is the grid's first after the camera cell
        assertSameColour(BitmapFactory.decodeFile(photos.get(2)).getPixel(320, 240), cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2));
        // Feeding the crop result back makes the album finish with that single path.
        shadowOf(album).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertTrue(album.isFinishing());
        assertEquals(Collections.singletonList(cropPath), shadowOf(album).getResultIntent().getStringArrayListExtra("pic_path"));
    }

    /** Over the link's limit a photo is refused with the code's message; Next hands the picks to the editor, whose result goes back. */
    @Test public void selectionStopsAtTheLimit() {
        AlbumActivity album = openAlbum("selledex://open_album?max_pic_num=2");
        GridView grid = album.findViewById(R.id.grid_album_photos);
        // Taps three photos against a limit of 2, so the third must be refused.
        for (int i = 1; i <= 3; i++) {
            tap(album, i);
        }
        assertEquals("You can pick at most 2 items", ShadowToast.getTextOfLatestToast());
        // The refused third photo stays unselected and the count label stays at 2.
        assertFalse(((MediaInfo) grid.getAdapter().getItem(3)).selected);
        assertEquals("2", ((TextView) album.findViewById(R.id.title_bar_photo_count)).getText().toString());

        album.findViewById(R.id.title_bar_ll_next).performClick();
        Intent edit = nextStarted(album, EditPhotoActivity.class);
        assertEquals(2, edit.getStringArrayListExtra("pic_path").size());
        ArrayList<String> edited = new ArrayList<>(Collections.singletonList("/sdcard/edited.jpg"));
        shadowOf(album).receiveResult(edit, Activity.RESULT_OK, new Intent().putStringArrayListExtra("pic_path", edited));
        Intent result = shadowOf(album).getResultIntent();
        assertEquals(edited, result.getStringArrayListExtra("pic_path"));
        assertEquals(Arrays.asList("file://" + photos.get(2), "file://" + photos.get(1)), result.getStringArrayListExtra("raw_path"));
    }

    /** Without crop_only the tapped photo opens the editor, which saves it with the chosen filter (grey, by the GPUImage stand-in) and a sticker on it. */
    @Test public void editorSavesFilterAndSticker() {
        AlbumActivity album = openAlbum("selledex://open_album?max_pic_num=1");
        tap(album, 1);
        Intent intent = nextStarted(album, EditPhotoActivity.class);
        EditPhotoActivity editor = Robolectric.buildActivity(EditPhotoActivity.class, intent).setup().get();
        waitFor(() -> editor.filterList.getAdapter() != null);
        // The filter at position 1 is the black and white one.
        clickItem(editor.filterList, 1); // black and white
        editor.stickerRadio.performClick();
        clickItem(editor.stickerList, 0);
        editor.findViewById(R.id.title_bar_tv_confirm).performClick();
        waitFor(editor::isFinishing);

        Bitmap saved = BitmapFactory.decodeFile(shadowOf(editor).getResultIntent().getStringArrayListExtra("pic_path").get(0));
        int centre = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // The centre counts as grey when red differs from blue and from green by less than 12.
        assertTrue(Math.abs(Color.red(centre) - Color.blue(centre)) < 12 && Math.abs(Color.red(centre) - Color.green(centre)) < 12);
        boolean sticker = false;
        // Every fourth pixel in each direction is scanned for a strongly coloured one (red and
        // blue more than 60 apart), which the grey filter cannot leave, so it must belong to the
        // sticker.
        for (int y = 0; y < saved.getHeight() && !sticker; y += 4) {
            for (int x = 0; x < saved.getWidth() && !sticker; x += 4) {
                sticker = Math.abs(Color.red(saved.getPixel(x, y)) - Color.blue(saved.getPixel(x, y))) > 60;
            }
        }
        assertTrue("no sticker on the saved photo", sticker);
    }

    /** The editor opened with a web image only saves it locally and shows it for editing. */
    @Test public void editorOpensAWebImage() throws Exception {
        // The first device image is served by the backend under "web.jpg".
        backend.server().qiniu().put("web.jpg", java.nio.file.Files.readAllBytes(new java.io.File(photos.get(0)).toPath()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPhotoActivity.class)
                .putExtra("net_pic_path", backend.server().qiniu().downloadUrl() + "web.jpg");
        EditPhotoActivity editor = Robolectric.buildActivity(EditPhotoActivity.class, intent).setup().get();
        waitFor(() -> editor.filterList.getAdapter() != null);
        // The editor stays open once its filter list is ready, so the web image loaded.
        assertFalse(editor.isFinishing());
    }

    /** The album's camera cell opens CameraActivity; its capture (the CameraKit stand-in's frame) is saved and comes back picked. */
    @Test public void cameraPictureComesBackPicked() {
        AlbumActivity album = openAlbum("selledex://open_album?max_pic_num=2&use_gm_camera_extra=true");
        // Position 0 is the camera cell.
        tap(album, 0);
        Intent cameraIntent = nextStarted(album, CameraActivity.class);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        View shutter = camera.findViewById(R.id.captureButtonLayout);
        // A down and an up at the same point, 10 ms apart, act as a short tap on the shutter.
        shutter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        View sure = camera.findViewById(R.id.captureSureButton);
        waitFor(sure::isShown);
        sure.performClick();

        Intent result = shadowOf(camera).getResultIntent();
        // The camera reports a capture with result code 1573, which the album receives below.
        assertEquals(1573, shadowOf(camera).getResultCode());
        Bitmap picture = BitmapFactory.decodeFile(result.getStringExtra("capture_path_extra"));
        assertSameColour(com.wonderkiln.camerakit.CameraView.FRAME_COLOR, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        // The returned capture counts as one pick, so Next sends one path to the editor.
        shadowOf(album).receiveResult(cameraIntent, 1573, result);
        assertEquals("1", ((TextView) album.findViewById(R.id.title_bar_photo_count)).getText().toString());
        album.findViewById(R.id.title_bar_ll_next).performClick();
        assertEquals(1, nextStarted(album, EditPhotoActivity.class).getStringArrayListExtra("pic_path").size());
    }

    /** CreateGroupActivity's head picker: TimeAlbumActivity lists the device photos, refuses a second pick with the caller's text, and hands the pick back under "timealbum". */
    @Test public void timeAlbumPickBecomesTheGroupHead() {
        CreateGroupActivity group = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        group.findViewById(com.selledex.alpha.R.id.imgAddHead).performClick();
        Intent pickIntent = nextStarted(group, TimeAlbumActivity.class);
        TimeAlbumActivity album = Robolectric.buildActivity(TimeAlbumActivity.class, pickIntent).setup().get();
        List<CheckBox> boxes = new ArrayList<>();
        // The list is rebuilt on each try until exactly three visible check boxes exist, one per
        // device image.
        waitFor(() -> {
            boxes.clear();
            collect(album.getWindow().getDecorView(), boxes);
            return boxes.size() == 3;
        });
        boxes.get(0).performClick();
        boxes.get(1).performClick();
        // The second pick is refused with the caller's own text, so only the first box's photo
        // stays picked.
        assertEquals("只能选择一张图片做头像", ShadowToast.getTextOfLatestToast());
        album.findViewById(com.selledex.alpha.R.id.time_album_done).performClick();

        shadowOf(group).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        // The first box holds the newest photo, which becomes the group's head image.
        assertEquals(photos.get(2), ReflectionHelpers.getField(group, "headImagePath"));
    }

    private static void collect(View view, List<CheckBox> boxes) {
        // Hidden check boxes are skipped, so only cells the user can see are counted.
        if (view instanceof CheckBox && view.isShown()) {
            boxes.add((CheckBox) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), boxes);
            }
        }
    }

    private static AlbumActivity openAlbum(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), AlbumActivity.class);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        GridView grid = album.findViewById(R.id.grid_album_photos);
        // 4 cells means the camera cell plus the three device images.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        return album;
    }

    /** Taps the album grid's cell at that position (0 is the camera). */
    private static void tap(AlbumActivity album, int position) {
        GridView grid = album.findViewById(R.id.grid_album_photos);
        // The child index equals the position only while every cell from the top is laid out,
        // which holds for these four-cell grids.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static void clickItem(AdapterView<?> list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static Intent nextStarted(Activity activity, Class<?> screen) {
        // Waiting first lets the click's asynchronous work start the activity before the Intent is
        // taken.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void assertSameColour(int expected, int actual) {
        // The colours count as the same when the red, green and blue differences add up to less
        // than 40.
        assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    /** Runs the main looper until the condition holds (the album's worker threads post back to it), at most 10 s. */
    static void waitFor(BooleanSupplier condition) {
        // The deadline is 10 s of wall time from the first check.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each turn runs the looper 20 ms ahead, then sleeps 20 ms so worker threads can post
            // their results.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
