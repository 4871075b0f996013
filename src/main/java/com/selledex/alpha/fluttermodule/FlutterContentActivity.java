/*
 * Hosts a Flutter view and connects it to native channels for battery level, charging events and
 * picking a portrait image. When the picker returns with request code 996, the first chosen image
 * is decoded off the main thread, compressed to JPEG and sent as bytes through the assets
 * channel's pending reply. A null result or a failed decode is sent as an UNAVAILABLE error.
 * Replies are posted to the main looper.
 */
package com.selledex.alpha.fluttermodule;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import com.selledex.albumlibrary.album.bean.MaterialBean;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.StatusBarUtil;

import io.flutter.view.FlutterView;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

public class FlutterContentActivity extends BaseActivity {

  @Override
  public int loadLayoutId() {
    return R.layout.activity_flutter_content;
  }

  @Override
  public void initialize() {
    FlutterView flutterView = FlutterManager.getInstance().createFlutterView(this);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight()
    );
    // Sized to the full screen but pushed down by the status bar height.
    params.topMargin = StatusBarUtil.getStatusBarHeight((Context) this);

    addContentView(flutterView, params);

    // register installs the battery and then the picker handler on one channel name, where the
    // later replaces the earlier, so the battery channel gets its own handler alone.
    new FlutterBatteryChannel().register(
        flutterView, "samples.flutter.io/battery", this);
    FlutterChannelManager.getInstance().registerBatteryEvents(
        flutterView, "samples.flutter.io/charging", this);

    FlutterChannelManager.getInstance().register(
        flutterView, "GMAssetsMethodChannelName", this);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 996 matches the request code the assets channel uses to start the picker.
    if (requestCode == 996) {
      if (data == null) {
        FlutterChannelManager.getInstance().assersChannel.pendingResult.error("UNAVAILABLE", "Get Asstes error.", null);
      } else {
        List<MaterialBean> albums = data.getParcelableArrayListExtra("timealbum");
        // Only a non-empty selection starts decoding; decoding and compression run on a new
        // thread.
        if (albums != null && albums.size() > 0) {
          new Thread(() -> sendImageBytes(albums)).start();
        }
      }
    }
  }

  private static void sendImageBytes(List<MaterialBean> albums) {
    // Only the first selected item is sent.
    MaterialBean imageBean = albums.get(0);
    Bitmap bitmap = BitmapFactory.decodeFile(imageBean.getPath());
    Handler mainHandler = new Handler(Looper.getMainLooper());
    if (bitmap == null) {
      mainHandler.post(() -> FlutterChannelManager.getInstance().assersChannel.pendingResult.error("UNAVAILABLE", "Get Asstes error.", null));
      return;
    }
    ByteBuffer bmpbuf = ByteBuffer.allocate(bitmap.getByteCount());
    bitmap.copyPixelsToBuffer(bmpbuf);
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // Compresses at quality 50; these JPEG bytes, not raw pixels, are what Flutter receives.
    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
    byte[] appicon = baos.toByteArray();
    // Recycled once compressed, since the byte array already holds the encoded image.
    bitmap.recycle();

    // Posted to the main looper so the channel reply runs on the UI thread.
    mainHandler.post(() -> FlutterChannelManager.getInstance().assersChannel.pendingResult.success(appicon));
  }

}
