/*
 * Lists product search results, each row with an image, a summary and a toggle button, and keeps a
 * selection capped at maxCount. The selection is held twice: selectedIds serves lookups while
 * binding, and selectedProducts keeps the picks in order for the listener. onAddClicked updates
 * both collections, flips the bean's isAdd, logs a click event through StatisticsSDK and passes
 * the whole selected list to OnSelectProduceListener.
 */
package com.selledex.alpha.group.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selledex.alpha.R;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.alpha.group.bean.SearchProductBean;
import com.selledex.base.PageDataUtil;
import com.selledex.base.recycler.GMRecyclerAdapter;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProductListAdapter extends GMRecyclerAdapter<SearchProductBean.ProductBean>{

    private LayoutInflater inflater;
    private List<SearchProductBean.ProductBean> selectedProducts;
    /**
     * Ids of the picked products; binding picks the button icon from this set so recycled rows
     * show the right state.
     */
    private Set<String> selectedIds;

    /**
     * When the selection reaches this size, further adds are refused with a toast.
     */
    private int maxCount;

    private OnSelectProduceListener selectListener;
    public ProductListAdapter(@NonNull Context context, List<SearchProductBean.ProductBean> items, int maxCount) {
        super(context, items);
        inflater = LayoutInflater.from(context);
        this.maxCount = maxCount;
        selectedProducts = new ArrayList<>();
        selectedIds = new HashSet<>();
    }

    public void setOnSelectProduceListener(OnSelectProduceListener selectListener) {
        this.selectListener = selectListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductListViewHolder(inflater.inflate(R.layout.item_search_product_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProductListViewHolder fHolder = (ProductListViewHolder) holder;
        AlphaGlide.config(mContext)
                .setPageName(PageDataUtil.buildPageData(fHolder.productImage).pageName)
                .setUrl(mBeans.get(position).image + "-w")
                .setPlaceholderRes(R.drawable.icon_topic_default)
                .setErrorRes(R.drawable.icon_topic_default)
                .setView(fHolder.productImage).build();
        // Name and description are joined with no separator.
        fHolder.summaryView.setText(String.format("%s%s",mBeans.get(position).cn_name, mBeans.get(position).desc));

        if (selectedIds.contains(mBeans.get(position).id)) {
            fHolder.addButton.setImageResource(R.drawable.icon_product_list_select);
        } else {
            fHolder.addButton.setImageResource(R.drawable.icon_product_list_add);
        }

        // The lambda captures the position at bind time.
        fHolder.addButton.setOnClickListener(v -> onAddClicked(position, fHolder, v));
    }

    private void onAddClicked(int position, ProductListViewHolder fHolder, View v) {
        Map<String, Object> map = new HashMap<>();
        String cardButPos;
        if (selectedIds.contains(mBeans.get(position).id)) {
            cardButPos = "remove_goods";
            selectedIds.remove(mBeans.get(position).id);
            // Drops the selectedProducts entry whose id matches the clicked product.
            for (int i = 0; i < selectedProducts.size(); i++) {
                if (selectedProducts.get(i).id.equals(mBeans.get(position).id)) {
                    selectedProducts.remove(i);
                }
            }
            fHolder.addButton.setImageResource(R.drawable.icon_product_list_add);
        } else {
            // With maxCount 50 and 50 products picked, an add shows the toast and returns before
            // logging, flipping isAdd or calling the listener.
            if (selectedProducts.size() >= maxCount) {
                ToastUtils.show(R.string.search_product_max_fifty);
                return;
            }
            cardButPos = "add_goods";
            selectedProducts.add(mBeans.get(position));
            selectedIds.add(mBeans.get(position).id);
            fHolder.addButton.setImageResource(R.drawable.icon_product_list_select);
        }

        // The event records whether this was an add or a remove, the row position and the product
        // id.
        map.put("page_name", "add_goods");
        map.put("card_but_pos", cardButPos);
        map.put("position", position);
        map.put("card_id", mBeans.get(position).id);
        StatisticsSDK.onEvent(
                "on_click_card",
                map);


        // isAdd flips on every add or remove that gets past the limit check.
        mBeans.get(position).isAdd = !mBeans.get(position).isAdd;

        if (this.selectListener != null) {
            // The listener receives the adapter's own list object each time.
            selectListener.onProductsSelected(selectedProducts);
        }
    }

    class ProductListViewHolder extends GMRecyclerAdapter.GMRecyclerViewHolder {
        ImageView productImage;
        ImageView addButton;
        TextView summaryView;

        public ProductListViewHolder(View itemView) {
            super(itemView);
            productImage = itemView.findViewById(R.id.image_product);
            addButton = itemView.findViewById(R.id.iv_pro_add);
            summaryView = itemView.findViewById(R.id.tv_pro_summary);
        }
    }

    public interface OnSelectProduceListener{
        void onProductsSelected(List<SearchProductBean.ProductBean> selected);
    }
}
