/*
 * Requests Android runtime permissions through the AndPermission library and turns denials into a
 * PermissionDialog. Grants are reported through the PermissionGranted listener held in a field, so
 * setPermissionGranted must be called before the request finishes for a grant to be seen. On
 * denial, buildPermissionMessage lists each recognised permission as one line of text, and
 * addIconSpan replaces that line's marker digit with a dot icon. The dialog then either sends the
 * user to a system settings screen, when a permission was denied with "never ask again", or offers
 * to run the same request again.
 */
package com.selledex.base.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.selledex.base.R;
import com.selledex.base.view.CenterAlignImageSpan;
import com.selledex.base.view.PermissionDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * description: 申请权限工具类
 */
public class PermissionUtil {

    /**
     * Listener shared by every request made through this instance; while it is null, grants are
     * ignored.
     */
    PermissionGranted permissionGranted;

    public void setPermissionGranted(PermissionGranted permissionGranted) {
        this.permissionGranted = permissionGranted;
    }

    /**
     * showRationale only matters for ordinary denials: when it is false, such a denial shows
     * nothing and the caller is told nothing. The permissions are passed unchanged to
     * AndPermission and reused on retry.
     */
    public void requestPermission(final Activity activity, final boolean showRationale, final String... permissions) {
        AndPermission
            .with(activity)
            .runtime()
            .permission(permissions)
            .onGranted(new Action<List<String>>() {
                @Override
                public void onAction(List<String> list) {
                    // Called with no argument, so the listener cannot tell which permissions in
                    // list were granted.
                    if (permissionGranted != null) {
                        permissionGranted.onPermissionGranted();
                    }
                }
            })
            .onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> list) {
                    // Type 1 dialog: the system will no longer prompt for these permissions, so
                    // the only way forward is a settings screen.
                    if (AndPermission.hasAlwaysDeniedPermission(activity, list)) {// 失败（“Never ask again”）
                        final SpannableStringBuilder builder;
                        builder = buildPermissionMessage(list, activity);
                        final PermissionDialog permissionDialog = new PermissionDialog(activity, 1);
                        permissionDialog.setContent(builder);
                        permissionDialog.setRequestPermission(new PermissionDialog.RequestPermission() {
                            @Override
                            public void onRequestPermission() {
                                // Two manufacturer names get their own route to the permission
                                // screen, and every other device uses AndPermission's settings
                                // page. Exceptions from the first two routes are only printed, so
                                // the user stays on the current screen with nothing granted.
                                if (Build.MANUFACTURER.equals("Xiaomi")) {
                                    try {
                                        new PermissionPageUtils(activity).openPermissionPage();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (Build.MANUFACTURER.equals("vivo")) {
                                    Intent intent1 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                    intent1.setData(uri);
                                    try {
                                        // Request code 10241 is the same one used for the
                                        // AndPermission settings launch below, so results from
                                        // either route come back with one code.
                                        activity.startActivityForResult(intent1, 10241);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    AndPermission
                                        .with(activity)
                                        .runtime()
                                        .setting()
                                        .start(10241);
                                }
                            }
                        });
                        permissionDialog.show();
                    } else {
                        final SpannableStringBuilder builder;
                        builder = buildPermissionMessage(list, activity);
                        // Type 0 dialog. Its button calls requestPermission again with the same
                        // arguments, so each further ordinary denial brings the dialog back.
                        if (showRationale) {
                            final PermissionDialog permissionDialog = new PermissionDialog(activity, 0);
                            permissionDialog.setContent(builder);
                            permissionDialog.setRequestPermission(new PermissionDialog.RequestPermission() {
                                @Override
                                public void onRequestPermission() {
                                    requestPermission(activity, showRationale, permissions);
                                }
                            });
                            permissionDialog.show();
                        }
                    }
                }
            })
            .start();
    }

    /**
     * Walks list in order and appends one icon-prefixed entry for each recognised permission.
     * Unknown permissions add nothing, so an empty or unrecognised list yields an empty builder.
     * Each entry has the shape " 1 <text>   ", for example " 1 " plus the camera text plus three
     * spaces. The "1" at index 1 is the slot that addIconSpan covers.
     */
    @NonNull
    private SpannableStringBuilder buildPermissionMessage(List<String> list, Activity activity) {
        String phoneState = null;
        String callPhone = null;
        final SpannableStringBuilder builder;
        builder = new SpannableStringBuilder();
        for (int i = 0; i < list.size(); i++) {
            switch (list.get(i)) {
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    builder
                        .append(addIconSpan(activity, " 1 " +
                            activity.getString(R.string.permission_request_location) + "   "));
                    break;
                case Manifest.permission.CAMERA:
                    builder
                        .append(addIconSpan(activity, " 1 " +
                            activity.getString(R.string.permission_request_camera) + "   "));
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    builder
                        .append(addIconSpan(activity, " 1 " +
                            activity.getString(R.string.permission_request_audio) + "   "));
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    builder
                        .append(addIconSpan(activity, " 1 " +
                            activity.getString(R.string.permission_request_storage) + "   "));
                    break;
                // Phone-state and call-phone share one case. A CALL_PHONE entry is dropped only
                // when the phone-state text is already in the builder, that is, when
                // READ_PHONE_STATE came earlier in list. In the opposite order, both entries
                // appear.
                case Manifest.permission.READ_PHONE_STATE:
                case Manifest.permission.CALL_PHONE:
                    if (list.get(i).equals(Manifest.permission.READ_PHONE_STATE)) {
                        phoneState = " ";
                        phoneState += "1";
                        phoneState += " ";
                        phoneState += activity.getString(R.string.permission_request_phone_state);
                        phoneState += "   ";
                        builder.append(addIconSpan(activity, phoneState));
                    } else if (list.get(i).equals(Manifest.permission.CALL_PHONE) &&
                        !builder
                            .toString()
                            .contains(activity.getString(R.string.permission_request_phone_state))) {
                        callPhone = " ";
                        callPhone += "1";
                        callPhone += " ";
                        callPhone += activity.getString(R.string.permission_request_call_phone);
                        callPhone += "   ";
                        builder.append(addIconSpan(activity, callPhone));
                    }
                    break;
                case Manifest.permission.READ_CONTACTS:
                    builder
                        .append(addIconSpan(activity, " 1 " +
                            activity.getString(R.string.permission_request_read_contacts) + "   "));
                    break;
            }
        }
        return builder;
    }

    /**
     * The span covers [1, 2), the second character of text, so every caller must put a placeholder
     * there; with " 1 x", the "1" is drawn as the dot. The bitmap is decoded again on each call.
     */
    private CharSequence addIconSpan(Context context, CharSequence text) {
        SpannableString spannableString = new SpannableString(text);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_permission_dot);
        CenterAlignImageSpan span = new CenterAlignImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(span, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Callback for the grant path only; denials are handled inside requestPermission.
     */
    public interface PermissionGranted {
        /**
         * 授权成功
         */
        void onPermissionGranted();
    }
}
