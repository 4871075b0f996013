/*
 * A full-screen popup that offers two ways to create a post and closes on any of its three clicks.
 * The constructor inflates the layout and binds the click methods through ButterKnife. Both
 * creation paths check PostInPictorialService.uploading first and show a toast instead of starting
 * while an upload is still running.
 */
package com.selledex.alpha.group.ui.view;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.face.controller.EventBuilder;
import com.selledex.alpha.flutter.helper.FlutterAlbumPremission;
import com.selledex.alpha.flutter.helper.IntentHelper;
import com.selledex.alpha.group.controller.PostInPictorialService;
import com.selledex.alpha.group.ui.EditBoardListActivity;
import com.selledex.cache.core.CacheManager;
import com.selledex.utils.ToastUtils;

public class CreatePopPostTopic extends PopupWindow {
    private BaseActivity activity;

    public CreatePopPostTopic(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        final View view = View.inflate(activity, R.layout.dialog_post_topic, null);
        ButterKnife.bind(this, view);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        // Turning off clipping lets the popup window extend beyond the screen bounds instead of
        // being clipped to them.
        this.setClippingEnabled(false);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @OnClick(R.id.createPost)
    public void onPostClick() {
        // The analytics event is sent before the upload check, so it is recorded even when posting
        // is refused.
        new EventBuilder().setEventName("home_click_type")
                .putParam("user_id", CacheManager.getCache(Constants.CACHE_NAME).getString("user_uid", ""))
                .putParam("type", "create_topic")
                .send();
        if (!PostInPictorialService.uploading) {
            // The album opens only inside the permission-granted callback. The dismiss below runs
            // right away, whatever the permission outcome.
            FlutterAlbumPremission.Companion.checkAlbumPermission(activity, new FlutterAlbumPremission.FlutterAlbumListener() {
                @Override
                public void onGranted() {
                    IntentHelper.startAlbum(activity, null, "home");
                }
            });
        } else {
            ToastUtils.show(activity.getString(R.string.upload_last_not_end));
        }
        this.dismiss();
    }

    /**
     * Closes the popup without starting anything.
     */
    @OnClick(R.id.out_of_pop)
    public void outSideClick() {
        this.dismiss();
    }

    @OnClick(R.id.createPicPaper)
    public void onPicPaperClick() {
        if (!PostInPictorialService.uploading) {
            // The result returns to the host activity's onActivityResult under request code 2050,
            // with the extra naming where the request came from.
            activity.startActivityForResult(new Intent(activity, EditBoardListActivity.class)
                    .putExtra("postinpic_request_from", "GroupDetailActivity"), 2050);
        } else {
            ToastUtils.show(activity.getString(R.string.upload_last_not_end));
        }
        this.dismiss();
    }

}
