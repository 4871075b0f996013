/*
 * Shows a list of ExpertBean entries as avatar-and-name cells in a RecyclerView. Each name is cut
 * to three characters plus an ellipsis. Once the list has more than four entries, the last cell
 * shows a fixed "more" icon instead of that expert's badge. A tap anywhere on a cell's zone layout
 * reports the bound expert and its current adapter position to an optional click listener.
 */
package com.selledex.alpha.personal.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selledex.alpha.R;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.alpha.personal.bean.ExpertBean;

import java.util.List;

public class ExpertInfoAdapter extends RecyclerView.Adapter {

    private List<ExpertBean> expertList;
    private Context context;
    private onExpertClickListener onExpertClickListener;

    /**
     * The listener is read when a tap happens, so it can be set before or after rows are bound.
     */
    public void setOnExpertClickListener(ExpertInfoAdapter.onExpertClickListener onExpertClickListener) {
        this.onExpertClickListener = onExpertClickListener;
    }

    public ExpertInfoAdapter(Context context, List<ExpertBean> experts){
        this.context = context;
        this.expertList = experts;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @NonNull
    public ExpertInfoAdapter.ExpertViewHolder inflateViewHolder(@NonNull ViewGroup parent, int type){

        // Inflates with the parent and attachToRoot false, so RecyclerView layout params apply to
        // the cell.
        return new ExpertInfoAdapter.ExpertViewHolder(LayoutInflater.from(context).inflate(R.layout.item_expert_info, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ExpertViewHolder) holder, position);
    }

    public void bindViewHolder(ExpertViewHolder holder, int position){
        final ExpertBean expert = expertList.get(position);

        String name = expert.name;
        // Names longer than three characters are cut, so "Alexander" becomes "Ale...". The name
        // must be non-null because length() is called on it.
        if (name.length() > 3){
            name = expert.name.substring(0, 3) + "...";
        }
        holder.nameView.setText(name);
        // The last cell becomes the "more" entry only when the list has at least five items. With
        // five experts, position 4 gets icon_expert_more and darker text. With four, every cell
        // loads its badge.
        if (position == expertList.size() -1 &&expertList.size() > 4 ){
            holder.avatarView.setImageResource(R.drawable.icon_expert_more);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.c_323232));
        }else {
            // Loads the badge as a circle, with the default topic icon shown while loading and on
            // error.
            AlphaGlide.config(context)
                    .setUrl(expert.badge)
                    .setPlaceholderRes(R.drawable.icon_topic_default)
                    .setErrorRes(R.drawable.icon_topic_default)
                    .setShapeMode(AlphaGlide.SHAPE_CIRCLE)
                    .setView(holder.avatarView)
                    .build();
            holder.nameView.setTextColor(context.getResources().getColor(R.color.c_8E8E8E));
        }
        holder.zoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onExpertClickListener != null){
                    // Uses the bean captured at bind time but getAdapterPosition at tap time, so
                    // the reported position reflects later inserts or removals.
                    onExpertClickListener.onExpertClick(expert, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return expertList == null ? 0 : expertList.size();
    }

    public static class ExpertViewHolder extends RecyclerView.ViewHolder{

        ImageView avatarView;
        TextView nameView;
        LinearLayout zoneLayout;
        public ExpertViewHolder(View itemView) {
            super(itemView);
            zoneLayout = itemView.findViewById(R.id.ll_expert_zone);
            avatarView = itemView.findViewById(R.id.iv_expert_avatar);
            nameView = itemView.findViewById(R.id.iv_expert_name);
        }
    }

    public interface onExpertClickListener{
        void onExpertClick(ExpertBean bean, int position);
    }
}
