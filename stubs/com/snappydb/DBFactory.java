// Stand-in for snappydb's DBFactory: opens the named store in the app's files folder (the real one
// opens a native LevelDB there).
package com.snappydb;

import android.content.Context;

import java.io.File;

public class DBFactory {
    public static DB open(Context context, String dbName) throws SnappydbException {
        File folder = new File(context.getFilesDir(), dbName);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new SnappydbException("cannot create " + folder);
        }
        return new DB(folder);
    }
}
