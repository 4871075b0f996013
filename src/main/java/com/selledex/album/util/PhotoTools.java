package com.selledex.album.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.selledex.album.R;
import com.selledex.album.model.AlbumInfo;
import com.selledex.album.model.MediaInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 相册工具: media store albums, image type and orientation, saving captures.
 */
public class PhotoTools {

    /**
     * Compared against the lowercased path, so ".JPG" matches too.
     */
    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp", ".heic"};

    /**
     * Whether the path or url names an image file, by its extension (a query or fragment is
     * ignored). Anything else counts as video for the album.
     */
    public static boolean isImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String p = path;
        // Query, then fragment are cut off: "a.JPG?w=1#top" becomes "a.jpg" and counts as an
        // image.
        int cut = p.indexOf('?');
        if (cut >= 0) {
            p = p.substring(0, cut);
        }
        cut = p.indexOf('#');
        if (cut >= 0) {
            p = p.substring(0, cut);
        }
        // Locale.US keeps lowercasing independent of the device language.
        p = p.toLowerCase(Locale.US);
        for (String ext : IMAGE_EXTENSIONS) {
            if (p.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns the bitmap decoded from the file at path upright by the file's EXIF orientation.
     * Returns the bitmap itself when it needs no turn.
     */
    public static Bitmap correctBitmap(String path, Bitmap bitmap) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return bitmap;
        }
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            // Mirrored and transposed orientations fall to default and are left unturned.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            // A file whose EXIF can't be read is returned as decoded.
            return bitmap;
        }
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // A new bitmap; the input is neither recycled nor changed, and the caller owns both.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap to the file as a JPEG; returns whether it was written.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100; a failed compress returns false, and the file stays, created by the
            // stream above.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Tells the media store about a new file, so it shows in the gallery.
     */
    public static void scanFile(Context context, File file) {
        if (context == null || file == null) {
            return;
        }
        // A broadcast only: the file appears in the gallery once the scanner has handled it.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * The albums of the media store: first one holding all media, then one per folder, each
     * newest first. Media paths are "file://" uris; those in selectedPaths (as uri or plain path)
     * come marked selected. Videos are included when withVideos is true.
     */
    public static List<AlbumInfo> getAlbumInfos(Context context, boolean withVideos, List<String> selectedPaths) {
        List<MediaEntry> entries = new ArrayList<>();
        // Images are queried first and videos appended; the single sort below orders them
        // together.
        queryMedia(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, entries);
        if (withVideos) {
            queryMedia(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, entries);
        }
        Collections.sort(entries, new Comparator<MediaEntry>() {
            @Override
            public int compare(MediaEntry a, MediaEntry b) {
                // Newest first; Collections.sort is stable, so items added at the same second keep
                // query order, images before videos.
                return Long.compare(b.dateAdded, a.dateAdded);
            }
        });

        List<AlbumInfo> albums = new ArrayList<>();
        // No media gives an empty list, without even the all-media album.
        if (entries.isEmpty()) {
            return albums;
        }
        AlbumInfo all = new AlbumInfo();
        all.name = context.getString(R.string.album_all_media);
        albums.add(all);
        Map<String, AlbumInfo> folders = new LinkedHashMap<>();
        for (MediaEntry entry : entries) {
            MediaInfo info = new MediaInfo();
            info.id = entry.id;
            // One MediaInfo is shared by the all-media album and its folder album, so marking it
            // selected shows in both.
            info.path = "file://" + entry.data;
            info.mediaType = entry.video ? 1 : 0;
            info.duration = entry.video ? entry.duration : 0;
            info.selected = selectedPaths != null
                    && (selectedPaths.contains(info.path) || selectedPaths.contains(entry.data));
            all.mediaList.add(info);

            // Media without a folder name are grouped under the empty name.
            String bucket = TextUtils.isEmpty(entry.bucket) ? "" : entry.bucket;
            AlbumInfo folder = folders.get(bucket);
            if (folder == null) {
                folder = new AlbumInfo();
                folder.name = bucket;
                folders.put(bucket, folder);
            }
            folder.mediaList.add(info);
        }
        // Insertion order puts folders in order of their newest item.
        albums.addAll(folders.values());
        for (AlbumInfo album : albums) {
            // Every album got at least one item above, so index 0 always exists.
            album.coverUri = album.mediaList.get(0).path;
        }
        return albums;
    }

    private static void queryMedia(Context context, Uri uri, boolean video, List<MediaEntry> out) {
        List<String> columns = new ArrayList<>();
        columns.add(MediaStore.MediaColumns._ID);
        columns.add(MediaStore.MediaColumns.DATA);
        columns.add(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
        columns.add(MediaStore.MediaColumns.DATE_ADDED);
        if (video) {
            columns.add(MediaStore.Video.VideoColumns.DURATION);
        }
        Cursor cursor = null;
        try {
            // Column indexes below follow the order of columns; index 4 exists only for video
            // queries.
            cursor = context.getContentResolver().query(uri, columns.toArray(new String[0]), null, null,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC");
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String data = cursor.getString(1);
                // Rows without a path, or whose file is gone, are skipped.
                if (TextUtils.isEmpty(data) || !new File(data).exists()) {
                    continue;
                }
                MediaEntry entry = new MediaEntry();
                entry.id = cursor.getLong(0);
                entry.data = data;
                entry.bucket = cursor.getString(2);
                // Media store DATE_ADDED is in seconds.
                entry.dateAdded = cursor.getLong(3);
                entry.video = video;
                entry.duration = video ? cursor.getLong(4) : 0;
                out.add(entry);
            }
        } catch (RuntimeException e) {
            // No permission to read the media store, or no media store: no media.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * One raw media store row, before it becomes a MediaInfo.
     */
    private static class MediaEntry {
        long id;
        String data;
        String bucket;
        long dateAdded;
        boolean video;
        long duration;
    }
}
