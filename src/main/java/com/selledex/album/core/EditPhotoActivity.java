/*
 * Lets the user edit a batch of local photos (or one downloaded from a network address) by
 * applying filters, placing stickers and cropping, then writes each edited photo to a new file and
 * hands the new paths back. Each photo is tracked by a PhotoEditBean that keeps its path, chosen
 * filter type and its own StickerView, so switching photos in the header strip keeps each photo's
 * edits. loadPhoto is the central path: it decodes the bean's file through ImageLoader, applies
 * the bean's filter with GPUImage, sizes the display area and swaps in that bean's sticker layer.
 * Saving runs on a worker thread that reapplies every bean's filter to the full file, merges
 * stickers, and then posts the result back to the UI thread.
 */
package com.selledex.album.core;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selledex.album.R;
import com.selledex.album.adapter.EditImageFilterAdapter;
import com.selledex.album.adapter.EditImageHeaderAdapter;
import com.selledex.album.adapter.EditImageStickerAdapter;
import com.selledex.album.model.PhotoEditBean;
import com.selledex.album.util.GPUImageFilterTools;
import com.selledex.album.util.GPUImageFilterTools.FilterType;
import com.selledex.album.util.SaveNetImg;
import com.selledex.album.util.StatusBarTools;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.album.util.PhotoTools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class EditPhotoActivity extends AlbumBaseActivity implements View.OnClickListener {

    /**
     * One bean per input path, in input order; the returned path list keeps this order, and each
     * bean carries its filter choice and sticker layer between photo switches.
     */
    private List<PhotoEditBean> photoBeans = new ArrayList<>();
    private List<String> picPaths;
    private String netPicPath;
    /**
     * The bean on screen; filter, sticker and crop actions all act on it, and it changes on header
     * clicks.
     */
    private PhotoEditBean currentBean;
    /**
     * Bitmap delivered by ImageLoader; every filter is applied to this unfiltered copy, so filters
     * replace each other and never stack.
     */
    private Bitmap sourceBitmap;
    /**
     * The bitmap actually shown; adjustLayoutSize reads its size to fit the display area.
     */
    private Bitmap filteredBitmap;
    /**
     * A copy at one fifth of each side, used only as the preview image in the filter strip.
     */
    private Bitmap thumbBitmap;

    public ImageView photoImage;
    public RadioButton filterRadio;
    public RadioButton stickerRadio;
    public RadioButton cropRadio;
    public HorizontalListView filterList;
    public HorizontalListView stickerList;
    public HorizontalListView photoList;
    public FrameLayout stickerContainer;
    public RelativeLayout imageShowLayout;
    public RelativeLayout loadingLayout;

    private EditImageFilterAdapter filterAdapter;
    private EditImageStickerAdapter stickerAdapter;
    private EditImageHeaderAdapter headerAdapter;
    private DialogLoad loadingDialog;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_edit_photo;
    }

    @Override
    public void initialize() {
        PAGE_NAME = "sevencow";

        StatusBarTools.setStatusBarColor(this, R.color.c_CC282828);

        // Both extras come from the launching screen; "pic_path" is also the key of the result
        // this screen returns.
        picPaths = getIntent().getStringArrayListExtra("pic_path");
        netPicPath = getIntent().getStringExtra("net_pic_path");
        loadingDialog = new DialogLoad(this);
        // A network address takes precedence: the image is saved locally first and any "pic_path"
        // list is then replaced by that single saved file.
        if (!TextUtils.isEmpty(netPicPath)) {
            // 保存网络图片，失败则退出
            String savePicPath = SaveNetImg.saveImage(this, netPicPath);
            if (TextUtils.isEmpty(savePicPath)) {
                finish();
                return;
            }
            picPaths = new ArrayList<>();
            picPaths.add(savePicPath);
        } else if (picPaths == null || picPaths.size() == 0) {
            finish();
            return;
        }

        photoImage = (ImageView) findViewById(R.id.setPhotoDate_iv_photo);
        loadingLayout = (RelativeLayout) findViewById(R.id.edit_image_rl_loading);
        filterList = (HorizontalListView) findViewById(R.id.edit_image_hlv_filters);
        stickerList = (HorizontalListView) findViewById(R.id.edit_image_hlv_stickers);
        photoList = (HorizontalListView) findViewById(R.id.title_bar_hlv_photos);
        imageShowLayout = (RelativeLayout) findViewById(R.id.edit_image_rl_imgshow);
        stickerContainer = (FrameLayout) findViewById(R.id.fl_sticker_view);

        findViewById(R.id.title_bar_img_back).setOnClickListener(this);
        findViewById(R.id.title_bar_tv_confirm).setOnClickListener(this);

        filterRadio = (RadioButton) findViewById(R.id.edit_image_rbtn_filter);
        stickerRadio = (RadioButton) findViewById(R.id.edit_image_rbtn_sticker);
        cropRadio = (RadioButton) findViewById(R.id.edit_image_rbtn_crop);
        filterRadio.setOnClickListener(this);
        stickerRadio.setOnClickListener(this);
        cropRadio.setOnClickListener(this);

        // Only the first bean starts selected, and every bean starts with the NORMAL filter,
        // meaning no GPU filter is applied.
        for (int i = 0; i < picPaths.size(); i++) {
            PhotoEditBean bean = new PhotoEditBean();
            if (i == 0) {
                bean.selected = true;
            }
            bean.path = picPaths.get(i);
            bean.filterType = FilterType.NORMAL;
            photoBeans.add(bean);
        }
        // picPaths has at least one entry at this point, so index 0 exists.
        currentBean = photoBeans.get(0);

        // Layout sizes are zero until the first layout pass, so the fit is redone before each
        // draw; returning true lets the draw go ahead, and adjustLayoutSize returns at once while
        // sizes or the bitmap are missing.
        imageShowLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                adjustLayoutSize();
                return true;
            }
        });

        headerAdapter = new EditImageHeaderAdapter(this, photoBeans);
        photoList.setAdapter(headerAdapter);
        // Switching photos reloads from file with that bean's stored filter, which rebuilds the
        // filter strip and swaps in that bean's sticker layer.
        photoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                headerAdapter.selectPosition(position);
                currentBean = photoBeans.get(position);
                loadPhoto(currentBean.path, currentBean.filterType);
            }
        });

        loadPhoto(currentBean.path, currentBean.filterType);
        initStickerList();
    }

    /**
     * 加载图片，并展示遮罩层、滤镜栏
     */
    private void loadPhoto(String picPath, final FilterType filterType) {
        // Bean paths are plain file paths, so the scheme is added for ImageLoader; the callbacks
        // below arrive later, and until then sourceBitmap and filteredBitmap still hold the
        // previous photo.
        ImageLoader.getInstance().loadImage("file://" + picPath, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                showLoading();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A photo that cannot be decoded ends the whole screen, not just that photo.
                hideLoading();
                finish();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {    // 填充滤镜
                sourceBitmap = loadedImage;
                // NORMAL means no filter: the shown bitmap is built straight from the source
                // instead of going through GPUImage.
                if (FilterType.NORMAL.equals(filterType)) {
                    filteredBitmap = Bitmap.createBitmap(sourceBitmap);
                } else {
                    GPUImageFilter filter = GPUImageFilterTools.createFilterForType(EditPhotoActivity.this, filterType);
                    GPUImage gpuImage = new GPUImage(EditPhotoActivity.this);
                    gpuImage.setImage(sourceBitmap);
                    gpuImage.setFilter(filter);
                    filteredBitmap = gpuImage.getBitmapWithFilterApplied();
                }

                // 移除贴图遮罩层
                adjustLayoutSize();
                photoImage.setImageBitmap(filteredBitmap);
                // The container holds one sticker layer at a time; the previous photo's layer is
                // taken out by its id, but it stays referenced by its bean, so its stickers return
                // when that photo is shown again.
                stickerContainer.removeView(stickerContainer.findViewById(R.id.sticker_view));
                if (currentBean.stickerView == null) {
                    currentBean.stickerView = createStickerView();
                }
                stickerContainer.addView(currentBean.stickerView);
                // The sticker layer is given the exact size of the fitted image, so sticker
                // positions map onto the picture area and not onto the margins.
                currentBean.stickerView.getLayoutParams().width = stickerContainer.getLayoutParams().width;
                currentBean.stickerView.getLayoutParams().height = stickerContainer.getLayoutParams().height;

                // 滤镜预览图
                Matrix matrix = new Matrix();
                matrix.postScale(0.2f, 0.2f); // 长和宽放大缩小的比例
                // With the 0.2 scale a 3000x4000 image gives a 600x800 preview; the final true
                // asks for filtered scaling.
                thumbBitmap = Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(), loadedImage.getHeight(), matrix, true);
                // The adapter is rebuilt on every load with the new preview and the bean's current
                // filter type, so the strip always reflects the photo on screen.
                filterAdapter = new EditImageFilterAdapter(EditPhotoActivity.this, thumbBitmap, filterType);
                filterList.setAdapter(filterAdapter);
                hideLoading();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });


    }

    /**
     * 编辑区域大小调整
     */
    private void adjustLayoutSize() {
        // Called from the pre-draw listener, onResume and after loading, so it must tolerate
        // running before views are laid out or before any bitmap exists.
        if (imageShowLayout == null || filteredBitmap == null) {
            return;
        }

        int imgshowWidth = imageShowLayout.getWidth();
        int imgshowHeight = imageShowLayout.getHeight();
        if (imgshowWidth == 0 || imgshowHeight == 0) {
            return;
        }

        int targetWidth = filteredBitmap.getWidth();
        int targetHeight = filteredBitmap.getHeight();

        // First try fitting to full width. For a 1080x1500 area and a 3000x4000 bitmap, h =
        // 4000*1080/3000 = 1440, which fits, giving 1080x1440; integer division drops any
        // fraction.
        int h = targetHeight * imgshowWidth / targetWidth;

        if (h <= imgshowHeight) {
            stickerContainer.getLayoutParams().width = imgshowWidth;
            stickerContainer.getLayoutParams().height = h;

            photoImage.getLayoutParams().width = imgshowWidth;
            photoImage.getLayoutParams().height = h;
        } else {
            // Too tall at full width, so fit to full height instead. For a 1000x2000 bitmap in
            // 1080x1500, h would be 2160, so w = 1000*1500/2000 = 750, giving 750x1500.
            int w = targetWidth * imgshowHeight / targetHeight;
            stickerContainer.getLayoutParams().width = w;
            stickerContainer.getLayoutParams().height = imgshowHeight;

            photoImage.getLayoutParams().width = w;
            photoImage.getLayoutParams().height = imgshowHeight;
        }
    }

    private StickerView createStickerView() {
        // Each call inflates a new layer, so each bean owns a separate StickerView; the layout's
        // root is expected to carry the id that loadPhoto removes by.
        StickerView view = (StickerView) View.inflate(this, R.layout.layout_sticker_view, null);

        return view;
    }

    private void initStickerList() {
        stickerAdapter = new EditImageStickerAdapter(this);
        stickerList.setAdapter(stickerAdapter);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                addSticker(position);
            }
        });


        // The filter strip's listener is set here, while its adapter is set only when a photo
        // finishes loading.
        filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectFilter(position);
            }
        });
    }

    private void selectFilter(int position) {

        showLoading();
        filterAdapter.selectPosition(position);
        // Storing the type on the bean is what makes the choice survive photo switches and apply
        // again when saving.
        currentBean.filterType = filterAdapter.items.get(position).filterType;
        reportFilterType(filterAdapter.items.get(position).name);
        // Filtering works on the UI thread from sourceBitmap, replacing filteredBitmap with a new
        // bitmap each time.
        if (FilterType.NORMAL.equals(filterAdapter.items.get(position).filterType)) {
            filteredBitmap = Bitmap.createBitmap(sourceBitmap);
        } else {
            GPUImageFilter filter = GPUImageFilterTools.createFilterForType(this, filterAdapter.items.get(position).filterType);
            GPUImage gpuImage = new GPUImage(this);
            gpuImage.setImage(sourceBitmap);
            gpuImage.setFilter(filter);
            filteredBitmap = gpuImage.getBitmapWithFilterApplied();
        }
        photoImage.setImageBitmap(filteredBitmap);
        hideLoading();
    }

    private void addSticker(int position) {
        // The sticker's list position is the value reported to the statistics SDK.
        reportPasterType("" + position);
        // At most three stickers per photo; the count belongs to that photo's own layer, so each
        // photo has its own limit of three.
        if (currentBean.stickerView.getStickerCount() < 3) {
            Drawable drawable = getResources().getDrawable(stickerAdapter.items.get(position));
            Sticker sticker = new DrawableSticker(drawable);
            currentBean.stickerView.addSticker(sticker);
        } else {
            // The limit 3 is passed as a format argument into the message string.
            Toast.makeText(this, getString(R.string.edit_image_sticker_max, 3), Toast.LENGTH_SHORT).show();
        }
    }

    private void saveEditedPhotos() {
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each bean is reprocessed from its file on disk at full size; the preview bitmaps
                // are not used for saving.
                for (PhotoEditBean bean : photoBeans) {
                    // 读取原图
                    Bitmap bitmap = BitmapFactory.decodeFile(bean.path);
                    // 设置滤镜
                    if (!FilterType.NORMAL.equals(bean.filterType)) {
                        GPUImageFilter filter = GPUImageFilterTools.createFilterForType(EditPhotoActivity.this, bean.filterType);
                        GPUImage gpuImage = new GPUImage(EditPhotoActivity.this);
                        gpuImage.setImage(bitmap);
                        gpuImage.setFilter(filter);
                        bitmap = gpuImage.getBitmapWithFilterApplied();
                    }

                    // 保存到新文件，有贴纸时连同贴纸一起保存
                    File savedFile = new File(bean.path + System.currentTimeMillis());
                    // The bean's path is switched to the new file before writing, so the list
                    // built in returnResult reports the edited files.
                    bean.path = savedFile.getAbsolutePath();
                    if (bean.stickerView == null) {
                        PhotoTools.saveBitmap(bitmap, savedFile);
                    } else {
                        // With a sticker layer, the layer draws its stickers onto the filtered
                        // bitmap and writes the merged image to the file.
                        bean.stickerView.save(savedFile, bitmap);
                    }

                    // Each full-size bitmap is freed after its file is written, so only one is
                    // held in memory at a time.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }

                // The result is posted to the UI thread. The shared preview bitmaps are
                // recycled when the screen is destroyed.
                returnResult();
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With no filter, createBitmap may hand back the loader's own bitmap, which stays cached.
        if (filteredBitmap != null && filteredBitmap != sourceBitmap) {
            filteredBitmap.recycle();
        }
        // The preview thumbnail is always a separate bitmap made by createBitmap with scaling, so
        // it is recycled unconditionally.
        if (thumbBitmap != null) {
            thumbBitmap.recycle();
        }
    }

    private void returnResult() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                Intent intent = new Intent();
                ArrayList<String> list = new ArrayList<>();
                // Paths are collected in bean order; photos that were never edited are still
                // rewritten to new files and reported.
                for (PhotoEditBean bean : photoBeans) {
                    list.add(bean.path);
                }
                // The same "pic_path" key used for input carries the edited paths back to the
                // caller with RESULT_OK.
                intent.putStringArrayListExtra("pic_path", list);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 美化图片类型
     */
    private void reportBeautifyType(String type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("beautify_type", type);
        StatisticsSDK.onEvent("picture_select_beautify_type", map);
    }

    /**
     * 贴纸选择类型
     */
    private void reportPasterType(String type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("paster_type", type);
        StatisticsSDK.onEvent("picture_paster_select_type", map);
    }

    /**
     * 滤镜选择类型
     */
    private void reportFilterType(String type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("filter_type", type);
        StatisticsSDK.onEvent("picture_filter_select_type", map);
    }


    @Override
    public void onClick(View view) {
        // Back in the title bar, like the hardware back key, closes without a result, discarding
        // all edits.
        if (view.getId() == R.id.title_bar_img_back) {
            finishEditing();
        }else if(view.getId() == R.id.title_bar_tv_confirm){      // 完成编辑

            saveEditedPhotos();
        }else if(view.getId() == R.id.edit_image_rbtn_crop){       // 裁剪照片

            reportBeautifyType("cut");
            // Request code 1 is the one onActivityResult checks; only the current photo's path is
            // sent to be cropped.
            startActivityForResult(new Intent(this, CropPhotoActivity.class).putExtra("pic_path", currentBean.path), 1);

        }else if(view.getId() == R.id.edit_image_rbtn_filter){     // 选择滤镜

            reportBeautifyType("filter");
            filterRadio.setChecked(true);
            stickerRadio.setChecked(false);
            filterList.setVisibility(View.VISIBLE);
            stickerList.setVisibility(View.GONE);
        }else if(view.getId() == R.id.edit_image_rbtn_sticker){    // 选择贴纸

            reportBeautifyType("paster");
            filterRadio.setChecked(false);
            stickerRadio.setChecked(true);
            filterList.setVisibility(View.GONE);
            stickerList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        adjustLayoutSize();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the default handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishEditing();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishEditing(){
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful crop started with request code 1 is handled here; a cancelled crop
        // leaves the bean unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            // The cropped file replaces the bean's path and is reloaded with the bean's existing
            // filter, so the filter choice survives cropping.
            currentBean.path = data.getStringExtra("pic_path");
            loadPhoto(currentBean.path, currentBean.filterType);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showLoading() {
        // The overlay only toggles visibility and does not block calls; callers pair it with
        // hideLoading on each path that completes.
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

}
