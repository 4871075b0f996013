/*
 * Editor for the items of a pictorial: pictures and videos chosen from an album, and products
 * picked from a search screen, each with a tag-aware description. bbsList is the one list every
 * action changes, and refreshAdapter pushes it to EditBoardlistItemAdapter after each change. Each
 * add or copy action checks a limit of 50 entries before acting. Description editing tracks the
 * focused item and its TagEditText, shows a floating tag button while the keyboard is up and, when
 * TagChooseActivity returns, splices the chosen tag into the text. Finishing passes bbsList back
 * to GroupDetailActivity or forward to a new one, and leaving with a non-empty list asks for
 * confirmation first.
 */
package com.selledex.alpha.group.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.selledex.album.util.PhotoTools;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.view.TagEditText;
import com.selledex.alpha.flutter.helper.FlutterAlbumPremission;
import com.selledex.alpha.flutter.helper.IntentHelper;
import com.selledex.alpha.group.adapter.EditBoardlistItemAdapter;
import com.selledex.alpha.group.bean.BbsBean;
import com.selledex.alpha.group.bean.SearchProductBean;
import com.selledex.alpha.tag.bean.TagItemBean;
import com.selledex.alpha.tag.ui.TagChooseActivity;
import com.selledex.alpha.utils.TagUtils;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditBoardListActivity extends BaseActivity {


    @Bind(R.id.finishButton)
    TextView finishButton;

    @Bind(R.id.boardlist_content_rv)
    RecyclerView boardlistRecyleview;

    @Bind(R.id.add_boardlist_content_hint)
    TextView add_boardlist_content_hint;

    @Bind(R.id.post_bbs_float_view)
    public RelativeLayout rlFloatView;

    /**
     * Its order matches the rows shown, and adapter positions passed to the callbacks index
     * straight into it.
     */
    private ArrayList<BbsBean> bbsList = new ArrayList<>();
    EditBoardlistItemAdapter adapter;

    private String pictorialId;
    private String fromNewGroup;
    TagEditText tagEditText;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * 系统输入法打开
     */
    private boolean keyboardShown;

    public String tagPrefix;//标签前面的内容
    public String tagSuffix;//选择标签位置不是文章尾部时，标签后面的内容
    public String requestFrom;
    /**
     * Position in bbsList of the item whose description is being edited. It is set by focus
     * changes and by symbol input, and it is written to when a tag comes back.
     */
    public int currentIndex;
    /**
     * Cursor position saved when the floating tag button is used. -1 means none was saved, and it
     * is reset to -1 once the tag has been inserted.
     */
    int selectionStart = -1;

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        pictorialId = intent.getStringExtra("pictorial_id");
        fromNewGroup = intent.getStringExtra("from_new_group");
        requestFrom = intent.getStringExtra("postinpic_request_from");
    }

    @Override
    public void initialize() {
        PAGE_NAME = "rankboard_content";
        BUSINESS_ID = pictorialId;
        boardlistRecyleview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new EditBoardlistItemAdapter(this);
        adapter.setBeans((List) null);
        adapter.setCallbackListener(new EditBoardlistItemAdapter.AdapterCallbackListener() {
            @Override
            public void onDelete(int position) {
                trackClick("delete_picture");
                // Removes the row, then redraws the whole list; the empty hint comes back once the
                // last row is gone.
                bbsList.remove(position);
                refreshAdapter();
                if (bbsList.size() == 0) {
                    add_boardlist_content_hint.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDescFocusChanged(TagEditText tagEditText, int position, boolean hasFocus) {
                currentIndex = position;
                // Keeps the focused field so that the floating button and the tag result both work
                // on the same editor.
                EditBoardListActivity.this.tagEditText = tagEditText;
                //点击键盘时才去监听
                registerLayoutListener();
            }

            @Override
            public void onSymbolAdded(int position, String content, String contentSuffix) {
                currentIndex = position;
                tagPrefix = content;
                tagSuffix = contentSuffix;
                // The text around the typed symbol is kept in tagPrefix and tagSuffix, so the
                // chosen tag can be placed between them when request 5002 returns.
                startActivityForResult(new Intent(mContext, TagChooseActivity.class), 5002);
            }

            // The copy is a new BbsBean with the same data, inserted right after the original, so
            // each can be edited on its own.
            @Override
            public void onCopy(BbsBean bbsBean, int position) {
                reportButtonClick("copy_content");
                // For example, with 48 rows quantity is 2 and the copy is made; at 50 rows it is 0
                // and only the limit toast shows.
                int quantity = 50 - bbsList.size();
                if (quantity <= 0) {
                    ToastUtils.show(R.string.search_product_max_fifty);
                    return;
                }
                // Only the fields that fastjson serialises are carried over to the copy.
                BbsBean copy = JSONObject.parseObject(JSONObject.toJSONString(bbsBean), BbsBean.class);
                EditBoardListActivity.this.bbsList.add(position + 1, copy);
                refreshAdapter();
            }
        });
        boardlistRecyleview.setAdapter(adapter);
        boardlistRecyleview.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private void registerLayoutListener() {
        layoutListener = () -> {
            //获取当前窗口的应用区域
            Rect rect = new Rect();
            // The visible display frame shrinks when the soft keyboard covers part of the window.
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

            //判断窗口可见区域大小
            boolean r;
            // The keyboard counts as open when more than a third of the screen is hidden. With a
            // 1920 px screen and a visible frame 1100 px tall, the gap of 820 exceeds 640, so it
            // is open. With 1800 px visible, the gap is 120 and it counts as closed.
            if (DeviceUtils.getScreenHeight() - (rect.bottom - rect.top) > DeviceUtils.getScreenHeight() / 3) {
                //如果屏幕高度和Window可见区域高度差值则认为键盘弹出了
                r = true;
            } else {
                //键盘被收起了
                r = false;
            }

            if (!keyboardShown && r) {
                //如果之前是隐藏的，现在显示出来了
                rlFloatView.setVisibility(View.VISIBLE);
            }

            if (keyboardShown && !r) {
                //如果之前显示，现在隐藏了
                rlFloatView.setVisibility(View.GONE);
            }

            if ((keyboardShown && !r) || (!keyboardShown && r)) {
                //只有键盘之前和之后的状态不一致时才改变变量
                keyboardShown = r;
            }

        };
        // The listener runs on every layout pass of the window, not only on keyboard changes,
        // which is why it compares against the stored keyboardShown state.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

    }

    @OnClick({R.id.backButton, R.id.finishButton, R.id.ll_add_pic, R.id.ll_add_commodity, R.id.post_bbs_float_view})
    @RequiresApi(api = Build.VERSION_CODES.M)
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.backButton:
                trackClick("back");
                confirmExit();
                break;
            case R.id.finishButton:
                trackClick("complete");
                // Only when opened from GroupDetailActivity is the list handed back as a result.
                // Any other caller gets a new GroupDetailActivity with the pictorial id and the
                // list.
                if ("GroupDetailActivity".equals(requestFrom)) {
                    setResult(RESULT_OK, new Intent().putExtra("postinpic_topost_bbslist", bbsList));
                } else {
                    startActivity(new Intent(this, GroupDetailActivity.class)
                            .putExtra("pictorial_id", pictorialId)
                            .putExtra("from_new_group", fromNewGroup)
                            .putExtra("create_content_success_open_push_notice", true) //标记刚发布了画报，跳转画报详情，需要打开通知中心的开关
                            .putExtra("postinpic_topost_bbslist", bbsList));
                }
                finish();
                break;

            case R.id.ll_add_commodity:
                // The remaining room, such as 35 when 15 rows exist, is sent to the picker as
                // search_product_quantity.
                int quantityCommodity = 50 - bbsList.size();
                if (quantityCommodity <= 0) {
                    ToastUtils.show(R.string.search_product_max_fifty);
                    return;
                }
                reportButtonClick("add_goods");
                startActivityForResult(new Intent(this, SearchCosmeticActivity.class)
                                .putExtra("search_product_single", false)
                                .putExtra("search_product_quantity", quantityCommodity),
                        REQUEST_CODE_ADD_COMMODITY);
                break;
            case R.id.ll_add_pic:
                trackClick("add_picture");
                int quantity = 50 - bbsList.size();
                if (quantity <= 0) {
                    ToastUtils.show(R.string.search_product_max_fifty);
                } else {
                    // The album opens only after the permission helper reports a grant. It
                    // receives the current bbsList along with the limits 50 and 50.
                    FlutterAlbumPremission.Companion.checkAlbumPermission(this, new FlutterAlbumPremission.FlutterAlbumListener() {
                        @Override
                        public void onGranted() {
                            IntentHelper.startAlbumWithBbs(EditBoardListActivity.this, 50, 50, bbsList, getPackageName());
                        }
                    });
                }
                reportButtonClick("add_picture");
                break;
            case R.id.post_bbs_float_view:
                //获取光标所在位置
                selectionStart = tagEditText.getSelectionStart();
                if (selectionStart == -1) {
                    tagPrefix = TagUtils.toTopicMarkup(tagEditText.getTags(), tagEditText.getText().toString());
                    tagSuffix = "";
                } else {
                    //光标左边的字符串
                    String preStr = tagEditText.getText().toString().substring(0, selectionStart);
                    //光标右边的字符串
                    String sufStr = tagEditText.getText().toString().substring(selectionStart, tagEditText.getText().length());
                    tagPrefix = TagUtils.toTopicMarkup(tagEditText.getTags(), preStr);
                    tagSuffix = TagUtils.toTopicMarkup(tagEditText.getTags(), sufStr);
                }
                startActivityForResult(new Intent(mContext, TagChooseActivity.class), 5002);
                break;
            default:
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 15060:
                boolean isPermissionGranted = true;
                // Any result other than 0, the granted value, marks the request as failed and
                // shows a toast for each such permission. An empty or null array leaves the flag
                // true, and the album opens.
                if (grantResults != null && grantResults.length > 0) {
                    for (int ret : grantResults) {
                        if (ret != 0) {
                            isPermissionGranted = false;
                            ToastUtils.show("请给予权限");
                        }
                    }
                }
                if (isPermissionGranted) {
                    IntentHelper.startAlbumWithBbs(this, 50, 50, bbsList, getPackageName());
                }
                break;
            default:
                break;
        }
    }

    private void reportButtonClick(String button_name) {
        Map<String, Object> map = new HashMap<>();
        map.put("page_name", PAGE_NAME);
        map.put("button_name", button_name);
        StatisticsSDK.onEvent("on_click_button", map);
    }

    private static final int REQUEST_CODE_ADD_COMMODITY = 2001;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1999 needs RESULT_OK, while request 10090 below needs only a non-null intent.
        if (resultCode == RESULT_OK && requestCode == 1999) {
            assert data != null;
            ArrayList<String> photoList = data.getStringArrayListExtra("pic_path");
            for (int i = 0; i < photoList.size(); i++) {
                String path = photoList.get(i);
                // Paths equal to + are skipped. The rest become items of type 1 when PhotoTools
                // sees an image and type 2 otherwise, appended after the existing rows.
                if (!path.equals("+")) {
                    BbsBean bbs = new BbsBean();
                    bbs.path = path;
                    if (PhotoTools.isImage(path)) {
                        bbs.type = 1;
                    } else {
                        bbs.type = 2;
                    }
                    bbsList.add(bbs);
                }
            }
            // The hint is hidden and the list redrawn whenever it holds anything, even if this
            // result added nothing.
            if (bbsList.size() != 0) {
                add_boardlist_content_hint.setVisibility(View.GONE);
                refreshAdapter();
            }
        } else if (data != null && requestCode == 10090) {
            // Same conversion as above, reading the FLUTTER_ALBUM_RESULT extra and tolerating a
            // missing or empty list.
            ArrayList<String> photoList = data.getStringArrayListExtra("FLUTTER_ALBUM_RESULT");
            if (photoList != null && !photoList.isEmpty()) {
                for (String path : photoList) {
                    if (!path.equals("+")) {
                        BbsBean bbs = new BbsBean();
                        bbs.path = path;
                        if (PhotoTools.isImage(path)) {
                            bbs.type = 1;
                        } else {
                            bbs.type = 2;
                        }
                        bbsList.add(bbs);
                    }
                }
            }
            if (bbsList.size() != 0) {
                add_boardlist_content_hint.setVisibility(View.GONE);
                refreshAdapter();
            }
        } else if (resultCode == RESULT_OK && requestCode == 5002) {
            String response = data.getStringExtra("tag_choose_content");
            TagItemBean tagItemBean = JSONObject.parseObject(response, TagItemBean.class);

            // The chosen tag's markup is placed between the text saved before the chooser opened.
            String content = tagPrefix + TagUtils.toTopicMarkupFromJson(response) + tagSuffix;
            if (selectionStart != -1) {
                // The cursor lands after the inserted tag: with selectionStart 5 and a tag name of
                // 4 characters, it is set to 5 + 4 + 3 = 12.
                tagEditText.setContent(content, selectionStart + tagItemBean.name.length() + 3);
                selectionStart = -1;
            } else {
                tagEditText.setContent(content);
            }
            // The edited item takes the rebuilt text and the field's deduplicated tag ids.
            bbsList.get(currentIndex).content = content;
            bbsList.get(currentIndex).tag_ids = tagEditText.getDeduplicationTagIds();
            adapter.setBeans(bbsList);

        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ADD_COMMODITY) {
            String productsStr = data.getStringExtra("select_product_result");
            List<SearchProductBean.ProductBean> list = JSONObject.parseArray(productsStr, SearchProductBean.ProductBean.class);
            for (int i = 0; i < list.size(); i++) {
                SearchProductBean.ProductBean product = list.get(i);
                BbsBean bb = new BbsBean();
                bb.path = product.image;
                // Each product becomes a type 5 item carrying its id, cn_name, image path and
                // size.
                bb.type = 5;
                bb.product_id = product.id;
                bb.product_name = product.cn_name;
                bb.width = product.width;
                bb.height = product.height;
                // Only products whose image path starts with http are kept; others are dropped
                // without a message.
                if (bb.path.startsWith("http") || bb.path.startsWith("https")) {
                    bbsList.add(bb);
                }
            }
            if (bbsList.size() != 0) {
                add_boardlist_content_hint.setVisibility(View.GONE);
                refreshAdapter();
            }
        }
    }


    /**
     * Replaces the adapter's data with bbsList and redraws every row. Callers use it after any
     * change to the list's size or order.
     */
    private void refreshAdapter() {
        adapter.setBeans(bbsList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_edit_boardlist_content;
    }

    private void trackClick(String button_name) {
        reportButtonClick(button_name);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same confirmation as the back button and is
        // always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void confirmExit() {
        // With rows present, a custom dialog asks before leaving; an empty list closes at once.
        if (bbsList.size() != 0) {
            View contentView = View.inflate(mContext, R.layout.layout_delete_alert_dialog, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            // The dialog built by create() is not kept; the one shown and later dismissed is the
            // one returned by show().
            builder.setView(contentView).create();
            AlertDialog dialog = builder.show();
            TextView content = (TextView) contentView.findViewById(R.id.message_text);
            content.setText(R.string.dialog_give_up_edit);
            contentView.findViewById(R.id.dialog_cancel_tv).setOnClickListener(v -> onCancelExit(dialog, v));
            contentView.findViewById(R.id.dialog_confirm_tv).setOnClickListener(v -> onConfirmExit(dialog, v));
        } else {
            finish();
        }
    }

    private static void onCancelExit(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Dismisses before finishing, so the dialog is closed together with the activity.
     */
    private void onConfirmExit(AlertDialog dialog, View v) {
        dialog.dismiss();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
