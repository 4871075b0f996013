package com.selledex.alpha.face.bean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The files of one face model: the mesh (.obj), its texture (uv, .jpg) and its material (.mtl,
 * may be absent), kept together in one folder.
 */
public class GmFaceData {

    private final File objFile;
    private final File uvFile;
    private final File mtlFile;
    private final File parent;

    /**
     * The model named {@code name} in {@code folder}: name.obj, name.jpg and name.mtl.
     */
    public GmFaceData(File folder, String name) {
        // Always sets a material path, so verifyAll then requires name.mtl to exist.
        this(new File(folder, name + ".obj"), new File(folder, name + ".jpg"), new File(folder, name + ".mtl"));
    }

    /**
     * A model made of these files; {@code mtlFile} may be null when the model has no material.
     */
    public GmFaceData(File objFile, File uvFile, File mtlFile) {
        this.objFile = objFile;
        this.uvFile = uvFile;
        this.mtlFile = mtlFile;
        // create and clearAll act on this folder only. A texture or material kept elsewhere is
        // neither made nor cleared.
        this.parent = objFile.getParentFile();
    }

    public File getObjFile() {
        return objFile;
    }

    public File getUvFile() {
        return uvFile;
    }

    public File getMtlFile() {
        return mtlFile;
    }

    /**
     * The folder that holds the model.
     */
    public File getParent() {
        return parent;
    }

    /**
     * A key that tells this model apart from others: its folder and base name.
     */
    public String getFolderKey() {
        String path = objFile.getAbsolutePath();
        // Drops the ".obj" suffix: /a/b/model.obj gives /a/b/model.
        return path.endsWith(".obj") ? path.substring(0, path.length() - 4) : path;
    }

    /**
     * Whether all the model's files exist (the material only when the model has one).
     */
    public boolean verifyAll() {
        // A null material counts as present, but a material that is set and missing fails.
        return verifyObjUv() && (mtlFile == null || mtlFile.exists());
    }

    /**
     * Whether the mesh and the texture exist.
     */
    public boolean verifyObjUv() {
        return objFile.exists() && uvFile.exists();
    }

    /**
     * Makes the model's folder.
     */
    public void create() {
        if (parent != null && !parent.exists()) {
            // If the folder can't be made, the later copy fails and copyTo returns false.
            parent.mkdirs();
        }
    }

    /**
     * Deletes the model's own files; other files in the folder stay.
     */
    public void clearContent() {
        delete(objFile);
        delete(uvFile);
        delete(mtlFile);
    }

    /**
     * Deletes every file in the model's folder, also those of other models kept there.
     */
    public void clearAll() {
        if (parent == null) {
            return;
        }
        File[] files = parent.listFiles();
        // listFiles gives null when the folder is missing or can't be read.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Only files are deleted; subfolders and their content stay.
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * Copies the model's files over the target's.
     *
     * @return false when a file could not be copied
     */
    public boolean copyTo(GmFaceData target) {
        target.create();
        // && stops at the first failure: when the mesh copy fails, the texture is not copied.
        boolean copied = copy(objFile, target.objFile) && copy(uvFile, target.uvFile);
        // The material is optional. It is skipped, without failing the copy, when either side has
        // none or the source file is missing.
        if (mtlFile != null && mtlFile.exists() && target.mtlFile != null) {
            // copy comes first so the material is still copied after an earlier failure.
            copied = copy(mtlFile, target.mtlFile) && copied;
        }
        return copied;
    }

    private static void delete(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    private static boolean copy(File from, File to) {
        // A missing source fails the copy and leaves the target untouched.
        if (from == null || to == null || !from.exists()) {
            return false;
        }
        byte[] buffer = new byte[8192];
        // FileOutputStream truncates an existing target, so the copy replaces it.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
