/*
 * Shows a list of tag DetailBean items as selectable chips in a RecyclerView. Each chip's text
 * color and background follow the bean's isChecked flag and, when unchecked, its level. A tap
 * flips isChecked on the bean in the list, rebinds that row and then reports the bean and its
 * position to the registered listener. More tags can be spliced into the list at a position, with
 * a matching insert notification.
 */
package com.selledex.alpha.personal.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selledex.alpha.R;
import com.selledex.alpha.personal.bean.TagSelectedBean.DetailBean;

import java.util.List;

public class SelectTagAdapter extends RecyclerView.Adapter {

    private List<DetailBean> tags;
    private Context context;
    private LayoutInflater inflater;

    public SelectTagAdapter(List<DetailBean> tags,Context context){
        this.tags = tags;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @NonNull
    public TagViewHolder inflateViewHolder(@NonNull ViewGroup parent, int type){
        View view = inflater.inflate(R.layout.item_selected_tag, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((TagViewHolder) holder, position);
    }

    public void bindViewHolder(@NonNull TagViewHolder holder, int position){
        DetailBean detailBean = tags.get(position);
        holder.bind(detailBean, position);
    }

    @Override
    public int getItemCount() {
        // The list is never null-checked, so the constructor must receive a non-null list.
        return tags.size();
    }


    public void addTagsAt(int pos, List another){
        // pos must lie between 0 and the current size. With three tags, addTagsAt(1, two items)
        // puts the new items at positions 1 and 2 and moves the old positions 1 and 2 to 3 and 4.
        // The insert notification matches that range, so only new rows are created.
        this.tags.addAll(pos, another);
        this.notifyItemRangeInserted(pos, another.size());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    /**
     * Non-static, so it can read the adapter's context, tags and listener, and call
     * notifyItemChanged.
     */
    public class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView tvContent;


        public TagViewHolder(@NonNull View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvContent.setOnClickListener(this);
        }

        public void bind(DetailBean bean, int position){
            tvContent.setText(bean.name);
            // Unchecked tags get black text, with a separate background for level "1". Level must
            // be non-null here because equals is called on it. Checked tags always get white text
            // and the selected background, whatever their level.
            if (!bean.isChecked){
                tvContent.setTextColor(context.getResources().getColor(R.color.black));
                // 根据不同的级别来设置不同的背景颜色
                if (bean.level.equals("1")){
                    tvContent.setBackground(context.getResources().getDrawable(R.drawable.bg_tag_un_first_selected));
                }else {
                    tvContent.setBackground(context.getResources().getDrawable(R.drawable.bg_tag_un_selected));
                }
            }else {
                tvContent.setTextColor(context.getResources().getColor(R.color.white));
                tvContent.setBackground(context.getResources().getDrawable(R.drawable.bg_tag_selected));
            }

        }

        @Override
        public void onClick(View view) {

            // A tap changes nothing unless a listener is registered and the holder still has a
            // valid adapter position.
            if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION){
                tags.get(getAdapterPosition()).isChecked = !tags.get(getAdapterPosition()).isChecked;
                // Rebinding the row applies the new colors before the listener runs, and the
                // listener receives the bean with isChecked already flipped.
                notifyItemChanged(getAdapterPosition());
                onItemClickListener.onItemClick(tags.get(getAdapterPosition()) , getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener{
        void onItemClick(DetailBean bean, int postion);
    }
}
