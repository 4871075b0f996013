// Stand-in for AndPermission 2.0's com.yanzhenjie.permission.runtime.PermissionRequest: checks runtime permissions, asks for the missing ones, reports.
package com.yanzhenjie.permission.runtime;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.yanzhenjie.permission.Action;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * start(): when every permission is held, onGranted gets them all at once. Otherwise the system asks the user
 * for the missing ones (through a headless fragment that receives the answer); then onGranted gets all of them
 * if the user granted the rest, else onDenied gets the ones still missing.
 */
public class PermissionRequest {

    private static final String FRAGMENT_TAG = "com.yanzhenjie.permission.request";

    private final Activity activity;
    private String[] permissions = new String[0];
    private Action<List<String>> granted;
    private Action<List<String>> denied;

    public PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public PermissionRequest permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    public PermissionRequest onDenied(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    public void start() {
        List<String> missing = missing();
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            deliver();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        fragment.missing = missing.toArray(new String[0]);
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    private List<String> missing() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private void deliver() {
        List<String> missing = missing();
        if (missing.isEmpty()) {
            if (granted != null) {
                granted.onAction(new ArrayList<>(Arrays.asList(permissions)));
            }
        } else if (denied != null) {
            denied.onAction(missing);
        }
    }

    /** Asks the system for the missing permissions and hands the answer back to its request. */
    public static class RequestFragment extends Fragment {
        PermissionRequest request;
        String[] missing;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                // recreated by the system without its request: nothing to answer to
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(missing, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (request != null) {
                request.deliver();
            }
        }
    }
}
