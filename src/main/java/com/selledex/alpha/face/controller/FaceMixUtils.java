package com.selledex.alpha.face.controller;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FaceMixUtils {

    /**
     * Copies srcFile over destFile, replacing any existing destination; returns false for null
     * arguments, a missing source, or any IO failure.
     */
    public static boolean copyFile(File srcFile, File destFile) {
        if (srcFile == null) {
            return false;
        }
        if (destFile == null) {
            return false;
        }
        if (!srcFile.exists()) {
            return false;
        }
        if (destFile.exists()) {
            destFile.delete();
        }
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            // getParentFile is null for a bare relative name, which would throw here and is not
            // caught.
            if (!destFile.getParentFile().exists()) {
                destFile.getParentFile().mkdirs();
            }
            if (!destFile.createNewFile()) {
                return false;
            }
            inChannel = new FileInputStream(srcFile).getChannel();
            outChannel = new FileOutputStream(destFile).getChannel();
            // A single transferTo call; the copy is treated as complete without checking the
            // returned byte count.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                // Output closed before input; a failure closing one is only logged and the method
                // still returns true.
                if (outChannel != null) {
                    outChannel.close();
                }
                if (inChannel != null) {
                    inChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
