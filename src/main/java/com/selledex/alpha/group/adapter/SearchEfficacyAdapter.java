/*
 * Lists product efficacies as tappable text rows for group search. It uses the same
 * item_search_efficacy_sort layout and flow as SearchCategoryAdapter, but its items are
 * EfficacyBean. The create and bind calls are forwarded to public helpers. Each row shows cn_name,
 * and a tap passes that row's bean to the OnItemClickListener if one is set.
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
import com.selledex.alpha.group.bean.EfficacyBean;

import java.util.List;

/**
 * 圈子搜索 产品 功效
 */
public class SearchEfficacyAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * The list is kept by reference and read on every call, so it must be non-null and must match
     * what the RecyclerView was last notified of.
     */
    private List<EfficacyBean> efficacies;

    private LayoutInflater inflater;

    /**
     * While this is null, taps do nothing. It can also be assigned directly because it is public.
     */
    public OnItemClickListener clickListener;

    public SearchEfficacyAdapter(List<EfficacyBean> efficacies, Context context) {
        this.efficacies = efficacies;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public  @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createEfficacyViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindEfficacyViewHolder((EfficacyViewHolder) holder, position);
    }

    @NonNull
    public EfficacyViewHolder createEfficacyViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_search_efficacy_sort, parent, false);
        return new EfficacyViewHolder(itemView);
    }

    public void bindEfficacyViewHolder(@NonNull EfficacyViewHolder holder, final int position) {

        holder.tvContent.setText(efficacies.get(position).cn_name);

        // The bind-time position is captured here, and the list is read only when the tap happens,
        // so it uses the list's contents at that moment.
        holder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(efficacies.get(position));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return efficacies.size();
    }


    /**
     * The holder is static, so it keeps no reference to the adapter. ButterKnife.bind fills
     * tvContent through the matching ViewBinder.
     */
    static class EfficacyViewHolder extends RecyclerView.ViewHolder {


        @Bind(R.id.tv_content)
        TextView tvContent;

        EfficacyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    // 自定义一个回调接口来实现Click事件
    public interface OnItemClickListener {
        void onItemClick(EfficacyBean bean);
    }
}
