/*
 * Shows a chip-style list of interest tags fetched from the server, lets the user toggle them, and
 * submits the chosen ids before opening CreateUniqueMainActivity. initialize starts the fetch,
 * showTags builds the layout manager and adapter, and onItemClick keeps selectedTagIds in step
 * with each bean's isChecked flag while recolouring the next button. onViewClicked and submitTags
 * both require at least three ids before sending. Launch parameters arrive either from a deep-link
 * Uri or from Intent extras and land in the same two fields. The loading status view shows
 * failures, and its retry callback reruns the fetch.
 */
package com.selledex.alpha.personal.ui;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.personal.adapter.SelectTagAdapter;
import com.selledex.alpha.personal.bean.TagSelectedBean;
import com.selledex.alpha.utils.QuickClickUtil;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

//选择标签
public class SelectTagActivity extends BaseActivity implements SelectTagAdapter.OnItemClickListener {


    @Bind(R.id.rev_tag)
    RecyclerView revTag;
    @Bind(R.id.loading_status_view)
    public LoadingStatusViewAlpha loadingStatusView;
    @Bind(R.id.titlebar_end_tv)
    public TextView nestStep;
    @Bind(R.id.titlebar_back_iv)
    ImageView titlebarBackIv;

    private SelectTagAdapter adapter;
    private List<TagSelectedBean.DetailBean> tags;
    /**
     * Ids are kept in selection order. On submit they are joined with commas for the request and
     * sent as a JSON list for statistics.
     */
    private List<String> selectedTagIds;     //被选中的标签

    //是否需要执行全部kyc
    private String needExeAllKyc;
    //从哪个页面跳转过来
    private String fromPage;


    @Override
    public int loadLayoutId() {
        return R.layout.activity_selecte_tag;
    }


    @Override
    public void initialize() {
        // PAGE_NAME is inherited and goes out as page_name with every statistics event sent from
        // this screen.
        PAGE_NAME = "interest_choice";
        tags = new ArrayList<>();
        selectedTagIds = new ArrayList<>();
        initTitleBar();
        loadTags();
        // A retry from the failed state only repeats the fetch; a successful result then builds a
        // new layout manager and adapter.
        loadingStatusView.setCallback(() -> onRetry());
    }

    private void onRetry() {
        loadTags();
    }


    @Override
    public void intentWithActionView(Uri intent) {
        // Each launch path fills the same fields, and a missing parameter leaves its field null.
        needExeAllKyc = intent.getQueryParameter("need_exe_all_kyc");
        fromPage = intent.getQueryParameter("from_page");
    }


    private void initTitleBar() {
        // The back arrow is hidden, and the next text starts grey because nothing is selected yet.
        titlebarBackIv.setVisibility(View.GONE);
        nestStep.setText(R.string.next);
        nestStep.setTextColor(getResources().getColor(R.color.c_c4c4c4));
    }


    @Override
    public void intentWithNormal(Intent intent) {
        needExeAllKyc = intent.getStringExtra("need_exe_all_kyc");
        fromPage = intent.getStringExtra("from_page");
    }


