/*
 * Holds one model's scene state and fills it asynchronously. init creates the camera once, then
 * starts a thread that opens the model URI and counts its vertex lines. If there is at least one,
 * the thread swaps the object list for a single new Object3DData and calls the loaded listener,
 * then the scene-changed listener. On a read error, or a model with no vertices, it only logs and
 * leaves objects and listeners untouched.
 */
package com.selledex.alpha.face.u3d;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import org.andresoviedo.android_3d_model_engine.model.Camera;
import org.andresoviedo.android_3d_model_engine.model.Object3DData;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The 3D scene of one model (.obj): its camera, its scale and the objects read from the model,
 * loaded on a worker thread. The listeners are called on that thread.
 */
public class SceneLoader {

    private static final String TAG = "SceneLoader";

    public interface OnLoadedListener {
        void onLoaded();
    }

    public interface OnSceneChangedListener {
        void onSceneChanged();
    }

    private final Context context;
    private Uri modelUri;
    /**
     * The default scale is 1 on all three axes. setScale stores the caller's array and getScale
     * returns that same array, so changes made to it are seen by the scene.
     */
    private float[] scale = new float[]{1f, 1f, 1f};
    private Camera camera;
    /**
     * Synchronized because the loader thread replaces the contents while other threads read them;
     * iterating the list still needs a lock on the list itself.
     */
    private final List<Object3DData> objects = Collections.synchronizedList(new ArrayList<>());
    private OnLoadedListener onLoadedListener;
    private OnSceneChangedListener onSceneChangedListener;

    public SceneLoader(Context context, Uri modelUri) {
        this.context = context;
        this.modelUri = modelUri;
    }

    public void setModelUri(Uri modelUri) {
        this.modelUri = modelUri;
    }

    public void setScale(float[] scale) {
        this.scale = scale;
    }

    public float[] getScale() {
        return scale;
    }

    public void setOnLoadedListener(OnLoadedListener listener) {
        this.onLoadedListener = listener;
    }

    public void setOnSceneChangedListener(OnSceneChangedListener listener) {
        this.onSceneChangedListener = listener;
    }

    public Camera getCamera() {
        return camera;
    }

    public List<Object3DData> getObjects() {
        return objects;
    }

    /**
     * Makes the camera on the first call and starts reading the model, if one is set. A new load
     * replaces the objects of the previous one.
     */
    public void init() {
        if (camera == null) {
            camera = new Camera();
        }
        // The URI is copied at call time, so a later setModelUri does not affect a load already
        // started; setModelUri alone loads nothing until init runs again.
        final Uri uri = modelUri;
        if (uri == null) {
            return;
        }
        new Thread(() -> load(uri), "SceneLoader").start();
    }

    private void load(Uri uri) {
        int vertices;
        try (InputStream in = open(uri)) {
            vertices = countVertices(in);
        } catch (IOException e) {
            Log.e(TAG, "cannot read model " + uri, e);
            return;
        }
        if (vertices == 0) {
            Log.e(TAG, "no vertex in model " + uri);
            return;
        }
        // Clear and add run under the list's lock, so a reader that also locks it sees either the
        // old objects or the new one, never the empty list between them.
        synchronized (objects) {
            objects.clear();
            objects.add(new Object3DData());
        }
        if (onLoadedListener != null) {
            onLoadedListener.onLoaded();
        }
        if (onSceneChangedListener != null) {
            onSceneChangedListener.onSceneChanged();
        }
    }

    /**
     * "assets://assets/x" is the app's asset "x"; file and content URIs are opened as such.
     */
    private InputStream open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if ("assets".equals(scheme)) {
            String path = uri.getPath();
            if (path == null) {
                throw new IOException("no asset path in " + uri);
            }
            return context.getAssets().open(path.startsWith("/") ? path.substring(1) : path);
        }
        // A URI with no scheme, such as a bare path "/sdcard/face.obj", is read as a file.
        if ("file".equals(scheme) || scheme == null) {
            return new FileInputStream(uri.getPath());
        }
        // Any other scheme, e.g. content, goes through the ContentResolver, and its null result
        // becomes an IOException.
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return in;
    }

    private static int countVertices(InputStream in) throws IOException {
        // The reader is not closed here; the caller's try-with-resources closes the underlying
        // stream.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        int count = 0;
        String line;
        while ((line = reader.readLine()) != null) {
            // Only lines starting with "v " count, so "vn", "vt" and indented lines are skipped;
            // for example, "v 0 0 0", "vn 0 1 0", "v 1 0 0" give 2.
            if (line.startsWith("v ")) {
                count++;
            }
        }
        return count;
    }
}
