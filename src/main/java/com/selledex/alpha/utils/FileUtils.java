package com.selledex.alpha.utils;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * Deletes a file, or a directory with everything under it. A null or missing file counts as
     * deleted.
     *
     * @return true when nothing of the file is left
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Results are ignored here. If any child remains, the directory's own delete
                    // fails and false is returned.
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }
}
