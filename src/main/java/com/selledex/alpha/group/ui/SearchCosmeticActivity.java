/*
 * Lets the user search and filter products, pick some, and return them as JSON to the calling
 * screen. initialize asks the view model for filter data, and when it arrives setupViews builds
 * the brand, efficacy and category panels of the drop-down menu, sends the first search and starts
 * observing product results. Filter picks, search submits and pull-up loads all go through
 * loadProducts, which sends the shared page, brandName, categoryName, efficacyName and query
 * fields to the view model, and showProductResult then replaces or appends the list. Confirming
 * the selection fetches each product image's size on a worker thread, then sets the result and
 * finishes on the UI thread.
 */
package com.selledex.alpha.group.ui;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.event.LiveDataWrapper;
import com.selledex.alpha.group.adapter.ProductListAdapter;
import com.selledex.alpha.group.adapter.SearchCategoryAdapter;
import com.selledex.alpha.group.adapter.SearchEfficacyAdapter;
import com.selledex.alpha.group.bean.BrandInfoBean;
import com.selledex.alpha.group.bean.CategoryInfoBean;
import com.selledex.alpha.group.bean.EfficacyBean;
import com.selledex.alpha.group.bean.SearchFilterInfoBean;
import com.selledex.alpha.group.bean.SearchProductBean;
import com.selledex.alpha.group.controller.SearchCosmeticVm;
import com.selledex.alpha.group.ui.view.BrandListView;
import com.selledex.alpha.utils.ThreadUtil;
import com.selledex.alpha.view.DropDownMenu;
import com.selledex.alpha.view.TabMenuBean;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.ScreenUtils;
import com.selledex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 搜索商品页
 */

