/*
 * Provides a picker screen that searches hospitals or welfare services and hands the chosen item
 * back to the calling activity. The launching intent sets a mode (0 for hospitals, 1 for welfare)
 * and, for welfare, a hospital id. initialize sets up the search bar for that mode. Typed or
 * submitted text goes through requestSearch, which queues a network call; its callback passes the
 * response list to showResults, which stores it and builds the matching adapter. Tapping a row
 * reads that stored list and finishes with RESULT_OK plus the item's id and name as extras.
 */
package com.selledex.live.streaming;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.selledex.base.GMActivity;
import com.selledex.live.Constants;
import com.selledex.live.LiveApi;
import com.selledex.live.R;
import com.selledex.live.bean.HospitalSearchBean;
import com.selledex.live.bean.WelfareSearchBean;
import com.selledex.live.player.widget.SearchLayout;
import com.selledex.live.streaming.ui.adapter.HospitalSearchAdapter;
import com.selledex.live.streaming.ui.adapter.WelfareSearchAdapter;
import com.selledex.networking.core.RestClient;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import retrofit2.Call;

/**
 * 医院 和 福利搜索界面
 */
public class HospitalWelfareSearchActivity extends GMActivity implements SearchLayout.SearchCallback {
    /**
     * Mode read from the intent. Any value other than 0 or 1 leaves the hint unset and makes every
     * search send nothing.
     */
    private int searchType;
    /**
     * Needed in welfare mode. While it is empty, no welfare request is sent and no welfare results
     * are shown.
     */
    private String hospitalId;
    private SearchLayout searchLayout;

    private RelativeLayout resultLayout;
    private PullToRefreshListView resultListView;
    private ListAdapter adapter;
    /**
     * Kept so the click handler can map a tapped row back to its bean. It is replaced on each
     * non-empty hospital response.
     */
    private List<HospitalSearchBean> hospitalResults;
    private List<WelfareSearchBean> welfareResults;
    private LiveApi liveApi;

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // A missing key reads as 0, so hospital mode is what an intent without extras gets.
            searchType = bundle.getInt(Constants.searchTypeKey);// 0 搜索医院，1 搜索福利
            hospitalId = bundle.getString("hospital_id");
        }
    }

    @Override
    public int loadLayoutId() {
        return R.layout.live_activity_search_hospital_welfare;
    }

    @Override
    public void initialize() {
        // The API proxy must exist before any requestSearch runs, including the welfare preload at
        // the end of this method.
        liveApi = RestClient.getInstance().getRetrofit().create(LiveApi.class);

        searchLayout = (SearchLayout) findViewById(R.id.search_title);
        if (searchType == 0){
            searchLayout.setHint(R.string.please_input_hospital_name);
        }else if (1 == searchType){
            searchLayout.setHint(R.string.please_input_welfare_name);
        }
        searchLayout.setBackVisible(View.VISIBLE);
        searchLayout.setRightBtnVisible(View.GONE);
        searchLayout.setBackIcon(R.drawable.arrow_titlebar_left_black);
        searchLayout.setSearchCallback(this);

        resultLayout = (RelativeLayout) findViewById(R.id.search_rl_result);
        resultListView = (PullToRefreshListView) findViewById(R.id.search_lv_searchContent);
        resultListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row id is used as an index into the list behind the current adapter, and the
                // extras are keyed differently for each mode.
                Intent intent = new Intent();
                if (searchType == 0){
                    HospitalSearchBean bean = hospitalResults.get((int) l);
                    intent.putExtra("hospital_id", bean.hospital_id);
                    intent.putExtra("hospital_name", bean.hospital_name);
                }else if (1 == searchType){
                    WelfareSearchBean bean = welfareResults.get((int) l);
                    intent.putExtra("welfare_id", bean.service_id);
                    intent.putExtra("welfare_name", bean.service_name);
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // In welfare mode an empty keyword is still sent when a hospital id is present, so the
        // hospital's services appear before the user types.
        if (1 == searchType) {// 搜索福利时，需要预先请求一次
            requestSearch("");
        }
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onSearch(String keyword) {
        requestSearch(keyword);
    }

    private void requestSearch(String keyword) {
        Call call = null;
        if (searchType == 0) {// 搜索医院
            // Hospital searches skip blank input. For example, "  " trims to "" and no call is
            // made.
            if (keyword == null || TextUtils.isEmpty(keyword.trim())) {
                return;
            }
            call = liveApi.searchHospitals(keyword);
        } else if (1 == searchType) {// 搜索福利
            if (!TextUtils.isEmpty(hospitalId)) {
                call = liveApi.getServices(keyword, hospitalId);
            }
        }

        if (call != null) {
            // The response body is cast to a raw List and passed on without element checks. Any
            // error hides the result panel.
            call.enqueue(new BusinessCallback(0) {
                @Override
                public void onSuccess(int code, Object o, GMResponse getResponse) {
                    if (searchType == 0) {
                        showResults((List) o);
                    } else if (1 == searchType) {
                        if (!TextUtils.isEmpty(hospitalId)) {
                            showResults((List) o);
                        }
                    }
                }

                @Override
                public void onError(int code, int errorCode, String msg) {
                    showResults(null);
                }
            });
        }
    }

    private void showResults(List results) {
        // Null or empty results only hide the panel. The previous adapter and stored list stay in
        // place, just out of sight.
        if (results == null || results.size() == 0) {
            resultLayout.setVisibility(View.GONE);
        } else {
            resultLayout.setVisibility(View.VISIBLE);
            if (searchType == 0){
                try {
                    hospitalResults = results;
                    adapter = new HospitalSearchAdapter(mContext, hospitalResults);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (1 == searchType){
                if (!TextUtils.isEmpty(hospitalId)) {
                    try {
                        welfareResults = results;
                        adapter = new WelfareSearchAdapter(mContext, welfareResults);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The adapter is swapped as a whole on every non-empty response rather than appended
            // to.
            resultListView.getRefreshableView().setAdapter(adapter);
        }
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onClear() {
        // Clearing only hides the panel. The stored results and adapter are kept until the next
        // response arrives.
        resultLayout.setVisibility(View.GONE);
    }

    @Override
    public void onTextChanged(Editable editable) {
        // Every non-empty change sends its own request, so typing "abc" fires three searches.
        // Deleting back to empty fires none.
        if (!TextUtils.isEmpty(editable.toString())){
            requestSearch(editable.toString());
        }
    }
}
