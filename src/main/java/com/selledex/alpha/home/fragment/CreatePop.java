/*
 * Shows a full-screen pop-up that offers two ways to create content: a post from the photo album,
 * or a pictorial. Each button first logs a "home_click_type" event carrying the cached user id and
 * a type value, then dismisses the pop-up. Both create actions require login and otherwise open
 * the login flow. A PopupWindow receives no activity results, so picks returning from the album
 * reach handleActivityResult only when the owner forwards them; it then opens the post editor with
 * the chosen media.
 */
package com.selledex.alpha.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.face.controller.EventBuilder;
import com.selledex.alpha.flutter.PageRouter;
import com.selledex.alpha.flutter.base.FlutterMap;
import com.selledex.alpha.flutter.helper.FlutterAlbumPremission;
import com.selledex.alpha.group.controller.PostInPictorialService;
import com.selledex.alpha.group.ui.CreatePictorialActivity;
import com.selledex.alpha.home.postbbs.PostBbsActivity;
import com.selledex.cache.core.CacheManager;
import com.selledex.utils.ToastUtils;

import java.util.ArrayList;

public class CreatePop extends PopupWindow {


    /**
     * Used to inflate the layout, read strings, start activities and open login; it stays set for
     * the pop-up's lifetime.
     */
    private BaseActivity activity;

    /**
     * Looked up directly because the binder wires click handlers only and assigns no fields.
     */
    private ImageView redDot;


    public CreatePop(BaseActivity context) {
        super(context);
        this.activity = context;
        // Inflated with a null parent, so the root's layout params are not applied; the size is
        // set explicitly below.
        View view = View.inflate(activity, R.layout.dialog_home_create_layout, null);
        redDot = (ImageView) view.findViewById(R.id.list_iv_red_dot);
        // Runs CreatePop$$ViewBinder, attaching the four click handlers; a missing view id throws
        // here.
        ButterKnife.bind(this, view);
        setContentView(view);
        // Both dimensions fill the parent so the out_of_pop area can cover the screen, and a tap
        // outside the content closes the pop-up through outSideClick.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // On older platform versions a PopupWindow dismisses on back press or an outside touch
        // only when it has a background drawable.
        this.setBackgroundDrawable(new BitmapDrawable());

    }

    /**
     * GONE rather than INVISIBLE, so the hidden dot takes no layout space.
     */
    public void setRedDotVisible(boolean flag) {
        redDot.setVisibility(flag ? View.VISIBLE : View.GONE);
    }


    @OnClick(R.id.cancelCreatePop)
    public void onCancelClick() {
        // The user id falls back to an empty string when none is cached; all three buttons share
        // this event name and differ only in "type".
        new EventBuilder().setEventName("home_click_type")
                .putParam("user_id", CacheManager.getCache(Constants.CACHE_NAME).getString("user_uid", ""))
                .putParam("type", "cancel")
                .send();
        dismiss();
    }

    @OnClick(R.id.createPost)
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onPostClick() {
        new EventBuilder().setEventName("home_click_type")
                .putParam("user_id", CacheManager.getCache(Constants.CACHE_NAME).getString("user_uid", ""))
                .putParam("type", "create_topic")
                .send();

        // login jump
        if (BaseActivity.isLogin()) {
            // A static upload flag blocks a new post while the previous upload is still running,
            // and a toast explains why.
            if (!PostInPictorialService.uploading) {

                // The album page opens only from the onGranted callback, which captures the
                // activity rather than the pop-up, so it still works after the dismiss below.
                FlutterAlbumPremission.Companion.checkAlbumPermission(activity, new FlutterAlbumPremission.FlutterAlbumListener() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent();

                        intent.putExtra("flutter_page_name", "album");
                        // Parameters go to the album page as a list of FlutterMap key/value pairs
                        // under "key_params"; every value, counts included, is passed as a string.
                        ArrayList arrayList = new ArrayList();
                        arrayList.add(new FlutterMap("provider", "com.selledex.alpha"));
                        arrayList.add(new FlutterMap("needCamera", "0"));
                        arrayList.add(new FlutterMap("maxCount", "9"));
                        arrayList.add(new FlutterMap("maxVideoCount", "1"));
                        arrayList.add(new FlutterMap("fromPage", "home"));
                        intent.putParcelableArrayListExtra("key_params", arrayList);
                        PageRouter.routeUrlWithIntent(activity, "gmlike://flutterPage", intent);
                    }
                });
            } else {
                ToastUtils.show(activity.getString(R.string.upload_last_not_end));
            }
        } else {
            activity.startLogin();

        }
        // Runs on every path, right after starting the permission check, so the pop-up can close
        // before onGranted fires.
        dismiss();
    }

    @OnClick(R.id.out_of_pop)
    public void outSideClick() {
        dismiss();
    }


    @OnClick(R.id.createPicPaper)
    public void onPicPaperClick() {
        new EventBuilder().setEventName("home_click_type")
                .putParam("user_id", CacheManager.getCache(Constants.CACHE_NAME).getString("user_uid", ""))
                .putParam("type", "pictorial")
                .send();
        if (BaseActivity.isLogin()) {
            // Records "shown" under "create_list_pop" in the cache before opening pictorial
            // creation.
            CacheManager.getCache(Constants.CACHE_NAME).putString("create_list_pop", "shown");
            activity.startActivity(new Intent(activity, CreatePictorialActivity.class)
                    .putExtra("is_open_pictorial_detail_open", true)
                    .putExtra("from", "home"));
        } else {
            activity.startLogin();

        }

        dismiss();
    }

    /**
     * Null data is ignored. Request 1025 needs RESULT_OK and passes both "pic_path" and "raw_path"
     * lists. Request 10090 does not check resultCode and passes only "FLUTTER_ALBUM_RESULT". Any
     * other request code does nothing.
     */
    public void handleActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (data != null) {
            if (requestCode == 1025 && resultCode == Activity.RESULT_OK) {
                activity.startActivity(new Intent(activity, PostBbsActivity.class)
                        .putExtra("type", "0")
                        .putStringArrayListExtra("default_image_list_extra", data.getStringArrayListExtra("pic_path"))
                        .putStringArrayListExtra("default_media_raw_list_extra", data.getStringArrayListExtra("raw_path")));
            } else if (requestCode == 10090) {
                // Only the image list is forwarded here; no raw media list is passed for this
                // request.
                activity.startActivity(new Intent(activity, PostBbsActivity.class)
                        .putExtra("type", "0")
                        .putStringArrayListExtra("default_image_list_extra", data.getStringArrayListExtra("FLUTTER_ALBUM_RESULT"))
                );
            }
        }
    }
}
