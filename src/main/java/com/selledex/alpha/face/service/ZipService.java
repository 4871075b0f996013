/*
 * Runs on the IntentService worker thread, one intent at a time: onHandleIntent reads the source
 * archive path, target path and operation extras, then picks unzipSingle or unzipAll. It ends with
 * a local broadcast unless the intent is null or a path is empty. Both unzip paths pass each file
 * entry to write, which copies exactly one entry from the shared ZipInputStream. Any IOException
 * turns the complete action into the error action, and the broadcast also carries the operation
 * extra.
 */
package com.selledex.alpha.face.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips downloaded model archives. "decompress_single": the archive holds one file, written to the
 * target file; any other operation extracts every entry into the target folder. Ends with a local
 * broadcast "decompress_complete_action" (or "decompress_error_action") carrying both paths.
 */
public class ZipService extends IntentService {

    /**
     * The same keys are read from the request and copied back onto the result broadcast, so a
     * receiver can match a result to the archive it asked for.
     */
    public static final String EXTRA_SRC_FILE = "src_file_extra";
    public static final String EXTRA_DST_FILE = "dst_file_extra";
    public static final String EXTRA_OPERATION = "operation_extra";
    public static final String OPERATION_DECOMPRESS_SINGLE = "decompress_single";
    public static final String ACTION_DECOMPRESS_COMPLETE = "decompress_complete_action";
    public static final String ACTION_DECOMPRESS_ERROR = "decompress_error_action";

    public ZipService() {
        super("ZipService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored and no broadcast is sent.
        if (intent == null) {
            return;
        }
        String src = intent.getStringExtra(EXTRA_SRC_FILE);
        String dst = intent.getStringExtra(EXTRA_DST_FILE);
        String operation = intent.getStringExtra(EXTRA_OPERATION);
        // A missing or empty source or target path returns silently with no result broadcast, so a
        // receiver waiting on this request hears nothing.
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dst)) {
            return;
        }
        String action = ACTION_DECOMPRESS_COMPLETE;
        try {
            // A null or unknown operation falls through to unzipAll, so only the exact
            // "decompress_single" string selects single-file mode.
            if (OPERATION_DECOMPRESS_SINGLE.equals(operation)) {
                unzipSingle(new File(src), new File(dst));
            } else {
                unzipAll(new File(src), new File(dst));
            }
        } catch (IOException e) {
            e.printStackTrace();
            action = ACTION_DECOMPRESS_ERROR;
        }
        Intent result = new Intent(action);
        result.putExtra(EXTRA_SRC_FILE, src);
        result.putExtra(EXTRA_DST_FILE, dst);
        result.putExtra(EXTRA_OPERATION, operation);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }

    /**
     * Writes the first non-directory entry to target and returns, ignoring any later entries;
     * try-with-resources closes the archive on that early return. An archive with no entries, or
     * only directories, ends the loop and throws, which the caller turns into the error broadcast.
     */
    private static void unzipSingle(File zip, File target) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    write(in, target);
                    return;
                }
            }
        }
        throw new IOException("no file in " + zip);
    }

    private static void unzipAll(File zip, File targetDir) throws IOException {
        // The trailing separator keeps a sibling folder from passing the prefix check: with target
        // /data/m, an entry resolving to /data/m2/x does not start with "/data/m/".
        String root = targetDir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(targetDir, entry.getName());
                // An entry may not leave the target folder ("../x").
                if (!out.getCanonicalPath().startsWith(root)) {
                    // Example: entry "../x" under /data/m resolves to /data/x and aborts the whole
                    // extraction, while entries extracted before it remain.
                    throw new IOException("bad entry " + entry.getName());
                }
                // Directory entries only create folders, and write also creates missing parents,
                // so a file listed before its folder still lands.
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    write(in, out);
                }
            }
        }
    }

    /**
     * Written to a sibling first, so a broken archive never leaves a partial target.
     */
    private static void write(InputStream in, File target) throws IOException {
        // getAbsoluteFile lets a relative target still yield a parent folder to create.
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The temporary file is the target path plus ".unzip", e.g. model.obj.unzip, placed in the
        // same folder as the target.
        File tmp = new File(target.getPath() + ".unzip");
        try (OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int len;
            // ZipInputStream.read returns -1 at the end of the current entry, so this loop copies
            // one entry, not the rest of the archive.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        // An existing target is deleted first because File.renameTo may fail when the destination
        // already exists.
        if (target.exists() && !target.delete()) {
            throw new IOException("cannot replace " + target);
        }
        if (!tmp.renameTo(target)) {
            throw new IOException("cannot write " + target);
        }
    }
}
