/*
 * Edits an existing topic. The intent supplies the text, the original banner media, a topic id and
 * an optional product. The screen shows a tag-aware text field and a 3-column media grid, lets the
 * user add album media, tags and one product, and hands the result to UpdateTopicService. allMedia
 * is the list the adapter shows, built from pickedMedia, bannerMedia and productMedia, so each
 * change to a source list must be mirrored in allMedia and followed by an adapter refresh. Pickers
 * reply through onActivityResult by request code, and publishing shows a loader that
 * receiveMessage dismisses when an EventBus string arrives.
 */
package com.selledex.alpha.personal.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSONObject;
import com.selledex.album.util.PhotoTools;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.TagEditText;
import com.selledex.alpha.flutter.PageRouter;
import com.selledex.alpha.flutter.base.FlutterMap;
import com.selledex.alpha.flutter.helper.FlutterAlbumPremission;
import com.selledex.alpha.group.bean.SearchProductBean;
import com.selledex.alpha.group.controller.PostInPictorialService;
import com.selledex.alpha.group.ui.SearchCosmeticActivity;
import com.selledex.alpha.home.postbbs.UpdateTopicService;
import com.selledex.alpha.home.postbbs.adapter.TopicMediaAdapter;
import com.selledex.alpha.home.postbbs.bean.ImageBean;
import com.selledex.alpha.home.postbbs.bean.TypeToken;
import com.selledex.alpha.tag.bean.TagEditBean;
import com.selledex.alpha.tag.bean.TagItemBean;
import com.selledex.alpha.tag.ui.TagChooseActivity;
import com.selledex.alpha.topic.bean.TopicBannerItemBean;
import com.selledex.alpha.utils.KeyboardStatusDetector;
import com.selledex.alpha.utils.MediaUtils;
import com.selledex.alpha.utils.TagUtils;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class EditTopicActivity extends BaseActivity implements View.OnClickListener,
        TagEditText.OnAddSymbolListener, TopicMediaAdapter.OnItemChangedListener, KeyboardStatusDetector.KeyboardVisibilityListener {

    @Bind(R.id.header_back_iv)
    public ImageView mHeaderBack;
    @Bind(R.id.header_end_tv)
    public TextView mSendTopic;
    @Bind(R.id.et_content)
    public TagEditText mTopicIntroduceEt;
    @Bind(R.id.rclImg)
    public RecyclerView mTopicImages;
    @Bind(R.id.edit_topic_float_view)
    public RelativeLayout mFloatView;
    @Bind(R.id.edit_topic_root)
    public RelativeLayout mRootView;
    @Bind(R.id.add_commodity_tv)
    public TextView addCommodityTv;//添加商品
    /**
     * Starts as the topic_content extra. After each tag pick it is rebuilt as prefix + chosen tag
     * markup + suffix, and parseTopicTags reads it.
     */
    private String topicContent;

    // token
    private String imageToken;
    /**
     * Both upload tokens are filled asynchronously by loadImageToken and loadVideoToken.
     * publishTopic passes whatever value each holds at the moment of sending.
     */
    private String videoToken;

    private TopicMediaAdapter mediaAdapter;
    /**
     * loadBannerMedia adds one bannerMedia entry per item in this order, so index i in both lists
     * refers to the same item, and onItemDelete relies on that.
     */
    private ArrayList<TopicBannerItemBean> bannerItems = new ArrayList<>();
    private List<String> rawPaths = new ArrayList<>();//原图路径
    /**
     * Camera picks come first, then banner, then product; album picks follow them. onItemDelete
     * finds a removed item in its source list.
     */
    private ArrayList<ImageBean> allMedia = new ArrayList<>();//所有数据
    private ArrayList<ImageBean> bannerMedia = new ArrayList<>();//bannerItems转换数据
    private ArrayList<ImageBean> pickedMedia = new ArrayList<>();//照片选择的数据
    /**
     * Holds at most one type 5 entry, because a new product result clears it before adding one.
     */
    private ArrayList<ImageBean> productMedia = new ArrayList<>();//商品数据
    /**
     * Built from topicContent by parseTopicTags. It is null until the first parse, and getTagItems
     * then hands null to TagUtils.
     */
    private TagEditBean tagEditBean;
    private int originalImageCount = 0;
    /**
     * Parsed from the topic_id string extra and sent to UpdateTopicService as an int.
     */
    private int topicId;
    /**
     * Markup of the text before and after the insertion point. Both are kept while
     * TagChooseActivity is open and are joined around the chosen tag when result 5002 arrives.
     */
    private String tagPrefix;
    private String tagSuffix;
    /**
     * Sent as bbs_product_id. It comes from the topic_product extra and is replaced by the first
     * product of a 129 result.
     */
    private String productId;
    private SearchProductBean.ProductBean selectedProduct;//选择的商品
    /**
     * Cursor position captured when the float view is tapped; -1 means the field reported no
     * selection.
     */
    private int selectionStart = -1;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_edit_topic;
    }

    @Override
    public void initialize() {
        // This registration pairs with the unregister in onDestroy and is what lets receiveMessage
        // receive the String event that ends publishing.
        EventBus.getDefault().register(this);
        setupViews();
        bindListeners();
    }

    /**
     * Reads topicContent and bannerItems, so the intent data shows up only if intentWithNormal has
     * set those fields before initialize runs.
     */
    private void setupViews() {
        // Tags are parsed before setContent so that getTagItems matches the shown text. The cursor
        // is then moved to the end.
        if (!TextUtils.isEmpty(topicContent)) {
            parseTopicTags();
            mTopicIntroduceEt.setContent(topicContent);
            mTopicIntroduceEt.setSelection(mTopicIntroduceEt.getText().length());
        }
        mSendTopic.setText(getResources().getString(R.string.post_bbs));
        loadImageToken();
        loadVideoToken();
        // bannerMedia and allMedia are filled before the adapter is created, so the first layout
        // already shows the original media.
        loadBannerMedia();
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mTopicImages.setLayoutManager(manager);
        // The adapter is handed allMedia, which this class keeps mutating. Later changes are
        // pushed with setImageList or notifyDataSetChanged.
        mediaAdapter = new TopicMediaAdapter(this, allMedia);
        mTopicImages.setAdapter(mediaAdapter);
    }

    /**
     * 话题原有数据转换
     */
    private void loadBannerMedia() {
        // An item with a non-empty video_url becomes a video entry (type 2); otherwise it becomes
        // an image entry (type 1) from image_url. Width and height are stored as strings. Example:
        // video_url "v.mp4" with width 720 gives localUrl "v.mp4", type 2 and width "720".
        for (TopicBannerItemBean item : bannerItems) {
            ImageBean media = new ImageBean();
            String video_url = item.video_url;
            if (!TextUtils.isEmpty(video_url)) {
                media.localUrl = video_url;
                media.type = 2;
            } else {
                media.localUrl = item.image_url;
                media.type = 1;
            }
            media.width = String.valueOf(item.width);
            media.height = String.valueOf(item.height);
            bannerMedia.add(media);
            allMedia.add(media);
        }
    }

    /**
     * 添加拍照/录像界面 选择的照片
     */
    private void addPickedMedia(List<String> mPhotos) {
        // Each path becomes an image (type 1) or video (type 2) entry with its measured size and
        // is appended to both pickedMedia and allMedia. A null or empty list adds nothing.
        if (mPhotos != null) {
            if (mPhotos.size() > 0) {
                for (String path : mPhotos) {
                    ImageBean media = new ImageBean();
                    media.localUrl = path;
                    if (PhotoTools.isImage(path)) {//图片
                        media.type = 1;
                        MediaUtils.MediaInfo mediaInfo = MediaUtils.getImageInfo(path);
                        media.width = mediaInfo.width;
                        media.height = mediaInfo.height;
                    } else {//视频
                        media.type = 2;//视频
                        if (path.startsWith("file://")) {
                            path = path.substring(7);
                        }
                        MediaUtils.MediaInfo mediaInfo = MediaUtils.getVideoInfo(path);
                        media.width = mediaInfo.width;
                        media.height = mediaInfo.height;
                    }
                    // Every entry built here gets a non-null flutterLocalUrl. openAlbum and the
                    // 10090 result use that to tell these entries apart from banner and product
                    // entries.
                    media.flutterLocalUrl = path;  //flutterLocalUrl用于删除再添加时，找到其中的itemImage。选择的本地数据才有flutterLocal，
                    pickedMedia.add(media);
                    allMedia.add(media);
                }
            }
        }
    }

    /**
     * 收到 success 消息时关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(String message) {
        // Any String event hides the loader shown by publishTopic, but only "success" closes the
        // screen.
        dismissLD();
        if (TextUtils.equals(message, "success")) {
            finish();
        }
    }

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        // The topic_image extra is cast to the banner list. When it is present, its starting size
        // is also kept in originalImageCount.
        bannerItems = (ArrayList<TopicBannerItemBean>) intent.getSerializableExtra("topic_image");
        if (bannerItems != null) {
            originalImageCount = bannerItems.size();
        }
        topicContent = intent.getStringExtra("topic_content");
        String s = intent.getStringExtra("topic_id");
        // topic_id arrives as a string. Integer.parseInt throws NumberFormatException on null or
        // non-numeric text, so the extra must hold a decimal integer.
        topicId = Integer.parseInt(s);
        selectedProduct = (SearchProductBean.ProductBean) intent.getSerializableExtra("topic_product");
        // A product is applied only if it has a non-empty id. When its cn_name is also non-empty,
        // that name replaces the add-commodity label and the label switches to c_323232.
        if (selectedProduct != null && !TextUtils.isEmpty(selectedProduct.id)) {
            productId = selectedProduct.id;
            if (!TextUtils.isEmpty(selectedProduct.cn_name)) {
                addCommodityTv.setText(selectedProduct.cn_name);
                addCommodityTv.setTextColor(getResources().getColor(R.color.c_323232));
            }
        }
    }

    private void bindListeners() {
        // The detector watches mRootView and reports to onKeyboardVisibilityChanged, which shows
        // the tag float view only while the keyboard is up.
        KeyboardStatusDetector mKeyboardDetector = new KeyboardStatusDetector();
        mKeyboardDetector.attachToView(mRootView, this).setListener(this);
        mHeaderBack.setOnClickListener(this);
        mSendTopic.setOnClickListener(this);
        mFloatView.setOnClickListener(this);
        // mediaAdapter must already exist here, which holds because initialize calls setupViews
        // before this method.
        mediaAdapter.setOnItemChangedListener(this);
        mTopicIntroduceEt.setOnAddSymbolListener(this);
        addCommodityTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back_iv:
                finish();
                break;
            case R.id.header_end_tv: {
                publishTopic();
                break;
            }
            case R.id.edit_topic_float_view: {
                // The text is split at the cursor and each half is converted to markup with the
                // current tags, so existing tags survive the rebuild on return. Example: "ab|cd"
                // with the cursor at 2 gives a prefix from "ab" and a suffix from "cd". With no
                // cursor the whole text becomes the prefix and the suffix is empty.
                selectionStart = mTopicIntroduceEt.getSelectionStart();
                if (selectionStart == -1) {
                    tagPrefix = TagUtils.toTopicMarkup(getTagItems(), mTopicIntroduceEt.getText().toString());
                    tagSuffix = "";
                } else {
                    String left = mTopicIntroduceEt.getText().toString().substring(0, selectionStart);
                    String right = mTopicIntroduceEt.getText().toString().substring(selectionStart, mTopicIntroduceEt.getText().length());
                    tagPrefix = TagUtils.toTopicMarkup(getTagItems(), left);
                    tagSuffix = TagUtils.toTopicMarkup(getTagItems(), right);
                }
                Intent intent = new Intent(this, TagChooseActivity.class);
                // 5002 is the code onActivityResult checks to splice the chosen tag between
                // tagPrefix and tagSuffix.
                startActivityForResult(intent, 5002);
            }
            break;
            case R.id.add_commodity_tv://添加商品
                Intent i = new Intent();
                i.setClass(this, SearchCosmeticActivity.class);
                // Asks the search screen for a single product; its reply is handled under request
                // code 129.
                i.putExtra("search_product_single", true);
                startActivityForResult(i, 129);
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //提交话题修改
    private void publishTopic() {
        // Nothing is sent unless validateTopic passes, which also guarantees allMedia is
        // non-empty, so index below is at least 0.
        if (!validateTopic()) {
            return;
        }
        String content = mTopicIntroduceEt.getContent();
        String tagIds = mTopicIntroduceEt.getDeduplicationTagIds();

        Intent intent = new Intent(this, UpdateTopicService.class);
        Bundle bundle = new Bundle();
        bundle.putString("topic_content", content);
        bundle.putString("bbs_tag_ids", tagIds);
        bundle.putInt("topic_id", topicId);
        bundle.putString("bbs_product_id", productId);
        bundle.putString("img_token", imageToken);
        bundle.putString("video_token", videoToken);
        // A copy is sent, so dropping the last entry does not change the list the adapter shows. A
        // last entry whose localUrl is "+" is left out of the copy.
        ArrayList<ImageBean> allData = new ArrayList<>(allMedia);
        int index = allData.size() - 1;
        if (allData.get(index).localUrl.equals("+")) {
            allData.remove(index);//去掉最后一个
        }
        bundle.putSerializable("topic_all_media", allData);
        // bannerItems shrinks as original items are deleted, so this counts the original items
        // still kept, not originalImageCount.
        bundle.putInt("topic_old_media_count", bannerItems.size());
        bundle.putInt("topic_product_count", productMedia.size());
        intent.putExtras(bundle);
        // If nothing remains after the "+" entry is dropped, no service starts and the media tip
        // is shown. Otherwise the loader stays up until receiveMessage hides it.
        if (allData.size() > 0) {
            showLD();
            startService(intent);
        } else {
            ToastUtils.show(R.string.topic_publish_validate_tips2);
        }

    }

    /**
     * 话题文字解析为TagEditBean
     */
    private void parseTopicTags() {
        // Rebuilt whenever this class reassigns topicContent (in setupViews and after result
        // 5002). Edits typed in the field do not trigger it.
        tagEditBean = TagUtils.buildTopicEditBean(topicContent, null, "#8E8E8E");
    }

    private List<TagItemBean> getTagItems() {
        return tagEditBean == null ? null : tagEditBean.tags;
    }

    /**
     * Media is required. Empty text plus no media shows tips1, text with no media shows tips2, and
     * text alone never passes.
     */
    private boolean validateTopic() {
        if (TextUtils.isEmpty(mTopicIntroduceEt.getText().toString()) && allMedia.isEmpty()) {
            ToastUtils.show(R.string.topic_publish_validate_tips1);
            return false;
        }
        if (allMedia.isEmpty()) {
            ToastUtils.show(R.string.topic_publish_validate_tips2);
            return false;
        }
        return true;
    }

    /**
     * 删除item
     */
    @Override
    public void onItemDelete(int position) {
        // Positions past the end of allMedia are ignored. The item is taken out of allMedia and
        // the adapter refreshed first; then the same object is removed from whichever source list
        // holds it.
        if (position < allMedia.size()) {
            ImageBean removed = allMedia.remove(position);
            mediaAdapter.notifyDataSetChanged();

            int bannerIndex = bannerMedia.indexOf(removed);//banner数据

            // The removed item is looked up in its source list, as album picks follow the banner
            // and product items while camera picks come first.
            if (pickedMedia.contains(removed)) {//选择
                pickedMedia .remove(  removed);
            } else if (bannerIndex >= 0) {//banner
                // bannerMedia and bannerItems share indices. Removing the same index from both
                // keeps them aligned and lowers the old-media count sent on publish.
                bannerMedia .remove(  bannerIndex);
                bannerItems .remove(  bannerIndex);
            } else {//商品 单独列表 index不一致
                productMedia.remove(removed);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. This branch replaces all picked media with the returned
        // pic_path list and rebuilds allMedia in the order picked, banner, product.
        if (data != null && resultCode == -1 && requestCode == 1573) {
            rawPaths = data.getStringArrayListExtra("raw_path");
            ArrayList<String> mPhotos = data.getStringArrayListExtra("pic_path");

            pickedMedia.clear();
            addPickedMedia(mPhotos);
            allMedia.clear();
            allMedia.addAll(pickedMedia);
            allMedia.addAll(bannerMedia);
            allMedia.addAll(productMedia);
            mediaAdapter.setImageList(allMedia);
        } else if (data != null && requestCode == 10090) {
            //移除之前从相册选择的数据（flutterLocalUrl不为null）
            Iterator<ImageBean> it = allMedia.iterator();
            // Removing through the iterator avoids ConcurrentModificationException. Banner and
            // product entries stay where they are, and the new picks are appended after them.
            while (it.hasNext()) {
                ImageBean x = it.next();
                if (x.flutterLocalUrl != null) {
                    it.remove();
                }
            }
            ArrayList<String> mPhotos = data.getStringArrayListExtra("FLUTTER_ALBUM_RESULT");
            pickedMedia.clear();
            addPickedMedia(mPhotos);

            //bannerMedia、productMedia 未改变
            mediaAdapter.setImageList(allMedia);
        }
        // The chosen tags come back as JSON and are turned into markup between the saved prefix
        // and suffix. The whole text is then reparsed and reset, with the cursor at the end.
        if (data != null && requestCode == 5002) {
            String json = data.getStringExtra("tag_choose_content");
            topicContent = tagPrefix + TagUtils.toTopicMarkupFromJson(json) + tagSuffix;
            parseTopicTags();
            mTopicIntroduceEt.setContent(topicContent);
            mTopicIntroduceEt.setSelection(mTopicIntroduceEt.getText().length());
        } else if (data != null && requestCode == 129) {
            //选择商品后
            String jsonResult = data.getStringExtra("select_product_result");
            int itemCount = mediaAdapter.getItemCount();
            // Only the first product of the parsed array is used. An empty array leaves productId,
            // the media and the label unchanged.
            List<SearchProductBean.ProductBean> productBean = JSONObject.parseArray(jsonResult, SearchProductBean.ProductBean.class);
            if (productBean.size() >= 1) {
                productId = productBean.get(0).id;
                // The old product tile leaves allMedia before productMedia is cleared, so at most
                // one product entry exists. The new tile is added only if the adapter then reports
                // at most 9 items, while productId and the label change either way.
                allMedia.removeAll(productMedia);
                productMedia.clear();
                mediaAdapter.setImageList(allMedia);
                itemCount = mediaAdapter.getItemCount();
                if (itemCount <= 9) {
                    String image = productBean.get(0).image;
                    //添加选择的商品到列表
                    ImageBean media = new ImageBean();
                    media.type = 5;
                    media.url = image;
                    media.width = productBean.get(0).width;
                    media.height = productBean.get(0).height;
                    //添加进选择商品列表
                    productMedia.add(media);
                    allMedia.add(media);
                    //刷新图片列表
                    mediaAdapter.setImageList(allMedia);
                }
                addCommodityTv.setText(productBean.get(0).cn_name);
                addCommodityTv.setTextColor(getResources().getColor(R.color.c_323232));
            }
        }
    }

    /**
     * 话题选择图片
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onAddClick() {
        // While PostInPictorialService.uploading is true the album does not open, and a toast is
        // shown instead.
        if (!PostInPictorialService.uploading) {
            openAlbum();
        } else {
            ToastUtils.show(getResources().getString(R.string.upload_last_not_end));
        }
    }

    /**
     * Works out what the album may still add. maxCount starts at 9 and drops by one for each image
     * without flutterLocalUrl, while album-picked images and videos go back to the picker as
     * preselected paths. Example: two original images and one album image give maxCount 7 and one
     * path in array. A video is allowed (maxVideoCount 1) when there is none or the existing one
     * came from the album. Product (type 5) and type 0 entries are not counted.
     */
    private void openAlbum() {
        boolean hasVideo = false; //是否已经存在视频
        int maxCount = 9; //还能选择几张图片
        boolean choseVideo = false;//是否已经从相册选择了视频

        ArrayList<String> paths = new ArrayList<>();//视频数据
        ArrayList<String> array = new ArrayList<>();//图片数据
        for (int i = 0; i < allMedia.size(); i++) {
            ImageBean media = allMedia.get(i);
            if (media.type == 0) {
                continue;
            }
            if (media.type == 1) {//图片
                if (media.flutterLocalUrl != null) {
                    array.add(media.localUrl); //相册中已选的图片，供Flutter进行选择时判定
                } else {//原来有数据不是本地添加的
                    maxCount--; //已经存在的图片，需要去除
                }
            } else if (media.type == 2) {//视频
                hasVideo = true;
                if (media.flutterLocalUrl != null) {
                    choseVideo = true; // 视频是从相册选择的
                    paths.add(media.localUrl);
                }
            }
        }
        //没有视频，或视频是从相册选择的，才允许选择视频
        boolean needVideo = !hasVideo || choseVideo;
        Intent intent = new Intent();
        intent.putExtra("flutter_page_name", "album");//跳到相册页面
        ArrayList<FlutterMap> arrayList = new ArrayList<>();
        arrayList.add(new FlutterMap("noVideoHint", "发帖中已经存在视频了哦～"));
        arrayList.add(new FlutterMap("provider", "com.selledex.alpha"));
        arrayList.add(new FlutterMap("needCamera", "0"));
        arrayList.add(new FlutterMap("maxCount", maxCount + ""));
        arrayList.add(new FlutterMap("maxVideoCount", (needVideo ? "1" : "0")));
        arrayList.add(new FlutterMap("fromPage", PAGE_NAME));
        intent.putParcelableArrayListExtra("key_params", arrayList);
        intent.putStringArrayListExtra("KEY_PARAMS_ARRAY_LIST", array);
        intent.putStringArrayListExtra("KEY_PARAMS_ARRAY_LIST_VIDEO", paths);
        // The prepared intent is captured by the callback and routed only after
        // FlutterAlbumPremission reports that permission was granted.
        if (Build.VERSION.SDK_INT >= 23) {
            FlutterAlbumPremission.Companion.checkAlbumPermission(EditTopicActivity.this, new FlutterAlbumPremission.FlutterAlbumListener() {
                @Override
                public void onGranted() {
                    PageRouter.routeUrlWithIntent(EditTopicActivity.this, "gmlike://flutterPage", intent);
                }
            });
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // granted starts true and only a non-granted entry clears it. Each denied entry shows a
        // toast and any denial stops openAlbum, while an empty array leaves granted true.
        if (requestCode == 15060) {
            // If request is cancelled, the result arrays are empty.
            boolean granted = true;
            if (grantResults != null && grantResults.length > 0) {
                for (int x : grantResults) {
                    if (x != PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.show("请给予权限");
                        granted = false;
                    }
                }
            }
            if (granted) {
                openAlbum();
            }
        }
    }

    @Override
    public void onImageClick(int position) {

    }

    /**
     * 视频上传token
     */
    private void loadVideoToken() {
        // The request runs asynchronously. videoToken is set only when onSuccess receives non-null
        // data; onError leaves it as it was.
        Call<GMResponse<TypeToken>> call = ApiService.getApi().getUploadToken(2);
        BusinessCallback<TypeToken> callback = new BusinessCallback<TypeToken>(0) {
            @Override
            public void onSuccess(int statusCode, TypeToken data, GMResponse response) {
                if (data != null) {
                    videoToken = data.token;
                }
            }

            @Override
            public void onError(int statusCode, int errorCode, String message) {

            }

            @Override
            public void onComplete(int statusCode, Call call) {
                super.onComplete(statusCode, call);
            }

        };
        call.enqueue(callback);
    }

    /**
     * 图片上传token
     */
    private void loadImageToken() {
        // Same pattern as loadVideoToken, with type 1, filling imageToken only on a successful
        // response carrying data.
        Call<GMResponse<TypeToken>> call = ApiService.getApi().getUploadToken(1);
        BusinessCallback<TypeToken> callback = new BusinessCallback<TypeToken>(0) {
            @Override
            public void onSuccess(int statusCode, TypeToken data, GMResponse response) {
                if (data != null) {
                    imageToken = data.token;
                }
            }

            @Override
            public void onError(int statusCode, int errorCode, String message) {

            }

            @Override
            public void onComplete(int statusCode, Call call) {
                super.onComplete(statusCode, call);
            }

        };
        call.enqueue(callback);
    }

    /**
     * 键盘显示/隐藏
     */
    @Override
    public void onKeyboardVisibilityChanged(boolean isVisible) {
        // When the keyboard is shown, the float view for adding tags becomes visible. When it is
        // hidden, the view is set to GONE so it takes no layout space.
        if (isVisible) {
            mFloatView.setVisibility(View.VISIBLE);
        } else {
            mFloatView.setVisibility(View.GONE);
        }
    }

    /**
     * 添加tag
     */
    @Override
    public void onAddSymbol(String left, String right) {
        // The two strings from TagEditText become the prefix and suffix, and the 5002 result later
        // joins them around the chosen tag markup, the same way as for the float view.
        tagPrefix = left;
        tagSuffix = right;
        Intent intent = new Intent(mContext, TagChooseActivity.class);
        startActivityForResult(intent, 5002);
    }
}