public class SearchCosmeticActivity extends BaseActivity implements TextView.OnEditorActionListener,
        ProductListAdapter.OnSelectProduceListener, SearchCategoryAdapter.OnItemClickListener, SearchEfficacyAdapter.OnItemClickListener, BrandListView.OnBrandSelectListener, OnRefreshLoadMoreListener {
    @Bind(R.id.titlebarSearch_iv_leftBtn)
    ImageView titlebarSearchIvLeftBtn;
    @Bind(R.id.titlebarSearch_et_content)
    EditText titlebarSearchEtContent;
    @Bind(R.id.titlebarSearch_iv_delete)
    ImageView titlebarSearchIvDelete;
    @Bind(R.id.dropDownMenu)
    DropDownMenu dropDownMenu;
    @Bind(R.id.rv_cosmetic_list)
    RecyclerView rvCosmeticList;
    @Bind(R.id.smart_layout)
    SmartRefreshLayout mSmartRefreshLayout;
    @Bind(R.id.tv_hadSelected)
    TextView mTvHadselected;
    @Bind(R.id.iv_no_product)
    ImageView ivNoProduct;
    @Bind(R.id.tv_no_product)
    TextView tvNoProduct;
    private List<View> tabViews = new ArrayList<>();
    /**
     * Tab order is brand, efficacy, category, so indexes 0, 1 and 2 here match the setMenuTabText
     * and trackFilter positions used below.
     */
    private String[] tabTitles = new String[]{"品牌", "功效", "分类"};
    private List<TabMenuBean> tabMenus = new ArrayList<>();

    private SearchCosmeticVm viewModel;
    private SearchFilterInfoBean filterInfo;

    private ProductListAdapter productAdapter;
    private List<SearchProductBean.ProductBean> products = new ArrayList<>();
    private List<SearchProductBean.ProductBean> selectedProducts = new ArrayList<>();
    private SearchCategoryAdapter categoryAdapter;
    private SearchEfficacyAdapter efficacyAdapter;
    private BrandInfoBean.BrandsBean brand;
    private CategoryInfoBean category;
    private EfficacyBean efficacy;

    /**
     * Next page to request, starting at 1; it advances only when a non-empty page arrives and goes
     * back to 1 on each filter pick or search submit.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Set by onLoadMore and cleared once a page arrives, so a non-empty page is appended
     * instead of replacing the list.
     */
    private boolean isLoadMore;
    private String brandName;
    private String query;
    private String categoryName;
    private String efficacyName;
    private boolean singleSelect;//是否是单选
    /**
     * Selection limit handed to ProductListAdapter; read from the intent with a default of 10.
     */
    private int maxQuantity;

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        // With single selection on, the first selection reported by the adapter confirms and
        // closes the screen at once.
        singleSelect = intent.getBooleanExtra("search_product_single", false);
        maxQuantity = intent.getIntExtra("search_product_quantity", 10);
    }

    @Override
    public void initialize() {
        PAGE_NAME = "add_goods";
        mSmartRefreshLayout.setEnableLoadMore(true);
        mSmartRefreshLayout.setEnableRefresh(false);
        viewModel = ViewModelProviders.of(this).get(SearchCosmeticVm.class);
        // Views that depend on the filter data are built only after this request returns, in
        // handleFilterResult.
        viewModel.loadFilterInfo();
        viewModel.getFilterInfo().observe(this, this::handleFilterResult);
        // The clear button stays hidden until the text watcher sees input.
        titlebarSearchIvDelete.setVisibility(View.GONE);
        titlebarSearchEtContent.setHint(getString(R.string.search_product_hint));
    }

    /**
     * On success stores the filter data and builds the screen; on error only a toast is shown, so
     * the menu and product list are not set up.
     */
    private void handleFilterResult(LiveDataWrapper resultWrapper) {
        if (resultWrapper.error == null) {
            filterInfo = (SearchFilterInfoBean) resultWrapper.data;
            setupViews();
        } else {
            ToastUtils.show(resultWrapper.error.message);
        }

    }

    private void setupViews() {
        //初始化上拉加载更多
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(SearchCosmeticActivity.this);
        mTvHadselected.setText(getResources().getString(R.string.has_selected));
        mTvHadselected.setBackgroundColor(getResources().getColor(R.color.c_c4c4c4));
        mTvHadselected.setVisibility(View.VISIBLE);
        mTvHadselected.setEnabled(false);

        //商品列表
        productAdapter = new ProductListAdapter(SearchCosmeticActivity.this, products, maxQuantity);
        rvCosmeticList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        productAdapter.setOnSelectProduceListener(this);
        rvCosmeticList.setAdapter(productAdapter);

        //品牌列表
        BrandListView brandView = new BrandListView(this, filterInfo.brand_infos);
        // Brand picks come back through onBrandSelect, category and efficacy picks through the two
        // onItemClick overloads, and each pick reloads products.
        brandView.setOnBrandSelectListener(this);

        //分类列表
        RecyclerView categoryRecView = new RecyclerView(this);
        categoryRecView.setBackgroundColor(Color.WHITE);
        categoryRecView.setPadding(ScreenUtils.dipToPixelsRounded(20.0F), 0, ScreenUtils.dipToPixelsRounded(20.0F), 0);
        categoryAdapter = new SearchCategoryAdapter(filterInfo.category_infos, this);
        categoryRecView.setAdapter(categoryAdapter);
        // Four chips per row; the efficacy panel below uses the same grid.
        categoryRecView.setLayoutManager(new GridLayoutManager(this, 4));
        categoryAdapter.setClickListener(this);

        //功效列表
        RecyclerView efficacyRecView = new RecyclerView(this);
        efficacyRecView.setBackgroundColor(Color.WHITE);
        efficacyRecView.setPadding(ScreenUtils.dipToPixelsRounded(20.0F), 0, ScreenUtils.dipToPixelsRounded(20.0F), 0);
        efficacyAdapter = new SearchEfficacyAdapter(filterInfo.effect_infos, this);
        efficacyRecView.setAdapter(efficacyAdapter);
        efficacyRecView.setLayoutManager(new GridLayoutManager(this, 4));
        efficacyAdapter.setClickListener(this);
        //过滤标签
        tabViews.add(brandView);
        tabViews.add(efficacyRecView);
        tabViews.add(categoryRecView);
        tabMenus.add(new TabMenuBean(tabTitles[0], true));
        tabMenus.add(new TabMenuBean(tabTitles[1], true));
        tabMenus.add(new TabMenuBean(tabTitles[2], true));
        dropDownMenu.setDropDownMenu(tabMenus, tabViews, null);

        //加载商品数据
        loadProducts();

        // The first request was sent just above, before this observer is attached; LiveData hands
        // a newly active observer its latest value, so an early reply is still delivered.
        viewModel.getProductResult().observe(this, new Observer<LiveDataWrapper<SearchProductBean>>() {
            @Override
            public void onChanged(@Nullable LiveDataWrapper<SearchProductBean> resultWrapper) {
                if (resultWrapper.error == null) {
                    mSmartRefreshLayout.finishLoadMore();
                    // The selection survives filter changes, so after a reload with 3 products
                    // picked the counter shows the count 3 again.
                    if (selectedProducts.size() > 0) {
                        mTvHadselected.setVisibility(View.VISIBLE);
                        mTvHadselected.setText(String.format(getResources().getString(R.string.has_selected_sum), selectedProducts.size()));
                    }
                    dismissLD();
                    showProductResult(resultWrapper.data);
                } else {
                    dismissLD();
                    mSmartRefreshLayout.finishLoadMore();
                    ToastUtils.show(resultWrapper.error.message);
                }
            }
        });
        dropDownMenu.setOnDropDownMenuCallBack(new DropDownMenu.OnDropDownMenuCallBack() {
            @Override
            public void onTabSelected(int position, String title) {
                // Tab taps are tracked without an item name; the item picked inside a tab is
                // tracked by trackFilter.
                Map<String, Object> pageProperties = new HashMap<>();
                pageProperties.put("page_name", PAGE_NAME);
                pageProperties.put("click_type", "filter");
                pageProperties.put("filter_name", tabTitles[position]);
                StatisticsSDK.onEvent("on_click_filter", pageProperties);
            }

            @Override
            public void onMenuStateChanged(int position, boolean state) {

            }

        });
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_search_cosmetic;
    }

    @Override
    public void onBrandSelect(BrandInfoBean.BrandsBean brand) {
        // A brand with an empty cn_name stands for all brands: brandName becomes empty so no brand
        // filter is sent, and the tab shows the all-brand label.
        String trackItemName;
        if (!TextUtils.isEmpty(brand.cn_name)) {
            //选择品牌
            this.brand = brand;
            trackItemName = this.brand.cn_name;
            dropDownMenu.setMenuTabText(0, brand.cn_name);
            brandName = this.brand.cn_name;
        } else {
            brandName = "";
            trackItemName = getResources().getString(R.string.all_brand);
            dropDownMenu.setMenuTabText(0, getResources().getString(R.string.all_brand));
        }
        dropDownMenu.closeMenu();
        // Restarting at page 1 means an empty reply shows the no-product view instead of being
        // taken as the end of the list.
        page = 1;
        //埋点
        trackFilter(0, trackItemName);
        //重新刷新列表
        loadProducts();
    }

    @Override
    public void onItemClick(CategoryInfoBean category) {
        this.category = category;
        // Category and efficacy picks narrow the current search; query and the other filters are
        // kept.
        categoryName = this.category.cn_name;
        dropDownMenu.setMenuTabText(2, category.cn_name);
        dropDownMenu.closeMenu();
        page = 1;
        //埋点
        trackFilter(2, categoryName);
        //重新刷新列表
        loadProducts();
    }

    @Override
    public void onItemClick(EfficacyBean efficacy) {
        this.efficacy = efficacy;
        efficacyName = this.efficacy.cn_name;
        dropDownMenu.setMenuTabText(1, efficacy.cn_name);
        dropDownMenu.closeMenu();
        page = 1;
        //埋点
        trackFilter(1, efficacyName);
        //重新刷新列表
        loadProducts();
    }

    private void trackFilter(int position, String itemName) {
        Map<String, Object> prop = new HashMap<>();
        prop.put("page_name", PAGE_NAME);
        prop.put("click_type", "filter");
        prop.put("filter_name", tabTitles[position]);
        prop.put("filter_item_name", itemName);
        StatisticsSDK.onEvent("on_click_filter", prop);
    }

    /**
     * Shows the loading dialog and sends the current page and all filters; the reply comes back
     * through the product result observer set up in setupViews, which dismisses the dialog.
     */
    public void loadProducts() {
        //每次刷新前，显示loading
        showLD();
        viewModel.searchProducts(page, pageSize, brandName, categoryName, efficacyName, query);
    }

    private void showProductResult(SearchProductBean productBean) {
        // Only an empty first page counts as no result; an empty later page means the end of the
        // list and leaves the current items in place.
        if (productBean.products.size() == 0 && page == 1) {
            ivNoProduct.setVisibility(View.VISIBLE);
            tvNoProduct.setVisibility(View.VISIBLE);
            products.clear();
            productAdapter.notifyDataSetChanged();
            Map<String, Object> noResultMap = new HashMap<>();
            noResultMap.put("page_name", PAGE_NAME);
            noResultMap.put("query", query);
            noResultMap.put("brand", brandName);
            noResultMap.put("effect", efficacyName);
            noResultMap.put("classify", categoryName);
            StatisticsSDK.onEvent("search_no_result", noResultMap);
        } else {
            ivNoProduct.setVisibility(View.GONE);
            tvNoProduct.setVisibility(View.GONE);
        }
        // The flag is read and cleared before the size check, so even an empty page ends the
        // load-more state.
        boolean append = isLoadMore;
        isLoadMore = false;
        if (productBean.products.size() > 0) {
            // Example: page 1 returns 20 items, page becomes 2 and the next pull-up requests page
            // 2; if that returns nothing, page stays 2.
            page++;
            if (append) {
                products.addAll(productBean.products);
                productAdapter.notifyDataSetChanged();
            } else {
                products.clear();
                products.addAll(productBean.products);
                productAdapter.notifyDataSetChanged();
                // A fresh result set starts at the top, while appended pages keep the scroll
                // position.
                rvCosmeticList.scrollToPosition(0);
            }
        }
    }

    @OnClick({R.id.titlebarSearch_iv_delete, R.id.titlebarSearch_iv_leftBtn, R.id.tv_hadSelected})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.titlebarSearch_iv_delete:
                // Clearing the text also fires the text watcher, which hides this clear button;
                // the list is not reloaded until the next search submit.
                titlebarSearchEtContent.setText("");
                titlebarSearchEtContent.setHint(getString(R.string.search_product_hint));
                query = "";
                break;
            case R.id.titlebarSearch_iv_leftBtn:
                //点返回按钮，埋点
                trackButtonClick("back");
                finish();
                break;

            // Passes the adapter's current selection; this button is enabled only while at least
            // one product is picked, as set in onProductsSelected.
            case R.id.tv_hadSelected:
                //点完成按钮，埋点
                trackButtonClick("complete");
                //通知页面有商品已经被选中
                confirmSelection(selectedProducts);
                break;
        }
    }


    /**
     * 获取所选商品的图片宽高，组合成字符串返回给页面
     */
    private void confirmSelection(List<SearchProductBean.ProductBean> productBeanList) {
        // The loading dialog covers the background size lookups and is dismissed in
        // finishWithResult.
        showLD();
        // Network calls have to stay off the main thread, so the blocking lookups run on a
        // ThreadUtil worker.
        ThreadUtil.execute(() -> fetchImageSizes(productBeanList));
    }

    /**
     * Runs on a worker thread and fills width and height on each product object in place before
     * handing back to the UI thread.
     */
    private void fetchImageSizes(List productBeanList) {
        String JsonResult = null;
        OkHttpClient client = new OkHttpClient();
        for (int i = 0; i < productBeanList.size(); i++) {
            Request request;
            Response response;
            try {
                // Only images whose URL starts with http in any letter case are looked up; the
                // others keep their existing width and height.
                if (((SearchProductBean.ProductBean) productBeanList.get(i)).image.toLowerCase().startsWith("http") ||
                        ((SearchProductBean.ProductBean) productBeanList.get(i)).image.startsWith("https:")) {
                    // The size request is the image URL with a suffix appended, and its JSON reply
                    // carries width and height fields, read as strings.
                    request = new Request.Builder().get()
                            .url(((SearchProductBean.ProductBean) productBeanList.get(i)).image + "-s?imageInfo").build();
                    // execute blocks this worker thread until the reply arrives.
                    response = client.newCall(request).execute();//获取图片宽高的接口
                    // Any status other than 200 sets a fixed size of 1200 by 1200.
                    if (response.code() == 200) {
                        JsonResult = response.body().string();
                        JSONObject jsonObject = JSON.parseObject(JsonResult);
                        String width = jsonObject.getString("width");
                        String height = jsonObject.getString("height");
                        ((SearchProductBean.ProductBean) productBeanList.get(i)).width = width;
                        ((SearchProductBean.ProductBean) productBeanList.get(i)).height = height;
                    } else {
                        ((SearchProductBean.ProductBean) productBeanList.get(i)).width = "1200";
                        ((SearchProductBean.ProductBean) productBeanList.get(i)).height = "1200";
                    }

                }
            } catch (IOException e) {
                // An IOException for one image is logged and the loop moves on, so that product
                // keeps its earlier width and height while the rest are still processed.
                e.printStackTrace();
            }
        }
        // setResult, finish and dismissing the dialog are posted back to the UI thread.
        ThreadUtil.runOnUiThread(() -> finishWithResult(productBeanList));
    }

    private void finishWithResult(List productBeanList) {
        dismissLD();
        // The whole list, sizes included, is serialized with fastjson and returned under
        // select_product_result with RESULT_OK.
        String jsonResult = JSON.toJSONString(productBeanList);
        setResult(Activity.RESULT_OK, new Intent().putExtra("select_product_result", jsonResult));
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The watcher only toggles the clear button and resets query on empty text; searching
        // happens in onEditorAction.
        titlebarSearchEtContent.setOnEditorActionListener(this);
        titlebarSearchEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    titlebarSearchEtContent.setHint(getString(R.string.search_product_hint));
                    // Emptying the box drops the stored query, but the list keeps its last results
                    // until a new search.
                    if (!TextUtils.isEmpty(query)) {
                        query = "";
                    }
                    titlebarSearchIvDelete.setVisibility(View.GONE);
                } else {
                    titlebarSearchIvDelete.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Refresh is disabled in initialize, so this callback has nothing to do.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        //上拉加载更多
        isLoadMore = true;
        // Requests the page left by the last non-empty result, and the flag makes
        // showProductResult append it.
        loadProducts();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action submits the search: a non-empty query clears every filter and reloads
        // from page 1, while an empty box clears query and filters without sending a request.
        page = 1;
        if (!TextUtils.isEmpty(titlebarSearchEtContent.getText())) {
            query = titlebarSearchEtContent.getText().toString();
            brandName = "";
            categoryName = "";
            efficacyName = "";
            loadProducts();
        } else {
            query = "";
            brandName = "";
            categoryName = "";
            efficacyName = "";
        }
        dropDownMenu.closeMenu();
        //搜索埋点
        Map<String, Object> properties = new HashMap<>();
        properties.put("page_name", PAGE_NAME);
        properties.put("query", query);
        properties.put("input_type", "input");
        StatisticsSDK.onEvent("click_search", properties);
        // Tab labels go back to their plain titles because the filters they showed were just
        // cleared.
        dropDownMenu.setMenuTabText(0, tabTitles[0]);
        dropDownMenu.setMenuTabText(1, tabTitles[1]);
        dropDownMenu.setMenuTabText(2, tabTitles[2]);
        // Returning true marks the editor action as handled.
        return true;
    }

    /**
     * 选中商品，实时显示按钮及商品计数
     */
    @Override
    public void onProductsSelected(List<SearchProductBean.ProductBean> selectedProducts) {
        // Keeps the adapter's list as the selection, which confirmSelection and the done button
        // both read.
        this.selectedProducts = selectedProducts;
        if (singleSelect) {
            //如果是单选，直接确认选中
            confirmSelection(this.selectedProducts);
            return;
        }
        if (this.selectedProducts.size() > 0) {
            mTvHadselected.setBackgroundColor(getResources().getColor(R.color.black));
            mTvHadselected.setVisibility(View.VISIBLE);
            mTvHadselected.setEnabled(true);
            // Example: with 3 products picked the button turns black, becomes clickable and shows
            // the has_selected_sum text formatted with 3.
            mTvHadselected.setText(String.format(getResources().getString(R.string.has_selected_sum), selectedProducts.size()));
        } else {
            mTvHadselected.setText(getResources().getString(R.string.has_selected));
            mTvHadselected.setEnabled(false);
            mTvHadselected.setBackgroundColor(getResources().getColor(R.color.c_c4c4c4));

        }
    }

    /**
     * Sends an on_click_button event; the names passed here are back and complete.
     */
    private void trackButtonClick(String buttonName) {
        Map<String, Object> pageProperties = new HashMap<>();
        pageProperties.put("page_name", PAGE_NAME);
        pageProperties.put("button_name", buttonName);
        StatisticsSDK.onEvent("on_click_button", pageProperties);
    }
}
