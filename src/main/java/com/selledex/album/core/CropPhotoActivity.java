/*
 * Screen that loads an image from a local path or an http(s) URL, lets the user crop it at a fixed
 * aspect ratio, and writes the crop into a crop folder beside the source file. initialize loads
 * the bitmap through ImageLoader while a loading overlay disables the title buttons. The confirm
 * button crops on the UI thread and saves on a worker thread, then onCropSaved moves back to the
 * UI thread to send the new path to the caller. Subclasses can override shouldRecycleBitmap and
 * returnResult.
 */
package com.selledex.album.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selledex.album.R;
import com.selledex.album.util.StatusBarTools;
import com.selledex.album.util.PhotoTools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

public class CropPhotoActivity extends AlbumBaseActivity implements View.OnClickListener{

    public CropImageView cropImageView;
    public RelativeLayout loadingLayout;
    public ImageView leftButton;
    public ImageView rightButton;
    public TextView titleText;

    /**
     * Starts as the caller's path; for a URL it becomes the disk-cache file after loading, and
     * after a save it points at the cropped copy that returnResult hands back.
     */
    protected String picPath;
    protected String cropTitle;

    @Override
    public int loadLayoutId() {
        return R.layout.album_activity_crop_image;
    }

    @Override
    public void initialize() {
        StatusBarTools.setStatusBarColor(this, R.color.c_CC282828);
        picPath = getIntent().getStringExtra("pic_path");
        cropTitle = getIntent().getStringExtra("crop_title");
        // With no path there is nothing to crop, so the screen closes before any view is looked
        // up.
        if (TextUtils.isEmpty(picPath)) {
            finish();
            return;
        }
        titleText = (TextView) findViewById(R.id.titlebarNormal_tv_title);
        cropImageView = (CropImageView) findViewById(R.id.cropImage_civ_originalImage);
        loadingLayout = (RelativeLayout) findViewById(R.id.cropImage_rl_loading);

        leftButton = (ImageView) findViewById(R.id.titlebarNormal_iv_leftBtn);
        leftButton.setOnClickListener(this);
        rightButton = (ImageView) findViewById(R.id.titlebarNormal_iv_rightBtn);
        rightButton.setOnClickListener(this);

        titleText.setText(TextUtils.isEmpty(cropTitle) ? getString(R.string.title_crop) : cropTitle);
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setGuidelines(CropImageView.Guidelines.ON);
        final String imagePath = isUrl(picPath) ? picPath : "file://" + picPath;
        ImageLoader.getInstance().loadImage(imagePath, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                setLoading(true);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                setLoading(false);

            }

            @Override
            public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                cropImageView.setImageBitmap(bitmap);
                if(isUrl(picPath)) {
                    // Swaps the URL for the cached file, so the crop can later be written next to
                    // a real file.
                    picPath = ImageLoader.getInstance().getDiskCache().get(uri).getAbsolutePath();
                }
                setLoading(false);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * Subclasses return false to keep the cropped bitmap after it is saved.
     */
    protected boolean shouldRecycleBitmap() {
        return true;
    }

    /**
     * Returns the current picPath with RESULT_OK; after a save, that is the cropped file.
     */
    protected void returnResult() {
        setLoading(false);
        Intent resultIntent = new Intent();
        resultIntent.putExtra("pic_path", picPath);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any failure here is only logged, so teardown goes on.
            Bitmap cropBitmap = cropImageView.getCroppedImage();
            if (cropBitmap != null && !cropBitmap.isRecycled()) {
                cropBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.titlebarNormal_iv_leftBtn) {
            finish();
        } else if(view.getId() == R.id.titlebarNormal_iv_rightBtn) {
            try {
                // The crop is taken on the UI thread, and only the file write runs in the
                // background.
                final Bitmap cropBitmap = cropImageView.getCroppedImage();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File picFile = new File(picPath);
                        File cropDir = new File(picFile.getParent() + "/crop");
                        if (!cropDir.exists()) {
                            cropDir.mkdirs();
                        }
                        // For example, /sdcard/DCIM/a.jpg is saved as /sdcard/DCIM/crop/a.jpg,
                        // keeping the file name.
                        picPath = cropDir.getAbsolutePath() + File.separator + picFile.getName();
                        PhotoTools.saveBitmap(cropBitmap, new File(picPath));
                        // onCropSaved posts the result delivery to the UI thread.
                        onCropSaved();
                        if(shouldRecycleBitmap()) {
                            cropBitmap.recycle();
                        }
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
                setLoading(false);
                finish();
            }
        }
    }

    private boolean isUrl(String path) {
        // Only http and https prefixes count as remote; anything else is treated as a local file
        // path.
        return path.startsWith("http://") || path.startsWith("https://");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed, but it closes the screen only when the loading overlay is
            // not shown.
            if(!loadingLayout.isShown())
                finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both title buttons are disabled while the overlay is visible.
     */
    protected void setLoading(boolean loading) {
        if(loading) {
            loadingLayout.setVisibility(View.VISIBLE);
            leftButton.setEnabled(false);
            rightButton.setEnabled(false);
        } else {
            loadingLayout.setVisibility(View.GONE);
            leftButton.setEnabled(true);
            rightButton.setEnabled(true);
        }
    }

    private void onCropSaved() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLoading(false);
                returnResult();
            }
        });
    }
}
