/*
 * Bridges a Flutter method channel to the album picker activity. An "editPortrait" call stores its
 * reply handle in pendingResult and starts the picker for result with request code 996. Any other
 * method is answered as not implemented. The reply is finished later by the hosting activity's
 * onActivityResult. The context given to register must be a BaseActivity, because the picker is
 * started through that cast.
 */
package com.selledex.alpha.fluttermodule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selledex.albumlibrary.album.TimeAlbumActivity;
import com.selledex.alpha.base.BaseActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterView;

public class FlutterAssersChannel {

  /**
   * Holds only the latest editPortrait call; another call before the picker returns replaces it.
   */
  public MethodChannel.Result pendingResult;

  private Context context;

  public void register(FlutterView flutterView, String shareChannelname, Context context) {
    this.context = context;
    new MethodChannel(flutterView, shareChannelname).setMethodCallHandler(
        (methodCall, result) -> {
            onMethodCall(methodCall, result);
        }
    );
  }

  private void onMethodCall(MethodCall call, MethodChannel.Result result) {
    if (call.method.equals("editPortrait")) {
        pendingResult = result;
        openAlbumPicker();
    } else {
        result.notImplemented();
    }
  }

  void openAlbumPicker() {
    Bundle bundle = new Bundle();
    bundle.putString("is_show_dialog", "no");
    // 启动选择界面
    Intent i = new Intent(this.context, TimeAlbumActivity.class);
    bundle.putInt("max_number", 1);
    bundle.putInt("video_number", 0);
    bundle.putString("toast_text_key", "只能选择一张图片做头像");
    i.putExtras(bundle);
    ((BaseActivity)this.context).startActivityForResult(i, 996);
  }

}
