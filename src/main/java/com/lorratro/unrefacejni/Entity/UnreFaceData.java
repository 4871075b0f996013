/*
 * Holds mesh data for one native object in four buffers sized from vertex, normal, uv and face
 * counts. Both constructors are private, so instances come from this class, JNI or reflection. The
 * pointer constructor stores the handle and calls nSynchro. nativeCreateBuffer sizes the buffers
 * and hands them to nWriteBuffer. Accessors pass nativeHandle to natives, and the two string
 * methods report buffer contents or sizes.
 */
package com.lorratro.unrefacejni.Entity;

import com.lorratro.unrefacejni.common.UnreFaceException;
import com.lorratro.unrefacejni.common.UnreFaceUtils;
import com.lorratro.unrefacejni.common.UnreKeep;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;

@UnreKeep
public class UnreFaceData extends BaseDisposable {

    static {
        System.loadLibrary("unrefacejni");
        registerNatives();
    }

    @UnreKeep
    public final long mNativeObject;

    public FloatBuffer OBJV;

    public FloatBuffer OBJVN;

    public FloatBuffer OBJVT;

    public IntBuffer OBJF;

    /**
     * This form leaves nativeHandle and mNativeObject at 0 with no Disposer, so natives called
     * through it receive handle 0.
     */
    @UnreKeep
    private UnreFaceData() {
        mNativeObject = 0;
    }

    @UnreKeep
    private UnreFaceData(long ptr) throws UnreFaceException {
        super(ptr);
        mNativeObject = ptr;
        // Runs after super(ptr) and the field assignment, so nSynchro sees the same pointer that
        // nativeHandle holds.
        nSynchro(mNativeObject);
    }

    public int getDTE() {
        return nGetDTE(nativeHandle);
    }

    public boolean saveFaceData(String dirPath) {
        return nSaveFaceData(nativeHandle, dirPath);
    }

    public String getImgPath() {
        return nGetImgPath(nativeHandle);
    }

    /**
     * Concatenates each buffer's UnreFaceUtils string form with no separator between entries.
     */
    public String debugUnreFaceData() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{");
        buffer.append("OBJV:" + UnreFaceUtils.floatBufferToString(OBJV));
        buffer.append("OBJVN:" + UnreFaceUtils.floatBufferToString(OBJVN));
        buffer.append("OBJVT:" + UnreFaceUtils.floatBufferToString(OBJVT));
        buffer.append("OBJF:" + UnreFaceUtils.intBufferToString(OBJF));
        buffer.append("}");
        return buffer.toString();
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{");
        buffer.append("ptr: " + nativeHandle);
        // Prints the buffer limit or NULL; an OBJV with limit 300 appears as "OBJV: 300".
        buffer.append("OBJV: " + (null == OBJV ? "NULL" : OBJV.limit()));
        buffer.append("OBJVN: " + (null == OBJVN ? "NULL" : OBJVN.limit()));
        buffer.append("OBJVT: " + (null == OBJVT ? "NULL" : OBJVT.limit()));
        buffer.append("OBJF: " + (null == OBJF ? "NULL" : OBJF.limit()));
        buffer.append("}");
        return buffer.toString();
    }

    @Override
    protected void destroyNative(long ptr) {

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Expects exactly four counts in the order vertices, normals, uvs, faces; any other length or
     * null returns false and leaves the buffers unchanged. Non-positive counts become 0, so {30,
     * -1, 20, 10} allocates float buffers of 30, 0 and 20 and an int buffer of 10.
     */
    private boolean allocateBuffers(int[] buffers) {
        if (null != buffers && buffers.length == 4) {
            int vertices = 0;
            int normals = 0;
            int uvs = 0;
            int faces = 0;
            if (buffers[0] > 0) {
                vertices = buffers[0];
            }
            OBJV = UnreFaceUtils.allocateFloatBuffer(vertices);
            if (buffers[1] > 0) {
                normals = buffers[1];
            }
            OBJVN = UnreFaceUtils.allocateFloatBuffer(normals);
            if (buffers[2] > 0) {
                uvs = buffers[2];
            }
            OBJVT = UnreFaceUtils.allocateFloatBuffer(uvs);
            if (0 < buffers[3]) {
                faces = buffers[3];
            }
            OBJF = UnreFaceUtils.allocateIntBuffer(faces);
            return true;
        }
        return false;
    }

    @UnreKeep
    private void nativeCreateBuffer(int[] buffers) throws UnreFaceException {
        // Short-circuits: if allocation fails nWriteBuffer is not called; either failure throws
        // with the requested counts, printed as "null" when the array is null.
        if (!allocateBuffers(buffers) || !nWriteBuffer(nativeHandle, OBJV, OBJVN, OBJVT, OBJF)) {
            throw new UnreFaceException("UnreFaceData allocate Buffer fail !!!!! native need \n" + Arrays.toString(buffers));
        }
    }

    private final native boolean nWriteBuffer(long handle, FloatBuffer OBJV, FloatBuffer OBJVN, FloatBuffer OBJVT, IntBuffer OBJF);

    private final native void nSynchro(long ptr);

    private final native int nGetDTE(long ptr);

    private final native boolean nSaveFaceData(long ptr, String dirPath);

    private final native String nGetImgPath(long ptr);

    private final static native void registerNatives();
}
