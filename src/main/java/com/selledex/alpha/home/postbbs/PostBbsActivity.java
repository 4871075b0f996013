/*
 * Lets the user write a post, made of text with topic tags in a TagEditText, a grid of picked
 * images or videos, and an optional product tile, then hands it all to UploadImageService.
 * imageBeans is the list behind the grid. loadImageBeans refills it from intent extras or picker
 * results, dragging reorders it, adapter deletes trim it, and a product result adds one tile to
 * it, while rawPaths is kept at the same indices where possible. A tag is inserted in two steps: a
 * float-view click or a typed symbol saves the text before and after the insertion point, then the
 * TagChooseActivity result (request 5002) joins those halves around the new tag markup. Upload
 * tokens are fetched on start, and the activity finishes when the service posts "success" over
 * EventBus.
 */
package com.selledex.alpha.home.postbbs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.selledex.album.util.PhotoTools;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.TagEditText;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.flutter.helper.FlutterAlbumPremission;
import com.selledex.alpha.flutter.helper.IntentHelper;
import com.selledex.alpha.group.bean.SearchProductBean;
import com.selledex.alpha.group.controller.PostInPictorialService;
import com.selledex.alpha.group.ui.SearchCosmeticActivity;
import com.selledex.alpha.home.postbbs.adapter.TopicMediaAdapter;
import com.selledex.alpha.home.postbbs.bean.ImageBean;
import com.selledex.alpha.home.postbbs.bean.TypeToken;
import com.selledex.alpha.tag.bean.TagItemBean;
import com.selledex.alpha.tag.ui.TagChooseActivity;
import com.selledex.alpha.utils.MediaUtils;
import com.selledex.alpha.utils.TagUtils;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class PostBbsActivity extends BaseActivity implements TagEditText.OnAddSymbolListener,
        ChooseClickListener,
        CloseDialogListener,
        TopicMediaAdapter.OnItemChangedListener {
    @Bind(R.id.imgBack)
    ImageView imgBack;
    @Bind(R.id.tv_push)
    TextView tv_push;
    @Bind(R.id.post_bbs_float_view)
    public RelativeLayout rlFloatView;
    @Bind(R.id.rg_product)
    RadioGroup mRbProduct;
    @Bind(R.id.tv_reference)
    TextView mTvReference;
    private String draftId;
    private String userUid;
    private View postBbsHead;
    private TagEditText contentEditText;
    private String groupId;
    /**
     * Given to the adapter in initialize and changed in place afterwards, and each change is
     * followed by a notify or setImageList call on the adapter.
     */
    private ArrayList<ImageBean> imageBeans = new ArrayList<>();
    /**
     * Kept at the same indices as imageBeans when present, and can be null because it is assigned
     * straight from an intent extra.
     */
    private List<String> rawPaths = new ArrayList<>();
    private String content = "";
    /**
     * Filled asynchronously by requestImageToken and requestVideoToken, and null until a request
     * succeeds; passed to the upload service as they are.
     */
    private String imgToken, videoToken;
    private String type = "0";
    private String referrer = "";
    private TopicMediaAdapter mediaAdapter;
    private int dragTargetPosition;
    private String tagChooseContent;
    private int imagePickState = 0;
    /**
     * Set before TagChooseActivity is launched and joined around the chosen tag's markup when
     * request 5002 returns.
     */
    private String textBeforeTag;
    private String textAfterTag;
    private String draftContent;
    private String productId;
    private String postFrom = "";
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * The last keyboard state seen by onKeyboardLayoutChanged, so the float view is changed only
     * when that state flips.
     */
    private boolean keyboardVisible;
    /**
     * The selection start saved by a float-view click, where -1 means no position; it is reset to
     * -1 once the tag result has used it.
     */
    private int cursorPosition = -1;
    /**
     * Stays -1 until one of the two reference radio buttons is checked, then becomes 1 or 0, and
     * is sent to the upload service as it is.
     */
    private int productReference = -1;
    private RecyclerView recyclerView;

    TextView addCommodityTv;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_post_bbs;
    }

    @Override
    public void intentWithActionView(Uri data) {
        super.intentWithActionView(data);
        // On the deep-link path only the tag, source and group come from query parameters, and no
        // draft or media is read.
        tagChooseContent = data.getQueryParameter("tag_choose_content");
        postFrom = data.getQueryParameter("post_from");
        groupId = data.getQueryParameter("pictorial_id");
    }

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        groupId = intent.getStringExtra("pictorial_id");
        tagChooseContent = intent.getStringExtra("tag_choose_content");
        postFrom = intent.getStringExtra("post_from");
        referrer = REFERRER;
        draftContent = intent.getStringExtra("draft_content");
        draftId = intent.getStringExtra("draft_id");
        ArrayList<String> selectedImages = intent.getStringArrayListExtra("default_image_list_extra");
        List<String> rawImages = intent.getStringArrayListExtra("default_media_raw_list_extra");
        // A null or empty extra leaves imageBeans as it was, while rawPaths below is replaced even
        // when its extra is null.
        loadImageBeans(selectedImages);
        rawPaths = rawImages;
    }

    @Override
    public void initialize() {
        PAGE_NAME = "topic_create";
        EventBus.getDefault().register(this);
        type = getIntent().getStringExtra("type");
        userUid = CacheManager.getCache(Constants.CACHE_NAME).getString("user_uid", "");
        postBbsHead = findViewById(R.id.post_bbs_head);
        contentEditText = (TagEditText) findViewById(R.id.et_content);
        recyclerView = (RecyclerView) findViewById(R.id.rclImg);
        addCommodityTv = (TextView) findViewById(R.id.add_commodity_tv);
        addCommodityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(PostBbsActivity.this, SearchCosmeticActivity.class);
                intent.putExtra("search_product_single", true);
                // Request code 129 is handled in onActivityResult as the result of choosing a
                // single product.
                PostBbsActivity.this.startActivityForResult(intent, 129);
                trackButtonClick("add_goods");
            }
        });
        if (!TextUtils.isEmpty(draftContent)) {
            contentEditText.setText(draftContent);
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        mediaAdapter = new TopicMediaAdapter(this, imageBeans);
        mediaAdapter.setOnItemChangedListener(this);
        recyclerView.setAdapter(mediaAdapter);
        tv_push.setOnClickListener(v -> {
            onPublishClick(v);
        });
        imgBack.setOnClickListener(v -> onBackClick(v));
        if (!TextUtils.isEmpty(tagChooseContent)) {
            contentEditText.setContent(TagUtils.toTopicMarkupFromJson(tagChooseContent));
        }
        contentEditText.setOnAddSymbolListener(this);
        // The layout listener registered here is removed in onDestroy, and both token requests run
        // in the background while the user edits.
        registerKeyboardListener();
        requestImageToken();
        requestVideoToken();
        setupItemTouchHelper();
    }


    private void onPublishClick(View ignored) {
        if (!checkPublishValid()) return;
        content = contentEditText.getContent();
        Intent intent = new Intent(this, UploadImageService.class);
        Bundle bundle = new Bundle();
        bundle.putString("bbs_content", content);
        bundle.putString("bbs_group_id", groupId);
        // The editor supplies its tag ids with duplicates removed.
        bundle.putString("bbs_tag_ids", contentEditText.getDeduplicationTagIds());
        bundle.putString("bbs_product_id", productId);
        bundle.putInt("bbs_product_reference", productReference);
        bundle.putString("draft_id", draftId);
        bundle.putString("img_token", imgToken);
        bundle.putString("video_token", videoToken);
        // post_from carries REFERRER, not the postFrom value read from the intent.
        bundle.putString("post_from", REFERRER);
        // The list is copied so the trailing "+" tile can be removed without changing the list the
        // grid shows.
        ArrayList<ImageBean> imageBeanList = new ArrayList<>(imageBeans);

        //移除最后一张默认图片
        int listSize = imageBeanList.size();
        int lastIndex = listSize - 1;
        // The list is non-empty here because checkPublishValid rejected an empty imageBeans. If
        // the last item has a null localUrl, as product items do, it is kept.
        if ("+".equals(imageBeanList.get(lastIndex).localUrl)) {
            imageBeanList.remove(lastIndex);
        }

        bundle.putSerializable("bbs_images", imageBeanList);
        intent.putExtras(bundle);
        // The list can be empty here when the grid held only the "+" tile, and in that case the
        // same tip as an empty grid is shown.
        if (imageBeanList.size() > 0) {
            // The loading dialog stays up until receiveMessage gets the service's EventBus
            // message.
            showLD();
            startService(intent);
        } else {
            ToastUtils.show(R.string.topic_publish_validate_tips2);
        }
    }

    private void onBackClick(View ignored) {
        finish();
    }

    private void setupItemTouchHelper() {
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // The last grid position can't be dragged; for example, with 4 items, position 3
                // gets no movement flags.
                if (viewHolder.getAdapterPosition() == imageBeans.size() - 1) {
                    return 0;
                }
                // Drags are allowed in all four directions, but the swipe flags are zero, so
                // onSwiped is never reached.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder srcHolder, @NonNull RecyclerView.ViewHolder targetHolder) {
                if (recyclerView == null) return false;
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter == null) return false;
                if (imageBeans != null) {
                    int fromPosition = srcHolder.getAdapterPosition();
                    dragTargetPosition = targetHolder.getAdapterPosition();
                    // Moves onto the last position are refused as well, so that item stays last;
                    // with 4 items, a drag from 1 to 3 returns false and nothing moves.
                    if (fromPosition == imageBeans.size() - 1 || dragTargetPosition == imageBeans.size() - 1)
                        return false;
                    // The list and the adapter are updated together, so the positions the adapter
                    // reports keep matching imageBeans.
                    Collections.swap(imageBeans, fromPosition, dragTargetPosition);
                    adapter.notifyItemMoved(fromPosition, dragTargetPosition);
                }
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

            }
        }).attachToRecyclerView(recyclerView);
    }

    private boolean checkPublishValid() {
        // Text alone isn't enough: empty text with no media gets tip 1, and any other state with
        // no media gets tip 2, so every accepted post has at least one grid item.
        if (TextUtils.isEmpty(contentEditText.getContent().trim()) && imageBeans.isEmpty()) {
            ToastUtils.show(R.string.topic_publish_validate_tips1);
            return false;
        }
        if (imageBeans.isEmpty()) {
            ToastUtils.show(R.string.topic_publish_validate_tips2);
            return false;
        }
        return true;
    }

    private void registerKeyboardListener() {
        layoutListener = () -> onKeyboardLayoutChanged();
        // The listener is registered on the decor view, so every layout pass, including the
        // keyboard opening or closing, triggers the check.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void onKeyboardLayoutChanged() {
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // The keyboard counts as shown when the hidden part of the screen is more than a third of
        // its height; on a 1920 px screen, a visible frame of 1100 hides 820, which is over 640
        // and so counts as shown, while 1800 hides only 120.
        boolean shown = (DeviceUtils.getScreenHeight() - (r.bottom - r.top)) > (DeviceUtils.getScreenHeight() / 3);
        if (!keyboardVisible && shown) {
            rlFloatView.setVisibility(View.VISIBLE);
        }
        if (keyboardVisible && !shown) {
            rlFloatView.setVisibility(View.GONE);
        }
        // keyboardVisible changes only on a flip, so the float view appears when the keyboard
        // opens and goes away when it closes.
        if ((keyboardVisible && !shown) || (!keyboardVisible && shown)) {
            keyboardVisible = shown;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result code of 1573 from any request only resets imagePickState and skips the picker
        // branches, but the request-code checks further down still run.
        if (resultCode == 1573) {
            imagePickState = 0;
        } else if (intent != null && resultCode == Activity.RESULT_OK && requestCode == 1573) {
            //图片选择更新
            rawPaths = intent.getStringArrayListExtra("raw_path");
            ArrayList<String> result = intent.getStringArrayListExtra("pic_path");
            loadImageBeans(result);
            mediaAdapter.setImageList(imageBeans);
        } else if (intent != null && requestCode == 10090) {
            //flutter图片选择更新
            ArrayList<String> result = intent.getStringArrayListExtra("FLUTTER_ALBUM_RESULT");
            // In this branch imageBeans is rebuilt but rawPaths is left unchanged.
            loadImageBeans(result);
            mediaAdapter.setImageList(imageBeans);
        }
        if (intent != null && requestCode == 5002) {
            String tag_choose_content = intent.getStringExtra("tag_choose_content");
            // The result JSON is read twice: once as a bean for the tag name used in the cursor
            // offset, and once to build the markup.
            TagItemBean descBean = JSONObject.parseObject(tag_choose_content, TagItemBean.class);
            String topic = TagUtils.toTopicMarkupFromJson(tag_choose_content);
            String reformedContent = textBeforeTag + topic + textAfterTag;
            if (cursorPosition != -1) {
                // The cursor goes after the inserted tag; for example, cursor 5 with tag name
                // "abc" gives 5 + 3 + 3 = 11.
                contentEditText.setContent(reformedContent, cursorPosition + descBean.name.length() + 3);
                cursorPosition = -1;
            } else {
                // When the insertion came from onAddSymbol or there was no selection, the cursor
                // placement is left to setContent.
                contentEditText.setContent(reformedContent);
            }
        }
        if (intent != null && requestCode == 128) {
            ArrayList<String> result = intent.getStringArrayListExtra("pic_path");
            // An empty result leaves the grid unchanged, and because of this return the product
            // branch can't run for this result either.
            if (result == null || result.size() == 0)
                return;
            // Only the selected tile is replaced with the first returned path. rawPaths is
            // updated only when it is non-null and holds that position.
            if (rawPaths != null && rawPaths.size() > mediaAdapter.getSelectedPosition())
                rawPaths.set(mediaAdapter.getSelectedPosition(), result.get(0));
            ImageBean imgBean = new ImageBean();
            imgBean.localUrl = result.get(0);
            // The new bean sets only localUrl, so its type and size keep ImageBean's defaults.
            imageBeans.set(mediaAdapter.getSelectedPosition(), imgBean);
            mediaAdapter.notifyItemChanged(mediaAdapter.getSelectedPosition());
        } else if (intent != null && requestCode == 129) {
            String result = intent.getStringExtra("select_product_result");
            // The count is taken before any change, so the product tile is added only while the
            // grid holds at most 9 items.
            int adapterCount = mediaAdapter.getItemCount();
            List<SearchProductBean.ProductBean> products = JSONObject.parseArray(result, SearchProductBean.ProductBean.class);
            int length = products.size();
            if (length >= 1) {
                // productId is set even when the grid is too full for the tile.
                productId = products.get(0).id;
                if (adapterCount <= 9) {
                    String url = products.get(0).image;
                    ImageBean imageBean = new ImageBean();
                    imageBean.type = 5;
                    imageBean.url = url;
                    imageBean.width = products.get(0).width;
                    imageBean.height = products.get(0).height;
                    // The loop runs backwards so that each removal leaves the indices still to be
                    // visited unchanged; any earlier product tile (type 5) is dropped, so the grid
                    // keeps at most one, placed at the end.
                    for (int index = imageBeans.size() - 1; index >= 0; index--) {

                        if (imageBeans.get(index).type == 5) {
                            imageBeans.remove(index);
                        }
                    }
                    imageBeans.add(imageBean);
                    mediaAdapter.setImageList(imageBeans);
                }
                // The reference radio group and its label appear only after a product has been
                // chosen.
                showProductViews();
                addCommodityTv.setText(products.get(0).cn_name);
                addCommodityTv.setTextColor(getResources().getColor(R.color.c_323232));
            }
        }
    }

    private void showProductViews() {
        mRbProduct.setVisibility(View.VISIBLE);
        mTvReference.setVisibility(View.VISIBLE);
        mRbProduct.setOnCheckedChangeListener((group, checkedId) -> onReferenceChecked(group, checkedId));
    }

    private void onReferenceChecked(RadioGroup group, int checkedId) {
        // Any other checked id leaves productReference unchanged.
        switch (checkedId) {
            case R.id.rb_reference:
                productReference = 1;
                break;
            case R.id.rb_un_reference:
                productReference = 0;
                break;
        }
    }

    private void loadImageBeans(List<String> result) {
        // Null or empty input leaves imageBeans untouched; otherwise the list is cleared and
        // rebuilt in input order.
        if (result != null && result.size() > 0) {
            imageBeans.clear();
            for (String r : result) {
                ImageBean imageBean = new ImageBean();
                imageBean.localUrl = r;
                // Paths that PhotoTools recognises as images become type 1, and every other path
                // is treated as a video, type 2.
                if (PhotoTools.isImage(r)) {
                    imageBean.type = 1;
                    MediaUtils.MediaInfo info = MediaUtils.getImageInfo(r);
                    imageBean.width = info.width;
                    imageBean.height = info.height;
                } else {
                    imageBean.type = 2;
                    //去掉 file:// 前缀
                    if (r.startsWith("file://")) {
                        r = r.substring("file://".length());
                    }
                    MediaUtils.MediaInfo info = MediaUtils.getVideoInfo(r);
                    imageBean.width = info.width;
                    imageBean.height = info.height;
                }
                imageBeans.add(imageBean);
            }

        }
    }

    @Override
    public void onChoose(String groupId) {
        this.groupId = groupId;
        Map<String, Object> map = new HashMap<>();
        map.put("group_id", this.groupId);
        StatisticsSDK.onEvent("topic_create_click_choose_group", map);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus registration and the layout listener set up in initialize.
        EventBus.getDefault().unregister(this);
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(String message) {
        // Any message closes the loading dialog, but only "success" finishes the activity.
        dismissLD();
        String successVal = "success";
        if (TextUtils.equals(successVal, message)) {
            finish();
        }
    }

    public void requestImageToken() {
        // Argument 1 asks for the image token and 2, below, for the video token; onError does
        // nothing, so a failed request leaves the token null.
        Call call = ApiService.getApi().getUploadToken(1);
        call.enqueue(new BusinessCallback(0) {

            @Override
            public void onSuccess(int code, Object data, GMResponse gmRep) {
                if (data != null) {
                    imgToken = ((TypeToken) data).token;
                }
            }

            @Override
            public void onError(int code, int statusCode, String message) {
            }

            @Override
            public void onComplete(int code, Call call) {
                super.onComplete(code, call);

            }
        });
    }

    public void requestVideoToken() {
        Call call = ApiService.getApi().getUploadToken(2);
        call.enqueue(new BusinessCallback(0) {

            @Override
            public void onSuccess(int code, Object data, GMResponse gmRep) {
                if (data != null) {
                    videoToken = ((TypeToken) data).token;
                }
            }

            @Override
            public void onError(int code, int statusCode, String message) {
            }

            @Override
            public void onComplete(int code, Call call) {
                super.onComplete(code, call);
            }
        });
    }

    @OnClick({R.id.post_bbs_float_view})
    public void onClickView(View v) {
        switch (v.getId()) {
            case R.id.post_bbs_float_view:
                Map<String, Object> eventMap = new HashMap<>();
                eventMap.put("page_name", PAGE_NAME);
                StatisticsSDK.onEvent("topic_create_click_tagadd_button", eventMap);
                // The value is -1 when the editor has no selection, and then the whole text goes
                // before the tag.
                cursorPosition = contentEditText.getSelectionStart();
                if (cursorPosition == -1) {
                    textBeforeTag = TagUtils.toTopicMarkup(contentEditText.getTags(), contentEditText.getText().toString());
                    textAfterTag = "";
                } else {
                    // Both halves are turned into markup with the editor's current tags, so
                    // existing tags survive when the 5002 result rebuilds the content.
                    String beforeTag = contentEditText.getText().toString().substring(0, cursorPosition);
                    String afterTag = contentEditText.getText().toString().substring(cursorPosition, contentEditText.getText().length());
                    textBeforeTag = TagUtils.toTopicMarkup(contentEditText.getTags(), beforeTag);
                    textAfterTag = TagUtils.toTopicMarkup(contentEditText.getTags(), afterTag);
                }
                startActivityForResult(new Intent(mContext, TagChooseActivity.class), 5002);
                break;
        }
    }

    @Override
    public void onAddSymbol(String beforeTag, String text) {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("page_name", PAGE_NAME);
        StatisticsSDK.onEvent("topic_create_input_tagadd", eventMap);
        textBeforeTag = beforeTag;
        textAfterTag = text;
        startActivityForResult(new Intent(mContext, TagChooseActivity.class), 5002);
    }

    @Override
    public void onItemDelete(int position) {
        // The bounds checks keep an out-of-range position from throwing, and rawPaths is trimmed
        // at the same index so it stays in step.
        if (imageBeans.size() > position)
            imageBeans.remove(position);
        if (rawPaths != null && rawPaths.size() > position)
            rawPaths.remove(position);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onAddClick() {
        // While an upload is still running, the picker isn't opened and only a toast is shown.
        if (PostInPictorialService.uploading) {
            ToastUtils.show(getResources().getString(R.string.upload_last_not_end));
        } else {
            boolean containsThumbnail = imageBeans.size() > 10;
            for (ImageBean ib : imageBeans) {
                if (ib.type == 5) {
                    containsThumbnail = true;
                    break;
                }
            }
            // The album opens with the current items once the permission helper reports the
            // permission as granted.
            FlutterAlbumPremission.Companion.checkAlbumPermission(this, new FlutterAlbumPremission.FlutterAlbumListener() {
                @Override
                public void onGranted() {
                    IntentHelper.startAlbum(PostBbsActivity.this, imageBeans, getPageName());
                }
            });

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each denied entry shows a toast and keeps the album from opening.
        if (requestCode == 15060) {
            boolean accept = true;
            if (grantResults != null) {
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        accept = false;
                        ToastUtils.show("请给予权限");
                    }
                }
            }
            if (accept) {
                IntentHelper.startAlbum(this, imageBeans, getPageName());
            }
        }
    }

    /**
     * Logs a button click under the shared on_click_button event, tagged with this page's name.
     */
    private void trackButtonClick(String elementName) {
        Map<String, Object> map = new HashMap<>();
        map.put("page_name", PAGE_NAME);
        map.put("button_name", elementName);
        StatisticsSDK.onEvent("on_click_button", map);
    }

    @Override
    public void onImageClick(int location) {
    }
}
