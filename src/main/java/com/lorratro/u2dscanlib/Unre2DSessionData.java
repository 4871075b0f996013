/*
 * Holds the session paths that the scanner and similarity classes read: a capture image in an
 * external-files subdirectory and a landmark file in internal storage. The constructor loads the
 * head-pose native library, builds the paths and copies the landmark data from a raw resource when
 * it is absent. ensureLandmarkData lets later users retry that copy, and checkPermission records
 * the Activity while checking permissions.
 */
package com.lorratro.u2dscanlib;

import android.app.Activity;
import android.content.Context;

import com.lorratro.u2dscanlib.utils.LogUtil;
import com.lorratro.u2dscanlib.utils.PermissionUtil;
import com.lorratro.u2dscanlib.utils.UnreKeep;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *
 * Unre2D SDK配置信息
 *
 */
@UnreKeep
public class Unre2DSessionData {
    protected Activity activity;
    protected Context context;
    private boolean checked = false;
    protected String landmarkPath;
    private String subDir;
    private String externalDir;
    protected String capturePath;// 拍照图像存储地址存储
    protected String rootDir;

   public Unre2DSessionData(Context context, String dir) {
        System.loadLibrary("unreHeadPose");
        this.context = context;
        subDir = dir;
        // getExternalFilesDir creates the named subdirectory under the app's external files area
        // if needed.
        externalDir = this.context.getExternalFilesDir(dir).getAbsolutePath();
        // A fixed file name, so each scan overwrites the previous capture.
        capturePath = externalDir + "/capImg.jpg";
        rootDir = externalDir;
        landmarkPath =  this.context.getFilesDir().getAbsolutePath()  + "/unre_mark.dat";
        LogUtil.logInfo("[U2DSession Init] root " + externalDir);
        copyLandmarkData();
    }

    @UnreKeep
    public String getExternalDir() {
        return externalDir;
    }

    @UnreKeep
    public boolean checkPermission(Activity activity) {
        // The Activity is kept in the field before PermissionUtil checks it.
        this.activity = activity;
        boolean ret = PermissionUtil.checkPermissions(this.activity);
        if (ret) 
            LogUtil.logInfo("[U2DSession permissionCheck] " + ret);
        else
            LogUtil.logInfo("[U2DSession permissionCheck] " + ret);
        return ret;
    }

    private void copyLandmarkData() {
        LogUtil.logInfo("[U2DSession copyLandMarkData]");

        File path = new File(landmarkPath);
        // An existing file is reused as is and never copied again.
        if (path.exists()) return;
        InputStream in = context.getResources().openRawResource(R.raw.unre_mark);
        // On an IOException the streams stay open and any partial file is deleted, so a later call
        // copies it again.
        try {
            //如果所需要的路径不存在则自动创建
            path.createNewFile();
            FileOutputStream fout = new FileOutputStream(path);
            int read;
            byte[] buffer = new byte[2048];
            while ((read = in.read(buffer)) != -1) {
                fout.write(buffer, 0, read);
            }
            fout.flush();
            fout.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            path.delete();
        }
    }

    /**
     * Returns true only when the file was already present; after a copy attempt it returns false
     * whether or not the copy succeeded.
     */
    protected boolean ensureLandmarkData() {
        if (new File(landmarkPath).exists())
            return true;
        copyLandmarkData(); //拷贝mark文件
        return false;

    }
}
