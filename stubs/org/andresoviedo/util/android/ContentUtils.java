// Stand-in for android-3D-model-engine's ContentUtils: remembers the folder that a model's companion
// files (materials, textures) are read from.
package org.andresoviedo.util.android;

import java.io.File;

public final class ContentUtils {
    private static File currentDir;

    public static void setCurrentDir(File dir) {
        currentDir = dir;
    }
}