    private void loadTags() {
        // Fetches the tag set under the CHOICE_TAG question key, with the result delivered through
        // a BusinessCallback using request id 0.
        ApiService.getApi().getQuestion("CHOICE_TAG").enqueue(
                new BusinessCallback<TagSelectedBean>(0) {
                    @Override
                    public void onSuccess(int id, TagSelectedBean data,
                                          GMResponse<TagSelectedBean> resp) {
                        showTags(data);
                    }

                    @Override
                    public void onError(int id, int errorCode, String error) {
                        // The next button is hidden after a failed fetch, so nothing can be
                        // submitted until a retry succeeds and showTags makes it visible again.
                        loadingStatusView.loadFailed();
                        nestStep.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete(int id, Call call) {
                        super.onComplete(id, call);
                    }
                });
    }

    private void showTags(TagSelectedBean data) {
        //初始化数据
        if (data == null || data.detail == null || data.detail.size() == 0) {
            // A null response, a null detail or an empty list is handled the same way as a network
            // error.
            loadingStatusView.loadFailed();
            nestStep.setVisibility(View.GONE);
            return;
        } else {
            tags = data.detail;
            nestStep.setVisibility(View.VISIBLE);
        }

        // Runs only when tags were returned; the failed state above is kept so the user can retry.
        loadingStatusView.loadSuccess();
        //创建一个布局管理器
        ChipsLayoutManager chipsLayoutManager = ChipsLayoutManager.newBuilder(this)
                .setChildGravity(48)
                .setScrollingEnabled(true)
                .setMaxViewsInRow(10)
                .setGravityResolver((pos) -> spanSize(pos))
                .setOrientation(ChipsLayoutManager.HORIZONTAL)
                .build();

        //设置adapter
        revTag.setLayoutManager(chipsLayoutManager);
        // The adapter is given the response's tag list and this activity, and then this activity
        // is also registered as its click listener.
        adapter = new SelectTagAdapter(tags, this);
        revTag.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(TagSelectedBean.DetailBean bean, int position) {
        // Reads isChecked as it stands when the callback arrives. The contains checks keep ids
        // unique and log an event only on a real change; for example, a tick on an id already in
        // the list adds nothing and logs nothing.
        if (bean.isChecked) {
            if (!selectedTagIds.contains(bean.id)) {
                selectedTagIds.add(bean.id);
                //选中标签 统计
                trackTagClick(bean.id, "do");
            }
        } else {
            if (selectedTagIds.contains(bean.id)) {
                selectedTagIds.remove(bean.id);
                //取消 标签 统计
                trackTagClick(bean.id, "undo");
            }
        }
        // Child tags are inserted right after the parent only once. isExpand stays true
        // afterwards, so unticking the parent leaves its children in place.
        if (bean.childs != null && bean.childs.size() > 0) {
            if (!bean.isExpand) {
                bean.isExpand = true;
                adapter.addTagsAt(position + 1, bean.childs);
            }
        }

        // The text colour tracks the count: two selections stay grey, and three or more turn dark.
        if (selectedTagIds.size() >= 3) {
            nestStep.setTextColor(getResources().getColor(R.color.c_323232));
        } else {
            nestStep.setTextColor(getResources().getColor(R.color.c_c4c4c4));
        }
    }

    //点击标签 统计
    private void trackTagClick(String tag_id, String action) {
        // Each toggle is reported immediately as interest_choice_click_tag with the tag id and the
        // action do or undo.
        HashMap<String, Object> map = new HashMap<>();
        map.put("page_name", PAGE_NAME);
        map.put("tag_id", tag_id);
        map.put("action", action);
        StatisticsSDK.onEventNow("interest_choice_click_tag", map);
    }

    @OnClick(R.id.titlebar_end_tv)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.titlebar_end_tv) {
            // Below three selections the user only sees a hint. At three or more, a repeat click
            // that QuickClickUtil flags as too quick is ignored.
            if (selectedTagIds.size() >= 3) {
                if (QuickClickUtil.isQuickClick()) {
                    return;
                }
                submitTags();
            } else {
                //用戶須至少選擇3個標籤，才可繼續
                ToastUtils.show(R.string.at_least_select_3_tags);
            }
        }
    }

    /**
     * 跳转下一页
     */
    private void submitTags() {
        // Repeats the minimum check, so this method never sends fewer than three ids whoever calls
        // it.
        if (selectedTagIds.size() < 3) {
            ToastUtils.show(getResources().getString(R.string.please_select_at_least_three));
            return;
        }
        StringBuilder tags = new StringBuilder();
        // A comma goes after every id except the last, so the ids a, b and c become a,b,c.
        for (int i = 0; i < selectedTagIds.size(); i++) {
            if (selectedTagIds.size() - 1 != i) {
                tags.append(selectedTagIds.get(i) + ",");
            } else {
                tags.append(selectedTagIds.get(i));
            }
        }

        //点击下一步 统计
        HashMap<String, Object> map = new HashMap<>();
        map.put("page_name", PAGE_NAME);
        // fastjson converts the id list into a JSON array for the event payload.
        map.put("tagid_list", JSON.toJSON(selectedTagIds));
        StatisticsSDK.onEventNow("interest_choice_click_next", map);

        //网络请求
        showLD();
        // A loading dialog is shown before the request; onComplete dismisses it and then opens
        // CreateUniqueMainActivity.
        ApiService.getApi().submitQuestion("CHOICE_TAG",
                tags.toString())
                .enqueue(new BusinessCallback<String>(0) {
                    @Override
                    public void onSuccess(int id, String data, GMResponse<String> resp) {
                        dismissLD();
                    }

                    @Override
                    public void onError(int id, int errorCode, String error) {
                    }

                    @Override
                    public void onComplete(int id, Call call) {
                        super.onComplete(id, call);
                        dismissLD();
                        startActivity(new Intent(SelectTagActivity.this, CreateUniqueMainActivity.class));
                    }
                });

    }


    private static int spanSize(int position) {
        // Returns the same value for every position, so the gravity resolver gives all chips one
        // setting.
        return 17;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed so this step cannot be closed with it, and any other key
        // returns false as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  // 禁止掉返回键
            return true;
        }
        return false;
    }

}
