/*
 * Opens the Flutter album page through PageRouter, handing it the already chosen media and the
 * picker limits. Both methods split the given items into image and video paths with
 * PhotoTools.isImage and skip "+" entries. Each then packs the same five FlutterMap parameters and
 * two string lists into one intent. startAlbum fixes maxCount at 9 and maxVideoCount at 1, while
 * startAlbumWithBbs takes both limits from its caller.
 */
package com.selledex.alpha.flutter.helper

import android.content.Context
import android.content.Intent

import com.selledex.album.util.PhotoTools
import com.selledex.alpha.flutter.PageRouter
import com.selledex.alpha.flutter.base.FlutterMap
import com.selledex.alpha.group.bean.BbsBean
import com.selledex.alpha.home.postbbs.bean.ImageBean

/**
 * description：跳转到Flutter对应的跳转方法
 */
class IntentHelper {
    /**
     * JvmStatic lets Java callers use IntentHelper.startAlbum directly without going through
     * Companion.
     */
    companion object {
        /**
         * 相册跳转
         */
        @JvmStatic
        fun startAlbum(mContext: Context, pictures: ArrayList<ImageBean>?, fromPage:String) {
            // With localUrls [a.jpg, v.mp4, "+"] and isImage accepting only a.jpg, list ends as
            // [a.jpg] and videoList as [v.mp4]. A null pictures argument leaves both empty, and
            // the page still opens.
            val list = ArrayList<String>()
            val videoList = ArrayList<String>()
            pictures?.let {
                for (item in it) {
                    // "+" entries are placeholders and are skipped; anything PhotoTools.isImage rejects
                    // is treated as video.
                    if (item.localUrl != null && item.localUrl != "+") {
                        if (PhotoTools.isImage(item.localUrl)) {
                            list.add(item.localUrl)
                        } else {
                            videoList.add(item.localUrl)
                        }
                    }
                }
            }

            // Every parameter is passed as text, so numeric limits are sent as strings.
            val flutterMap = arrayListOf<FlutterMap>()
            flutterMap.add(FlutterMap("provider", "com.selledex.alpha"))
            flutterMap.add(FlutterMap("needCamera", "0"))
            flutterMap.add(FlutterMap("maxCount", "9"))
            flutterMap.add(FlutterMap("maxVideoCount", "1"))
            flutterMap.add(FlutterMap("fromPage", fromPage))
            // The extra keys must match what the Flutter album page reads; the two string lists
            // carry the selection that is shown as already picked.
            val intent = Intent().apply {
                putExtra("flutter_page_name", "album")
                putParcelableArrayListExtra("key_params", flutterMap)
                putStringArrayListExtra("KEY_PARAMS_ARRAY_LIST", list)
                putStringArrayListExtra("KEY_PARAMS_ARRAY_LIST_VIDEO", videoList)
            }

            PageRouter.routeUrlWithIntent(mContext, "gmlike://flutterPage", intent)
        }

        @JvmStatic
        fun startAlbumWithBbs(mContext: Context,maxImageCount:Int,maxVideoCount:Int,pictures: ArrayList<BbsBean>?,fromPage: String) {
            val list = ArrayList<String>()
            val videoList = ArrayList<String>()
            pictures?.let {
                for (item in it) {
                        // Unlike startAlbum, there is no null check on path here, so a null path
                        // goes to PhotoTools.isImage.
                        if (item.path != "+") {
                            if (PhotoTools.isImage(item.path)) {
                                list.add(item.path)
                            } else {
                                videoList.add(item.path)
                            }
                        }
                }
            }
            val flutterMap = arrayListOf<FlutterMap>()
            flutterMap.add(FlutterMap("provider", "com.selledex.alpha"))
            flutterMap.add(FlutterMap("needCamera", "0"))
            // A maxImageCount of 3 is sent as "3"; no range check is done here.
            flutterMap.add(FlutterMap("maxCount", maxImageCount.toString()))
            flutterMap.add(FlutterMap("maxVideoCount", maxVideoCount.toString()))
            flutterMap.add(FlutterMap("fromPage", fromPage))
            val intent = Intent().apply {
                putExtra("flutter_page_name", "album")
                putParcelableArrayListExtra("key_params", flutterMap)
                putStringArrayListExtra("KEY_PARAMS_ARRAY_LIST", list)
                putStringArrayListExtra("KEY_PARAMS_ARRAY_LIST_VIDEO", videoList)
            }
            // Opens the same album route as startAlbum, so the Flutter page handles both callers
            // alike.
            PageRouter.routeUrlWithIntent(mContext, "gmlike://flutterPage", intent)
        }
    }
}
