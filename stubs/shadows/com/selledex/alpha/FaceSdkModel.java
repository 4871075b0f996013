package com.selledex.alpha;

import com.lorratro.unrefacejni.Entity.UnreFaceData;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the face SDK's model library (the native "unrefacejni" of com.lorratro.unrefacejni,
 * whose package robolectric.properties instruments, so its loadLibrary does nothing), registered
 * under shadows=. A handle is a mesh read from the OBJ file it is handed (v, vt, vn, f) with the
 * texture beside it; 0 when the file has no vertex or can't be read. A transform moves one twelfth
 * of the vertices (by the transform's number) out from the mesh's centre; an evolution moves the
 * second mesh toward the first (same vertex count), degree 0..4 of 4; a save writes base.obj,
 * base.mtl and the texture as base.jpg. No face science.
 */
public final class FaceSdkModel {
    private static final Map<Long, FaceSdkModel> handles = new ConcurrentHashMap<>();
    private static final AtomicLong lastHandle = new AtomicLong();

    private final List<float[]> vertices = new ArrayList<>();
    private final List<String> rest = new ArrayList<>();
    private final File texture;

    private FaceSdkModel(File texture) {
        this.texture = texture;
    }

    static long read(String obj, String texture) {
        FaceSdkModel model = new FaceSdkModel(new File(texture));
        try {
            for (String line : Files.readAllLines(new File(obj).toPath(), StandardCharsets.ISO_8859_1)) {
                String[] p = line.trim().split("\\s+");
                if (p[0].equals("v") && p.length >= 4) {
                    model.vertices.add(new float[]{Float.parseFloat(p[1]), Float.parseFloat(p[2]), Float.parseFloat(p[3])});
                } else if (p[0].equals("vt") || p[0].equals("vn") || p[0].equals("f")) {
                    model.rest.add(line.trim());
                }
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
        return model.vertices.isEmpty() ? 0 : keep(model);
    }

    private static long keep(FaceSdkModel model) {
        long handle = lastHandle.incrementAndGet();
        handles.put(handle, model);
        return handle;
    }

    private FaceSdkModel copy() {
        FaceSdkModel copy = new FaceSdkModel(texture);
        for (float[] v : vertices) {
            copy.vertices.add(v.clone());
        }
        copy.rest.addAll(rest);
        return copy;
    }

    private float[] centre() {
        float[] c = new float[3];
        for (float[] v : vertices) {
            for (int i = 0; i < 3; i++) {
                c[i] += v[i] / vertices.size();
            }
        }
        return c;
    }

    boolean transform(int type, float value) {
        float[] c = centre();
        for (int n = 0; n < vertices.size(); n++) {
            if (n % 12 == type) {
                float[] v = vertices.get(n);
                for (int i = 0; i < 3; i++) {
                    v[i] += (v[i] - c[i]) * 0.1f * value;
                }
            }
        }
        return true;
    }

    /** This mesh (the source) moved degree/4 of the way toward the target. */
    FaceSdkModel toward(FaceSdkModel target, int degree) {
        FaceSdkModel result = copy();
        if (target.vertices.size() == vertices.size()) {
            float t = Math.max(0, Math.min(4, degree)) / 4f;
            for (int n = 0; n < vertices.size(); n++) {
                for (int i = 0; i < 3; i++) {
                    result.vertices.get(n)[i] += (target.vertices.get(n)[i] - vertices.get(n)[i]) * t;
                }
            }
        }
        return result;
    }

    boolean save(String objPath) {
        String base = objPath.endsWith(".obj") ? objPath.substring(0, objPath.length() - 4) : objPath;
        String name = new File(base).getName();
        try {
            BufferedImage image = ImageIO.read(texture);
            if (image == null) {
                return false;
            }
            new File(base).getAbsoluteFile().getParentFile().mkdirs();
            try (PrintWriter obj = new PrintWriter(base + ".obj", "UTF-8")) {
                obj.println("mtllib " + name + ".mtl");
                obj.println("usemtl face");
                for (float[] v : vertices) {
                    obj.println("v " + v[0] + " " + v[1] + " " + v[2]);
                }
                for (String line : rest) {
                    obj.println(line);
                }
            }
            try (PrintWriter mtl = new PrintWriter(base + ".mtl", "UTF-8")) {
                mtl.println("newmtl face");
                mtl.println("map_Kd " + name + ".jpg");
            }
            BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            rgb.createGraphics().drawImage(image, 0, 0, null);
            return ImageIO.write(rgb, "jpg", new File(base + ".jpg"));
        } catch (IOException e) {
            return false;
        }
    }

    static UnreFaceData data(long handle) {
        return handle == 0 ? null
                : ReflectionHelpers.callConstructor(UnreFaceData.class, ClassParameter.from(long.class, handle));
    }

    @Implements(className = "com.lorratro.unrefacejni.common.UnreFaceJNIManager")
    public static class JniManager {
        @Implementation
        protected static boolean initNative(android.content.res.AssetManager assets) {
            return true;
        }
    }

    @Implements(className = "com.lorratro.unrefacejni.UnreFaceManager")
    public static class Manager {
        @Implementation
        protected static long nCreate(String obj, String uv) {
            return read(obj, uv);
        }

        @Implementation
        protected static UnreFaceData nGetUnreFaceData(long handle) {
            return handles.containsKey(handle) ? data(handle) : null;
        }

        @Implementation
        protected static boolean nTransformFace(long handle, int type, float value) {
            return handles.containsKey(handle) && handles.get(handle).transform(type, value);
        }

        @Implementation
        protected static boolean nSaveFaceData(long handle, String path) {
            return handles.containsKey(handle) && handles.get(handle).save(path);
        }

        @Implementation
        protected static void nDtor(long handle) {
            handles.remove(handle);
        }
    }

    @Implements(className = "com.lorratro.unrefacejni.UnreEvolutionManager")
    public static class Evolution {
        /** handle -> {target mesh, source mesh} */
        private static final Map<Long, long[]> pairs = new ConcurrentHashMap<>();

        @Implementation
        protected static long nEvolutionCreate(String targetObj, String targetUv, String sourceObj, String sourceUv) {
            long target = read(targetObj, targetUv);
            long source = read(sourceObj, sourceUv);
            if (target == 0 || source == 0) {
                return 0;
            }
            long handle = lastHandle.incrementAndGet();
            pairs.put(handle, new long[]{target, source});
            return handle;
        }

        @Implementation
        protected static boolean nGlobalEvolution(long handle) {
            return pairs.containsKey(handle);
        }

        @Implementation
        protected static UnreFaceData nEvolutionGetUnreFaceData(long handle, int degree) {
            long[] pair = pairs.get(handle);
            return pair == null ? null : data(keep(handles.get(pair[1]).toward(handles.get(pair[0]), degree)));
        }

        @Implementation
        protected static UnreFaceData nLocalEvolution(long handle, int degree) {
            return nEvolutionGetUnreFaceData(handle, degree);
        }

        @Implementation
        protected static void nEvolutionDtor(long handle) {
            long[] pair = pairs.remove(handle);
            if (pair != null) {
                handles.remove(pair[0]);
                handles.remove(pair[1]);
            }
        }
    }

    @Implements(className = "com.lorratro.unrefacejni.Entity.UnreFaceData")
    public static class Data {
        @Implementation
        protected boolean nSaveFaceData(long handle, String path) {
            return handles.containsKey(handle) && handles.get(handle).save(path);
        }
    }
}
