/*
 * Lists product categories as tappable text rows for group search. Each row is inflated from
 * item_search_efficacy_sort and shows the category's cn_name. A tap hands the CategoryInfoBean at
 * that row to whatever OnItemClickListener is set. Only one view type exists, and
 * onCreateViewHolder and onBindViewHolder just forward to the public create and bind methods.
 */
package com.selledex.alpha.group.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selledex.alpha.R;
import com.selledex.alpha.group.bean.CategoryInfoBean;

import java.util.List;

/**
 * 圈子搜索产品 分类
 */
public class SearchCategoryAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * The list is stored as passed in and read on every count and bind call, so it must be
     * non-null and kept in step with notify calls.
     */
    private List<CategoryInfoBean> categories;

    private LayoutInflater inflater;

    /**
     * While this stays null, taps are ignored. It can be set directly or through setClickListener.
     */
    public OnItemClickListener clickListener;

    public SearchCategoryAdapter(List<CategoryInfoBean> categories, Context context) {
        this.categories = categories;
        this.context = context;
        // The inflater is created once from the constructor's context and reused for every row.
        inflater = LayoutInflater.from(this.context);
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createSortViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindSortViewHolder((SearchSortViewHolder) holder, position);
    }

    @NonNull
    public SearchSortViewHolder createSortViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent with attach false applies the RecyclerView's layout parameters
        // but leaves attaching the view to the RecyclerView.
        View itemView = inflater.inflate(R.layout.item_search_efficacy_sort, parent, false);
        return new SearchSortViewHolder(itemView);
    }

    public void bindSortViewHolder(@NonNull SearchSortViewHolder holder, final int position) {
        holder.tvContent.setText(categories.get(position).cn_name);
        // The listener sits on the text view itself and captures the bind-time position.
        // categories.get(position) runs only when the tap happens.
        holder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(categories.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * ButterKnife.bind in the constructor fills tvContent through the matching ViewBinder.
     */
    class SearchSortViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.tv_content)
        TextView tvContent;

        SearchSortViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    // 自定义一个回调接口来实现Click事件
    public interface OnItemClickListener {
        /**
         * Receives the category bean at the tapped row's bind-time position.
         */
        void onItemClick(CategoryInfoBean bean);
    }

}
