package com.selledex.alpha.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selledex.alpha.flutter.base.FlutterPageActivity;
import com.selledex.alpha.flutter.base.NativePageActivity;

public class PageRouter {

    public static boolean routeUrl(Context context, String routeUrl) {
        // 10090 is the request code that both variants without a request-code parameter pass on.
        return routeUrlWithRequestCode(context, routeUrl, 10090);
    }

    public static boolean routeUrlWithIntent(Context context, String routeUrl, Intent intent) {
        return routeUrlWithIntentAndRequestCode(context, routeUrl, 10090, intent);
    }

    public static boolean routeUrlWithIntentAndRequestCode(Context context, String routeUrl, int requestCode, Intent intent) {
        // Only the flutterPage prefix is handled here, so a nativePage route returns false.
        // setClass retargets the caller's own intent and keeps its extras. A null routeUrl throws
        // here instead of returning false.
        if (routeUrl.startsWith("gmlike://flutterPage")) {
            intent.setClass(context, FlutterPageActivity.class);
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                // FlutterHelper routes from the Application, which needs a task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return true;
        }
        return false;
    }

    public static boolean routeUrlWithRequestCode(Context context, String routeUrl, int requestCode) {
        // Any Throwable yields false, such as a ClassCastException when context is not an
        // Activity, or a null routeUrl.
        try {
            if(routeUrl.startsWith("gmlike://flutterPage")){
                ((Activity) context).startActivityForResult(new Intent(context, FlutterPageActivity.class), requestCode);
                return true;
            } else if(routeUrl.startsWith("gmlike://nativePage")){
                ((Activity) context).startActivityForResult(new Intent(context, NativePageActivity.class), requestCode);
                return true;
            }
        } catch (Throwable t) {
            return false;
        }
        return false;
    }

}
