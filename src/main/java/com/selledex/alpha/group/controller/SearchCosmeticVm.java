/*
 * Backs the cosmetic search screen with two requests: loadFilterInfo fetches filter options into
 * filterInfo, and searchProducts fetches a page of products into productResult. Both wrap their
 * payload in LiveDataWrapper. Error wrappers carrying a LiveErrorObject from either request go to
 * filterInfo, so one observer of filterInfo sees the failures of both calls.
 */
package com.selledex.alpha.group.controller;

import android.arch.lifecycle.MutableLiveData;

import com.selledex.alpha.base.event.LiveDataWrapper;
import com.selledex.alpha.base.event.LiveErrorObject;
import com.selledex.alpha.base.mvvm.BaseVm;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.group.bean.SearchFilterInfoBean;
import com.selledex.alpha.group.bean.SearchProductBean;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;

/**
 *
 * 搜索化妆品页面数据处理
 */

public class SearchCosmeticVm extends BaseVm {

    /**
     * This LiveData receives successful filter info plus the errors of both requests, and
     * observers tell the cases apart by the wrapper's error field.
     */
    private MutableLiveData<LiveDataWrapper<SearchFilterInfoBean>> filterInfo = new MutableLiveData<>();

    //商品数据
    private MutableLiveData<LiveDataWrapper<SearchProductBean>> productResult = new MutableLiveData<>();

    public void loadFilterInfo() {
        ApiService.getApi().getSearchFilterInfo()
                .enqueue(new BusinessCallback(0) {

                    @Override
                    public void onSuccess(int requestId, Object data, GMResponse res) {
                        SearchFilterInfoBean searchFilterInfoBean = (SearchFilterInfoBean) data;
                        // Each load replaces the previous filter info rather than merging with it.
                        filterInfo.setValue(new LiveDataWrapper<>(searchFilterInfoBean));

                    }

                    @Override
                    public void onError(int requestId, int errorCode, String message) {
                        filterInfo.setValue(new LiveDataWrapper<>(new LiveErrorObject(errorCode, message)));
                    }
                });
    }


    /**
     * All paging values and filter keys are passed to the request unchanged, so pageSize and
     * pageNum are entirely up to the caller.
     */
    public void searchProducts(int pageSize,
                               int pageNum,
                               String tabKey,
                               String categoryKey,
                               String targetKey,
                               String divideKey) {
        ApiService.getApi().searchProducts(pageSize, pageNum, tabKey, categoryKey,
                targetKey, divideKey).enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int requestId, Object data, GMResponse res) {

                SearchProductBean productBean = (SearchProductBean) data;
                // This class writes only successful product pages to productResult, never error
                // wrappers.
                productResult.setValue(new LiveDataWrapper<>(productBean));
            }

            @Override
            public void onError(int requestId, int errorCode, String message) {
                // The product error is written to filterInfo, the same LiveData that
                // loadFilterInfo uses for its own errors.
                filterInfo.setValue(new LiveDataWrapper<>(new LiveErrorObject(errorCode, message)));
            }
        });
    }


    /**
     * 筛选信息
     */
    public MutableLiveData<LiveDataWrapper<SearchFilterInfoBean>> getFilterInfo() {
        return filterInfo;
    }


    public MutableLiveData<LiveDataWrapper<SearchProductBean>> getProductResult() {
        return productResult;
    }


    @Override
    public void initData() {

    }

    @Override
    public void release() {

    }
}
