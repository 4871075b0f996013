/*
 * Allocates direct float and int buffers in native byte order and formats their contents as
 * comma-separated text wrapped in braces.
 */
package com.lorratro.unrefacejni.common;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class UnreFaceUtils {


    /**
     * size counts bytes, not floats: 16 gives a buffer of 4 floats, and 10 gives 2, since leftover
     * bytes are dropped.
     */
    public static FloatBuffer allocateFloatBuffer(int size) {
        FloatBuffer rt = ByteBuffer.allocateDirect(size).
                order(ByteOrder.nativeOrder()).
                asFloatBuffer();
        // Logs the chosen byte order, which appears only when debug logging is on.
        UnreLog.debug(rt.order().toString());
        return rt;
    }

    public static IntBuffer allocateIntBuffer(int size) {
        return ByteBuffer.allocateDirect(size).
                order(ByteOrder.nativeOrder()).
                asIntBuffer();
    }

    /**
     * Reads by absolute index from 0 up to limit, ignoring position and leaving it unchanged; a
     * null or zero-limit buffer yields "{null}", and the values 1.0, 2.5 yield "{1.0,2.5}".
     */
    public static String floatBufferToString(FloatBuffer buffer) {
        if(null == buffer) {
            return "{null}";
        }
        int length = buffer.limit();
        if(length <= 0) {
            return "{null}";
        }
        StringBuffer sb = null;
        for(int i=0; i<length; ++i) {
            if(null == sb) {
                sb = new StringBuffer();
                sb.append("{" + buffer.get(i));
            }
            else {
                sb.append("," + buffer.get(i));
            }
        }

        sb.append("}");
        return sb.toString();
    }

    /**
     * Same format for ints: the values 3, 7 give "{3,7}".
     */
    public static String intBufferToString(IntBuffer buffer) {
        if(null == buffer) {
            return "{null}";
        }
        int length = buffer.limit();
        if(length <= 0) {
            return "{null}";
        }
        StringBuffer sb = null;
        for(int i=0; i<length; ++i) {
            if(null == sb) {
                sb = new StringBuffer();
                sb.append("{" + buffer.get(i));
            }
            else {
                sb.append("," + buffer.get(i));
            }
        }

        sb.append("}");
        return sb.toString();
    }

}
