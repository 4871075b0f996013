/*
 * Turns a Uri the user picked into the path of a local file. File Uris and Uris without a scheme
 * give their path directly, and other non-content schemes give null. Document Uris are resolved by
 * their provider authority: external storage ids are turned into a path, while download and media
 * ids become content Uris. Other content Uris, and the ids that need a lookup, are looked up in
 * getDataColumn.
 */
package com.selledex.hybrid.core;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * 文件选择: the local file path behind a Uri picked by the user (file://, content:// of the media
 * store, or a document of the storage, downloads or media providers).
 */
public class FileChooseUtil {

    /**
     * Returns the file path of the uri, or null when it has none (e.g. a remote document).
     */
    public static String getPath(Context context, Uri uri) {
        // Null input gives a null path instead of throwing.
        if (context == null || uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(scheme)) {
            return null;
        }
        // Document Uris exist only from KitKat on; on older releases every content Uri takes the
        // plain lookup at the end.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // "primary:DCIM/a.jpg"
                String[] split = docId.split(":", 2);
                // Only the primary volume is mapped, e.g. "primary:DCIM/a.jpg" becomes the
                // external storage directory plus "/DCIM/a.jpg". Ids of other volumes, or ids
                // without a colon, give null.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                if (docId.startsWith("raw:")) {
                    // A "raw:" id already carries the path, e.g. "raw:/storage/x.pdf" gives
                    // "/storage/x.pdf".
                    return docId.substring("raw:".length());
                }
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    // A download id that is neither "raw:" nor numeric has no path here.
                    return null;
                }
            }
            if ("com.android.providers.media.documents".equals(authority)) {
                // "image:1234"
                String[] split = docId.split(":", 2);
                Uri contentUri;
                // The prefix before the colon selects the media table, e.g. "image:1234" looks up
                // row 1234 in the external images table.
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                // A media id without a part after the colon has no row to look up.
                if (split.length < 2) {
                    return null;
                }
                // The row is selected by _ID through a bound argument, not by building the number
                // into the query.
                return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
            return null;
        }
        // Content Uris that are not documents are asked directly for their data column.
        return getDataColumn(context, uri, null, null);
    }

    /**
     * Returns the DATA column of the first row the query finds. A missing cursor, no rows, a
     * missing column, an empty value or any exception during the query all give null.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                String path = index >= 0 ? cursor.getString(index) : null;
                return TextUtils.isEmpty(path) ? null : path;
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                // The cursor is closed on every path, including the early returns and the
                // exception path.
                cursor.close();
            }
        }
        return null;
    }
}
