/*
 * Lists device albums in a grid, lets the user pick photos and videos or shoot new ones, and
 * returns the chosen paths to its caller. initialize reads an AlbumConfig built by
 * intentWithNormal or intentWithActionView. It loads albums on a worker thread and posts the
 * adapters back through mainHandler. Grid taps open the camera, process a single item, or toggle
 * it through addSelection and removeSelection, which keep both path lists within their caps.
 * Picked photos are re-saved into the image loader's disk cache, then returned or sent through
 * crop or edit screens, whose results onActivityResult turns into raw_path and pic_path extras.
 */
package com.selledex.album.core;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selledex.album.R;
import com.selledex.album.adapter.AlbumListAdapter;
import com.selledex.album.adapter.PhotoGridAdapter;
import com.selledex.album.model.AlbumInfo;
import com.selledex.album.model.MediaInfo;
import com.selledex.album.util.PhotoTools;
import com.selledex.album.util.StatusBarTools;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumActivity extends AlbumBaseActivity implements View.OnClickListener {

    // Use {@link addSelection} and {@link removeSelection} to change them.
    private List<String> selectedPhotoPaths = new ArrayList<>();
    /**
     * Holds the chosen video paths; whenever a result is set, the photo paths are appended to this
     * list and it is sent as the raw_path extra, so videos come first.
     */
    private List<String> selectedVideoPaths = new ArrayList<>();
    private AlbumConfig config; // Configurations for controlling UI and functions

    public TextView titleText, photoCountText;
    public ImageView titleArrowImage;
    public LinearLayout nextButtonLayout;
    public FrameLayout albumListContainer;
    public ListView albumListView;
    public GridView photoGridView;
    private AlbumListAdapter albumAdapter;
    private PhotoGridAdapter photoAdapter;
    /**
     * Filled by the worker thread in initialize and read on the main thread; it is null until that
     * load finishes, and the album list only gets rows once it has.
     */
    private List<AlbumInfo> albumInfos;

    /**
     * Target file for the system-camera branch of openCamera; the request-3 result reads it and
     * shows the SD-card message when it is still null.
     */
    private File cameraFile;

    // Local image loader
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.drawable.topic_listitem_image_default_new)
            .build();
    /**
     * Process-wide loader, initialized in initialize; because displayOptions caches on disk, this
     * screen reads each loaded photo's file back from the loader's disk cache and returns those
     * paths.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Collects output paths on the submitSelection worker thread; openEditMultiple passes a copy
     * to the editor before clearing it.
     */
    private ArrayList<String> resultPaths = new ArrayList<>();

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * runnables posted to it run on that thread.
     */
    private Handler mainHandler = new Handler();

    @Override
    public int loadLayoutId() {
        return R.layout.activity_album;
    }

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);

        // Extras missing from the intent fall back to 5 photos and 0 videos, so by default up to
        // five photos and no videos can be picked.
        config = new AlbumConfig()
                .setCropOnly(intent.getBooleanExtra("crop_only", false))
                .setSelectOnly(intent.getBooleanExtra("selectOnly", false))
                .setUseGmCamera(intent.getBooleanExtra("use_gm_camera_extra", false))
                .setMaxVideoNum(intent.getIntExtra("max_video_num", 0))
                .setMaxPicNum(intent.getIntExtra("max_pic_num", 5));
    }

    @Override
    public void intentWithActionView(Uri uri) {
        // Limits arrive as URI query strings; missing or empty values give the same 5 and 0
        // defaults, while a non-numeric value makes Integer.valueOf throw NumberFormatException.
        String maxPicNum = uri.getQueryParameter("max_pic_num");
        String maxVideoNum = uri.getQueryParameter("max_video_num");

        config = new AlbumConfig()
                .setCropOnly(uri.getBooleanQueryParameter("crop_only", false))
                .setSelectOnly(uri.getBooleanQueryParameter("selectOnly", false))
                .setUseGmCamera(uri.getBooleanQueryParameter("use_gm_camera_extra", false))
                .setMaxPicNum(TextUtils.isEmpty(maxPicNum) ? 5 : Integer.valueOf(maxPicNum))
                .setMaxVideoNum(TextUtils.isEmpty(maxVideoNum) ? 0 : Integer.valueOf(maxVideoNum));
    }

    @Override
    public void initialize() {
        // The loader must be initialized before any loadImage or loadImageSync call on this
        // screen; this uses the library defaults.
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
        imageLoader.init(configuration);

        StatusBarTools.setStatusBarColor(this, R.color.white);

        titleText = (TextView) findViewById(R.id.title_bar_title);
        nextButtonLayout = (LinearLayout) findViewById(R.id.title_bar_ll_next);
        albumListContainer = (FrameLayout) findViewById(R.id.fl_list_albums);
        albumListView = (ListView) findViewById(R.id.list_albums);
        photoGridView = (GridView) findViewById(R.id.grid_album_photos);
        photoCountText = (TextView) findViewById(R.id.title_bar_photo_count);
        titleArrowImage = (ImageView) findViewById(R.id.title_bar_title_drawable);

        // The next button is hidden when the cap is 0 or 1; with a cap of exactly 1 a grid tap is
        // processed at once instead of being collected, for example with max_pic_num 1 and
        // max_video_num 0.
        nextButtonLayout.setVisibility(config.getMaxSelectCount() <= 1 ? View.GONE : View.VISIBLE);
        albumListContainer.setOnClickListener(this);
        findViewById(R.id.title_bar_cancel).setOnClickListener(this);
        nextButtonLayout.setOnClickListener(this);
        titleText.setOnClickListener(this);

        // Preselected paths must be in the lists before the count label is set and before the
        // worker thread copies them.
        addPathsFromIntent(getIntent());

        photoCountText.setText("" + (selectedPhotoPaths.size() + selectedVideoPaths.size()));
        photoCountText.setVisibility(selectedPhotoPaths.size() + selectedVideoPaths.size() > 0 ? View.VISIBLE : View.GONE);

        // Album scanning runs off the main thread and receives a new list holding all preselected
        // photo and video paths.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 获取相册列表信息
                List<String> selectedPaths = new ArrayList<>();
                selectedPaths.addAll(selectedPhotoPaths);
                selectedPaths.addAll(selectedVideoPaths);

                albumInfos = PhotoTools.getAlbumInfos(AlbumActivity.this, true, selectedPaths);

                // Views may only be touched on the main thread, so the results are posted back
                // through mainHandler.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (albumInfos == null || albumInfos.size() == 0) {
                            // 没有任何的图片，隐藏相册标题
                            titleText.setVisibility(View.GONE);
                            titleArrowImage.setVisibility(View.GONE);
                            // An empty adapter is still created so later calls such as
                            // addSelection and addItem have one to use; its last argument is true
                            // for single-item picking, meaning crop-only or a cap of at most 1.
                            photoAdapter = new PhotoGridAdapter(AlbumActivity.this, new ArrayList<MediaInfo>(), config.isCropOnly() || config.getMaxSelectCount() <= 1);
                        } else {
                            // 拿第一个相册作为默认相册
                            titleText.setVisibility(View.VISIBLE);
                            titleArrowImage.setVisibility(View.VISIBLE);
                            titleText.setText(albumInfos.get(0).name);

                            // 设置相册列表的数据源
                            albumAdapter = new AlbumListAdapter(AlbumActivity.this, albumInfos);
                            albumListView.setAdapter(albumAdapter);

                            // The first album is shown by default; updateSelectionLimits applies
                            // the preselected counts to the adapter's photo and video flags before
                            // setAdapter renders it.
                            photoAdapter = new PhotoGridAdapter(AlbumActivity.this, albumInfos.get(0).mediaList, config.isCropOnly() || config.getMaxSelectCount() <= 1);
                            updateSelectionLimits();
                        }
                        photoGridView.setAdapter(photoAdapter);
                        // Pairs with showLD at the end of initialize; this runnable cannot run
                        // before initialize returns because both execute on the main thread, so
                        // the indicator is shown before it is dismissed.
                        dismissLD();
                    }
                });
            }
        }).start();

        // Picking an album closes the list and swaps the grid's items, keeping the same adapter
        // and its selectability flags.
        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 选择相册后执行
                albumListContainer.setVisibility(View.GONE);
                titleArrowImage.setImageResource(R.drawable.icon_arrow_up);
                titleText.setText(albumInfos.get(position).name);
                photoAdapter.replaceItems(albumInfos.get(position).mediaList);
            }
        });

        photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid position 0 is treated as the camera cell; it opens only while the combined
                // count is below the cap, so with a cap of 5 and 5 items chosen it shows the limit
                // message instead.
                if (position == 0) {
                    //照相
                    if ((selectedPhotoPaths.size() + selectedVideoPaths.size()) < config.getMaxSelectCount()) {
                        openCamera();
                    } else {
                        ToastUtils.show(String.format(getString(R.string.lsq_album_max_selection_msg_take_pic), config.getMaxSelectCount()));
                    }
                } else if (config.isCropOnly() || config.getMaxSelectCount() == 1) {
                    processSelectedImage(((MediaInfo) parent.getAdapter().getItem(position)).path);
                } else {
                    MediaInfo mediaInfo = (MediaInfo) parent.getAdapter().getItem(position);

                    // removeSelection returns true when the path was removed, so the item becomes
                    // unselected; addSelection may refuse because a cap is reached, which leaves
                    // the item unselected.
                    if (mediaInfo.selected) {
                        mediaInfo.selected = !removeSelection(mediaInfo);
                    } else {
                        mediaInfo.selected = addSelection(mediaInfo);
                    }

                    // The label and the tapped cell's checkmark are updated directly; the whole
                    // grid is refreshed only when addSelection or removeSelection flips a
                    // selectability flag.
                    photoCountText.setText("" + (selectedPhotoPaths.size() + selectedVideoPaths.size()));
                    photoCountText.setVisibility(selectedPhotoPaths.size() + selectedVideoPaths.size() > 0 ? View.VISIBLE : View.GONE);
                    ((ImageView) view.findViewById(R.id.img_album_photo_select)).setImageResource(mediaInfo.selected ? R.drawable.icon_photo_selected : R.drawable.icon_photo_unselected);
                }
            }
        });

        showLD();
    }

    /**
     * Reads the caller's raw_path list; PhotoTools.isImage decides which list each path joins, so
     * anything it rejects counts as video, and no cap is checked here.
     */
    public void addPathsFromIntent(Intent intent) {
        List<String> rawPaths = intent.getStringArrayListExtra("raw_path");
        if (rawPaths == null) return;

        for (String imagePath : rawPaths) {
            if (PhotoTools.isImage(imagePath)) {
                Log.e("Cam", "add image:" + imagePath);
                selectedPhotoPaths.add(imagePath);
            } else {
                Log.e("Cam", "add video:" + imagePath);
                selectedVideoPaths.add(imagePath);
            }
        }
    }

    /**
     * Without camera permission this requests it with code 1001 and returns;
     * onRequestPermissionsResult calls back in once it is granted.
     */
    public void openCamera() {
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, 1001);
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("page_name", "post_add_pic");
        StatisticsSDK.onEvent("post_add_pic_click_camera", map);

        // The in-app camera may record video only while fewer videos are chosen than maxVideoNum,
        // so with the default of 0 recording is never enabled.
        if (config.isUseGmCamera()) {
            Log.e("Cam", "video enable:" + (selectedVideoPaths.size() < config.getMaxVideoNum()));
            startActivityForResult(
                    // 检查可用视频数量，若有则允许录制视频
                    new Intent(this, CameraActivity.class).putExtra("take_video_enable", selectedVideoPaths.size() < config.getMaxVideoNum()),
                    3799
            );
        } else {
            // The system camera writes a timestamped JPEG in the external storage root, and the
            // file is kept in cameraFile for the request-3 result.
            cameraFile = new File(Environment.getExternalStorageDirectory(), "gm" + System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getCaptureUri(cameraFile));

            startActivityForResult(intent, 3);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 1001 with a granted first result retries openCamera; a denial does nothing
        // further.
        if (requestCode == 1001
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    public Uri getCaptureUri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(this, this.getPackageName(), file);
        }
        return Uri.fromFile(file);
    }

    @Override
    public void onClick(View view) {
        // Tapping the title toggles the album list; the arrow shows down while the list is open
        // and up while it is closed.
        if (view.getId() == R.id.title_bar_title) {
            boolean show = albumListContainer.getVisibility() == View.VISIBLE;
            albumListContainer.setVisibility(show ? View.GONE : View.VISIBLE);

            if (show) {
                titleArrowImage.setImageResource(R.drawable.icon_arrow_up);
            } else {
                titleArrowImage.setImageResource(R.drawable.icon_arrow_down);
            }
        } else if (view.getId() == R.id.title_bar_ll_next) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("page_name", "post_add_pic");
            StatisticsSDK.onEvent("post_add_pic_click_next", map);
            submitSelection();
        } else if (view.getId() == R.id.title_bar_cancel) {
            finish();
        } else if (view.getId() == R.id.fl_list_albums) {
            albumListContainer.setVisibility(View.GONE);
        }
    }

    private void submitSelection() {
        // With nothing selected there is nothing to submit, and no loading indicator is shown.
        if (selectedPhotoPaths.size() == 0 && selectedVideoPaths.size() == 0)
            return;

        showLD();
        // Conversion and image decoding run off the main thread; the indicator is dismissed later
        // by returnResultPaths or openEditMultiple on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String vPath : selectedVideoPaths) {
                    try {
                        resultPaths.add(new File(new URI(vPath)).getAbsolutePath());
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        String rawPath = vPath.startsWith("file://") ? vPath.replace("file://", "") : vPath;
                        resultPaths.add(new File(rawPath).getAbsolutePath());
                    }
                }

                // Each photo is loaded with the target size from computeDownsampleSize, passed
                // through PhotoTools.correctBitmap and written back over the loader's disk-cache
                // copy, so the returned path is that cache file, not the source. Photos that fail
                // to load are left out of the result.
                for (String iPath : selectedPhotoPaths) {
                    ImageSize targetSize = computeDownsampleSize(iPath);
                    Bitmap bmp = imageLoader.loadImageSync(iPath, targetSize, displayOptions);
                    if (bmp == null) continue;

                    String path = imageLoader.getDiskCache().get(iPath).getAbsolutePath();
                    Bitmap rightBmp = PhotoTools.correctBitmap(path, bmp);
                    PhotoTools.saveBitmap(rightBmp, new File(path));
                    resultPaths.add(path);

                    // Both bitmaps are recycled once saved to free their pixel memory; neither is
                    // used again.
                    bmp.recycle();
                    rightBmp.recycle();
                }

                // resultPaths now lists the videos first, then the photos, each in selection
                // order; select-only mode returns it, otherwise it goes to the editor.
                if (config.isSelectOnly()) {
                    returnResultPaths(resultPaths);
                } else {
                    openEditMultiple();
                }
            }
        }).start();
    }

    // 计算降采样大小
    private ImageSize computeDownsampleSize(String uriPath) {
        // Returns null, meaning no target size, for an empty path, a missing file, or an image no
        // wider than 640 px.
        if (TextUtils.isEmpty(uriPath)) return null;
        String imagePath = uriPath.startsWith("file://") ? uriPath.replace("file://", "") : uriPath;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight without allocating
        // pixels; if decoding fails those are -1, which takes the no-target-size branch below.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;

        File file = new File(imagePath);
        if (!file.exists()) return null;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        // 原始的图片尺寸
        int outWidth = options.outWidth, outHeight = options.outHeight;
        // 若达不到压缩尺寸，就不压缩
        if (outWidth <= 640) return null;
        int targetWidth = 640;
        // Height keeps the aspect ratio with integer arithmetic: a 4000×3000 image gives 640×480,
        // and a 1000×1500 one gives 640×960.
        int targetHeight = outHeight * targetWidth / outWidth;

        return new ImageSize(targetWidth, targetHeight);
    }

    private void processSelectedImage(final String imagePath) {
        // Images load asynchronously and continue in onLoadingComplete; a failed or cancelled load
        // leaves the screen unchanged.
        if (PhotoTools.isImage(imagePath)) {
            imageLoader.loadImage(imagePath, displayOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String url, View view, Bitmap bmp) {
                    // Gives the photo the same cache-file treatment as submitSelection. Crop-only
                    // mode then opens the crop screen, select-only mode returns the single path,
                    // and otherwise the single-photo editor opens.
                    String path = imageLoader.getDiskCache().get(imagePath).getAbsolutePath();
                    Bitmap rightBmp = PhotoTools.correctBitmap(path, bmp);
                    PhotoTools.saveBitmap(rightBmp, new File(path));
                    bmp.recycle();
                    rightBmp.recycle();

                    if (config.isCropOnly()) { // cropOnly
                        openCrop(path);
                    } else if (config.isSelectOnly()) { // 直接返回结果
                        ArrayList<String> filePaths = new ArrayList<>();
                        filePaths.add(path);
                        returnResultPaths(filePaths);
                    } else {
                        openEditSingle(path);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        } else { // video
            // A non-image path is returned as the only result, skipping crop and edit.
            ArrayList<String> paths = new ArrayList<>();
            paths.add(imagePath);
            returnResultPaths(paths);
        }
    }

    private void openEditMultiple() {
        // Called from the submit worker thread, so the hand-off is posted to the main thread;
        // request code 2 shares its result branch with openEditSingle.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLD();
                startActivityForResult(
                        new Intent(AlbumActivity.this, EditPhotoActivity.class)
                                .putStringArrayListExtra("pic_path", new ArrayList<>(resultPaths)),
                        2);
                // The intent holds its own copy of the list, so clearing it lets a later submit
                // start empty.
                resultPaths.clear();
            }
        });
    }

    private void openEditSingle(final String path) {
        // Request code 2 sends the edited result through the same finishing branch as multi-photo
        // editing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> paths = new ArrayList<>();
                paths.add(path);

                startActivityForResult(new Intent(AlbumActivity.this, EditPhotoActivity.class)
                        .putStringArrayListExtra("pic_path", paths),
                        2);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the edited result: raw_path becomes the chosen videos followed by the chosen
        // photos, and pic_path is the editor's list passed through.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            selectedVideoPaths.addAll(selectedPhotoPaths);
            intent.putStringArrayListExtra("raw_path", (ArrayList<String>) selectedVideoPaths);
            intent.putStringArrayListExtra("pic_path", data.getStringArrayListExtra("pic_path"));
            setResult(RESULT_OK, intent);
            finish();

        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // A system-camera result with no target file shows the SD-card message and returns
            // early, before super is called.
            if (cameraFile == null) {
                showSdCardUnavailable();
                return;
            }

            // With single picking the new photo is processed at once. Otherwise it becomes a
            // selected item typed through PhotoTools.isImage, 1 for video and 0 for image, with a
            // duration read only for videos.
            if (config.isCropOnly() || config.getMaxSelectCount() == 1) {
                processSelectedImage("file://" + cameraFile.getAbsolutePath());
            } else {
                MediaInfo mediaInfo = new MediaInfo();
                mediaInfo.path = "file://" + cameraFile.getAbsolutePath();
                mediaInfo.selected = true;
                mediaInfo.mediaType = !PhotoTools.isImage(mediaInfo.path) ? 1 : 0;
                mediaInfo.duration = mediaInfo.mediaType == 1 ? getVideoDuration(mediaInfo.path) : 0;

                // The grid gets the new item only if addSelection accepts it, but the count label
                // is shown either way.
                if (addSelection(mediaInfo)) {
                    photoAdapter.addItem(mediaInfo);
                }

                photoCountText.setVisibility(View.VISIBLE);
                photoCountText.setText("" + (selectedPhotoPaths.size() + selectedVideoPaths.size()));
            }

        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // Crop result: the cropped path becomes the only pic_path.
            returnSinglePath(data.getStringExtra("pic_path"));

        } else if (resultCode == 1573) {
            // Any result code 1573 is handled here whatever the request code; it builds an item
            // from the capture_path_extra path the same way as the multi-pick camera branch.
            String capturePath = data.getStringExtra("capture_path_extra");
            Log.e("Cam", "capturePath:" + capturePath);
            MediaInfo mediaInfo = new MediaInfo();
            mediaInfo.path = "file://" + capturePath;
            mediaInfo.selected = true;
            mediaInfo.mediaType = !PhotoTools.isImage(mediaInfo.path) ? 1 : 0;
            mediaInfo.duration = mediaInfo.mediaType == 1 ? getVideoDuration(mediaInfo.path) : 0;

            if (addSelection(mediaInfo)) {
                photoAdapter.addItem(mediaInfo);
            }

            photoCountText.setVisibility(View.VISIBLE);
            photoCountText.setText("" + (selectedPhotoPaths.size() + selectedVideoPaths.size()));
        }

        // The superclass sees every result except the early return above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void returnSinglePath(String path) {
        // Used for the crop result: raw_path is the chosen videos followed by the chosen photos,
        // and pic_path holds the single path.
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        Intent intent = new Intent();
        selectedVideoPaths.addAll(selectedPhotoPaths);
        intent.putStringArrayListExtra("raw_path", (ArrayList<String>) selectedVideoPaths);
        intent.putStringArrayListExtra("pic_path", paths);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Duration in milliseconds from MediaPlayer, or 0 on an IOException. The player is released
     * before returning.
     */
    public long getVideoDuration(String url) {
        int duration = 0;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        } finally {
            mediaPlayer.release();
        }

        return duration;
    }

    private void returnResultPaths(final ArrayList<String> paths) {
        // May be called from the submit worker thread, so setting the result and finishing are
        // posted to the main thread; raw_path again lists videos before photos.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                selectedVideoPaths.addAll(selectedPhotoPaths);
                Intent intent = new Intent();
                intent.putStringArrayListExtra("pic_path", paths);
                intent.putStringArrayListExtra("raw_path", (ArrayList<String>) selectedVideoPaths);
                setResult(RESULT_OK, intent);
                dismissLD();
                finish();
            }
        });
    }

    private void openCrop(String path) {
        // Request code 1 routes the crop result to returnSinglePath.
        startActivityForResult(
                new Intent(AlbumActivity.this, CropPhotoActivity.class)
                        .putExtra("pic_path", path),
                1);
    }

    public void showSdCardUnavailable() {
        ToastUtils.show(R.string.album_sd_card_cannot_use);
    }

    /**
     * Accepts an item only if its own type is under its cap and the combined count is under
     * getMaxSelectCount; a mediaType other than 0 or 1 is never accepted.
     */
    public boolean addSelection(MediaInfo mediaInfo) {
        boolean added = false;

        // 尝试添加图片
        if (mediaInfo.mediaType == 0) { // 是图片
            // 小于最大数量
            if (selectedPhotoPaths.size() < config.getMaxPicNum()
                    && selectedPhotoPaths.size() + selectedVideoPaths.size() < config.getMaxSelectCount()) {
                selectedPhotoPaths.add(mediaInfo.path);
                added = true;
            }
        }
        // 尝试添加视频
        if (mediaInfo.mediaType == 1) { // 是视频
            if (selectedVideoPaths.size() < config.getMaxVideoNum()
                    && selectedPhotoPaths.size() + selectedVideoPaths.size() < config.getMaxSelectCount()) {
                selectedVideoPaths.add(mediaInfo.path);
                added = true;
            }
        }

        // On refusal one message is shown, checked in this order: combined cap, photo cap, video
        // cap. With 5 photos and 0 videos allowed and 2 photos chosen, a video is refused with the
        // video-cap message.
        if (selectedPhotoPaths.size() + selectedVideoPaths.size() >= config.getMaxSelectCount()
                && !added) {
            Toast.makeText(this,
                    String.format(getString(R.string.lsq_album_max_selection_msg_take_pic), config.getMaxSelectCount()),
                    Toast.LENGTH_LONG)
                    .show();
        } else if (selectedPhotoPaths.size() >= config.getMaxPicNum()
                && !added) {
            Toast.makeText(this,
                    String.format(getString(R.string.lsq_album_max_selection_msg), config.getMaxPicNum()),
                    Toast.LENGTH_LONG)
                    .show();
        } else if (selectedVideoPaths.size() >= config.getMaxVideoNum()
                && !added) {
            Toast.makeText(this,
                    String.format(getString(R.string.lsq_album_max_video_selection_msg), config.getMaxVideoNum()),
                    Toast.LENGTH_LONG)
                    .show();
        }

        // 更新可选择性
        boolean updateUI = false;
        // Needs photoAdapter, so the album load must have finished. Flags switch off as caps are
        // reached, and the grid is refreshed only when a flag actually changed; with maxVideoNum 0
        // the video flag turns off on the first call.
        if (selectedPhotoPaths.size() + selectedVideoPaths.size() >= config.getMaxSelectCount()) {
            // 禁用图片选择
            if (photoAdapter.isShowPhotos()) {
                photoAdapter.setShowPhotos(false);
                updateUI = true;
            }
            // 禁用视频选择
            if (photoAdapter.isShowVideos()) {
                photoAdapter.setShowVideos(false);
                updateUI = true;
            }
        }

        if (selectedPhotoPaths.size() >= config.getMaxPicNum()) {
            if (photoAdapter.isShowPhotos()) {
                photoAdapter.setShowPhotos(false);
                updateUI = true;
            }
        }

        if (selectedVideoPaths.size() >= config.getMaxVideoNum()) {
            if (photoAdapter.isShowVideos()) {
                photoAdapter.setShowVideos(false);
                updateUI = true;
            }
        }
        if (updateUI) {
            photoAdapter.notifyDataSetChanged();
        }

        return added; // 添加成功
    }

    /**
     * Removes the first matching path from the list for the item's type, treating any type other
     * than 0 as video; a path that is not present returns false.
     */
    public boolean removeSelection(MediaInfo mediaInfo) {
        boolean removed = false;

        if (mediaInfo.mediaType == 0) {
            // 移除选定图片
            removed = selectedPhotoPaths.remove(mediaInfo.path);
        } else {
            // 移除选定视频
            removed = selectedVideoPaths.remove(mediaInfo.path);
        }

        // 更新可选择性
        if (selectedPhotoPaths.size() + selectedVideoPaths.size() < config.getMaxSelectCount()) {
            // 启用图片选择
            boolean updateUI = false;
            // Flags come back on only while the combined count is under the cap, and each type
            // must also be under its own cap; with maxVideoNum 0 video selection never comes back.
            if (selectedPhotoPaths.size() < config.getMaxPicNum()) {
                if (!photoAdapter.isShowPhotos()) {
                    photoAdapter.setShowPhotos(true);
                    updateUI = true;
                }
            }
            // 启用视频选择
            if (selectedVideoPaths.size() < config.getMaxVideoNum()) {
                if (!photoAdapter.isShowVideos()) {
                    photoAdapter.setShowVideos(true);
                    updateUI = true;
                }
            }
            if (updateUI) {
                photoAdapter.notifyDataSetChanged();
            }
        }

        return removed; // 可能不存在
    }

    /**
     * Applies only the first limit reached and sets flags without checking their current values.
     * It does not refresh the grid itself and returns whether a flag was set; with no preselection
     * and maxVideoNum 0 only the video flag is turned off.
     */
    public boolean updateSelectionLimits() {
        boolean updateUI = false;
        // 禁用图片视频选择
        if (selectedPhotoPaths.size() + selectedVideoPaths.size() >= config.getMaxSelectCount()) {
            photoAdapter.setShowPhotos(false);
            photoAdapter.setShowVideos(false);
            updateUI = true;
        } else if (selectedPhotoPaths.size() >= config.getMaxPicNum()) {
            // 禁用图片选择
            photoAdapter.setShowPhotos(false);
            updateUI = true;
        } else if (selectedVideoPaths.size() >= config.getMaxVideoNum()) {
            // 禁用视频选择
            photoAdapter.setShowVideos(false);
            updateUI = true;
        }
        return updateUI;
    }
}
