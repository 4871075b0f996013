/*
 * Checks whether the activity holds the write storage, read storage and camera permissions, and
 * calls the listener's onGranted at once only when all three are granted. Otherwise it shows a
 * short toast for each of those permissions for which the system says a rationale should be shown.
 * It then requests all three together. The outcome arrives through the activity's
 * permission-result callback with request code 15060, not through the listener.
 */
package com.selledex.alpha.flutter.helper

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.support.annotation.RequiresApi
import android.widget.Toast

/**
 * @description FlutterAlbumPremission
 */
class FlutterAlbumPremission {
    companion object {

        /**
         * This relies on the runtime-permission methods of Activity from API 23, so callers must
         * run on that level or later.
         */
        @RequiresApi(Build.VERSION_CODES.M)
        fun checkAlbumPermission(
            context: Activity,
            listener: FlutterAlbumListener
        ) {
            val write = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val read = context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
            val camera = context.checkSelfPermission(Manifest.permission.CAMERA)

            if(write == PackageManager.PERMISSION_GRANTED && camera == PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED){
                //有照相机和SD卡读写权限
                listener.onGranted()
            }else{

                // Each rationale check is independent, so up to three toasts can be queued.
                // shouldShowRequestPermissionRationale is true only after an earlier denial where
                // the user did not choose not to be asked again.
                if(context.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    Toast.makeText(context.applicationContext, "请开通相关权限，否则无法正常使用本应用！",Toast.LENGTH_SHORT).show();
                }
                if(context.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)){
                    Toast.makeText(context.applicationContext, "请开通相关权限，否则无法正常使用本应用",Toast.LENGTH_SHORT).show();
                }
                if(context.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)){
                    Toast.makeText(context.applicationContext, "请开通相关权限，否则无法正常使用本应用",Toast.LENGTH_SHORT).show();
                }

                //申请相机和存储权限
                context.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE),15060)
            }
        }
    }

    /**
     * This callback covers only the case where every permission is granted; there is no method for
     * a denial.
     */
    interface FlutterAlbumListener{
        fun onGranted()
    }
}
