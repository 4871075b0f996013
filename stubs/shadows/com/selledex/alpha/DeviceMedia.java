package com.selledex.alpha;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in for the device's media store (the "media" provider: Robolectric's own lists every file
 * under the image and the video collection alike): images and videos in an in-memory SQLite table
 * each, queried and changed through the ContentResolver as on a device. putImages(n) puts n photos
 * on the device as its camera leaves them: JPEG files in DCIM/Camera, listed in the media store.
 */
public class DeviceMedia extends ContentProvider {
    private static final int[] COLOURS = {0xc0392b, 0x27ae60, 0x2980b9, 0xe67e22, 0x8e44ad, 0x16a085};
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                    + " bucket_display_name TEXT, mime_type TEXT, _size INTEGER, width INTEGER, height INTEGER,"
                    + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER, orientation INTEGER DEFAULT 0,"
                    + " duration INTEGER DEFAULT 0)");
        }
        return true;
    }

    /** content://media/external/images/media[/ID] or .../video/media[/ID]. */
    private static String table(Uri uri) {
        // Any URI without a video segment, audio or files included, uses the images table.
        return uri.getPathSegments().contains("video") ? "video" : "images";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String id = uri.getLastPathSegment();
        if (TextUtils.isDigitsOnly(id)) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{id});
        }
        SQLiteQueryBuilder query = new SQLiteQueryBuilder();
        query.setTables(table(uri));
        return query.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public String getType(Uri uri) {
        // Gives no MIME type, unlike the device's provider.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A URI's trailing ID is ignored here, unlike on a device; a null selection clears the
        // table.
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The ID in the URI is ignored here too.
        return db.update(table(uri), values, selection, selectionArgs);
    }

    /**
     * Installs this media store and puts n photos into it (640x480 JPEGs in DCIM/Camera, each its
     * own colour, IMG_1.jpg taken first). Returns their paths.
     */
    public static List<String> putImages(int n) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        dir.mkdirs();
        long now = System.currentTimeMillis();
        List<String> paths = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
            int colour = COLOURS[(i - 1) % COLOURS.length];
            for (int y = 0; y < 480; y++) {
                for (int x = 0; x < 640; x++) {
                    // the colour with lighter squares, so the photo has some detail
                    image.setRGB(x, y, (x / 40 + y / 40) % 2 == 0 ? colour : colour | 0x404040);
                }
            }
            File file = new File(dir, "IMG_" + i + ".jpg");
            ImageIO.write(image, "jpg", file);
            long taken = now - (n - i) * 60_000L;
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, file.getPath());
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            row.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "Camera");
            row.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            row.put(MediaStore.MediaColumns.SIZE, file.length());
            row.put(MediaStore.MediaColumns.WIDTH, 640);
            row.put(MediaStore.MediaColumns.HEIGHT, 480);
            row.put(MediaStore.MediaColumns.DATE_ADDED, taken / 1000);
            row.put(MediaStore.MediaColumns.DATE_MODIFIED, taken / 1000);
            row.put(MediaStore.Images.ImageColumns.DATE_TAKEN, taken);
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            paths.add(file.getPath());
        }
        return paths;
    }
}
