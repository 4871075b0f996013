/*
 * Hosts one Flutter page, chosen by the page name in the launching intent, and hands it the
 * intent's key/value parameters. For the "album" page it also passes any preselected image and
 * video paths, listens for broadcasts that ask it to open the camera, and waits for a
 * FlutterAlbumResult on EventBus, which it returns as this activity's result before finishing. For
 * the "activity_report" page it may show a prompt asking the user to turn on notifications.
 * EventBus registration in onCreate is paired with unregistration in onDestroy, as is the album
 * receiver.
 */
package com.selledex.alpha.flutter.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.WindowManager;

import com.selledex.alpha.Manifest;
import com.selledex.alpha.R;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.flutter.bean.FlutterAlbumResult;
import com.selledex.alpha.flutter.helper.FlutterHelper;
import com.selledex.alpha.flutter.util.StatusBarUtils;
import com.selledex.alpha.utils.NotificationsUtils;
import com.selledex.alpha.utils.StatisticsUtil;
import com.selledex.alpha.view.dialog.IDialogListener;
import com.selledex.alpha.view.dialog.NoticeDialog;
import com.selledex.cache.core.CacheManager;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlutterPageActivity extends BoostFlutterActivity {
    /**
     * Route name given to the Flutter container, and the switch for every page-specific branch
     * below; it stays null if the intent lacks the extra.
     */
    String flutterPageName;
    ArrayList<FlutterMap> flutterParams;
    /**
     * Preselected image and video paths, read only for the album page.
     */
    ArrayList<String> selectedPaths;
    ArrayList<String> videoSelectedPaths;
    private Receiver albumReceiver;
    private IntentFilter albumIntentFilter;
    public String pageTitle = "";
    public String pageSubtitle = "";
    public String pageTag = "";
    public int pageIndex = 0;
    public String pageExtra = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatusBarUtils.of(this).applyStatusBar();
        EventBus.getDefault().register(this);
        flutterPageName = getIntent().getStringExtra(FlutterConst.FLUTTER_PAGE_NAME);
        // May be null when the intent carries no parameter list; getContainerUrlParams checks for
        // that.
        flutterParams = getIntent().getParcelableArrayListExtra(FlutterConst.KEY_PARAMS);
        if ("album".equals(flutterPageName)) {
            selectedPaths = getIntent().getStringArrayListExtra("KEY_PARAMS_ARRAY_LIST");
            videoSelectedPaths = getIntent().getStringArrayListExtra("KEY_PARAMS_ARRAY_LIST_VIDEO");
            albumReceiver = new Receiver();
            albumIntentFilter = new IntentFilter();
            albumIntentFilter.addAction("com.alpha.flutter.album");
            // Only senders holding this app's signature permission reach it, so no other app picks the camera's output path.
            registerReceiver(albumReceiver,albumIntentFilter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
        showPushPermissionNoticeIfNeeded();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MESSAGE_POP_PICKER's reply dialog opens over the page on top.
        FlutterHelper.getSharedInstance().setFragmentManager(getSupportFragmentManager());
    }

    @Override
    public String getContainerUrl() {
        return flutterPageName;
    }

    @Override
    public Map getContainerUrlParams() {
        Map result = new HashMap<>();
        // Each FlutterMap becomes one map entry, e.g. [{key "id", value "5"}] gives {"id": "5"}; a
        // repeated key keeps the last value, since HashMap.put overwrites.
        if (flutterParams != null && flutterParams.size() > 0) {
            for (FlutterMap flutterMap : flutterParams) {
                result.put(flutterMap.key, flutterMap.value);
            }
        }
        // Preselected paths are added only when the list is non-empty, so the album page sees
        // either a missing key or at least one path.
        if (flutterPageName!=null && flutterPageName.equals("album")
                && selectedPaths!=null && !selectedPaths.isEmpty()) {
            result.put("selectedPath", selectedPaths);
        }
        if (flutterPageName!=null && flutterPageName.equals("album")&&
                videoSelectedPaths!=null && !videoSelectedPaths.isEmpty()){
            result.put("videoSelectedPath",videoSelectedPaths);
        }
        return result;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void listenMethod(FlutterAlbumResult albumResult) {
        // Every instance of this activity is subscribed, so only an album page takes the result;
        // other pages ignore the event.
        if ("album".equals(flutterPageName)) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("FLUTTER_ALBUM_RESULT",albumResult.getPaths());
            // The caller reads the chosen paths from extra "FLUTTER_ALBUM_RESULT" when the result
            // code is 10099.
            setResult(10099,intent);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // The receiver exists only on album pages, so other pages skip unregistering it.
        if (albumReceiver!=null)
            unregisterReceiver(albumReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 如果没有开启通知推送权限，那么需要在某些页面进行弹窗提示打开
     */
    private void showPushPermissionNoticeIfNeeded() {
        if (TextUtils.equals(flutterPageName, "activity_report")) {
            long lastShowTime = CacheManager.getCache(Constants.CACHE_NAME).getLong("test_open_push_permission_show_time", 0L);
            // The limit is 72 * 60 * 60 * 1000 = 259,200,000 ms, or three days, which still fits
            // in an int. Because the stored time defaults to 0, the prompt shows on the first
            // visit whenever notifications are off.
            if (!NotificationsUtils.isNotificationEnabled(this) && (System.currentTimeMillis() - lastShowTime > 72 * 60 * 60 * 1000)) {
                new NoticeDialog.NoticeDialogBuilder(this)
                        .setHideClose(true)
                        .setTitle(getResources().getString(R.string.open_push_permission_title1))
                        .setContent(getResources().getString(R.string.open_push_permission_content1))
                        .setListener(new IDialogListener() {

                            @Override
                            public void onPrimaryClick() {
                                // The primary button only dismisses the prompt and records a
                                // "close" click.
                                StatisticsUtil.trackButtonClick("brand_report", "open_notification", "close");
                            }

                            @Override
                            public void onSecondaryClick() {
                                StatisticsUtil.trackButtonClick("brand_report", "open_notification", "open");
                                NotificationsUtils.openNotificationSettings(FlutterPageActivity.this);
                            }
                        }).create().show();
                StatisticsUtil.trackPopupView("brand_report", "open_notification");
                // The show time is saved as soon as the dialog opens, so the three-day wait starts
                // whether or not the user acts on it.
                CacheManager.getCache(Constants.CACHE_NAME).putLong("test_open_push_permission_show_time", System.currentTimeMillis());
            }
        }
    }

    public class Receiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered only when the page name is "album", so the name is never
            // null here.
            if (flutterPageName.equals("album")) {
                String path = intent.getStringExtra("PATH");
                String provider = intent.getStringExtra("providerString");
                // Request code 11223 is used when the broadcast does not supply one.
                int requestCode = intent.getIntExtra("CAMERA_REQUEST_CODE",11223);
                Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
                if (Build.VERSION.SDK_INT >= 24) {
                    intent1.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent1.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(FlutterPageActivity.this,provider,new File(path)));
                } else {
                    intent1.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(path)));
                }
                // The photo is written to the given path, and the request code comes back through
                // this activity's onActivityResult.
                startActivityForResult(intent1,requestCode);
            }

        }
    }
}
